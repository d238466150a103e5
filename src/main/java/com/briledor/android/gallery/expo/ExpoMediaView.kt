/*
 * Shows one media item in a padded constraint layout. Images load straight into the image view,
 * while videos load one decoded frame as a preview, get a centered play icon, and open
 * VideoViewActivity on their path when tapped. update chooses the mode and stores the media that
 * the click listener later reads. Playback completion and release both go back to the photo state,
 * which re-adds the play icon for videos.
 */
package com.briledor.android.gallery.expo

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.decode.VideoFrameDecoder
import coil.load
import com.briledor.android.gallery.databinding.GalleryAppViewExpoMediaBinding
import com.briledor.android.gallery.model.Media
import com.briledor.android.gallery.video.VideoViewActivity
import com.briledor.android.library.R
import com.briledor.android.library.utils.AppearanceUtils
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show
import timber.log.Timber

internal class ExpoMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private val binding =
        GalleryAppViewExpoMediaBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Stays null until update is first called, so taps before that are ignored.
     */
    private var media: Media? = null

    /**
     * Created only by addPlayIcon when null, so at most one icon instance exists at a time.
     */
    private var playIconView: ImageView? = null

    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.galleryPadding)
        setPadding(padding, padding, padding, padding)

        binding.expoMediaImageView.setOnClickListener {
            // Copying into a local val lets the smart cast to Media.Video work on the mutable
            // property.
            when (val media = media) {
                is Media.Image, null -> {}
                is Media.Video -> VideoViewActivity.start(context, media.path)
            }
        }
    }

    fun update(media: Media) {
        this.media = media

        when (media) {
            is Media.Video -> {
                Timber.d("update: video ${media.path}")
                binding.expoMediaImageView.load(media.path) {
                    placeholder(R.color.darkerPrimaryColor)
                    error(R.drawable.gallery_app_error_100dp)
                    // Shows a frame of the video as its preview
                    decoderFactory { result, options, _ -> VideoFrameDecoder(result.source, options) }
                }
                // Repeated updates with videos keep a single icon because addPlayIcon returns
                // early when one already exists.
                configureVideo()
            }
            else -> {
                // A reused view may switch from a video to an image, so any earlier play icon is
                // removed first.
                removePlayIcon()
                binding.expoMediaImageView.load(media.path) {
                    placeholder(R.color.darkerPrimaryColor)
                    error(R.drawable.gallery_app_error_100dp)
                }
            }
        }
    }

    private fun configureVideo() {
        addPlayIcon()
        addVideoView()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        showPhoto()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Timber.d("ExpoMediaView onError: $media")
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    private fun addVideoView() {
    }

    private fun addPlayIcon() {
        if (playIconView != null) return
        playIconView = ImageView(context)
        playIconView?.also {
            it.setImageResource(com.briledor.android.gallery.R.drawable.gallery_app_ic_play_circle_filled_24dp)
            it.setColorFilter(ContextCompat.getColor(context, R.color.white90Transparent))

            // Converts 120 dp to pixels for the current screen density.
            val size = AppearanceUtils.convertDpToPxInt(context, 120)
            val params = LayoutParams(
                size,
                size
            )
            // Pinning all four sides to the parent centers the 120 dp square icon.
            params.topToTop = LayoutParams.PARENT_ID
            params.startToStart = LayoutParams.PARENT_ID
            params.endToEnd = LayoutParams.PARENT_ID
            params.bottomToBottom = LayoutParams.PARENT_ID

            addView(it, params)
        }
    }

    private fun removePlayIcon() {
        val view = playIconView
        // The reference is cleared only when the icon is currently a child; otherwise it is kept.
        if (view != null && indexOfChild(view) >= 0) {
            removeView(view)
            playIconView = null
        }
    }

    /**
     * Returns the view to its preview state, the same path taken when playback completes.
     */
    fun release() {
        showPhoto()
    }

    private fun showVideo() {
        binding.expoMediaImageView.hide(View.INVISIBLE)
        removePlayIcon()
    }

    private fun showPhoto() {
        binding.expoMediaImageView.show()

        // Images never get a play icon, so it is re-added only for videos.
        if (media is Media.Video) {
            addPlayIcon()
        }
    }
}
