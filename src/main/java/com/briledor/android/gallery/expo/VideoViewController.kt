/*
 * Overlays playback controls on a VideoView: a seek bar, an elapsed-time label and a play/pause
 * button, with seek bar progress treated as thousandths of the duration. The MediaPlayer is
 * captured only through the VideoView's info callback, so the controls do nothing until that first
 * info event arrives. start launches a 100 ms polling timer that moves the bar and label from the
 * player position unless the user is holding the bar, and stop cancels it. Label text is posted to
 * the main thread because the timer runs on its own thread.
 */
package com.briledor.android.gallery.expo

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppViewVideoViewControllerBinding
import com.briledor.android.library.utils.launchMain
import java.util.Timer
import java.util.TimerTask

internal class VideoViewController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding =
        GalleryAppViewVideoViewControllerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigning a VideoView hooks its info listener to capture the player; assigning null drops
     * the player so every control becomes a no-op.
     */
    var videoView: VideoView? = null
        set(value) {
            field = value
            field?.let { videoView ->
                videoView.setOnInfoListener { mediaPlayer, _, _ ->
                    this.mediaPlayer = mediaPlayer
                    // Returning false leaves the info event unhandled by this listener.
                    false
                }
            }
            if (field == null) {
                mediaPlayer = null
            }
        }

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Player position in milliseconds, or null while no player has been captured.
     */
    val currentProgression: Int?
        get() = mediaPlayer?.currentPosition

    /**
     * True between finger down and up on the seek bar; the timer skips its updates meanwhile so it
     * does not overwrite the user's drag.
     */
    private var seekBarUserFocused = false
    private var checkInfoTimerTask: TimerTask? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, com.briledor.android.library.R.color.black80Transparent))

        binding.videoControllerProgressBar.setOnTouchListener { v, event ->
            when {
                // Down and up return true and are consumed here, so the SeekBar's own handler does
                // not receive them; other actions return false and fall through to it.
                event.action == MotionEvent.ACTION_DOWN -> {
                    seekBarUserFocused = true
                    true
                }
                event.action == MotionEvent.ACTION_UP -> {
                    mediaPlayer?.let { mediaPlayer ->
                        val total =  mediaPlayer.duration.toLong()
                        // Example: a duration of 90000 ms and progress 250 give 90000 * 250 / 1000
                        // = 22500 ms; Long math avoids Int overflow on long videos.
                        val progression = (total * binding.videoControllerProgressBar.progress) / 1000L
                        updateSeekBar(progression, total)
                        updateTextTimer(progression)
                        mediaPlayer.seekTo(progression.toInt())
                    }
                    seekBarUserFocused = false
                    true
                }
                else -> {
                    false
                }
            }
        }

        binding.videoControllerProgressBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progression: Int, fromUser: Boolean) {
                mediaPlayer?.let { mediaPlayer ->
                    updateTextTimer((progression.toLong() * mediaPlayer.duration) / 1000L)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.videoControllerPlayPauseImageView.setOnClickListener {
            mediaPlayer?.let { mediaPlayer ->
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    binding.videoControllerPlayPauseImageView.setImageResource(R.drawable.gallery_app_ic_baseline_play_arrow_white_24)
                } else {
                    mediaPlayer.start()
                    binding.videoControllerPlayPauseImageView.setImageResource(R.drawable.gallery_app_ic_baseline_pause_white_24)
                }
            }
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, shown as 01:02:05; hours wrap back to 00 at 24.
     */
    private fun updateTextTimer(progression: Long) {
        val seconds = (progression / 1000) % 60
        val minutes = (progression / (1000 * 60)) % 60
        val hours = (progression / (1000 * 60 * 60)) % 24
        val text =String.format("%02d:%02d:%02d", hours, minutes, seconds)
        // Posted to the main thread because the timer task calls this from its own thread.
        launchMain {
            binding.videoControllerTextView.text = text
        }
    }

    private fun updateSeekBar(progression: Long, total: Long) {
        // Example: 22500 ms of 90000 ms gives 22500 * 1000 / 90000 = 250; a total of 0 throws
        // ArithmeticException.
        binding.videoControllerProgressBar.progress = ((progression * 1000L) / total).toInt()
    }

    private fun startCheckInfoTimer() {
        // Cancelling the previous task also stops its timer, so repeated start calls leave only
        // one timer running.
        checkInfoTimerTask?.cancel()
        // Each call builds a new non-daemon Timer, since a cancelled Timer cannot schedule again.
        checkInfoTimerTask = Timer("VideoViewControllerTimer", false).let { timer ->
            object : TimerTask() {
                override fun run() {
                    mediaPlayer?.let { mediaPlayer ->
                        val progression = mediaPlayer.currentPosition.toLong()
                        val total = mediaPlayer.duration.toLong()
                        if (!seekBarUserFocused) {
                            updateTextTimer(progression)
                            updateSeekBar(progression, total)
                        }
                    }
                }

                // Cancelling the task also ends its timer's thread.
                override fun cancel() = super.cancel().also { timer.cancel() }
            }.also {
                // Runs immediately, then every 100 ms.
                timer.schedule(it, 0L, 100L)
            }
        }
    }

    fun start() {
        // Only starts polling and switches to the pause icon; the player itself is not started
        // here.
        startCheckInfoTimer()
        binding.videoControllerPlayPauseImageView.setImageResource(R.drawable.gallery_app_ic_baseline_pause_white_24)
    }

    fun stop() {
        // Stops polling and shows the play icon; the player itself is not paused here.
        checkInfoTimerTask?.cancel()
        binding.videoControllerPlayPauseImageView.setImageResource(R.drawable.gallery_app_ic_baseline_play_arrow_white_24)
    }
}
