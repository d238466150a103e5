/*
 * Drives the media viewer through the real activity: each test writes four Camera files, opens the
 * list and taps a thumbnail, then uses the viewer's arrows, pager and toolbar items. It covers
 * paging, the tablet toolbar, EXIF details, sharing, print orientation, deletion through the
 * system request or the app's dialog, and a file that has vanished. Positions count newest first,
 * so 0 is d.jpg and 3 is a.jpg.
 */
package com.briledor.android.gallery.expo

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.exifinterface.media.ExifInterface
import androidx.print.PrintHelper
import com.briledor.android.gallery.GalleryTestSupport.Gallery
import com.briledor.android.gallery.GalleryTestSupport.analytics
import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import com.briledor.android.gallery.GalleryTestSupport.writeFile
import com.briledor.android.gallery.GalleryTestSupport.writeImage
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediaslist.ImagesListFragment
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.library.R as LibR
import device.mediastore.MediaStoreProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExpoMediaTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val t0 = 1_700_000_000_000L
    /**
     * Kept in the order written, so files[0] is d.jpg and files[1] is the video; tests use it to
     * check whether a file is still on disk.
     */
    private lateinit var files: List<File>

    /** Four medias in Camera, newest first: d.jpg, c.mp4, b.jpg, a.jpg. */
    @Before
    fun setUp() {
        setUpDevice()
        files = listOf(
            writeImage("DCIM/Camera", "d.jpg", t0 + 3000, width = 8, height = 4),
            writeFile("DCIM/Camera", "c.mp4", t0 + 2000),
            writeImage("DCIM/Camera", "b.jpg", t0 + 1000, width = 4, height = 8),
            writeImage("DCIM/Camera", "a.jpg", t0)
        )
    }

    /**
     * Starts the activity, waits for the Camera list and opens the thumbnail at that position in
     * the viewer.
     */
    private fun open(position: Int) = Gallery().apply {
        waitForMedias()
        openMedia(position)
    }

    private fun Gallery.current() = viewerViewModel.currentMedia.value!!.displayName

    private fun Gallery.nextButton() = viewer.requireView().findViewById<View>(R.id.expoMediaNextMediaImageButton)

    private fun Gallery.prevButton() = viewer.requireView().findViewById<View>(R.id.expoMediaPrevMediaImageButton)

    /**
     * Reads the latest alert dialog's message; tests reset ShadowAlertDialog wherever an older
     * dialog could be read instead.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun aTappedThumbnailOpensOnItsMediaAndMovesThroughTheBucket() {
        val gallery = open(2)
        assertEquals("b.jpg", gallery.current())
        assertEquals(2, gallery.pager.currentItem)
        // On this phone screen the toolbar's last item, Delete, is whole on screen.
        val delete = gallery.toolbarItem(LibR.string.common_delete)
        // Whole on screen means a visible rectangle exists and is as wide as the view itself.
        assertTrue(Rect().let { delete.getGlobalVisibleRect(it) && it.width() == delete.width })
        gallery.nextButton().performClick()
        waitUntil { gallery.current() == "a.jpg" }
        // a.jpg is the last media, so a further next leaves the viewer on it. waitUntil { true }
        // just idles the main looper once.
        gallery.nextButton().performClick()
        waitUntil { true }
        assertEquals("a.jpg", gallery.current())
        gallery.prevButton().performClick()
        waitUntil { gallery.current() == "b.jpg" }
        gallery.pager.currentItem = 0
        waitUntil { gallery.current() == "d.jpg" }
        assertTrue(analytics.containsAll(listOf("event expo_create", "event expo_resume")))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletTheToolbarNamesTheMediaAndTheArrowsHideAtTheEnds() {
        // d.jpg is first, so the previous arrow is gone and the next arrow shown. At position 3,
        // a.jpg, it is the other way round.
        val gallery = open(0)
        waitUntil { gallery.viewer.briledorToolbarView!!.subtitle == "d.jpg" }
        assertEquals("Camera", gallery.viewer.briledorToolbarView!!.title)
        assertEquals(View.GONE, gallery.prevButton().visibility)
        assertEquals(View.VISIBLE, gallery.nextButton().visibility)
        gallery.pager.currentItem = 3
        waitUntil { gallery.viewer.briledorToolbarView!!.subtitle == "a.jpg" }
        assertEquals(View.VISIBLE, gallery.prevButton().visibility)
        assertEquals(View.GONE, gallery.nextButton().visibility)
    }

    @Test
    fun detailsShowWhatTheFileHolds() {
        // Writes EXIF tags into d.jpg before the viewer opens, so the details dialog reads these
        // values instead of the 8x4 bitmap's own.
        ExifInterface(files[0].path).apply {
            setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, "4000")
            setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION, "3000")
            setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:09")
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:11:12")
            setAttribute(ExifInterface.TAG_MAKE, "Maker")
            setAttribute(ExifInterface.TAG_MODEL, "Phone 1")
            setAttribute(ExifInterface.TAG_F_NUMBER, "2.8")
            setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "50/1")
            setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004")
            setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200")
            saveAttributes()
        }
        // The size is the length over 1000 with one decimal, e.g. 2340 bytes give 2.3 kB. It is
        // taken after saveAttributes because the EXIF write changes the length.
        val size = "%.1f kB".format(files[0].length() / 1000.0)
        val gallery = open(0)
        gallery.tapToolbarItem(R.string.gallery_app_toolbar_details)
        // Resolution comes from the pixel dimensions and dates are shown day first. Make and model
        // are joined, exposure 0.004 s becomes 1/250 and focal length 50/1 becomes 50.0mm.
        assertEquals(
            "Name\nd.jpg \n\nFolder\n${files[0].parent} \n\nSize\n$size \n\nResolution\n4000 x 3000 \n\n" +
                "Last modified\n06/05/2024 07:08:09 \n\nDate taken\n01/05/2024 10:11:12 \n\nCamera\nMaker Phone 1 \n\n" +
                "EXIF\nf/2.8 50.0mm 1/250 ISO 200",
            dialogMessage()
        )
    }

    @Test
    fun shareStartsAChooserForTheFileThroughTheFileProvider() {
        // The chooser wraps an ACTION_SEND intent. Its stream is a content URI under the app's
        // provider that mirrors the file's path under external storage, and its type is the JPEG
        // MIME type.
        val gallery = open(0)
        gallery.tapToolbarItem(LibR.string.common_share)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.briledor.android.gallery.provider/external/DCIM/Camera/d.jpg", uri.toString())
        assertEquals("image/jpeg", send.type)
        assertTrue(analytics.contains("event share_media"))
    }

    @Test
    fun printSendsAnImageInItsOrientationAndRefusesAVideo() {
        val gallery = open(0)
        gallery.tapToolbarItem(LibR.string.common_print)
        // The test reads the StartPrint event that the view model posts. d.jpg is 8x4, wider than
        // tall, so it prints landscape, and its name drops the extension.
        val landscape = gallery.viewerViewModel.uiEvent.value as ExpoMediaViewModel.UiEvent.StartPrint
        assertEquals(PrintHelper.ORIENTATION_LANDSCAPE, landscape.orientation)
        assertEquals("d", landscape.name)
        assertEquals(Uri.fromFile(files[0]), landscape.fileUri)
        gallery.pager.currentItem = 2
        waitUntil { gallery.current() == "b.jpg" }
        gallery.tapToolbarItem(LibR.string.common_print)
        assertEquals(PrintHelper.ORIENTATION_PORTRAIT, (gallery.viewerViewModel.uiEvent.value as ExpoMediaViewModel.UiEvent.StartPrint).orientation)
        gallery.pager.currentItem = 1
        waitUntil { gallery.current() == "c.mp4" }
        gallery.tapToolbarItem(LibR.string.common_print)
        // The video at position 1 cannot be printed, so the viewer shows an error dialog instead
        // of posting an event.
        assertEquals(app.getString(R.string.gallery_app_expo_dialog_error_impossible_to_print), dialogMessage())
    }

    /** The user's part in the system's delete request: grants (deleting the listed medias) or refuses. */
    private fun Gallery.answerDeleteRequest(grant: Boolean) {
        // The delete request goes out as an IntentSender. Sending it starts the consent activity,
        // whose clip data lists the media URIs to remove.
        val request = shadowOf(activity).lastIntentSenderRequest
        request.send()
        val consent = shadowOf(app).nextStartedActivity
        assertEquals(MediaStoreProvider.ACTION_DELETE_REQUEST, consent.action)
        // A grant is played by deleting each listed URI through the content resolver before the
        // result reaches the activity.
        if (grant) (0 until consent.clipData!!.itemCount).forEach { app.contentResolver.delete(consent.clipData!!.getItemAt(it).uri, null, null) }
        shadowOf(activity).callOnActivityResult(request.requestCode, if (grant) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        waitUntil { true }
    }

    @Test
    fun deleteAsksTheSystemThenShowsTheNeighbourAndClosesWhenNoneIsLeft() {
        // Opens c.mp4 at position 1. A refused request leaves both the viewer and the file as they
        // were.
        val gallery = open(1)
        gallery.tapToolbarItem(LibR.string.common_delete)
        gallery.answerDeleteRequest(grant = false)
        assertEquals("c.mp4", gallery.current())
        assertTrue(files[1].exists())

        gallery.tapToolbarItem(LibR.string.common_delete)
        gallery.answerDeleteRequest(grant = true)
        assertFalse(files[1].exists())
        // Once the video is gone the list is d, b, a, and the viewer stays at index 1, which now
        // holds b.jpg.
        assertEquals("b.jpg", gallery.current())
        assertEquals(listOf("d.jpg", "b.jpg", "a.jpg"), gallery.viewerViewModel.medias.value!!.map { it.displayName })
        assertEquals(1, gallery.pager.currentItem)
        assertTrue(analytics.containsAll(listOf("event delete_media_question", "event delete_media_confirmation")))

        gallery.pager.currentItem = 2
        waitUntil { gallery.current() == "a.jpg" }
        gallery.tapToolbarItem(LibR.string.common_delete)
        gallery.answerDeleteRequest(grant = true)
        // a.jpg was last, so with no next media the viewer falls back to the previous one, b.jpg.
        assertEquals("b.jpg", gallery.current())
        assertFalse(files[3].exists())
        // A fresh Camera query confirms that both deletions reached the media store, not only the
        // viewer's list.
        val reloaded = runBlocking { MediastorManager.getMedias(app, bucketDisplayName = "Camera") }
        assertEquals(listOf("d.jpg", "b.jpg"), reloaded.map { it.displayName })
        // Deleting the last two medias empties the bucket, and the viewer then returns to the list
        // screen.
        repeat(2) {
            gallery.tapToolbarItem(LibR.string.common_delete)
            gallery.answerDeleteRequest(grant = true)
        }
        waitUntil { gallery.screen is ImagesListFragment }
    }

    @Test
    fun belowAndroidRTheAppsOwnDialogAsksAndTheFileIsDeleted() {
        val gallery = open(0)
        // Lowering SDK_INT to Q makes the viewer ask with its own dialog instead of the system
        // request. The finally block sets the field back even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            gallery.tapToolbarItem(LibR.string.common_delete)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals(app.getString(R.string.gallery_app_expo_dialog_delete_image_message), dialogMessage())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { gallery.current() == "c.mp4" }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertFalse(files[0].exists())
    }

    @Test
    fun aFileGoneFromDiskShowsNotFoundForEveryActionButReturn() {
        val gallery = open(0)
        // The file leaves the disk while the viewer still lists it.
        files[0].delete()
        listOf(R.string.gallery_app_toolbar_details, R.string.gallery_app_toolbar_slideshow, LibR.string.common_share,
            LibR.string.common_print, LibR.string.common_delete).forEach {
            // Reset before each tap, so the asserted message comes from that tap's dialog and not
            // an earlier one.
            ShadowAlertDialog.reset()
            gallery.tapToolbarItem(it)
            assertEquals(app.getString(R.string.gallery_app_expo_dialog_error_media_not_found), dialogMessage())
        }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Gone between the tap's check and the read of the file: details and print show the same dialog.
        listOf(gallery.viewerViewModel::generateAndShowMediaDetails, gallery.viewerViewModel::handlePrintMedia).forEach {
            ShadowAlertDialog.reset()
            // Calling the view model directly skips the toolbar's existence check, so this dialog
            // comes from the later read of the file.
            it()
            waitUntil { true }
            assertEquals(app.getString(R.string.gallery_app_expo_dialog_error_media_not_found), dialogMessage())
        }
        gallery.tapToolbarItem(R.string.gallery_app_toolbar_gallery)
        waitUntil { gallery.screen is ImagesListFragment }
    }
}
