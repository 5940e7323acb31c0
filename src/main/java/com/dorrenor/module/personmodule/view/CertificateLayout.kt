/*
 * Builds a vertical block for one certificate group. The constructor inflates the layout into
 * itself, sets the group title and fills a two-column photo grid from the group's urls. Callers
 * attach a click handler afterwards through setOnItemClickListener, which passes on the grid
 * adapter's clicks with the adapter cast to its photo type.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.adapter.CertificatePhotoAdapter
import com.torsavio.module.basecommon.response.driver.DriversPhoto

/**
 * One certificate: its title over a grid of its photos.
 */
class CertificateLayout(context: Context, group: DriversPhoto.Photos) : LinearLayout(context) {
    private val adapter = CertificatePhotoAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_certificate, this, true)
        orientation = VERTICAL
        findViewById<TextView>(R.id.tv_certificate_title).text = group.title
        val grid = findViewById<RecyclerView>(R.id.rv_photos)
        grid.layoutManager = GridLayoutManager(context, 2)
        grid.adapter = adapter
        // A null urls list gives an empty grid.
        adapter.setNewData(group.urls.orEmpty().toMutableList())
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(listener: (adapter: BaseQuickAdapter<DriversPhoto.PhotoUrls, *>, view: View, position: Int) -> Unit): CertificateLayout {
        adapter.setOnItemClickListener { a, v, p -> listener(a as BaseQuickAdapter<DriversPhoto.PhotoUrls, *>, v, p) }
        // Returns this so the call can be chained right after construction.
        return this
    }
}
