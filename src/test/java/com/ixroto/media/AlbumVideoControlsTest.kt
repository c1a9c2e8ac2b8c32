/*
 * Drives the player's overlay views (bottom control bar, title bar and completion view) against a
 * ControlWrapper built from two dynamic proxies. Every call the views make on the player, the
 * controller or a registered callback is recorded as a string in calls, such as "seekTo(60000)" or
 * "start", and the assertions look up those strings. The state numbers are passed straight to the
 * views' handlers, and the assertions show what each one does.
 */
package com.ixroto.media

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.iot.iot360.media.R
import com.ixroto.media.view.QnCompleteView
import com.ixroto.media.view.QnTitleView
import com.ixroto.media.view.QnVodControlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IVideoController
import xyz.doikki.videoplayer.controller.MediaPlayerControl
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AlbumVideoControlsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The player and controller: each call is recorded; [answers] give return values by method name. */
    private val calls = mutableListOf<String>()
    /**
     * The default duration of 120000 ms and 42 percent buffered feed the progress arithmetic
     * below; tests overwrite entries to change what the fakes return.
     */
    private val answers = mutableMapOf<String, Any>("getDuration" to 120000L, "getBufferedPercentage" to 42)
    /**
     * Records "name(arg,arg)", or the bare name when there are no args. The return is the answer
     * for that method name if one is set, else zero or false for primitive returns, because a
     * proxy returning null for a primitive throws on unboxing.
     */
    private fun <T> fake(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        calls += method.name + (args?.joinToString(",", "(", ")") ?: "")
        answers[method.name] ?: when (method.returnType) {
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Float::class.javaPrimitiveType -> 0f
            else -> null
        }
    })
    /**
     * The player and the controller both write to the same list, so one search covers calls to
     * either.
     */
    private val wrapper = ControlWrapper(fake(MediaPlayerControl::class.java), fake(IVideoController::class.java))

    @Test
    fun bottomBarShowsProgressSeeksPlaysAndMirrors() {
        val bar = QnVodControlView(activity).apply { attach(wrapper) }
        val mirror = fake(QnVodControlView.VodControlCallBack::class.java)
        // The mirror callback is a proxy too, which is how "currTime(00:30)" and the other
        // callback calls reach the list.
        bar.addControlCallBack(mirror)
        val seekBar = bar.findViewById<SeekBar>(R.id.seekBar)
        val play = bar.findViewById<ImageView>(R.id.iv_play)

        // With a position of 30000 out of a duration of 120000, the progress is 30000 × 1000 /
        // 120000 = 250, so the bar's range is 1000; 42 percent buffered gives 420.
        bar.setProgress(120000, 30000)
        assertEquals(250, seekBar.progress)
        assertEquals(420, seekBar.secondaryProgress)
        assertEquals("00:30", bar.findViewById<TextView>(R.id.curr_time).text)
        assertEquals("02:00", bar.findViewById<TextView>(R.id.total_time).text)
        assertTrue(calls.containsAll(listOf("setProgress(250)", "setSecondaryProgress(420)", "currTime(00:30)", "totalTime(02:00)")))
        answers["getBufferedPercentage"] = 96
        // A zero duration disables seeking, and 96 percent buffered already reads as the full
        // 1000, not 960.
        bar.setProgress(0, 0)
        assertFalse(seekBar.isEnabled)
        assertEquals(1000, seekBar.secondaryProgress)

        seekBar.progress = 500
        // Releasing at 500 of 1000 seeks to 500 × 120000 / 1000 = 60000 ms, using the getDuration
        // answer.
        bar.onStopTrackingTouch(seekBar)
        assertTrue("seekTo(60000)" in calls)

        // State 3 selects play and starts progress updates, and state 4 clears the selection; a
        // tap while unselected calls start.
        bar.onPlayStateChanged(3)
        assertTrue(play.isSelected && "startProgress" in calls)
        bar.onPlayStateChanged(4)
        assertFalse(play.isSelected)
        play.performClick()
        assertTrue("start" in calls)
        // After state 5 the bar is reset to 0 and a tap calls replay(true) instead of start.
        bar.onPlayStateChanged(5)
        assertEquals(0, seekBar.progress)
        play.performClick()
        assertTrue("replay(true)" in calls)
        // Previous and next go to the callback, which also gets the play button deselected.
        bar.findViewById<View>(R.id.ll_play_pre).performClick()
        bar.findViewById<View>(R.id.ll_play_next).performClick()
        assertTrue(calls.containsAll(listOf("playPre", "playNext", "setPlayBtnSelected(false)")))

        // Player state 11 shows the bar and 10 hides it.
        bar.onPlayerStateChanged(11)
        assertEquals(View.VISIBLE, bar.visibility)
        bar.onPlayerStateChanged(10)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun titleBarBackLeavesFullScreenOnlyAndShares() {
        val title = QnTitleView(activity).apply { attach(wrapper) }
        var shared = 0
        title.addShareListener { shared++ }
        // With isFullScreen answering false, back leaves full screen alone.
        title.findViewById<View>(R.id.ll_back_bar).performClick()
        assertFalse("stopFullScreen" in calls)
        answers["isFullScreen"] = true
        title.findViewById<View>(R.id.ll_back_bar).performClick()
        assertTrue("stopFullScreen" in calls)
        // Leaving full screen also asks the activity for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        title.findViewById<View>(R.id.ll_share_bar).performClick()
        assertEquals(1, shared)
        title.onPlayerStateChanged(11)
        assertEquals(View.VISIBLE, title.visibility)
        title.onPlayerStateChanged(10)
        assertEquals(View.GONE, title.visibility)
    }

    @Test
    fun completeViewShowsOnCompletionInFullScreenOnly() {
        // Visibility depends on both the play state and whether isFullScreen answers true.
        val complete = QnCompleteView(activity).apply { attach(wrapper) }
        // State 5 alone shows nothing while isFullScreen answers false.
        complete.onPlayStateChanged(5)
        assertEquals(View.GONE, complete.visibility)
        complete.onPlayerStateChanged(11)
        assertEquals(View.VISIBLE, complete.visibility)
        answers["isFullScreen"] = true
        // In full screen, state 3 hides the view and state 5 shows it.
        complete.onPlayStateChanged(3)
        assertEquals(View.GONE, complete.visibility)
        complete.onPlayStateChanged(5)
        assertEquals(View.VISIBLE, complete.visibility)
    }
}
