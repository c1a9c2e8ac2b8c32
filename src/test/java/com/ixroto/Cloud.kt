package com.ixroto

import android.net.Uri
import android.os.Looper
import cloud.CloudServer
import com.iot.iot360.res.R
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the cloud stand-in on the port of the app's base_url setting, seeded from [data]. */
fun startCloud(data: String = "/cloud-data.json"): CloudServer =
    CloudServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port, data)

/** Runs the main looper until [condition] holds (HTTP answers arrive on other threads). */
fun await(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(condition())
}

/** Runs the cloud stand-in around each test. */
class CloudRule : ExternalResource() {
    lateinit var server: CloudServer

    override fun before() {
        server = startCloud()
    }

    override fun after() = server.stop()
}
