package com.ixroto.news

import com.ixroto.await
import com.ixroto.startCloud
import com.ixroto.news.bean.WarnDevInfo
import com.ixroto.news.bean.WarnMsgInfo
import com.ixroto.news.viewmodel.WarnDevViewModel
import com.ixroto.news.viewmodel.WarnMsgViewModel
import com.ixroto.CloudRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WarnViewModelsTest {
    @get:Rule
    val cloud = CloudRule()

    private fun devs(): Pair<WarnDevViewModel, MutableList<List<WarnDevInfo>>> {
        val model = WarnDevViewModel()
        val pages = mutableListOf<List<WarnDevInfo>>()
        model.mData.observeForever { pages += it }
        model.refresh()
        await { pages.size == 1 }
        return model to pages
    }

    @Test
    fun devicesWithWarningsPageNewestFirstAndReloadOnceCleared() {
        val (model, pages) = devs()
        assertEquals(10, pages[0].size)
        assertEquals(pages[0].sortedByDescending { it.warnTime.toLong() }, pages[0])
        assertTrue(model.isLoadMore())
        model.loadMore()
        await { pages.size == 2 }
        assertEquals(2, pages[1].size)
        assertFalse(model.isLoadMore())

        (pages[0] + pages[1]).forEach { model.clearDevById(it.did) }
        model.loadMore()
        await { pages.size == 3 }
        assertTrue(model.isRefreshPage())
        assertEquals(pages[0], pages[2])
    }

    @Test
    fun deleteSendsTheSelectedDidsAndNothingForNoSelection() {
        val (model, pages) = devs()
        model.editMode(true)
        model.delWarnDev(emptyList())
        assertEquals(false, model.isEdit.value)
        assertEquals(false, model.isLoading.value)

        var done = false
        model.delWarnDev(pages[0].take(2)) { done = true }
        await { done && model.isLoading.value == false }
        assertEquals(false, model.isEdit.value)
        model.refresh()
        await { pages.size == 2 }
        assertEquals(pages[0].drop(2), pages[1].take(8))
        assertFalse(model.isLoadMore())

        // a did of one character is sent too
        done = false
        model.delWarnDev(listOf(WarnDevInfo("7", "Porch", "0"))) { done = true }
        await { done }
    }

    @Test
    fun errorsReachTheTipAndAFailedPageIsAskedForAgain() {
        val (model, pages) = devs()
        cloud.server.stop()
        model.loadMore()
        await { model.mTip.value != null }
        assertTrue(model.mTip.value!!.msg.isNotEmpty())
        assertEquals(false, model.isLoading.value)
        cloud.server = startCloud()
        model.loadMore()
        await { pages.size == 2 }
        assertEquals(2, pages[1].size)
    }

    private fun messages(day: LocalDate): Pair<WarnMsgViewModel, MutableList<List<WarnMsgInfo>>> {
        val model = WarnMsgViewModel()
        val pages = mutableListOf<List<WarnMsgInfo>>()
        model.mData.observeForever { pages += it }
        model.mDid.value = "CAM-0001"
        model.mDate.value = day.toString()
        model.getMessage()
        await { pages.size == 1 }
        return model to pages
    }

    @Test
    fun aDevicesMessagesOfADayPageAndDelete() {
        val today = LocalDate.now()
        val (model, pages) = messages(today)
        assertEquals(10, pages[0].size)
        assertTrue(pages[0].all { it.msg.msgDate == today.toString() && it.msg.did == "CAM-0001" })
        assertEquals(pages[0].sortedByDescending { it.msg.time.toLong() }, pages[0])
        while (model.isLoadMore) {
            val loaded = pages.size
            model.loadMore()
            await { pages.size == loaded + 1 }
        }
        assertEquals(listOf(10, 10, 10, 3), pages.map { it.size })
        assertEquals(4, messages(today.minusDays(1)).second[0].size)

        var deleted = false
        val ids = pages[0].take(2).map { it.msg.id }
        model.delWarnMessage(ids.joinToString(",")) { deleted = true }
        await { deleted }
        model.getMessage()
        await { pages.size == 5 }
        assertFalse(pages[4].any { it.msg.id in ids })

        model.delWarnMessage(ids.joinToString(",")) { }
        await { model.mError.value != null }
        assertEquals("no such message", model.mError.value)
    }

    @Test
    fun onlyDaysWithMessagesArePoints() {
        val today = LocalDate.now()
        val model = WarnMsgViewModel()
        model.mDid.value = "CAM-0001"
        var done = false
        model.getMsgWithSign(null) { done = true }
        await { done }
        assertEquals(listOf(true, true, false, true), (0L..3L).map { model.isPoint(today.minusDays(it)) })
    }
}
