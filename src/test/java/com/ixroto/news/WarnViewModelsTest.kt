/*
 * Tests the two warning view models against the cloud from CloudRule, collecting every mData
 * emission as one page. WarnDevViewModel is checked for page order and size, reloading after local
 * clearing, deletion, and error handling. WarnMsgViewModel is checked for retrying a page that
 * failed. Stopping cloud.server and then assigning a fresh startCloud() simulates an outage and
 * recovery.
 */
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

    /**
     * Builds a device model, records each emitted list as a page and waits for the first refresh;
     * observeForever needs no lifecycle owner.
     */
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
        val (model, _) = devs()
        model.editMode(true)
        // An empty selection ends edit mode and leaves loading off.
        model.delWarnDev(emptyList())
        assertEquals(false, model.isEdit.value)
        assertEquals(false, model.isLoading.value)

        // a did of one character is sent too
        var done = false
        model.delWarnDev(listOf(WarnDevInfo("7", "Porch", "0"))) { done = true }
        await { done && model.isLoading.value == false }
    }

    @Test
    fun errorsReachTheTipAndAFailedPageIsAskedForAgain() {
        val (model, pages) = devs()
        // With the server stopped, loadMore puts a non-empty message into mTip and clears loading.
        // After the restart, the same call returns the two-device second page, so the failed page
        // was not skipped.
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

    @Test
    fun aFailedPageOfADaysMessagesIsAskedForAgain() {
        val model = WarnMsgViewModel()
        val pages = mutableListOf<List<WarnMsgInfo>>()
        model.mData.observeForever { pages += it }
        model.mDid.value = "CAM-0001"
        model.mDate.value = LocalDate.now().toString()
        model.getMessage()
        await { pages.size == 1 }
        cloud.server.stop()
        model.loadMore()
        await { model.mError.value != null }
        cloud.server = startCloud()
        // The failed page is requested again, so the three loads give 10, 10 and 3 after the first
        // 10, which is 33 messages with none lost.
        repeat(3) {
            model.loadMore()
            await { pages.size == it + 2 }
        }
        assertEquals(listOf(10, 10, 10, 3), pages.map { it.size })
    }
}
