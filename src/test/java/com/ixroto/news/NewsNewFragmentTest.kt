package com.ixroto.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.CloudServer
import com.iot.iot360.R
import com.ixroto.await
import com.ixroto.base.app.App
import com.ixroto.base.event.Event
import com.ixroto.main.TabActivity
import com.ixroto.news.fragment.NewsNewFragment
import com.ixroto.startCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class NewsNewFragmentTest {
    private var cloud: CloudServer? = null
    private val today = LocalDate.now()

    @After
    fun stop() {
        cloud?.stop()
    }

    private fun open(data: String = "/cloud-data.json"): Pair<TabActivity, NewsNewFragment> {
        cloud = startCloud(data)
        val activity = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_messages).performClick()
        return activity to activity.supportFragmentManager.fragments[1] as NewsNewFragment
    }

    private fun NewsNewFragment.count() = binding.rvMessageList.adapter!!.itemCount

    /** The content of the popup shown last. */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this) && isShown) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    private fun NewsNewFragment.pickDay(day: LocalDate) {
        binding.tvDate.performClick()
        val calendar = popup().find { it is com.kizitonwose.calendar.view.CalendarView } as com.kizitonwose.calendar.view.CalendarView
        calendar.scrollToMonth(java.time.YearMonth.from(day))
        var cell: View? = null
        await { cell = calendar.find { it.id == R.id.tv_day && (it as TextView).text == day.dayOfMonth.toString() }; cell != null }
        (cell!!.parent as View).performClick()
    }

    @Test
    fun firstDevicesMessagesOfTodayWithCountLoadMoreAndTags() {
        val (_, fragment) = open()
        await { fragment.count() == 20 && fragment.binding.tvEventCount.text == "33 events" }
        assertEquals("Front door", fragment.binding.tvSelectDevice.text)
        fragment.binding.rvMessageList.scrollBy(0, 100000)
        await { fragment.count() == 33 }
        val tags = fragment.binding.rvTagList
        assertEquals("All", (tags.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { fragment.count() == 20 }
    }

    @Test
    fun anotherDeviceOrAPastDayReloadsAFutureDayIsRefused() {
        val (_, fragment) = open()
        await { fragment.count() == 20 }
        fragment.binding.tvSelectDevice.performClick()
        val devices = popup().find { it.id == R.id.rv_device } as RecyclerView
        await { devices.findViewHolderForAdapterPosition(1) != null }
        devices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { fragment.count() == 3 }
        assertEquals("Garden", fragment.binding.tvSelectDevice.text)

        fragment.pickDay(today.plusDays(1))
        assertEquals("Pick a day that is not after today", ShadowToast.getTextOfLatestToast())
        assertEquals(3, fragment.count())
        fragment.pickDay(today.minusDays(2))
        await { fragment.count() == 2 }
        assertEquals(today.minusDays(2).toString(), fragment.binding.tvDate.text)
    }

    @Test
    fun editSelectAndTheHostsDeleteRemoveMessages() {
        val (activity, fragment) = open()
        await { fragment.count() == 20 }
        val delete = activity.findViewById<TextView>(R.id.tv_delete)
        fragment.binding.ivEdit.performClick()
        assertEquals(View.VISIBLE, delete.visibility)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fragment.binding.rvMessageList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(delete.isEnabled)
        delete.performClick()
        await { fragment.count() == 19 && !delete.isEnabled }
        fragment.binding.tvCancel.performClick()
        assertEquals(View.GONE, delete.visibility)
    }

    @Test
    fun noDevicesShowsTheBindUi() {
        val (_, fragment) = open("/cloud-empty.json")
        await { fragment.binding.llNoDeviceLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, fragment.binding.llMessageLayout.visibility)
    }

    @Test
    fun cloudStorageRefreshOfTheShownDeviceHidesTheCloudBanners() {
        val (_, fragment) = open()
        await { fragment.count() == 20 }
        fragment.pickDay(today.minusDays(2))
        val banner = fragment.binding.iCloudOrderAdLayout
        await { banner.root.visibility == View.VISIBLE }
        assertEquals("You have a cloud order waiting for payment", banner.tvOrderMsg.text)
        App.getApp().eventBus.post(Event.CloudStorageRefresh("CAM-0002"))
        assertEquals(View.VISIBLE, banner.root.visibility)
        App.getApp().eventBus.post(Event.CloudStorageRefresh("CAM-0001"))
        assertEquals(View.GONE, banner.root.visibility)
        assertEquals("0", fragment.currentDeviceInfo!!.cstoSuitState)
    }
}
