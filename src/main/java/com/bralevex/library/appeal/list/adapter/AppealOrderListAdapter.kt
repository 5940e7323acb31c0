/*
 * Binds each PunishDetail to one row of a BaseQuickAdapter list, filling the punishment type, date
 * and time, reason and result. canAppeal decides the button label and whether the state label
 * shows, while a punishState of -1 hides the button and divider and disables the cause and result
 * texts. Button taps reach the adapter's child click listener through addOnClickListener.
 */
package com.bralevex.library.appeal.list.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrano.api.formatDate
import com.fenrano.api.formatTime
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.bean.PunishDetail

class AppealOrderListAdapter : BaseQuickAdapter<PunishDetail, BaseViewHolder>(R.layout.item_disposition_appeal_layout) {
    override fun convert(helper: BaseViewHolder, item: PunishDetail) {
        helper.addOnClickListener(R.id.punish_detail_btn)
        helper.setText(R.id.punish_title, item.punishTypeShow)
        // A null punishDate leaves the time empty.
        helper.setText(R.id.punish_time, item.punishDate?.let { "${formatDate(it)} ${formatTime(it)}" } ?: "")
        helper.setText(R.id.punish_cause, item.punishReason)
        helper.setText(R.id.punish_result, item.punishDetail)
        // When canAppeal is true (punishState 0) the button offers an appeal and the state label
        // is hidden; in every other case it opens the appeal details and the state label is shown.
        helper.setText(R.id.punish_detail_btn, if (item.canAppeal()) "申诉" else "申诉详情")
        helper.setVisible(R.id.punish_state, !item.canAppeal())
        helper.setVisible(R.id.punish_detail_btn, item.punishState == null || item.punishState != -1)

        // Only a punishState of exactly -1 makes the row invalid; null counts as valid, matching
        // the button visibility rule above.
        val isValid = item.punishState == null || item.punishState != -1
        helper.getView<TextView>(R.id.punish_cause).isEnabled = isValid
        helper.getView<TextView>(R.id.punish_result).isEnabled = isValid
        helper.getView<TextView>(R.id.punish_cause_title).isEnabled = isValid
        helper.getView<TextView>(R.id.punish_result_title).isEnabled = isValid
        helper.setVisible(R.id.divider, isValid)
        // Colour and text are set only when the state label is visible, so a row that can still be
        // appealed never needs a state colour.
        if (!item.canAppeal()) {
            helper.setTextColor(R.id.punish_state, ContextCompat.getColor(mContext, item.getPunishStateShowColor()))
            helper.setText(R.id.punish_state, item.punishStateShow ?: "")
        }
    }
}
