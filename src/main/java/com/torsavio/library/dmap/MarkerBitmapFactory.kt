/*
 * Adapts IMarkerIconFactory to the map SDK: each method hands its icon source (a resource id with
 * context, a view, a bitmap or an asset name) directly to the matching BitmapDescriptorFactory
 * call and returns that descriptor with no caching, checks or conversion.
 */
package com.torsavio.library.dmap

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.fenrano.api.maps.model.BitmapDescriptor
import com.fenrano.api.maps.model.BitmapDescriptorFactory
import com.fenrano.api.IMarkerIconFactory

class MarkerBitmapFactory : IMarkerIconFactory<BitmapDescriptor> {
    override fun fromResource(context: Context, resourceId: Int): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(context, resourceId)
    }

    override fun fromView(view: View): BitmapDescriptor {
        return BitmapDescriptorFactory.fromView(view)
    }

    override fun fromBitmap(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun fromAsset(context: Context, imageName: String): BitmapDescriptor {
        return BitmapDescriptorFactory.fromAsset(context, imageName)
    }
}
