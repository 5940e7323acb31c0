package com.torsavio.module.business.ui.activity.main

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment
import com.torsavio.module.business.ui.fragments.SystemMsgFragment

/**
 * The message card: two tabs, pushed messages ([MainTabState.TAB_HOME]) and system notices
 * ([MainTabState.TAB_MESSAGE]); the selected tab is kept in [MainTabState].
 */
class MainCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * A tab's list position is the number stored in MainTabState and must match the order of
     * pages().
     */
    private val tabs = listOf(tab(R.string.str_tab_push_message), tab(R.string.str_tab_system_message))
    /**
     * A generated id gives the fragment transactions a container to target.
     */
    private val container = FrameLayout(context).apply { id = View.generateViewId() }
    private var fragmentManager: FragmentManager? = null

    init {
        orientation = VERTICAL
        val tabRow = LinearLayout(context)
        tabs.forEachIndexed { position, tab ->
            tabRow.addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tab.setOnClickListener {
                // Stored before refresh(), which reads the selection back from MainTabState.
                MainTabState.setSelectedTab(position)
                refresh()
            }
        }
        addView(tabRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1, so the pages fill all the space under the tab row.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    private fun tab(text: Int) = TextView(context).apply {
        setText(text)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
    }

    /** Adds the two tab pages to [manager] (once) and shows the selected one. */
    fun setup(manager: FragmentManager) {
        fragmentManager = manager
        // The push tag stands for both pages. After a re-creation the manager already holds them,
        // and adding them again would stack duplicates.
        if (manager.findFragmentByTag(TAG_PUSH) == null) {
            manager.beginTransaction()
                .add(container.id, HomePageMsgFragment(), TAG_PUSH)
                .add(container.id, SystemMsgFragment(), TAG_SYSTEM)
                .commitNow()
        }
        refresh()
    }

    /** Shows the page of the selected tab. */
    fun refresh() {
        // Does nothing until setup() has supplied a manager.
        val manager = fragmentManager ?: return
        val selected = MainTabState.getSelectedTab()
        val transaction = manager.beginTransaction()
        pages(manager).forEachIndexed { position, page ->
            if (position == selected) transaction.show(page) else transaction.hide(page)
        }
        // This also runs after the state is saved, where commitNow would throw.
        transaction.commitNowAllowingStateLoss()
        // The selected tab shows at full opacity and the other at half.
        tabs.forEachIndexed { position, tab -> tab.isSelected = position == selected; tab.alpha = if (position == selected) 1f else 0.5f }
    }

    /** Reloads both pages. */
    fun refreshData() {
        val manager = fragmentManager ?: return
        (manager.findFragmentByTag(TAG_PUSH) as? HomePageMsgFragment)?.reload()
        (manager.findFragmentByTag(TAG_SYSTEM) as? SystemMsgFragment)?.reload()
    }

    /**
     * Missing pages are dropped, so the indices match tab positions only while both pages exist.
     */
    private fun pages(manager: FragmentManager): List<Fragment> =
        listOfNotNull(manager.findFragmentByTag(TAG_PUSH), manager.findFragmentByTag(TAG_SYSTEM))

    companion object {
        private const val TAG_PUSH = "card_push_messages"
        private const val TAG_SYSTEM = "card_system_messages"
    }
}
