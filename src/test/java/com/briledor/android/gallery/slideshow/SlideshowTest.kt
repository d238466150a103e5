package com.briledor.android.gallery.slideshow

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import com.briledor.android.gallery.FailingMediaStore
import com.briledor.android.gallery.GalleryTestSupport.Gallery
import com.briledor.android.gallery.GalleryTestSupport.analytics
import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import com.briledor.android.gallery.GalleryTestSupport.writeFile
import com.briledor.android.gallery.GalleryTestSupport.writeImage
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediastore.MediastorManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class SlideshowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val t0 = 1_700_000_000_000L

    /** Camera, newest first: d.jpg, c.mp4, b.jpg, a.jpg. */
    @Before
    fun setUp() {
        setUpDevice()
        writeImage("DCIM/Camera", "d.jpg", t0 + 3000)
        writeFile("DCIM/Camera", "c.mp4", t0 + 2000)
        writeImage("DCIM/Camera", "b.jpg", t0 + 1000)
        writeImage("DCIM/Camera", "a.jpg", t0)
    }

    /** Starts the slideshow from the viewer's toolbar, on the media at [position]. */
    private fun startFromViewer(position: Int): SlideshowActivity {
        val gallery = Gallery()
        gallery.waitForMedias()
        gallery.openMedia(position)
        gallery.tapToolbarItem(R.string.gallery_app_toolbar_slideshow)
        val intent = shadowOf(gallery.activity).nextStartedActivity
        assertEquals(SlideshowActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SlideshowActivity::class.java, intent).setup().get()
    }

    private val SlideshowActivity.position get() = binding.slideShowViewPager.currentItem

    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun imagesStayFiveSecondsVideosPlayToTheEndAndTheLastOneEndsTheSlideshow() {
        val slideshow = startFromViewer(0)
        waitUntil { slideshow.binding.slideShowViewPager.adapter!!.count == 4 }
        assertEquals(0, slideshow.position)
        assertTrue(analytics.contains("event start_slideshow"))
        later(4)
        assertEquals(0, slideshow.position)
        later(1)
        assertEquals(1, slideshow.position)
        val adapter = slideshow.binding.slideShowViewPager.adapter as SlideshowMediaPagerAdapter
        val page = adapter.getPositionView(1)!!
        val video = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<VideoView>().single()
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        later(10)
        assertEquals(1, slideshow.position)
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertEquals(2, slideshow.position)

        slideshow.binding.nextButton.performClick()
        assertEquals(3, slideshow.position)
        slideshow.binding.prevButton.performClick()
        later(3)
        slideshow.binding.nextButton.performClick()
        later(4)
        assertEquals(3, slideshow.position)
        assertFalse(slideshow.isFinishing)
        later(1)
        assertEquals(app.getString(R.string.gallery_app_slideshow_finished), ShadowToast.getTextOfLatestToast())
        assertTrue(slideshow.isFinishing)
    }

    @Test
    fun theButtonsHideAfterTheLastTouchAndComeBackOnATap() {
        val slideshow = startFromViewer(2)
        waitUntil { slideshow.position == 2 }
        slideshow.binding.prevButton.performClick()
        assertEquals(1, slideshow.position)
        waitUntil(6000) { slideshow.binding.actionsSlideshowFrameLayout.visibility == View.GONE }
        (slideshow.binding.slideShowViewPager.getChildAt(0) as ViewGroup).performClick()
        assertEquals(View.VISIBLE, slideshow.binding.actionsSlideshowFrameLayout.visibility)
        slideshow.binding.cancelSlideshowButton.performClick()
        waitUntil { slideshow.isFinishing }
    }

    @Test
    fun thePositionSurvivesRecreation() {
        val gallery = Gallery()
        gallery.waitForMedias()
        gallery.openMedia(2)
        gallery.tapToolbarItem(R.string.gallery_app_toolbar_slideshow)
        val controller = Robolectric.buildActivity(SlideshowActivity::class.java, shadowOf(gallery.activity).nextStartedActivity).setup()
        waitUntil { controller.get().position == 2 }
        controller.get().binding.nextButton.performClick()
        controller.recreate()
        waitUntil { controller.get().binding.slideShowViewPager.adapter!!.count == 4 }
        assertEquals(3, controller.get().position)
    }

    @Test
    fun aMissingOrUnsavedMediaIdStillStartsTheSlideshow() {
        val b = runBlocking { MediastorManager.getMedias(app, bucketDisplayName = "Camera") }[2]
        val intent = Intent(app, SlideshowActivity::class.java).putExtra("bucketId", b.bucketId)
        // Recreated before any media was current, nothing was saved: the launch media stays.
        val restored = Robolectric.buildActivity(SlideshowActivity::class.java, Intent(intent).putExtra("mediaId", b.id)).setup(Bundle()).get()
        waitUntil { restored.position == 2 }
        // Without a media id, the slideshow starts on the first media and moves on.
        val slideshow = Robolectric.buildActivity(SlideshowActivity::class.java, intent).setup().get()
        waitUntil { slideshow.binding.slideShowViewPager.adapter!!.count == 4 }
        later(5)
        assertEquals(1, slideshow.position)
    }

    @Test
    fun aFailedLoadShowsTheInitErrorAndCloses() {
        MediastorManager.MediastoreCache.invalidateCache()
        Robolectric.setupContentProvider(FailingMediaStore::class.java, "media")
        val slideshow = Robolectric.buildActivity(SlideshowActivity::class.java,
            android.content.Intent(app, SlideshowActivity::class.java).putExtra("bucketId", 1L).putExtra("mediaId", 2L)).setup().get()
        waitUntil { slideshow.isFinishing }
        assertEquals(app.getString(R.string.gallery_app_slideshow_init_error), ShadowToast.getTextOfLatestToast())
    }
}
