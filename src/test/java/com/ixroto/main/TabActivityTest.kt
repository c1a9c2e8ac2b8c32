/*
 * Checks that the application under Robolectric is an App, and that the package's launcher intent,
 * resolved by class name, builds a TabActivity.
 */
package com.ixroto.main

import android.app.Activity
import com.ixroto.base.app.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabActivityTest {

    @Test
    fun launcherIntentStartsTheTabScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Class.forName gives an untyped class, so casting it to an Activity class is unchecked.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        assertTrue(Robolectric.buildActivity(cls, intent).setup().get() is TabActivity)
    }
}
