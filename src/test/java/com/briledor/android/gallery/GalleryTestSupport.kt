package com.briledor.android.gallery

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewpager.widget.ViewPager
import com.briledor.android.gallery.expo.ExpoMediaFragment
import com.briledor.android.gallery.expo.ExpoMediaViewModel
import com.briledor.android.library.components.toolbar.ToolbarItemView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.gallery.mediaslist.ImagesListFragment
import com.briledor.android.gallery.mediaslist.ImagesListViewModel
import com.briledor.android.gallery.mediastore.MediastorManager
import device.mediastore.MediaStoreProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import timber.log.Timber

/** A media store whose every query fails, as on a device whose media provider broke. */
class FailingMediaStore : android.content.ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: android.net.Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        throw IllegalStateException("media store down")
    override fun getType(uri: android.net.Uri): String? = null
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
    override fun delete(uri: android.net.Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Test helpers: the device's media (files under the emulated external storage), its permissions and a wait. */
object GalleryTestSupport {
    val MEDIA_PERMISSIONS = listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /** Analytics events and properties that AnalyticsManager logged. */
    val analytics = mutableListOf<String>()

    fun setUpDevice(grant: Boolean = true) {
        // The view model factory keeps the first Application for the process; each Robolectric test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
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
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** The launcher activity, as the user starts it. */
    class Gallery {
        val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity: MainActivity get() = controller.get()
        private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainerView) as NavHostFragment
        val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!
        val list get() = screen as ImagesListFragment
        val listViewModel get() = ViewModelProvider(list)[ImagesListViewModel::class.java]
        val grid: RecyclerView get() = list.requireView().findViewById(R.id.mediasRecyclerView)
        val strip: RecyclerView get() = list.requireView().findViewById(R.id.bucketHorizontalListRecyclerView)

        /** The last permission request answered. */
        var answered: Any? = null

        /** The user's part: answers the system's permission dialog, which then closes, and the activity resumes. */
        fun answerPermissionRequest(grant: Boolean) {
            waitUntil { shadowOf(activity).lastRequestedPermission.let { it != null && it !== answered } }
            val request = shadowOf(activity).lastRequestedPermission
            answered = request
            if (grant) grantMediaPermissions()
            val result = IntArray(request.requestedPermissions.size) { if (grant) 0 else -1 }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, result)
            controller.pause().resume()
        }

        val viewer get() = screen as ExpoMediaFragment
        val viewerViewModel get() = ViewModelProvider(viewer)[ExpoMediaViewModel::class.java]
        val pager: ViewPager get() = viewer.requireView().findViewById(R.id.expoMediaViewPager)

        /** Taps the thumbnail at [position] and waits for the viewer to show its media. */
        fun openMedia(position: Int) {
            waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
            (grid.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0).performClick()
            waitUntil { screen is ExpoMediaFragment && viewerViewModel.currentMedia.value != null }
        }

        /** The viewer's toolbar item with that word. */
        fun toolbarItem(@StringRes title: Int): View {
            fun View.items(): List<View> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).items() } + this else listOf(this)
            return viewer.briledorToolbarView!!.items().first { (it as? ToolbarItemView)?.item?.textResource == title }
        }

        /** Taps the viewer's toolbar item with that word. */
        fun tapToolbarItem(@StringRes title: Int) {
            toolbarItem(title).performClick()
            waitUntil { true }
        }

        /** Waits until the list shows the medias of a bucket. */
        fun waitForMedias() = waitUntil { screen is ImagesListFragment && listViewModel.medias.value != null }
    }
}
