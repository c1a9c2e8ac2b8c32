/*
 * Keeps flags for each device in the private "device_info" preferences, keying each value by a
 * fixed prefix plus the device id, so every device has entries of its own.
 */
package com.ixroto.base.data.sp.device

import android.content.Context
import com.ixroto.base.app.App

/** Preferences kept per device. */
object DeviceInfoSp {
    private val preferences
        get() = App.getApp().getSharedPreferences("device_info", Context.MODE_PRIVATE)

    /** 1 when the device offers AI alarms, 0 when not (or not known). */
    fun getDeviceIsSupportAiAlarm(did: String): Int = preferences.getInt("ai_alarm_$did", 0)

    fun set4GDeviceFreeCloudFirstReq(did: String, value: Boolean) = put("free_cloud_first_req_4g_$did", value)

    fun setWifiDeviceFreeCloudFirstReq(did: String, value: Boolean) = put("free_cloud_first_req_wifi_$did", value)

    fun setDeviceFreeCloudState(did: String, value: Boolean) = put("free_cloud_state_$did", value)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so the call
     * does not block.
     */
    private fun put(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
