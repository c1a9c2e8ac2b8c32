package com.ixroto.media.bean

/**
 * Every field has a default, so an empty item can be built and filled in later.
 */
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
