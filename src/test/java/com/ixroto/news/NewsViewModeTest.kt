package com.ixroto.news

import com.google.gson.JsonArray
import com.ixroto.await
import com.ixroto.news.viewmodel.NewsViewMode
import com.ixroto.CloudRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class NewsViewModeTest {
    @get:Rule
    val cloud = CloudRule()
    private val model = NewsViewMode()
    private val today = LocalDate.now()

    private fun page(types: List<Int>, page: Int = 1): List<String> {
        var done = false
        model.getMsgWithTags("CAM-0001", today.toString(), JsonArray().apply { types.forEach { add(it) } }, page) { done = true }
        await { done }
        return model.messageListLiveData.value!!.data!!.map { it.tagName }
    }

    private fun count(): Int? {
        model.messageCountLiveData.value = null
        model.getMessageCount("CAM-0001", today.toString())
        await { model.messageCountLiveData.value != null }
        return model.messageCountLiveData.value
    }

    @Test
    fun devicesTagsAndADaysMessagesByTag() {
        model.getNowAllDeviceList()
        await { model.allDeviceListLiveData.value != null }
        val first = model.allDeviceListLiveData.value!![0]
        assertEquals(13, model.allDeviceListLiveData.value!!.size)
        assertEquals("CAM-0001" to "2", first.did to first.cstoSuitState)
        model.getTagByDid(first.did)
        await { model.deviceTagListLiveData.value != null }
        assertEquals(first, model.deviceInfo)
        assertEquals(listOf("motion", "person", "sound"), model.deviceTagListLiveData.value!!.list.map { it.tagName })

        assertEquals(20, page(emptyList()).size)
        assertEquals(13, page(emptyList(), 2).size)
        assertEquals(listOf("person", "person", "person"), page(listOf(3)))
        assertEquals(20, page(listOf(1)).size)
        assertEquals(33, count())
    }

    @Test
    fun monthFlagsOrdersAndDelete() {
        model.getMessageMonthFlag("CAM-0001", today.withDayOfMonth(1).toString())
        await { model.isPoint(today) }
        assertFalse(model.isPoint(today.minusDays(2)))

        val device = com.ixroto.base.data.entity.DeviceInfo("CAM-0001", "Front door", "2")
        model.queryDeviceOrder(device, "2")
        await { model.deviceCloudStateData.value != null }
        assertEquals(listOf("-1"), model.deviceOrderLiveData.value!!.map { it.orderState })
        assertEquals(3, model.deviceCloudStateData.value!!.cloudType)
        model.queryDeviceOrder(device, "0")
        await { model.deviceOrderLiveData.value!!.isEmpty() }

        page(emptyList())
        val chosen = model.messageListLiveData.value!!.data!!.take(2)
        model.deleteMessage(chosen)
        await { model.deleteMessageLiveData.value == chosen }
        assertEquals(31, count())
    }
}
