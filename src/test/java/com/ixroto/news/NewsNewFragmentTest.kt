package com.ixroto.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.CloudServer
import com.iot.iot360.R
import com.ixroto.await
import com.ixroto.base.adapter.NewsAdapter
import com.ixroto.base.adapter.TagsAdapter
import com.ixroto.base.app.App
import com.ixroto.base.event.Event
import com.ixroto.main.TabActivity
import com.ixroto.news.fragment.NewsNewFragment
import com.ixroto.startCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.kizitonwose.calendar.view.CalendarView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class NewsNewFragmentTest {
    private var cloud: CloudServer? = null
    /**
     * Read once when the test is built; every day in the tests is relative to it.
     */
    private val today = LocalDate.now()

    @After
    fun stop() {
        cloud?.stop()
    }

    /**
     * Clicking the messages tab shows the fragment, which is expected to be the second fragment
     * held by the manager.
     */
    private fun open(data: String = "/cloud-data.json"): Pair<TabActivity, NewsNewFragment> {
        cloud = startCloud(data)
        val activity = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_messages).performClick()
        return activity to activity.supportFragmentManager.fragments[1] as NewsNewFragment
    }

    private fun NewsNewFragment.count() = binding.rvMessageList.adapter!!.itemCount

    /** The content of the popup shown last. */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Searches depth first and returns the first view that matches and is shown. A view that does
     * not qualify is still searched through, but anything under a hidden view is never shown.
     */
    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this) && isShown) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    /**
     * Tapping the date opens the calendar in a popup, and the latest popup's content is searched
     * for it.
     */
    private fun NewsNewFragment.calendar(): CalendarView {
        binding.tvDate.performClick()
        return popup().find { it is CalendarView } as CalendarView
    }

    /**
     * Finds the shown label carrying the day number; its parent is the clickable cell.
     */
    private fun CalendarView.cell(day: LocalDate): View? {
        val text = find { it.id == R.id.tv_day && (it as TextView).text == day.dayOfMonth.toString() }
        return text?.parent as View?
    }

    /**
     * Cells bind only after the scroll is laid out, so the test waits for the cell before tapping
     * it.
     */
    private fun NewsNewFragment.pickDay(day: LocalDate) {
        val calendar = calendar()
        calendar.scrollToMonth(YearMonth.from(day))
        await { calendar.cell(day) != null }
        calendar.cell(day)!!.performClick()
    }

    /** Waits until the open calendar shows a dot on [with] and none on [without]. */
    private fun CalendarView.dots(with: LocalDate, without: LocalDate) = mapOf(with to View.VISIBLE, without to View.INVISIBLE).forEach { (day, dot) ->
        scrollToMonth(YearMonth.from(day))
        // A day with messages has a visible dot; a day without has an invisible one, not a gone
        // one.
        await { cell(day)?.findViewById<View>(R.id.v_point)?.visibility == dot }
    }

    @Test
    fun firstDevicesMessagesOfTodayWithCountLoadMoreAndTags() {
        val (_, fragment) = open()
        // The first device's messages for today arrive in a first page of 20, out of 33 as the
        // separate count reports.
        await { fragment.count() == 20 && fragment.binding.tvEventCount.text == "33 events" }
        assertEquals("Front door", fragment.binding.tvSelectDevice.text)
        // with messages on screen, the device's pending order shows in the bottom banner
        val bottom = fragment.binding.iBottomCloudOrderAdLayout
        // The bottom banner only shows once messages are on screen, so it gets its own wait.
        await { bottom.root.visibility == View.VISIBLE }
        assertEquals("Pay it to keep your events in the cloud", bottom.tvOrderHint.text)
        // Scrolling far past the end asks for the next page: 20 + 13 = 33.
        fragment.binding.rvMessageList.scrollBy(0, 100000)
        await { fragment.count() == 33 }

        // the device's tags follow "All"; picking one filters the list
        val tags = fragment.binding.rvTagList.adapter as TagsAdapter
        // "All" comes first, then the device's own tags.
        await { tags.data.map { it.tagShowName } == listOf("All", "Motion", "Person", "Sound") }
        // Position 1 is the first real tag; with it the list reloads from page one and pages of 20
        // reach 30.
        fragment.binding.rvTagList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { fragment.count() == 20 }
        fragment.binding.rvMessageList.scrollBy(0, 100000)
        await { fragment.count() == 30 }
        assertTrue((fragment.binding.rvMessageList.adapter as NewsAdapter).data.all { it.tagName == "motion" })
    }

    @Test
    fun anotherDeviceOrAPastDayReloadsAFutureDayIsRefusedAndTheCalendarShowsItsDays() {
        val (_, fragment) = open()
        await { fragment.count() == 20 }
        // The first device has messages yesterday and none two days ago.
        fragment.calendar().dots(today.minusDays(1), today.minusDays(2))
        fragment.binding.tvSelectDevice.performClick()
        val devices = popup().find { it.id == R.id.rv_device } as RecyclerView
        await { devices.findViewHolderForAdapterPosition(1) != null }
        // Picks the second device in the popup's list.
        devices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { fragment.count() == 3 }
        assertEquals("Garden", fragment.binding.tvSelectDevice.text)
        val tags = fragment.binding.rvTagList.adapter as TagsAdapter
        // The "All" entry has an empty did and the rest carry the new device's did, so the tags
        // were reloaded for it.
        await { tags.data.map { it.did } == listOf("", "CAM-0002", "CAM-0002", "CAM-0002") }
        // The second device's dots are the other way round.
        fragment.calendar().dots(today.minusDays(2), today.minusDays(1))

        // A future day is refused with a toast and the list stays at 3.
        fragment.pickDay(today.plusDays(1))
        assertEquals("Pick a day that is not after today", ShadowToast.getTextOfLatestToast())
        assertEquals(3, fragment.count())
        fragment.pickDay(today.minusDays(2))
        await { fragment.count() == 2 }
        // The date label shows the picked day in ISO form.
        assertEquals(today.minusDays(2).toString(), fragment.binding.tvDate.text)
    }

    @Test
    fun editSelectAndTheHostsDeleteRemoveMessages() {
        val (activity, fragment) = open()
        await { fragment.count() == 20 }
        val delete = activity.findViewById<TextView>(R.id.tv_delete)
        // Edit mode shows the host activity's delete button, which stays disabled until a row is
        // selected.
        fragment.binding.ivEdit.performClick()
        assertEquals(View.VISIBLE, delete.visibility)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fragment.binding.rvMessageList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(delete.isEnabled)
        delete.performClick()
        // Deleting removes one row and disables the button again, as nothing is left selected.
        await { fragment.count() == 19 && !delete.isEnabled }
        fragment.binding.tvCancel.performClick()
        // Cancelling edit mode hides the host's delete button.
        assertEquals(View.GONE, delete.visibility)
    }

    @Test
    fun noDevicesShowsTheBindUi() {
        // The empty data set has no devices, so the bind screen shows instead of the message list.
        val (_, fragment) = open("/cloud-empty.json")
        await { fragment.binding.llNoDeviceLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, fragment.binding.llMessageLayout.visibility)
    }

    @Test
    fun cloudStorageRefreshOfTheShownDeviceHidesTheCloudBanners() {
        val (_, fragment) = open()
        await { fragment.count() == 20 }
        // Two days back, the shown device's waiting order appears in the top banner.
        fragment.pickDay(today.minusDays(2))
        val banner = fragment.binding.iCloudOrderAdLayout
        await { banner.root.visibility == View.VISIBLE }
        assertEquals("You have a cloud order waiting for payment", banner.tvOrderMsg.text)
        assertTrue(fragment.binding.tvSelectDevice.isShown && fragment.binding.tvDate.isShown)
        // A refresh for another device leaves the banner alone; only the shown device's refresh
        // hides it and resets its cloud state to "0".
        App.getApp().eventBus.post(Event.CloudStorageRefresh("CAM-0002"))
        assertEquals(View.VISIBLE, banner.root.visibility)
        App.getApp().eventBus.post(Event.CloudStorageRefresh("CAM-0001"))
        assertEquals(View.GONE, banner.root.visibility)
        assertEquals("0", fragment.currentDeviceInfo!!.cstoSuitState)
    }
}
