/*
 * Tests the media helpers: per-device picture and video listings from the album directory, dates
 * and devices parsed from file paths, MediaStore queries against a fake provider, video duration,
 * an arrow rotation and bitmap loading. The default time zone is set to UTC before each test and
 * restored after it, so the dates taken from the millisecond file names do not depend on the
 * machine.
 */
package com.ixroto.media

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import com.ixroto.media.bean.AlbumItem
import com.ixroto.media.bean.localTime
import com.ixroto.media.helper.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AlbumUtilTest {
    /**
     * Read when the test instance is built, before utc() runs, so restore() puts back the zone the
     * JVM had.
     */
    private val timeZone = TimeZone.getDefault()
    /**
     * Lazy, so the path is resolved only once Robolectric's environment is ready; each device gets
     * its own subdirectory under it.
     */
    private val root by lazy { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ykk/0") }

    /**
     * The content is just the file's name, since the helpers only look at names and existence.
     */
    private fun file(device: String, name: String) = File(root, "$device/$name").apply {
        parentFile!!.mkdirs()
        writeText(name)
    }

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restore() = TimeZone.setDefault(timeZone)

    @Test
    fun listsTheUsersAlbumNewestFirstByType() {
        file("CAM1", "1700000000000.jpg")
        file("CAM1", "1700000500000.png")
        file("CAM1", "1700000300000.mp4")
        // A .txt file must be left out of both the picture and the video lists.
        file("CAM1", "notes.txt")
        file("CAM2", "1700000400000.jpg")
        fun names(list: List<com.ixroto.media.bean.Album>) = list.map { File(it.path).name }
        // Newest first means the larger number comes first: the png comes before the jpg, png
        // counts as a picture, and the mp4 is left out.
        assertEquals(listOf("1700000500000.png", "1700000000000.jpg"), names(getPicAlbumList("CAM1")))
        // With no device argument, every device directory is merged and still sorted newest first
        // across devices.
        assertEquals(listOf("1700000500000.png", "1700000400000.jpg", "1700000000000.jpg"), names(getPicAlbumList()))
        assertEquals(listOf("1700000300000.mp4"), names(getVideoAlbumList()))
        assertTrue(getVideoAlbumList("CAM2").isEmpty())

        val shot = File(root, "CAM2/1700000400000.jpg")
        // Deletion returns true once the file is gone, and the next listing drops from three
        // pictures to two.
        assertTrue(deleteImgAndUpdateGallery(shot))
        assertFalse(shot.exists())
        assertEquals(2, getPicAlbumList().size)
    }

    @Test
    fun datesAndDevicesComeFromPaths() {
        val a = "/sdcard/Pictures/ykk/0/CAM1/1700000000000.jpg"
        val b = "/sdcard/Pictures/ykk/0/CAM2/1700100000000.jpg"
        assertEquals("2023-11-14", a.parseDateStr("yyyy-MM-dd"))
        assertEquals("CAM1", a.parseDeviceStr())
        // A string with no device path in it comes back unchanged.
        assertEquals("no-device", "no-device".parseDeviceStr())
        // localTime() fills date and barTime from the path, formatted in the UTC zone set above.
        val item = AlbumItem(path = a).apply { localTime() }
        assertEquals("2023年11月14日", item.date)
        assertEquals("22:13", item.barTime)

        // Path a is given twice, yet each query below returns a date or device only once.
        val items = listOf(AlbumItem(path = a), AlbumItem(path = b), AlbumItem(path = a))
        // "all" as the device means every device.
        assertEquals(listOf("2023-11-14"), items.queryAlbumTime("CAM1", "all"))
        assertEquals(listOf("2023-11-14", "2023-11-16"), items.queryAlbumTime("all", "all"))
        assertEquals(listOf("CAM2"), items.queryAlbumDevice("2023-11-16", "all"))
        // An empty day gives no date filter, so both devices are returned in first-seen order.
        assertEquals(listOf("CAM1", "CAM2"), items.queryAlbumDevice("", "all"))
    }

    /** Stands in for Android's MediaStore provider, which Robolectric lacks. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Two rows are in the Camera bucket and one in another; only bucket, path, size and
         * duration are served.
         */
        private val rows = listOf(
            mapOf("bucket_display_name" to "Camera", "_data" to "/a.jpg", "_size" to 10L, "duration" to 0L),
            mapOf("bucket_display_name" to "ykk", "_data" to "/b.jpg", "_size" to 20L, "duration" to 0L),
            mapOf("bucket_display_name" to "Camera", "_data" to "/c.jpg", "_size" to 30L, "duration" to 0L)
        )

        /**
         * Selection args filter on the bucket name using only the first arg, and the selection
         * text is ignored. Values follow the projection's order, so callers must pass a
         * projection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                rows.filter { args == null || it["bucket_display_name"] == args[0] }
                    .forEach { row -> addRow(projection!!.map { row[it] }) }
            }

        /**
         * Only query is exercised; the other operations are inert.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun mediaStoreAlbumsAndTheirFiles() {
        // Registered under MediaStore.AUTHORITY, so the helpers' content-resolver queries reach
        // this fake.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        // Album names are the distinct bucket names in the order they first appear.
        assertEquals(listOf("Camera", "ykk"), context.getAllAlbums(true))
        assertEquals(listOf("/a.jpg", "/c.jpg"), context.getAlbumByDir("Camera", true).map { it.path })
        // All three rows come back, which the fake does only when no selection args are passed.
        assertEquals(3, context.getAlbumByDir("", true).size)
    }

    @Test
    fun videoDurationRotationAndBitmap() {
        // The shadow retriever serves this duration, in milliseconds, for that path only.
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "4200")
        assertEquals(4200L, "/v.mp4".getVideoDuration())
        // An empty path yields 0 rather than an exception.
        assertEquals(0L, "".getVideoDuration())

        val context = RuntimeEnvironment.getApplication()
        val arrow = ImageView(context)
        // false asks for the turn to 180 degrees; 300 ms of looper time has to cover the whole
        // animation.
        arrow.startImageRotate(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(180f, arrow.rotation, 0.01f)

        val png = File(context.cacheDir, "p.png")
        // A 3 by 2 PNG; the width confirms the file was decoded as written.
        png.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(3, png.path.getBitmap(context).width)
    }
}
