package com.ixroto.news.bean

import com.ixroto.base.bean.MessageDetail

/** A device with warnings as the cloud lists it; warnTime is its newest warning, epoch ms. */
data class WarnDev(val did: String, val devName: String, val warnTime: String)

/** A row of the devices-with-warnings list. */
data class WarnDevInfo(
    val did: String,
    val devName: String,
    val warnTime: String,
    var select: Boolean = false,
    var isEdit: Boolean = false
)

/** A row of one device's messages. */
data class WarnMsgInfo(val msg: MessageDetail, var select: Boolean = false, var isEdit: Boolean = false)

/** A day (yyyy-MM-dd) on which a device has messages. */
data class MsgSign(val msgDate: String)

/** A message for the user; an empty msg tells nothing. */
data class TipMsg(val code: String, val msg: String) {
    constructor(msg: String) : this("", msg)
}
