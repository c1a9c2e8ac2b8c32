/*
 * Finds local images and videos and turns their paths into days and device names for listing and
 * filtering. One route asks MediaStore through a Context, with private helpers that pick the
 * Images or Video columns and URI by isPic. The other walks the public Pictures directory under
 * "/ykk/<userInfo.uid>/" and keeps files whose suffix checkFileType accepts. The path parsers read
 * a numeric file name as epoch millis, falling back to lastModified, and take a device segment
 * after "/ykk/"; queryAlbumTime and queryAlbumDevice build on them.
 */
package com.ixroto.media.helper

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import com.ixroto.base.extra.getBitmapByPath
import com.ixroto.base.extra.userInfo
import com.ixroto.media.bean.Album
import com.ixroto.media.bean.AlbumItem
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * 删除文件，返回文件是否已不存在
 */
fun deleteImgAndUpdateGallery(file: File): Boolean {
    // The negation is true when the file is gone or never existed.
    var stillExists = false
    // The result of delete is ignored; existence is checked again afterwards and that decides the
    // return.
    if (file.exists()) {
        file.delete()
        stillExists = file.exists()
    }
    return !stillExists
}

/**
 * Returns distinct non-null bucket names in cursor order, using a linear contains check per row; a
 * null cursor or zero rows gives an empty list.
 */
@SuppressLint("Range")
fun Context.getAllAlbums(isPic: Boolean): List<String> {
    val imageAlbums = mutableListOf<String>()

    val projection = getDirProjection(isPic)

    val externalContentUri = getExternalContentUri(isPic)

    val cursor = contentResolver.query(externalContentUri, projection, null, null, null)

    if (cursor?.moveToFirst() == true) {
        // The column index is looked up once before the loop because every row shares the same
        // projection.
        val bucketDisplayNameColumn = cursor.getColumnIndex(getBucketDisplayName(isPic))

        do {
            val bucketDisplayName = cursor.getString(bucketDisplayNameColumn)

            if (bucketDisplayName != null && !imageAlbums.contains(bucketDisplayName)) {
                imageAlbums.add(bucketDisplayName)
            }
        } while (cursor.moveToNext())
    }

    cursor?.close()

    return imageAlbums
}
/**
 * 图片列表
 */
fun getPicAlbumList(deviceId : String = ""):List<Album>{
    return getLocalAlbumByType(true,deviceId)
}

fun getVideoAlbumList(deviceId : String = ""):List<Album>{
    return getLocalAlbumByType(false,deviceId)
}

fun getLocalAlbumByType(isPic:Boolean, deviceId: String = "") : List<Album>{
    // With a deviceId only that one subfolder's direct files are listed; without one, every
    // directory found under the user folder is scanned.
    val albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/ykk"
    val mDir = "$albumPath/${userInfo.uid}/"
    var subDirList = listOf<Album>()
    if(deviceId.isNotEmpty()){
        subDirList = getAlbumFileByDir(mDir+deviceId+"/", isPic)
    }else{
        // walkTopDown yields mDir itself as well as nested directories at any depth, so files
        // directly in mDir are included too.
        val allFile = File(mDir).walkTopDown().toList()
        val albumList = allFile.map { File(it.path) }
            .filter {
                it.exists() && it.isDirectory
            }
            .map {
                it.absolutePath
            }
        val tempList = mutableListOf<Album>()
        albumList.forEach {
            tempList.addAll(getAlbumFileByDir(it, isPic))
        }
        // toSet().toList() drops Albums that are equal under Album's equals and keeps first-seen
        // order.
        subDirList = tempList.toSet().toList()
    }
    // Newest first: "/…/1700000000000.jpg" sorts by 1700000000000, while "a.jpg" sorts by its
    // file's lastModified.
    return subDirList.sortedByDescending {
        it.path.parseTimeMillis()
    }
}

/**
 * Lists only direct children, not nested ones. Entries that are not files become "", which
 * checkFileType rejects, and a null listFiles result gives an empty list.
 */
