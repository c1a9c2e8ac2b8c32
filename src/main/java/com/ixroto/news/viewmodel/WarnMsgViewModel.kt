package com.ixroto.news.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixroto.base.extra.httpRequest
import com.ixroto.base.extra.json
import com.ixroto.base.http.HttpClient
import com.ixroto.media.helper.parseMsgDate
import com.ixroto.news.bean.MsgSign
import com.ixroto.news.bean.WarnMsgInfo
import java.time.LocalDate

/**
 * One device's ([mDid]) messages of one day ([mDate], yyyy-MM-dd), a page at a time, and the days
 * that have messages.
 */
class WarnMsgViewModel : ViewModel() {

    val isLoading = MutableLiveData<Boolean>()

    val mError = MutableLiveData<String>()

    val isEdit = MutableLiveData<Boolean>()

    /** The page just fetched: page 1 replaces the list, later pages are appended. */
    val mData = MutableLiveData<List<WarnMsgInfo>>()

    val mDate = MutableLiveData<String>()

    val mDid = MutableLiveData<String>()

    /** The days on which the device has messages; the calendars show a dot on each. */
    val mMsgWithSign = mutableListOf<MsgSign>()

    var page = 1

    private val count = 10

    private var total = 0

    private val mAllData = mutableListOf<WarnMsgInfo>()

    private var editState = false

    /** Whether another page can be asked for: not while editing, and only below the total. */
    val isLoadMore: Boolean
        get() = !editState && mAllData.size < total

    fun setEditState(edit: Boolean) {
        editState = edit
    }

    fun getMessage() {
        page = 1
        request()
    }

    fun loadMore() {
        if (!isLoadMore) return
        page++
        request()
    }

    private fun request() {
        isLoading.value = true
        val map = mapOf("did" to mDid.value, "day" to mDate.value, "page" to page.toString(), "count" to count.toString())
        httpRequest({
            HttpClient.api.getWarnMsgs(map.json())
        }, { data ->
            total = data.total
            if (page == 1) mAllData.clear()
            val list = data.list.map { WarnMsgInfo(it, isEdit = editState) }
            mAllData.addAll(list)
            mData.value = list
        }, { _, msg ->
            if (page > 1) page--
            mError.value = msg
        }, {
            isLoading.value = false
        })
    }

    /** Loads the days with messages, of [day]'s month, or of all time when [day] is null. */
    fun getMsgWithSign(day: LocalDate?, done: () -> Unit) {
        val map = mapOf("did" to mDid.value, "month" to (day?.parseMsgDate("yyyy-MM") ?: ""))
        httpRequest({
            HttpClient.api.getMsgDays(map.json())
        }, { days ->
            mMsgWithSign.clear()
            mMsgWithSign.addAll(days)
            done()
        }, { _, msg ->
            mError.value = msg
        })
    }

    fun isPoint(day: LocalDate): Boolean = mMsgWithSign.any { it.msgDate == day.parseMsgDate() }

    /** Deletes the messages of the comma-separated [ids]; [onDone] runs once the cloud has. */
    fun delWarnMessage(ids: String, onDone: () -> Unit) {
        isLoading.value = true
        httpRequest({
            HttpClient.api.delMessage(mapOf("ids" to ids).json())
        }, {
            onDone()
        }, { _, msg ->
            mError.value = msg
        }, {
            isLoading.value = false
        })
    }

    /** Drops a deleted message from what is loaded. */
    fun clearMsgById(id: String) {
        if (mAllData.removeIf { it.msg.id == id }) total--
    }

    /** Entering or leaving edit mode clears every selection. */
    fun editMode(open: Boolean) {
        mAllData.forEach {
            it.isEdit = open
            it.select = false
        }
        isEdit.value = open
    }
}
