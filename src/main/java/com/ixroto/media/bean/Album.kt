package com.ixroto.media.bean

/**
 * @param path 文件路径
 * @param duration 播放时长
 * @param size 文件长度
 * @param isPic 是否为图片
 */
data class Album(val path: String, val duration: Long, val size: Long, val isPic: Boolean)