fun getAlbumFileByDir(albumName : String, isPic: Boolean) : List<Album>{
    val allFile = File(albumName)
    var resList = listOf<Album>()
    var dirList : List<String>? = null
    if(allFile.exists() && allFile.isDirectory){
        dirList = allFile.listFiles()?.map {
            if(it.exists() &&it.isFile){
                it.absolutePath
            }
            else{
                ""
            }
        }
    }
    dirList?.let {
        resList = dirList
            .filter {
                    checkFileType(it, isPic)
            }
            .map {
                    File(it)
            }
            .map {
                    Album(
                        it.absolutePath,
                        0,
                        it.length(), isPic
                    )
            }.toSet().toList()
    }
    if(resList.isEmpty()){
        resList =  emptyList()
    }
    return resList
}

/**
 * Suffix matching is case-sensitive on the whole path, so "a.JPG" is rejected; `or` evaluates all
 * three checks without short-circuiting.
 */
fun checkFileType(fileName : String, pic : Boolean) : Boolean{
    var res = fileName.isNotEmpty()
    if(res){
        res = if(pic){
            fileName.endsWith(".jpeg") or fileName.endsWith(".png") or fileName.endsWith(".jpg")
        }else{
            fileName.endsWith(".mp4")
        }
    }
    return res
}

/**
 * Gives the duration in milliseconds from METADATA_KEY_DURATION, or 0 for an empty path, missing
 * metadata, a non-numeric value or any failure to read the source.
 */
fun String.getVideoDuration(): Long {

    val retriever = MediaMetadataRetriever()
    // The retriever is released on the success path, the exception path and the early return for
    // an empty path, which happens before any data source is set.
    return try {
        if(this.isEmpty()){
            retriever.release()
            return 0
        }
        retriever.setDataSource(this)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
        retriever.release()
        duration
    } catch (e: Exception) {
        retriever.release()
        0
    }
}

/**
 * 指定文件夹下所有内容[图片,视频]
 */
@SuppressLint("Range")
fun Context.getAlbumByDir(albumName: String, isPic: Boolean): List<Album> {
    // An empty albumName sends no selection, so every image or video is returned; otherwise rows
    // whose bucket display name equals albumName are returned.
    val albums = mutableListOf<Album>()

    val externalContentUri = getExternalContentUri(isPic)

    val projection = getProjection(isPic)

    val selection: String? = if(albumName.isNotEmpty()){
        getSelection(isPic)
    }else null

    val selectionArgs: Array<String>? = if(albumName.isNotEmpty()){
        arrayOf(albumName)
    }else null

    val cursor = contentResolver.query(externalContentUri, projection, selection, selectionArgs, null)

    if (cursor?.moveToFirst() == true) {
        val dataColumn = cursor.getColumnIndex(getColumnData(isPic))
        val sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)

        do {
            val imagePath = cursor.getString(dataColumn)
            val size = cursor.getLong(sizeColumn)
            // The literal "duration" column is read only for videos, whose projection includes
            // DURATION; pictures get 0.
            val durationColumn = cursor.getColumnIndex("duration")
            val videoDuration = if(!isPic){
                cursor.getLong(durationColumn)
            }else 0
            albums.add(Album(imagePath, videoDuration, size, isPic))
        } while (cursor.moveToNext())
    }

    cursor?.close()

    return albums
}

private fun getDirProjection(isPic: Boolean): Array<String> {
    return if (isPic) {
        arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.SIZE
        )
    } else {
        // The video projection adds DURATION next to bucket name, bucket id and size.
        arrayOf(
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
        )
    }
}

private fun getBucketDisplayName(isPic: Boolean): String {
    return if (isPic) MediaStore.Images.Media.BUCKET_DISPLAY_NAME else MediaStore.Video.Media.BUCKET_DISPLAY_NAME
}

private fun getExternalContentUri(isPic: Boolean): Uri {
    return if (isPic) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
}

/**
 * getAlbumByDir reads DATA and SIZE from this projection, plus DURATION for videos.
 */
private fun getProjection(isPic: Boolean): Array<String> =
    if (isPic) {
        arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE
        )
    } else {
        arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.MediaColumns.SIZE
        )
    }

