package com.briledor.android.gallery

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import com.briledor.android.gallery.mediastore.MediastorManager
import device.mediastore.MediaStoreProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/** Test helpers: the device's media (files under the emulated external storage), its permissions and a wait. */
object GalleryTestSupport {
    val MEDIA_PERMISSIONS = listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /** Analytics events and properties that AnalyticsManager logged. */
    val analytics = mutableListOf<String>()

    fun setUpDevice(grant: Boolean = true) {
        MediastorManager.MediastoreCache.invalidateCache()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        if (grant) grantMediaPermissions()
        analytics.clear()
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (tag == "Analytics") analytics.add(message)
            }
        })
    }

    fun grantMediaPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*MEDIA_PERMISSIONS.toTypedArray())

    /** A real image (PNG or JPEG by the name's extension) of the given size, last modified at [time] ms. */
    fun writeImage(folder: String, name: String, time: Long, width: Int = 4, height: Int = 4): File =
        write(folder, name, time) { out ->
            val format = if (name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out)
        }

    fun writeFile(folder: String, name: String, time: Long): File = write(folder, name, time) { it.write(ByteArray(16)) }

    private fun write(folder: String, name: String, time: Long, content: (java.io.OutputStream) -> Unit): File {
        val file = File(Environment.getExternalStorageDirectory(), "$folder/$name")
        file.parentFile!!.mkdirs()
        file.outputStream().use(content)
        file.setLastModified(time)
        return file
    }

    /** Runs the main looper until [condition] holds; the app loads media on background threads. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }
}
