package com.ixroto.base.bean

/**
 * A device's message: when it came ([time], epoch milliseconds; [msgDate], yyyy-MM-dd), what kind
 * it is ([etype], [tagName]) and its picture and video addresses.
 */
data class MessageDetail(
    val id: String = "",
    val did: String = "",
    val devName: String = "",
    val time: String = "",
    val msgDate: String = "",
    val etype: Int = 0,
    val tagName: String = "",
    val imgPath: String = "",
    val videoUrl: String = ""
)
