/*
 * Shows the profile audit state. The UserInfoAudit comes in as a Serializable intent extra, and
 * its status code is mapped to a string.
 */
package com.dorrenor.module.personmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * The audit state of the driver's profile. Without an audit (profile still to be completed) it
 * says so.
 */
class UserDataAuditStatusActivity : BaseKoinActivity() {
    private var audit: UserInfoAudit? = null

    override fun getLayoutId(): Int = R.layout.activity_audit_status

    override fun getBarTitle(): String = getString(R.string.str_audit_status)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun dealIntent(intent: Intent) {
        // A missing extra, or one of another type, leaves audit null.
        audit = intent.getSerializableExtra(EXTRA_AUDIT) as? UserInfoAudit
    }

    override fun initData(savedInstanceState: Bundle?) {
        // For example, status 3 shows str_audit_complete. A null audit or a null status, or any
        // code other than 2, 3 and 4, shows str_audit_to_complete.
        findViewById<TextView>(R.id.tv_audit_status).setText(
            when (audit?.status) {
                2 -> R.string.str_audit_processing
                3 -> R.string.str_audit_complete
                4 -> R.string.str_audit_failed
                else -> R.string.str_audit_to_complete
            }
        )
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    companion object {
        const val EXTRA_AUDIT = "audit"

        /**
         * The preferred way to open this screen, because it stores audit under EXTRA_AUDIT, where
         * dealIntent reads it.
         */
        fun launch(ctx: Context, audit: UserInfoAudit?) {
            ctx.startActivity(Intent(ctx, UserDataAuditStatusActivity::class.java).putExtra(EXTRA_AUDIT, audit))
        }
    }
}
