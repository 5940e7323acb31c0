// Stand-in for the map SDK's marker icon handle (com.fenrano.api.maps.model.BitmapDescriptor).
package com.fenrano.api.maps.model

import android.graphics.Bitmap

class BitmapDescriptor(val bitmap: Bitmap)
