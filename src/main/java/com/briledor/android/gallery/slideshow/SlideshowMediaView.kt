package com.briledor.android.gallery.slideshow

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import coil.Coil
import coil.request.ImageRequest
import com.briledor.android.gallery.databinding.GalleryAppViewSlideshowMediaBinding
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.R
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show
import timber.log.Timber

/** Une View personnalisée permettant d'afficher une photo ou une vidéo en diaporama */
class SlideshowMediaView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnCompletionListener, OnErrorListener {

  /** Le binding permettant de manipuler les Views de cette [View] */
  private val binding = GalleryAppViewSlideshowMediaBinding.inflate(LayoutInflater.from(context), this)

  /** Le listener qui sera appelé au click sur l'image ou à la fin de la lecture de la vidéo */
  var listener: Listener? = null

  /** Le média affiché par cette View */
  private var media: Media? = null

  /** La VideoView utilisée pour l'affichage vidéo */
  private var videoView: VideoView? = null

  init {
    // Padding equal to the dock height on every side keeps the media clear of the dock.
    val padding = context.resources.getDimensionPixelSize(R.dimen.tablet_dock_height)
    setPadding(padding, padding, padding, padding)
    setOnClickListener { listener?.onSlideShowMediaClick(this) }
  }

  /** Joue le média. S'il s'agit d'une photo, rien ne se passe */
  fun play() {
    // The VideoView exists only once a video has been shown, so before that this does nothing.
    videoView?.start()
  }

  /** Remplit la vue avec les données du média */
  fun update(media: Media) {
    this.media = media
    if (media is Media.Video) {
      configureVideo()
    } else {
      showPhoto()
      val uri = media.path
      val imageView = binding.slideshowMediaImageView
      // Loading is asynchronous. The placeholder colour shows while loading and the error colour
      // shows if the load fails.
      val imageLoader = Coil.imageLoader(imageView.context)
      val request =
        ImageRequest.Builder(imageView.context)
          .data(uri)
          .target(imageView)
          .placeholder(R.color.darkerPrimaryColor)
          .error(R.color.ic_alert_error_color)
          .build()
      imageLoader.enqueue(request)
    }
  }

  /** Configure la vue pour une vidéo. */
  private fun configureVideo() {
    // The VideoView must exist before showVideo, which acts on it only if it is present.
    addVideoView()
    showVideo()
    videoView?.run {
      // media is set by update before this is called, so it is non-null here.
      setVideoPath(media!!.path)
      setOnCompletionListener(this@SlideshowMediaView)
      setOnErrorListener(this@SlideshowMediaView)
    }
  }

  /** La lecture du média est terminée, déclenche [Listener.onSlideShowMediaVideoFinished] */
  override fun onCompletion(mp: MediaPlayer?) {
    listener?.onSlideShowMediaVideoFinished(this)
  }

  override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
    Timber.d("ExpoMediaView onError: $media")
    // Returning true marks the error as handled. VideoView then skips its error dialog and
    // onCompletion is not called, so a failed video does not advance the slideshow.
    return true
  }

  /** Ajoute la VideoView si elle n'existe pas */
  private fun addVideoView() {
    // A single VideoView is created and reused for every later video shown in this view.
    if (videoView != null) {
      return
    }
    val ctx = context
    val video = VideoView(ctx)
    // It starts invisible, and showVideo reveals it.
    video.visibility = INVISIBLE
    videoView = video
    val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    // With wrap_content and all four edges tied to the parent, the video is centred.
    layoutParams.topToTop = ConstraintSet.PARENT_ID
    layoutParams.startToStart = ConstraintSet.PARENT_ID
    layoutParams.endToEnd = ConstraintSet.PARENT_ID
    layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
    addView(video, layoutParams)
  }

  /** Affiche le lecteur vidéo. Masque l'image */
  private fun showVideo() {
    videoView?.show()
    binding.slideshowMediaImageView.hide(INVISIBLE)
  }

  /** Affiche la photo. Masque le lecteur vidéo */
  private fun showPhoto() {
    videoView?.hide(INVISIBLE)
    binding.slideshowMediaImageView.show()
  }

  /**
   * Both methods have empty defaults, so implementers override only what they need.
   */
  interface Listener {

    /** Déclenché lorsque la lecture de la vidéo de [slideshowMediaView] est terminée */
    fun onSlideShowMediaVideoFinished(slideshowMediaView: SlideshowMediaView) {}

    /** Déclenché lorsque l'utilisateur a cliqué sur l'image ou sur la vidéo */
    fun onSlideShowMediaClick(slideshowMediaView: SlideshowMediaView) {}
  }
}
