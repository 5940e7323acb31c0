package com.fenrano.api

import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.torsavio.module.login.UpdateMobileActivity

/**
 * Asks the driver to confirm the change of number before the new number is entered.
 */
class UpdateMobilePresenter {
    fun showDialog(activity: UpdateMobileActivity) {
        SkioAlertDialog.Builder(activity)
            .setMessage("更换手机号后，下次登录请使用新手机号，是否继续？")
            .setNegativeButton("取消")
            .setPositiveButton("继续")
            .setPositiveListener { _, dialog ->
                dialog.dismiss()
                activity.openInputNewMobile()
            }
            .create().show()
    }
}
