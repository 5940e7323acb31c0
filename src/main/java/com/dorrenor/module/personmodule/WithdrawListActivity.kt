/*
 * Shows the withdrawals from one request in a list and opens the detail screen for a tapped row.
 * initData asks the API for page 1 with PAGE_SIZE rows and gives the result to the adapter that
 * initView has attached to the RecyclerView. registerListener reads the tapped row back from the
 * same adapter to build the detail intent.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.http.exec
import com.dorrenor.module.personmodule.adapter.WithdrawListAdapter
import com.dorrenor.widget.toast.ToastUtil
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * The driver's withdrawals, newest first; a tap opens the detail.
 */
class WithdrawListActivity : BaseKoinActivity() {
    private val adapter = WithdrawListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_withdraw_list

    override fun getBarTitle(): String = getString(R.string.str_withdraw_list)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // Only page 1 is requested and nothing loads more, so at most PAGE_SIZE withdrawals
        // appear. Both failure callbacks only toast the message.
        exec(getApi().withdrawList(1, PAGE_SIZE), this, true, {
            adapter.setNewData(it?.list?.toMutableList())
        }, { ToastUtil.show(this, it.msg) }, { ToastUtil.show(this, it.msg) })
    }

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun registerListener() {
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, WithdrawDetailActivity::class.java)
                .putExtra(WithdrawDetailActivity.EXTRA_NO, adapter.getItem(position)?.withdrawNo))
        }
    }

    companion object {
        /**
         * The largest number of rows the screen can show, since it makes a single request.
         */
        const val PAGE_SIZE = 50
    }
}
