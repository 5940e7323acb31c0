/*
 * Lists the messages stored on the phone through a MessageViewModel built from the
 * MessageRepository that Koin supplies. reload clears the adapter and asks the view model to load
 * everything. Each list the view model posts is merged with the rows already shown, and each
 * deleted message is filtered out of them. show pushes the result to the adapter and toggles the
 * empty text.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.fenrano.api.MessageRepository
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import com.torsavio.module.business.viewmodel.MessageViewModel
import org.koin.android.ext.android.get

/**
 * The pushed messages kept on the phone (pinned first, newest next, at most ten); a message with a
 * link opens it.
 */
class HomePageMsgFragment : Fragment() {

    private val adapter = MessageListAdapter()

    private val viewModel: MessageViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MessageViewModel(get<MessageRepository>()) as T
        })[MessageViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.business_fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_messages).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomePageMsgFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val context = adapter.getItem(position)?.context
            if (context != null && context.startsWith("http")) JumpUtil.gotoWebview(context)
        }
        viewModel.messageList.observe(viewLifecycleOwner) { merge(it) }
        // Removal filters the shown rows instead of reloading, and show reveals the empty text
        // when the last row goes.
        viewModel.deletedMessage.observe(viewLifecycleOwner) { deleted ->
            show(adapter.data.filter { it.messageNo != deleted.messageNo })
        }
        reload()
    }

    /** Reads the stored messages again. */
    fun reload() {
        // Without a view there is no list to fill, so the call is dropped; onViewCreated calls it
        // again once the view exists.
        if (view == null) return
        // Clearing first matters because merge unions new data with adapter.data; without it,
        // messages gone from storage would survive a reload.
        adapter.setNewData(mutableListOf())
        viewModel.loadAll()
    }

    private fun merge(messages: List<MessageEntity>) {
        // Incoming messages come first, so distinctBy keeps their copy over a shown duplicate.
        // Example: pinned A at time 5, unpinned B at 9 and C at 7 sort as A, B, C; a null time
        // counts as 0 and sorts last within its group.
        val merged = (messages + adapter.data).distinctBy { it.messageNo }
            .sortedWith(compareByDescending<MessageEntity> { it.topFlag == 1 }.thenByDescending { it.messageTime ?: 0L })
            .take(viewModel.maxCount)
        show(merged)
    }

    private fun show(messages: List<MessageEntity>) {
        adapter.setNewData(messages.toMutableList())
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
    }
}
