/*
 * Holds one album entry's display state and fills its date and bar time from the file path.
 */
@file:JvmName("AlbumItemKt")

package com.ixroto.media.bean

import com.ixroto.media.helper.parseDateStr

data class AlbumItem(
    var select: Boolean = false,
    var img: Int = 0,
    var isVideo: Boolean = false,
    var isEdit: Boolean = false,
    var path: String = "",
    var date: String = "",
    var time: String = "",
    var barTime: String = ""
)

/**
 * 从路径解析日期与时间，填入 date 和 barTime
 */
fun AlbumItem.localTime() {
    /**
     * If the split gives fewer than two parts, date and barTime keep their old values.
     */
    val list = path.parseDateStr("yyyy年MM月dd日|HH:mm").split("|")
    if (list.size > 1) {
        date = list[0]
        barTime = list[1]
    }
}
