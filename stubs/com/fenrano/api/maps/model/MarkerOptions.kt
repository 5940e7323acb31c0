// Stand-in for the map SDK's marker builder (com.fenrano.api.maps.model.MarkerOptions).
package com.fenrano.api.maps.model

class MarkerOptions {
    var iconDescriptor: BitmapDescriptor? = null
        private set
    var latLng: LatLng? = null
        private set
    var titleText: String? = null
        private set
    var snippetText: String? = null
        private set
    var isInfoWindowEnabled = false
        private set
    var isVisible = true
        private set

    fun icon(icon: BitmapDescriptor?) = apply { iconDescriptor = icon }

    fun position(position: LatLng) = apply { latLng = position }

    fun title(title: String) = apply { titleText = title }

    fun snippet(snippet: String) = apply { snippetText = snippet }

    fun setInfoWindowEnable(enable: Boolean) = apply { isInfoWindowEnabled = enable }

    fun visible(visible: Boolean) = apply { isVisible = visible }
}
