/*
 * Checks ProtectionContentAdapter under Robolectric with a real RecyclerView in an activity
 * window. Rows are coloured by whether their Protection value is the on value, and a tap on any
 * row hands the listener the adapter's whole list, in order, not only the tapped entry.
 */
package com.belsato.cloudbirds.adapter

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iot.iot360.setting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ppcs.sdk.cmd.Protection

@RunWith(RobolectricTestRunner::class)
class ProtectionContentAdapterTest {

    @Test
    fun rowsAreHighlightedForOnAndATapHandsOnTheWholeList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // The list must sit in a laid-out window; otherwise no view holders are created and
        // findViewHolderForAdapterPosition returns null.
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val adapter = ProtectionContentAdapter()
        var clicked: List<Protection>? = null
        adapter.clickListListener = object : ProtectionContentAdapter.ClickListListener {
            override fun onClickList(protectionList: List<Protection>) {
                clicked = protectionList
            }
        }
        list.adapter = adapter
        // 0x000f is the on value and 0x0003 is not, so row 0 should take the highlight colour and
        // row 1 the grey one.
        adapter.addData(listOf(0x000f, 0x0003).map { Protection().apply { value = it.toShort() } })
        // Idling the main looper lets the new rows be laid out before their holders are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        fun color(position: Int) = (list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<android.view.View>(R.id.line_content).background as ColorDrawable).color
        assertEquals(activity.getColor(com.iot.iot360.res.R.color.color_1bc7cf), color(0))
        assertEquals(activity.getColor(com.iot.iot360.res.R.color.color_d9d9d9), color(1))
        // Row 1 is the off entry, yet the listener still receives both values.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(0x000f, 0x0003), clicked!!.map { it.value.toInt() })
    }
}
