package com.ixroto.base.bean

/**
 * A kind of message a device reports (etype; 1 stands for all), under its shown name. tagType 2
 * marks an AI kind.
 */
data class Tag(
    val id: Int,
    val did: String,
    val tagName: String,
    val tagType: Int,
    val etype: Int,
    val sort: Int,
    val tagShowName: String,
    val icon: String,
    val status: Int,
    val isAi: Boolean,
    val startTime: String,
    val endTime: String,
    val remark: String,
    var select: Boolean
)

/** A device's tags. */
data class Tags(val did: String, val list: List<Tag>)

/** A cloud storage order; orderState "-1" waits for payment. */
data class Order(val orderNo: String, val orderState: String)

/** A device's cloud orders of one state and its cloud type. */
data class DeviceOrders(val cloudType: Int, val list: List<Order>)
