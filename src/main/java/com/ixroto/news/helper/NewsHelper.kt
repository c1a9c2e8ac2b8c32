package com.ixroto.news.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixroto.base.bean.MessageDetail
import com.ixroto.news.bean.WarnDev
import com.ixroto.news.bean.WarnDevInfo
import java.text.SimpleDateFormat
import java.util.Date

fun WarnDev.convertWarnDevInfo() = WarnDevInfo(did, devName, warnTime)

/** [time] (epoch ms) in [pattern]. */
fun parseDateStr(time: Long, pattern: String): String = SimpleDateFormat(pattern).format(Date(time))

/** Opens a message's video, or its picture when it has none. */
fun Context.jumpAction(msg: MessageDetail) {
    val (url, type) = if (msg.videoUrl.isNotEmpty()) msg.videoUrl to "video/*" else msg.imgPath to "image/*"
    if (url.isEmpty()) return
    startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type))
}
