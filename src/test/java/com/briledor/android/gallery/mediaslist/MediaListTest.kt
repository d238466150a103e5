/*
 * Exercises the media list screen through the real activity: the permission request and its
 * answers, the bucket strip, the grid of the chosen bucket, the error view's modes and buttons,
 * and the toasts for buckets that cannot be shown. writeDevice gives two buckets. Album holds one
 * image; Camera holds an image, a PNG, a video and a text file that is not media, each a day
 * apart.
 */
package com.briledor.android.gallery.mediaslist

import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briledor.android.gallery.FailingMediaStore
import com.briledor.android.gallery.GalleryTestSupport.Gallery
import com.briledor.android.gallery.GalleryTestSupport.MEDIA_PERMISSIONS
import com.briledor.android.gallery.GalleryTestSupport.analytics
import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import com.briledor.android.gallery.GalleryTestSupport.writeFile
import com.briledor.android.gallery.GalleryTestSupport.writeImage
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediaslist.views.BucketHorizontalItemView
import com.briledor.android.gallery.mediaslist.views.SquareImageItemView
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.library.ui.views.LoadingErrorView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaListTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val day = 86_400_000L
    private val t0 = 1_700_000_000_000L

    @Before
    fun setUp() = setUpDevice(grant = false)

    private fun writeDevice() {
        writeImage("Pictures/Album", "old.png", t0)
        writeImage("DCIM/Camera", "first.jpg", t0)
        writeFile("DCIM/Camera", "movie.mp4", t0 + 2 * day)
        writeImage("DCIM/Camera", "second.png", t0 + day)
        writeFile("DCIM/Camera", "notes.txt", t0 + 3 * day)
    }

    private fun Gallery.errorView() = list.requireView().findViewById<LoadingErrorView>(R.id.mediasLoadingErrorView)

    private fun Gallery.gridItems() = (0 until grid.childCount).map { grid.getChildAt(it) as SquareImageItemView }

    private fun Gallery.stripLabels() = (0 until strip.childCount).map { (strip.getChildAt(it) as ViewGroup).getChildAt(0) as TextView }

    @Test
    fun asksForPermissionsOnceThenListsTheBucketsAndTheCameraGrid() {
        writeDevice()
        // gone.jpg is indexed by a media store query and then removed from disk, so the list must
        // leave out a media whose file no longer exists.
        val gone = writeImage("DCIM/Camera", "gone.jpg", t0 + 4 * day)
        app.contentResolver.query(MediaStore.Files.getContentUri("external"), null, null, null, null)!!.close()
        gone.delete()
        val gallery = Gallery()
        assertEquals(MEDIA_PERMISSIONS, shadowOf(gallery.activity).lastRequestedPermission.requestedPermissions.toList())
        gallery.answerPermissionRequest(grant = true)
        gallery.waitForMedias()

        assertEquals(listOf("Camera", "Album"), gallery.listViewModel.buckets.value!!.map { it.displayName })
        assertEquals("Camera", gallery.listViewModel.currentBucket.value!!.displayName)
        // Camera's medias are newest first by last-modified time: movie at +2 days, second at +1
        // and first at +0. notes.txt is not listed.
        assertEquals(listOf("movie.mp4", "second.png", "first.jpg"), gallery.listViewModel.medias.value!!.map { it.displayName })
        waitUntil { gallery.grid.childCount == 3 && gallery.strip.childCount == 2 }
        // The video's grid item holds one more child than each image's item.
        assertEquals(listOf(2, 1, 1), gallery.gridItems().map { it.childCount })
        assertEquals(View.VISIBLE, gallery.grid.visibility)
        assertEquals(View.GONE, gallery.errorView().visibility)
        val selected = ContextCompat.getColor(app, R.color.gallery_app_bucket_horizontal_label_color_selected)
        assertEquals(listOf("Camera", "Album"), gallery.stripLabels().map { it.text.toString() })
        assertEquals(selected, gallery.stripLabels()[0].currentTextColor)
        // Two buckets and three Camera medias are counted, so neither the text file nor the
        // vanished image is included.
        assertTrue(analytics.contains("property num_buckets=2") && analytics.contains("property num_camera_medias=3"))

        // A pause and resume after answering must not ask again: the latest request is still the
        // one answered.
        gallery.controller.pause().resume()
        assertTrue(shadowOf(gallery.activity).lastRequestedPermission === gallery.answered)
    }

    @Test
    fun aBucketChosenInTheStripFillsTheGrid() {
        writeDevice()
        setUpDevice()
        val gallery = Gallery()
        gallery.waitForMedias()
        waitUntil { gallery.strip.childCount == 2 }
        // Tapping the second strip label, Album, fills the grid with its single image and moves
        // the selected color to that label.
        gallery.strip.getChildAt(1).performClick()
        waitUntil { gallery.listViewModel.currentBucket.value!!.displayName == "Album" }
        assertEquals(listOf("old.png"), gallery.listViewModel.medias.value!!.map { it.displayName })
        waitUntil { gallery.grid.childCount == 1 }
        val selected = ContextCompat.getColor(app, R.color.gallery_app_bucket_horizontal_label_color_selected)
        val notSelected = ContextCompat.getColor(app, R.color.gallery_app_bucket_horizontal_label_color_not_selected)
        assertEquals(listOf(notSelected, selected), gallery.stripLabels().map { it.currentTextColor })

        // Loading again over the shown medias keeps the grid.
        gallery.controller.pause().resume()
        assertEquals(LoadingErrorView.Mode.LOADING, gallery.errorView().data!!.mode)
        assertEquals(View.VISIBLE, gallery.grid.visibility)
    }

    @Test
    fun aBucketThatCannotBeShownLeavesTheGridWithItsToast() {
        writeDevice()
        setUpDevice()
        val gallery = Gallery()
        gallery.waitForMedias()
        val camera = gallery.listViewModel.medias.value
        val album = gallery.listViewModel.buckets.value!![1]

        // Reuses Album's cover with a bucket id the media store does not hold, which gives the
        // not-found toast.
        gallery.list.onBucketHorizontalItemClick(BucketHorizontalItemView(app), Bucket(42, "Elsewhere", album.cover))
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gallery_app_media_list_error_bucket_not_found) }

        // Removing Album's only media from the store and clearing the cache makes the same bucket
        // come back empty.
        app.contentResolver.delete(MediastorManager.getMediaUri(album.cover), null, null)
        MediastorManager.MediastoreCache.invalidateCache()
        gallery.list.onBucketHorizontalItemClick(BucketHorizontalItemView(app), album)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gallery_app_media_list_error_no_medias_in_bucket) }

        MediastorManager.MediastoreCache.invalidateCache()
        // With every query now failing, the loading error toast appears, and the view model keeps
        // Camera and its medias from before.
        Robolectric.setupContentProvider(FailingMediaStore::class.java, "media")
        gallery.list.onBucketHorizontalItemClick(BucketHorizontalItemView(app), album)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gallery_app_media_list_error_loading_bucket) }
        assertEquals(camera, gallery.listViewModel.medias.value)
        assertEquals("Camera", gallery.listViewModel.currentBucket.value!!.displayName)
    }

    @Test
    fun bucketsHandedOutStayWholeWhileTheCacheIsRebuilt() = runBlocking {
        writeDevice()
        setUpDevice()
        val buckets = MediastorManager.getBuckets(app)
        // Each step rebuilds the cache before reading the bucket's name, and the names read must
        // still cover both buckets.
        val names = buckets.map {
            MediastorManager.MediastoreCache.invalidateCache()
            MediastorManager.getBuckets(app)
            it.displayName
        }
        // Sorted because this test does not check the order that getBuckets returns.
        assertEquals(listOf("Album", "Camera"), names.sorted())
    }

    @Test
    fun refusedPermissionsShowTheErrorWhoseButtonOpensTheSettings() {
        val gallery = Gallery()
        // No rationale flag is set here, and the error button leads to the app's settings rather
        // than to a new request.
        gallery.answerPermissionRequest(grant = false)
        val error = gallery.errorView()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, gallery.grid.visibility)
        assertEquals(app.getString(com.briledor.android.library.R.string.common_permissions_required), error.titleTextView.text)
        assertEquals(app.getString(R.string.gallery_app_media_list_error_no_permissions), error.messageTextView.text)
        error.button.performClick()
        // Takes started activities in order until the settings one, skipping any started before
        // it. Its data is this app's package URI.
        val settings = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun permissionsRefusedOnceAreAskedAgainFromTheErrorButton() {
        writeImage("DCIM/Camera", "first.jpg", t0)
        val gallery = Gallery()
        // With the rationale flag set for both permissions, the refusal leaves the error button
        // asking again instead of opening settings.
        MEDIA_PERMISSIONS.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        gallery.answerPermissionRequest(grant = false)
        gallery.errorView().button.performClick()
        // answerPermissionRequest waits for a request other than the one just answered, so this
        // passes only if the button asked again.
        gallery.answerPermissionRequest(grant = true)
        gallery.waitForMedias()
        assertEquals(View.GONE, gallery.errorView().visibility)
    }

    @Test
    fun aDeviceWithoutMediaShowsTheErrorWhoseButtonOpensTheCamera() {
        // The only file is text, which is not media, so the device counts as having none.
        writeFile("Documents", "notes.txt", t0)
        setUpDevice()
        val gallery = Gallery()
        val error = gallery.errorView()
        waitUntil { error.data?.mode == LoadingErrorView.Mode.ERROR }
        assertEquals(app.getString(R.string.gallery_app_media_list_error_no_medias_in_device), error.titleTextView.text)
        assertEquals(app.getString(R.string.gallery_app_media_list_take_picture), error.button.text)
        error.button.performClick()
        // The error button starts the still-image camera intent.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun aFailedLoadShowsTheLoadingError() {
        setUpDevice()
        // Installed after setUpDevice, so it replaces the regular media provider for this test.
        Robolectric.setupContentProvider(FailingMediaStore::class.java, "media")
        val gallery = Gallery()
        waitUntil { gallery.errorView().data?.mode == LoadingErrorView.Mode.ERROR }
        assertEquals(app.getString(R.string.gallery_app_media_list_error_loading), gallery.errorView().messageTextView.text)
        assertEquals(View.VISIBLE, gallery.errorView().visibility)
        // A failed load shows its message with no button.
        assertEquals(View.GONE, gallery.errorView().button.visibility)
    }
}