private fun getColumnData(isPic: Boolean): String {
    return if (isPic) MediaStore.Images.Media.DATA else MediaStore.Video.Media.DATA
}

/**
 * The "?" placeholder is bound to albumName through selectionArgs in getAlbumByDir.
 */
private fun getSelection(isPic: Boolean): String {
    return if (isPic) MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" else MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?"
}

/**
 * Uses the file name up to its first dot: "1700000000000.jpg" gives 1700000000000, while
 * "clip.v2.mp4" gives "clip", which is not numeric and falls back to File.lastModified, itself 0
 * for a missing file.
 */
fun String.parseTimeMillis(): Long {
    return try {
        val nameStr = this.substringAfterLast("/").split(".")
        (nameStr[0].toLongOrNull()?:File(this).lastModified())
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

/**
 * Reads the time the same way as parseTimeMillis and formats it with SimpleDateFormat in the
 * default locale and time zone; on any exception it returns the input path unchanged.
 */
fun String.parseDateStr(pattern : String = "yyyy年MM月dd日" ): String {
    return try {
        val nameStr = this.substringAfterLast("/").split(".")
        val time = (nameStr[0].toLongOrNull()?:File(this).lastModified())
        val date = Date(time)
        SimpleDateFormat(pattern).format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

/**
 * "/x/ykk/42/cam1/123.jpg" becomes "42/cam1/123.jpg" after "/ykk/", and index 1 gives "cam1". With
 * only one segment the out-of-range index is caught and the input is returned.
 */
fun String.parseDeviceStr(): String {
    return try {
        val startStr = this.substringAfter("/ykk/")
        val list = startStr.split("/")
        list[1]
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

/**
 * 图片旋转动画
 */
fun ImageView.startImageRotate(toggle: Boolean) {
    // Animates from the current rotation over 200 ms, to 0° when toggle is true and to 180°
    // otherwise, so repeated calls start from wherever the view is.
    val end = if (toggle) 0f else 180f
    val animation =
        ObjectAnimator.ofFloat(this, "rotation", this.rotation, end)
    animation.duration = 200
    animation.start()
}

fun String.getBitmap(context: Context): Bitmap {
    return getBitmapByPath(context, this)
}

/**
 * Formats with the given DateTimeFormatter pattern, "yyyy-MM-dd" by default.
 */
fun LocalDate.parseMsgDate(pattern: String = "yyyy-MM-dd"): String {
    val formatter = DateTimeFormatter.ofPattern(pattern)
    return this.format(formatter)
}

/**
 * 指定设备获取日期，[或全部日期]
 */
fun List<AlbumItem>.queryAlbumTime(mQueryDevice : String, noLimitDev : String) : List<String>{
    // An empty mQueryDevice, or one equal to noLimitDev, keeps every path. Otherwise it keeps
    // paths containing it as a substring, so "cam1" also matches "cam10". Returns distinct days in
    // first-seen order.
    val queryContainList = this.map {
        it.path
    }.filter {
        if(mQueryDevice.isNotEmpty()){//过滤设备
            if(noLimitDev != mQueryDevice){
                it.contains(mQueryDevice)
            }else{
                true
            }
        }else{
            true
        }
    }
    return queryContainList.map {
        it.parseDateStr("yyyy-MM-dd")
    }.toSet().toList()
}

/**
 * 指定日期获取设备，[或全部设备]
 */
fun List<AlbumItem>.queryAlbumDevice(mQueryTime : String, noLimitTime : String) : List<String>{
    // An empty mQueryTime, or one equal to noLimitTime, keeps every path; the result is the
    // distinct device segments of the kept paths in first-seen order.
    val queryContainList = this.map {
        it.path
    }.filter {
        if(mQueryTime.isNotEmpty()){//过滤时间
            if(noLimitTime != mQueryTime){
                // Each path's day is made as queryAlbumTime makes it and compared with the day.
                it.parseDateStr("yyyy-MM-dd") == mQueryTime
            }else{
                true
            }
        }else{
            true
        }
    }
    return queryContainList.map {
        it.parseDeviceStr()
    }.toSet().toList()
}
