/*
 * Plays one video full screen from a path passed as an intent extra, with a toolbar back button
 * and a playback controller overlay. onCreate binds the controller to the video view and wires the
 * listeners; each onResume reads the current intent, starts playback and seeks to the remembered
 * position; onPause records that position, pauses and unbinds the controller. The position
 * survives recreation through the saved state bundle. Tapping the screen reveals the overlay, a
 * timer task hides it again three seconds later, and the activity finishes when the video ends.
 */
package com.briledor.android.gallery.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.briledor.android.gallery.databinding.GalleryAppActivityVideoViewBinding
import com.briledor.android.library.R
import com.briledor.android.library.components.activities.BriledorActivity
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.utils.ApplicationsUtils2
import com.briledor.android.library.utils.launchMain
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show

import java.util.Timer
import java.util.TimerTask

class VideoViewActivity : BriledorActivity(), ToolbarItemView.Listener {

    companion object {
        private const val SAVE_INSTANCE_PROGRESSION = "progression"
        const val EXTRA_VIDEO_PATH = "videoPath"

        fun start(
            context: Context,
            videoPath: String,
        ) {
            ApplicationsUtils2.startActivity(context, intent = Intent(context, VideoViewActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_PATH, videoPath)
            })
        }
    }

    // UI
    lateinit var binding: GalleryAppActivityVideoViewBinding

    // Data
    private var currentProgression: Int? = 0
    /**
     * Non-daemon timer whose single thread runs the hide tasks; it is cancelled in onDestroy,
     * which discards any tasks still scheduled.
     */
    private val hideTimer = Timer("VideoViewTimer", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // UI
        binding = GalleryAppActivityVideoViewBinding.inflate(layoutInflater).apply {
            setContentView(root)
            videoViewVideoViewController.videoView = videoView
            // Toolbar
            videoViewReturnToolbarItemView.item = ToolbarItemView.Item(
                id = 10,
                textResource = R.string.close,
                textColor = R.color.whiteText,
                imageResource = R.drawable.baseline_arrow_back_24,
                imageTint = R.color.whiteText,
                listener = this@VideoViewActivity
            )
            // VideoView
            videoView.setOnCompletionListener {
                videoViewVideoViewController.stop()
                videoViewVideoViewController.videoView = null
                // finish activity
                finish()
            }
            // Pass the real dimensions once they are known, so CustomSizeVideoView letterboxes the
            // picture; until then its stored size is zero and it takes the measure spec's size.
            videoView.setOnPreparedListener { mediaPlayer ->
                videoView.setVideoSize(mediaPlayer.videoWidth, mediaPlayer.videoHeight)
            }
            rootVideoViewConstraintLayout.setOnClickListener {
                videoViewReturnToolbarItemView.show()
                videoViewVideoViewController.show()
                hideReturnButton()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replace the stored intent so the handleIntent call from the following onResume plays the
        // newly requested path.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        handleIntent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null position is not written, so a later restore reads Bundle's default of 0.
        currentProgression?.let {
            outState.putInt(SAVE_INSTANCE_PROGRESSION, it)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentProgression = savedInstanceState.getInt(SAVE_INSTANCE_PROGRESSION)
    }

    override fun onDestroy() {
        hideTimer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        // Read the position before pause and stop so the next onResume can seek back to it.
        currentProgression = binding.videoViewVideoViewController.currentProgression
        binding.videoView.pause()
        binding.videoViewVideoViewController.stop()
        binding.videoViewVideoViewController.videoView = null
        super.onPause()
    }

    // extends ToolbarItemView.Listener

    override fun onToolbarItemClick(
        toolbarItemView: ToolbarItemView,
        item: ToolbarItemView.Item
    ) {
        onBackPressed()
    }

    // private

    private fun handleIntent() {
        val videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        // Without a path nothing is played, but the full-screen flags below are still applied.
        videoPath?.let {
            binding.videoView.setVideoPath(videoPath)
            binding.videoViewVideoViewController.start()
            binding.videoView.start()
            // Seek after start so playback resumes from the saved or paused position; the initial
            // 0 starts at the beginning.
            currentProgression?.let { progression ->
                binding.videoView.seekTo(progression)
            }
            // Schedule the overlay to hide three seconds after playback starts.
            hideReturnButton()
        }

        setSystemUiVisibilityFullScreen()
    }

    private fun hideReturnButton() {
        // Every call schedules on the activity's one timer thread; the task runs off the main
        // thread, so view changes go through launchMain.
        hideTimer.schedule(object : TimerTask() {
            override fun run() {
                launchMain {
                    binding.videoViewReturnToolbarItemView.hide()
                    binding.videoViewVideoViewController.hide()
                }
            }
        }, 3000)
    }

    private fun setSystemUiVisibilityFullScreen() {
        // Lay out behind the status and navigation bars and hide both; with IMMERSIVE_STICKY a
        // swipe shows them only briefly before they hide again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
