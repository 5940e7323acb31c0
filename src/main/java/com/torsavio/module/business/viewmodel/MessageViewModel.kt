package com.torsavio.module.business.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.TimeUtils
import com.fenrano.api.MessageRepository
import com.fenrano.api.UserSession
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.request.GeneratePresignedUrlRequest
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.exec
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageViewModel(
    private var messageRepository: MessageRepository
) : ViewModel(), CoroutineScope {

    private var messages: MutableList<MessageEntity> = mutableListOf()
    private val job = Job()

    // The store is read and written one call at a time, in the order asked: a new message's insert
    // comes before the reload that the same message triggers on home, and a trim's delete after both.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val storeDispatcher = Dispatchers.IO.limitedParallelism(1)

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Registered for the ViewModel's whole life and unregistered in onCleared, along with
     * cancelling the scope's job.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
        EventBus.getDefault().unregister(this)
    }

    var messageList: MutableLiveData<List<MessageEntity>> = MutableLiveData()

    var deletedMessage: MutableLiveData<MessageEntity> = MutableLiveData()

    var pageInfo: MutableLiveData<Pair<Int, Long>> = MutableLiveData()

    val maxCount = 10

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(messageEntity: MessageEntity) {
        handleMessage(messageEntity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpired(event: TokenExpiredEvent) {
        launch {
            withContext(storeDispatcher) {
                messageRepository.clearAll()
            }
            messages.clear()
            messageList.value = messages
        }
    }

    fun handleMessage(messageEntity: MessageEntity) {
        UserSession.instance.session().newMessageType = true
        val coverPicture = messageEntity.coverPicture
        if (coverPicture.isNullOrEmpty()) {
            save(messageEntity)
        } else {
            fetchCoverAndSave(messageEntity)
        }
    }

    private fun fetchCoverAndSave(messageEntity: MessageEntity) {
        // Without a messageNo the message is neither fetched nor saved.
        if (messageEntity.messageNo != null) {
            messageRepository.api.generatePresignedUrl(GeneratePresignedUrlRequest(listOf(messageEntity.coverPicture!!)))
                .exec(null, {
                    it?.let {
                        // The presigned URL replaces the stored cover key; a null result skips the
                        // save. A failed request saves the message with its cover key.
                        messageEntity.coverPicture = it[0]
                        save(messageEntity)
                    }
                }, { save(messageEntity) }, { save(messageEntity) })
        }
    }

    fun save(messageEntity: MessageEntity) {
        launch {
            val inserted = withContext(storeDispatcher) {
                // -1 marks a message that is already stored
                if (messageEntity.messageNo != null && messageRepository.countByNo(messageEntity.messageNo!!) != 0) {
                    -1L
                } else {
                    // A new pinned message first clears the pin on stored ones, leaving only one
                    // pinned row.
                    if (messageEntity.topFlag != null && messageEntity.topFlag == 1) {
                        messageRepository.clearTop()
                    }
                    messageRepository.insert(messageEntity).also { if (it > 0) messageEntity._id = it.toInt() }
                }
            }

            // -1 comes only from the already-stored branch, so a duplicate messageNo never reaches
            // the list or the observers.
            if (inserted != -1L) {
                messages.add(0, messageEntity)
                // Observers get only the new message, not the whole list; loadAll is the one place
                // that posts the full list.
                messageList.postValue(listOf(messageEntity))
                // Only the oldest item is dropped per save, so the in-memory list and its row stay
                // at maxCount (10) entries, e.g. the 11th save removes the last one. It leaves the
                // list at once, so a second save before the delete ends picks the next oldest.
                if (messages.size > maxCount) {
                    val oldest = messages.removeAt(messages.lastIndex)
                    deleteMessage(oldest)
                }
            }
        }
    }

    fun deleteMessage(messageEntity: MessageEntity) {
        launch {
            val deleted = withContext(storeDispatcher) {
                messageEntity.messageNo?.let { messageRepository.delete(it) }
            }

            // The list and deletedMessage change only when exactly one row was removed; a null
            // messageNo gives null here and nothing changes.
            if (deleted == 1) {
                messages.remove(messageEntity)
                deletedMessage.value = messageEntity
            }
        }
    }


    fun loadAll() {
        launch {
            val list = withContext(storeDispatcher) {
                // The first row is checked alone: when it is pinned and its topInvalidTime has
                // passed, its row is deleted before the main query, so an expired pin is not
                // loaded. A null topInvalidTime counts as 0, which is always passed.
                val messageEntityList = messageRepository.queryPage(1)
                if (messageEntityList.isNotEmpty()) {
                    val messageEntity = messageEntityList[0]
                    if (messageEntity.topFlag == 1) {
                        val nowMills = TimeUtils.getNowMills()
                        if (nowMills > (messageEntity.topInvalidTime ?: 0L)) {
                            messageEntity.messageNo?.let { messageRepository.delete(it) }
                        }
                    }
                }
                messageRepository.queryPage(maxCount)
            }
            // The loaded page replaces the in-memory list, so later saves and trims work on it.
            messages = list
            messageList.value = messages
        }
    }
}
