/*
 * Tests LanguageSettingActivity: which row is marked when the screen opens, and the flow of
 * picking a row, completing, then answering the dialog. Confirming saves language_code, finishes
 * the screens and restarts TabActivity in the new language; cancelling restores the mark and saves
 * nothing.
 */
package com.ixroto.mine

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iot.iot360.res.R
import com.ixroto.base.data.sp.SharedPreferencesUtil
import com.ixroto.main.TabActivity
import com.ixroto.mine.adapter.SelectLanguageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LanguageSettingActivityTest {

    private fun open() = Robolectric.buildActivity(LanguageSettingActivity::class.java).setup().get()

    private fun LanguageSettingActivity.list() = findViewById<RecyclerView>(com.iot.iot360.mine.R.id.language_list)

    /**
     * The marked rows' tags; exactly one is expected each time.
     */
    private fun LanguageSettingActivity.selectedTags() =
        (list().adapter as SelectLanguageAdapter).data.filter { it.select }.map { it.tag }

    /** Taps the row of [tag], then "complete", and answers the dialog with its left or right button. */
    private fun LanguageSettingActivity.pick(tag: String, confirm: Boolean) {
        // Idling first so the list's holders exist before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val position = (list().adapter as SelectLanguageAdapter).data.indexOfFirst { it.tag == tag }
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // tv_right on the screen is "complete" and opens the dialog; in the dialog, the same id
        // confirms and tv_left cancels.
        findViewById<TextView>(com.iot.iot360.base.R.id.tv_right).performClick()
        val button = if (confirm) com.iot.iot360.base.R.id.tv_right else com.iot.iot360.base.R.id.tv_left
        ShadowDialog.getLatestDialog().findViewById<TextView>(button).performClick()
    }

    @Test
    fun marksTheSavedLanguageOrTheDevicesCountry() {
        // With nothing saved, the mark follows the device's country, which is US in this
        // environment.
        assertEquals(listOf("US"), open().selectedTags())
        // A saved code takes precedence over the country.
        SharedPreferencesUtil.putString("language_code", "CN")
        assertEquals(listOf("CN"), open().selectedTags())
    }

    @Test
    fun confirmSavesRestartsAndTheNewScreenSpeaksThatLanguage() {
        val app = RuntimeEnvironment.getApplication()
        // The tab screen is opened first, so the test can check that confirming finishes it as
        // well.
        val tab = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        val screen = open()
        screen.pick("CN", confirm = true)
        assertEquals("CN", SharedPreferencesUtil.getString("language_code"))
        assertTrue(tab.isFinishing && screen.isFinishing)
        // The restart is started from the application, not from either activity.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(TabActivity::class.java.name, restart.component!!.className)
        val restarted = Robolectric.buildActivity(TabActivity::class.java, restart).setup().get()
        // The restarted screen resolves its strings in Chinese, as the cancel label shows.
        assertEquals("取消", restarted.getString(R.string.cancel))
    }

    @Test
    fun cancelPutsTheMarkBack() {
        val screen = open()
        screen.pick("CN", confirm = false)
        assertEquals(listOf("US"), screen.selectedTags())
        // Cancelling leaves the key unset, not set to the old value.
        assertEquals(null, SharedPreferencesUtil.getString("language_code"))
    }
}
