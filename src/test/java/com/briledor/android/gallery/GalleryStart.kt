package com.briledor.android.gallery

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): runs the app under Robolectric on the media of -Dgallery.media, one bucket per
 * sub-folder, grants the permissions when asked, prints what the list screen shows and writes a PNG of the screen.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class GalleryStart {
    @Test
    fun start() {
        val media = File(checkNotNull(System.getProperty("gallery.media")) { "give -Dgallery.media=DIR" })
        setUpDevice(grant = false)
        media.listFiles { file: File -> file.isDirectory }!!.forEach { folder ->
            val copy = File(Environment.getExternalStorageDirectory(), folder.name)
            folder.copyRecursively(copy, overwrite = true)
            // The media store dates each media by its file's last-modified time: the copies keep the originals'.
            folder.walkTopDown().forEach { File(copy, it.relativeTo(folder).path).setLastModified(it.lastModified()) }
        }
        val gallery = GalleryTestSupport.Gallery()
        gallery.answerPermissionRequest(grant = true)
        gallery.waitForMedias()
        val viewModel = gallery.listViewModel
        // Thumbnails load on Coil's threads.
        val end = System.currentTimeMillis() + 2000
        waitUntil(5000) { System.currentTimeMillis() > end }
        viewModel.buckets.value!!.forEach { println("bucket: ${it.displayName} (${it.medias.size} medias)") }
        println("selected bucket: ${viewModel.currentBucket.value!!.displayName}")
        println("thumbnails: ${gallery.grid.adapter!!.itemCount}")

        val screen = gallery.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/gallery-start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png")
    }
}
