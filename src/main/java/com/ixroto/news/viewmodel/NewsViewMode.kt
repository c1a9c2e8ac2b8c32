package com.ixroto.news.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import com.ixroto.base.bean.DeviceOrders
import com.ixroto.base.bean.MessageDetail
import com.ixroto.base.bean.Order
import com.ixroto.base.bean.Tags
import com.ixroto.base.data.entity.DeviceInfo
import com.ixroto.base.extra.httpRequest
import com.ixroto.base.extra.json
import com.ixroto.base.http.BaseResponse
import com.ixroto.base.http.HttpClient
import com.ixroto.media.helper.parseMsgDate
import com.ixroto.news.bean.MsgSign
import java.time.LocalDate

/**
 * The messages tab's data: the user's devices, a device's tags, its messages of a day by tags with
 * their count, the days of a month that have messages, its cloud orders and cloud type, and deletes.
 */
class NewsViewMode : ViewModel() {

    val allDeviceListLiveData = MutableLiveData<List<DeviceInfo>>()

    val deviceTagListLiveData = MutableLiveData<Tags>()

    /** The device whose tags were asked for last. */
    var deviceInfo: DeviceInfo? = null

    /** A page of messages: its data is the list. */
    val messageListLiveData = MutableLiveData<BaseResponse<List<MessageDetail>>>()

    val messageCountLiveData = MutableLiveData<Int>()

    val deviceOrderLiveData = MutableLiveData<MutableList<Order>>()

    val deviceCloudStateData = MutableLiveData<DeviceOrders>()

    /** The messages deleted last. */
    val deleteMessageLiveData = MutableLiveData<List<MessageDetail>>()

    private val monthFlags = mutableListOf<MsgSign>()

    fun getNowAllDeviceList() {
        httpRequest({ HttpClient.api.getAllDevices(emptyMap<String, Any>().json()) }, {
            allDeviceListLiveData.value = it
        })
    }

    fun getTagByDid(did: String) {
        deviceInfo = allDeviceListLiveData.value?.firstOrNull { it.did == did }
        httpRequest({ HttpClient.api.getTagByDid(mapOf("did" to did).json()) }, {
            deviceTagListLiveData.value = it
        })
    }

    /** A page of 20 of [did]'s messages of [day] (yyyy-MM-dd) whose etype is one of [types]. */
    fun getMsgWithTags(did: String, day: String, types: JsonArray, page: Int, onDone: () -> Unit) {
        val map = mapOf("did" to did, "day" to day, "types" to types, "page" to page, "count" to 20)
        httpRequest({ HttpClient.api.getMsgWithTags(map.json()) }, {
            messageListLiveData.value = BaseResponse("0", "", it)
        }, onFinally = onDone)
    }

    fun getMessageCount(did: String, day: String) {
        httpRequest({ HttpClient.api.getMessageCount(mapOf("did" to did, "day" to day).json()) }, {
            messageCountLiveData.value = it
        })
    }

    /** Loads which days of the month starting on [firstDayOfMonth] have messages, then calls [onDone]. */
    fun getMessageMonthFlag(did: String, firstDayOfMonth: String, onDone: () -> Unit = {}) {
        val month = LocalDate.parse(firstDayOfMonth).parseMsgDate("yyyy-MM")
        httpRequest({ HttpClient.api.getMsgDays(mapOf("did" to did, "month" to month).json()) }, {
            monthFlags.clear()
            monthFlags.addAll(it)
            onDone()
        })
    }

    fun isPoint(day: LocalDate) = monthFlags.any { it.msgDate == day.parseMsgDate() }

    /** The device's cloud orders in [state], and with them its cloud type. */
    fun queryDeviceOrder(device: DeviceInfo, state: String) {
        httpRequest({ HttpClient.api.queryDeviceOrder(mapOf("did" to device.did, "state" to state).json()) }, {
            deviceOrderLiveData.value = it.list.toMutableList()
            deviceCloudStateData.value = it
        })
    }

    fun deleteMessage(messages: List<MessageDetail>) {
        val ids = messages.joinToString(",") { it.id }
        httpRequest({ HttpClient.api.delMessage(mapOf("ids" to ids).json()) }, {
            deleteMessageLiveData.value = messages
        })
    }
}
