package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.os.Bundle
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.main.MainCardView
import com.torsavio.module.business.ui.activity.main.MainTabState

/**
 * The message centre: pushed messages and system notices; with [KEY_GOTO_NOTIFICATION] it opens on
 * the notices. Having been opened, it answers RESULT_OK so the home page clears its unread marks.
 */
class MessagesActivity : BaseKoinActivity() {

    override fun getLayoutId() = R.layout.business_activity_messages

    override fun getBarTitle(): String? = getString(R.string.str_messages_title)

    override fun initData(savedInstanceState: Bundle?) {
        // Without the extra, the tab stays as MainTabState already holds it.
        if (intent.getBooleanExtra(KEY_GOTO_NOTIFICATION, false)) {
            MainTabState.setSelectedTab(MainTabState.TAB_MESSAGE)
        }
        // Set on opening, not leaving, so any visit, however short, lets the home page clear its
        // unread marks.
        setResult(Activity.RESULT_OK)
    }

    override fun initView() {
        findViewById<MainCardView>(R.id.messagesCard).setup(supportFragmentManager)
    }

    override fun registerListener() {}

    companion object {
        const val KEY_GOTO_NOTIFICATION = "KEY_GOTO_NOTIFICATION"
    }
}
