/*
 * Drives the news tab and the per-device message screen under Robolectric by clicking real views,
 * then checks the adapter contents, the started activity and which views show. Each test builds a
 * TabActivity and waits for the first page of data from the cloud held by the CloudRule.
 * messages() goes one step further: it starts DeviceNewsListActivity from the intent that the tab
 * activity recorded. The ids tv_edit and tv_delete come from com.iot.iot360.R and the others from
 * the base module's R, so the two must not be swapped.
 */
package com.ixroto.news

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iot.iot360.base.R
import com.ixroto.await
import com.ixroto.main.TabActivity
import com.ixroto.news.adapter.SelectNewsAdapter
import com.ixroto.news.adapter.SelectNewsDeviceAdapter
import com.ixroto.news.fragment.NewsFragment
import com.ixroto.CloudRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class NewsScreensTest {
    @get:Rule
    val cloud = CloudRule()

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Clicks the right-hand button of the most recently shown dialog, which both delete flows use
     * to confirm, so it must run after the click that opens the dialog.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()

    /**
     * Returns the tab activity, its news list and the device adapter once the first page of ten
     * devices has arrived; fragment 0 must be a NewsFragment or the cast throws.
     */
    private fun tab(): Triple<TabActivity, RecyclerView, SelectNewsDeviceAdapter> {
        val activity = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        val list = (activity.supportFragmentManager.fragments[0] as NewsFragment).binding.ryvList
        val adapter = list.adapter as SelectNewsDeviceAdapter
        await { adapter.data.size == 10 }
        return Triple(activity, list, adapter)
    }

    @Test
    fun devicesWithWarningsLoadMoreAndOpenADevice() {
        val (activity, list, adapter) = tab()
        // Scrolling past the last item is followed by a second page, so the list grows from 10 to
        // 12 devices.
        list.scrollBy(0, 10000)
        await { adapter.data.size == 12 }

        val device = adapter.data.first { it.did == "CAM-0001" }
        // The device's row may be off screen, so the list scrolls to it and waits for its view
        // holder to be bound before clicking.
        list.scrollToPosition(adapter.data.indexOf(device))
        await { list.findViewHolderForAdapterPosition(adapter.data.indexOf(device)) != null }
        list.findViewHolderForAdapterPosition(adapter.data.indexOf(device))!!.itemView.performClick()
        // The click does not really launch anything; Robolectric records the intent, and the
        // checks read its target class and its did and ISO date extras.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceNewsListActivity::class.java.name, started.component!!.className)
        assertEquals("CAM-0001", started.getStringExtra("did"))
        assertEquals(LocalDate.now().toString(), started.getStringExtra("date"))
    }

    @Test
    fun hostEditSelectAllAndDeleteRemoveDevices() {
        val (activity, _, adapter) = tab()
        val root = activity.window.decorView
        val delete = root.findViewById<TextView>(com.iot.iot360.R.id.tv_delete)
        // Edit mode shows the delete button disabled and marks every item editable, with nothing
        // selected yet.
        root.click(com.iot.iot360.R.id.tv_edit)
        assertEquals(View.VISIBLE, delete.visibility)
        assertFalse(delete.isEnabled)
        assertTrue(adapter.data.all { it.isEdit })
        // Here tv_right selects all, which also enables delete.
        root.click(R.id.tv_right)
        assertTrue(adapter.data.all { it.select } && delete.isEnabled)
        delete.performClick()
        confirm()
        await { adapter.data.isEmpty() }
        assertEquals(View.GONE, delete.visibility)
        (activity.supportFragmentManager.fragments[0] as NewsFragment).viewMode.refresh()
        // Only the ten loaded devices were selected, so after the delete the list is empty and the
        // bar hides; a refresh then brings back the two devices that had not been paged in.
        await { adapter.data.size == 2 }

        root.click(com.iot.iot360.R.id.tv_edit)
        // tv_left leaves edit mode without deleting, hiding the bar and clearing isEdit on every
        // item.
        root.click(R.id.tv_left)
        assertEquals(View.GONE, delete.visibility)
        assertFalse(adapter.data.any { it.isEdit })
    }

    private fun messages(day: LocalDate = LocalDate.now()): DeviceNewsListActivity {
        val tab = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        // Noon of the day in the system zone, as epoch milliseconds, lies twelve hours from either
        // midnight, so converting it back to a date in that zone gives the same day.
        val time = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        DeviceNewsListActivity.startDeviceNewsListAct(tab, "Front door", "CAM-0001", time)
        val activity = Robolectric.buildActivity(DeviceNewsListActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        await { activity.warnMsgAdapter.data.size == 10 }
        return activity
    }

    /** The shown day cell of [day] in the week strip. */
    private fun DeviceNewsListActivity.cell(day: LocalDate): View {
        val week = binding.wcvWeekCalendar
        // After moving the strip to the day's week, the walk searches every descendant for a shown
        // tv_day whose text is the day of the month and keeps its parent as the cell; if several
        // match, the last one visited wins.
        week.scrollToDate(day)
        var found: View? = null
        fun walk(view: View) {
            if (view.id == R.id.tv_day && view.isShown && (view as TextView).text == day.dayOfMonth.toString()) found = view.parent as View
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        // The walk repeats inside await because cells may not be laid out right after
        // scrollToDate.
        await { walk(week); found != null }
        return found!!
    }

    @Test
    fun aDaysMessagesOtherDaysAndDots() {
        val today = LocalDate.now()
        val activity = messages(today)
        assertTrue(activity.warnMsgAdapter.data.all { it.msg.msgDate == today.toString() })
        // Today's cell must show its dot while the cell two days back has none; the dot is waited
        // for because it may appear after the messages load.
        await { activity.cell(today).findViewById<View>(R.id.v_point).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.cell(today.minusDays(2)).findViewById<View>(R.id.v_point).visibility)

        // Picking yesterday's cell replaces the list with that day's four messages.
        activity.cell(today.minusDays(1)).performClick()
        await { activity.warnMsgAdapter.data.size == 4 }
        assertTrue(activity.warnMsgAdapter.data.all { it.msg.msgDate == today.minusDays(1).toString() })
    }

    @Test
    fun editSelectDeleteAndBackLeavesEditFirst() {
        val activity = messages()
        val adapter: SelectNewsAdapter = activity.warnMsgAdapter
        // the day's oldest message has the one-character id "1"
        while (activity.viewMode.isLoadMore) {
            // Each pass records the count, asks for the next page and waits for the list to grow,
            // stopping once the model reports no more pages.
            val loaded = adapter.data.size
            activity.viewMode.loadMore()
            await { adapter.data.size > loaded }
        }
        activity.binding.rlListEdit.performClick()
        // Idling the main looper runs the work posted by the edit click before the delete bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.binding.llDel.visibility)
        assertFalse(activity.binding.tvDel.isEnabled)
        val at = adapter.data.size - 1
        val chosen = adapter.data[at]
        activity.binding.lmrList.scrollToPosition(at)
        await { activity.binding.lmrList.findViewHolderForAdapterPosition(at) != null }
        activity.binding.lmrList.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        assertTrue(chosen.select && activity.binding.tvDel.isEnabled)
        activity.binding.llDel.performClick()
        confirm()
        // The chosen item must leave the list and edit mode must turn off; a fresh first page of
        // ten then must not bring the deleted id back.
        await { chosen !in adapter.data && activity.viewMode.isEdit.value == false }
        activity.viewMode.getMessage()
        await { adapter.data.size == 10 && adapter.data.none { it.msg.id == chosen.msg.id } }

        activity.binding.rlListEdit.performClick()
        activity.window.decorView.click(R.id.tv_right)
        assertTrue(adapter.data.all { it.select })
        // While editing, the first back press only leaves edit mode and keeps the activity; the
        // second one finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(false, activity.viewMode.isEdit.value)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
