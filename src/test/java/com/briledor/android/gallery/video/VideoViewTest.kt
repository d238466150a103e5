package com.briledor.android.gallery.video

import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.briledor.android.gallery.GalleryTestSupport.Gallery
import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import com.briledor.android.gallery.GalleryTestSupport.writeFile
import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppViewVideoViewControllerBinding
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VideoViewTest {
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0))

    @Test
    fun aTappedVideoPlaysFullScreenWithItsController() {
        setUpDevice()
        val path = writeFile("DCIM/Camera", "clip.mp4", 1_700_000_000_000).path
        val gallery = Gallery()
        gallery.waitForMedias()
        gallery.openMedia(0)
        (gallery.pager.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        val intent = shadowOf(gallery.activity).nextStartedActivity
        assertEquals(path, intent.getStringExtra(VideoViewActivity.EXTRA_VIDEO_PATH))

        val controller = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup()
        val binding = controller.get().binding
        assertEquals(path, shadowOf(binding.videoView).videoPath)
        assertEquals(ShadowVideoView.START, shadowOf(binding.videoView).currentVideoState)
        // The device's part: the video view's player, whose first frame it reports.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(90_000, 0))
        val player = MediaPlayer().apply { setDataSource(path); prepare(); start() }
        ReflectionHelpers.getField<MediaPlayer.OnInfoListener>(binding.videoView, "mOnInfoListener")
            .onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        val controls = GalleryAppViewVideoViewControllerBinding.bind(binding.videoViewVideoViewController)

        controls.videoControllerPlayPauseImageView.performClick()
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.gallery_app_ic_baseline_play_arrow_white_24,
            shadowOf(controls.videoControllerPlayPauseImageView.drawable).createdFromResId)
        controls.videoControllerPlayPauseImageView.performClick()
        assertTrue(player.isPlaying)
        assertEquals(R.drawable.gallery_app_ic_baseline_pause_white_24,
            shadowOf(controls.videoControllerPlayPauseImageView.drawable).createdFromResId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { controls.videoControllerTextView.text == "00:00:02" }
        waitUntil { controls.videoControllerProgressBar.progress == 22 }

        touch(controls.videoControllerProgressBar, MotionEvent.ACTION_DOWN)
        controls.videoControllerProgressBar.progress = 250
        touch(controls.videoControllerProgressBar, MotionEvent.ACTION_UP)
        waitUntil { player.currentPosition == 22_500 }
        waitUntil { controls.videoControllerTextView.text == "00:00:22" }

        waitUntil(5000) { binding.videoViewReturnToolbarItemView.visibility == View.GONE }
        assertEquals(View.GONE, binding.videoViewVideoViewController.visibility)
        binding.rootVideoViewConstraintLayout.performClick()
        assertEquals(View.VISIBLE, binding.videoViewReturnToolbarItemView.visibility)
        assertEquals(View.VISIBLE, binding.videoViewVideoViewController.visibility)

        val position = player.currentPosition
        controller.pause()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(binding.videoView).currentVideoState)
        controller.resume()
        assertEquals(position, binding.videoView.currentPosition)
        assertEquals(ShadowVideoView.START, shadowOf(binding.videoView).currentVideoState)

        shadowOf(binding.videoView).onCompletionListener.onCompletion(null)
        assertTrue(controller.get().isFinishing)

        val again = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup().get()
        again.binding.videoViewReturnToolbarItemView.performClick()
        assertTrue(again.isFinishing)
    }
}
