/*
 * Shows bill-type filter chips and tracks the chosen ones in selectedTypeIds, keyed by adapter
 * position and holding that type's typeId. toggleSelection and clearSelection edit that map and
 * then refresh every row. convert marks a row selected when the id stored at its position equals
 * its own typeId.
 */
package com.dorrenor.module.personmodule.adapter

import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class BillFilterGridAdapter : BaseAdapter<BillConfig.ConfigType, BaseViewHolder>(R.layout.item_bill_filter) {

    /**
     * Must be assigned from outside; while it is null no chip shows as selected, and toggling or
     * clearing changes nothing.
     */
    var selectedTypeIds: SparseArray<Int?>? = null

    override fun convert(helper: BaseViewHolder, data: BillConfig.ConfigType) {
        helper.itemView.findViewById<TextView>(R.id.tv_content)?.run {
            text = data.typeName
        }

        if (data.typeId == selectedTypeIds?.get(helper.adapterPosition)) {
            helper.itemView.findViewById<LinearLayout>(R.id.ll_check).run {
                isSelected = true
            }

            helper.itemView.findViewById<TextView>(R.id.tv_content).run {
                isSelected = true
            }
        }
        else {
            helper.itemView.findViewById<LinearLayout>(R.id.ll_check).run {
                isSelected = false
            }

            helper.itemView.findViewById<TextView>(R.id.tv_content).run {
                isSelected = false
            }
        }
    }

    fun toggleSelection(position: Int, type: BillConfig.ConfigType) {
        // A present entry means selected, so a second tap on the same position removes it.
        if (selectedTypeIds?.get(position) != null) {
            selectedTypeIds?.remove(position)
        } else {
            selectedTypeIds?.put(position, type.typeId)
        }

        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedTypeIds?.clear()

        notifyDataSetChanged()
    }

}
