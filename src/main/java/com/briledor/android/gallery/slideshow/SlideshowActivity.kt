/*
 * Shows a list of media full screen as a swipeable slideshow. The view model loads the media from
 * the launch intent. Its media list feeds the pager adapter, and its UI events scroll the pager,
 * start a video or close the screen. The previous/next buttons and taps on a media view restart a
 * 4-second timer that hides the action buttons. When a video ends, the slideshow moves to the next
 * media.
 */
package com.briledor.android.gallery.slideshow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import com.briledor.android.gallery.databinding.GalleryAppActivityDiaporamaBinding
import com.briledor.android.gallery.utils.GalleryAnalytics
import com.briledor.android.library.utils.ApplicationsUtils2
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show
import com.briledor.android.library.utils.launchMain
import com.briledor.android.module.docktablet.DockTabletBaseActivity
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

/** L'Activity permettant de voir les médias en diaporama */
class SlideshowActivity : DockTabletBaseActivity(), SlideshowMediaView.Listener {

  /** L'adapteur des médias à afficher sous forme de diaporama */
  private val adapter = SlideshowMediaPagerAdapter(this)

  /** Le thread des timers de masquage, arrêté avec l'Activity */
  private val hideButtonsTimer = Timer()

  /** La timer permettant de masquer les boutons d'action si l'utilisateur n'y touche pas */
  private var slideshowButtonsTimer: TimerTask? = null

  /** Le binding de l'Activity */
  lateinit var binding: GalleryAppActivityDiaporamaBinding
  private lateinit var viewModel: SlideshowViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideDock()
    viewModel = SlideshowViewModel(application)
    // observeForever takes no lifecycle owner, so these observers stay active in every lifecycle
    // state of the Activity.
    viewModel.medias.observeForever { adapter.update(it) }
    viewModel.uiEvent.observeForever { handleUiEvent(it) }
    binding = GalleryAppActivityDiaporamaBinding.inflate(layoutInflater)
    setContentView(binding)
    binding.prevButton.setOnClickListener {
      viewModel.prevMedia()
      startHideTimer()
    }
    binding.cancelSlideshowButton.setOnClickListener { viewModel.cancelSlideshow() }
    binding.nextButton.setOnClickListener {
      viewModel.nextMedia()
      startHideTimer()
    }
    binding.slideShowViewPager.adapter = adapter
    // A restored media id overwrites the launch extra, so this must run before loadMedias, which
    // reads the intent. The slideshow then resumes on the media shown before recreation.
    if (savedInstanceState?.containsKey("currentMedia") == true) {
      val currentMediaId = savedInstanceState.getLong("currentMedia")
      intent.putExtra(PARAM_MEDIA_ID, currentMediaId)
    }
    viewModel.loadMedias(intent)
    AnalyticsManager.logEvent(this, GalleryAnalytics.Events.START_SLIDESHOW)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Nothing is saved while no media is current. A later restore then keeps the launch media id.
    viewModel.currentMedia?.run { outState.putLong("currentMedia", id) }
  }

  /**
   * The flags are set again on every focus change, whether focus is gained or lost. Immersive mode
   * lets a swipe from the edge bring the system bars back.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    window.decorView.systemUiVisibility =
      (SYSTEM_UI_FLAG_IMMERSIVE
          or SYSTEM_UI_FLAG_LAYOUT_STABLE
          or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          or SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
          or SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
  }

  private fun handleUiEvent(uiEvent: SlideshowViewModel.UiEvent) {
    when (uiEvent) {
      is SlideshowViewModel.UiEvent.PlayMedia -> adapter.playMedia(uiEvent.position)
      is SlideshowViewModel.UiEvent.ScrollToMedia ->
        binding.slideShowViewPager.setCurrentItem(uiEvent.position, true)
      is SlideshowViewModel.UiEvent.Finish -> finish()
    }
  }

  /** démarre une timer pour masquer les boutons d'action du diaporama */
  private fun startHideTimer() {
    // Cancelling the previous task lets only the latest schedule hide the buttons. For example,
    // taps at 0 s and 3 s hide them at 7 s, not at 4 s.
    slideshowButtonsTimer?.cancel()
    // The TimerTask runs on the Timer's background thread, so the view change goes through
    // launchMain.
    slideshowButtonsTimer =
      hideButtonsTimer.schedule(4000) { launchMain { binding.actionsSlideshowFrameLayout.hide() } }
  }

  /**
   * Timer.cancel drops any pending hide task and stops the timer thread before the views are torn
   * down.
   */
  override fun onDestroy() {
    hideButtonsTimer.cancel()
    super.onDestroy()
  }

  /**
   * A tap first makes the buttons visible, then restarts the countdown that hides them.
   */
  override fun onSlideShowMediaClick(slideshowMediaView: SlideshowMediaView) {
    super.onSlideShowMediaClick(slideshowMediaView)
    binding.actionsSlideshowFrameLayout.show()
    startHideTimer()
  }

  /**
   * The view model decides which media comes next.
   */
  override fun onSlideShowMediaVideoFinished(slideshowMediaView: SlideshowMediaView) {
    super.onSlideShowMediaVideoFinished(slideshowMediaView)
    viewModel.nextMedia()
  }

  companion object {

    const val PARAM_BUCKET_ID = "bucketId"
    const val PARAM_MEDIA_ID = "mediaId"

    /**
     * Both ids go into the intent that onCreate later hands to loadMedias.
     */
    fun start(context: Context, bucketId: Long, mediaId: Long) {
      val intent = Intent(context, SlideshowActivity::class.java)
      intent.putExtra(PARAM_BUCKET_ID, bucketId)
      intent.putExtra(PARAM_MEDIA_ID, mediaId)
      ApplicationsUtils2.startActivity(context, intent)
    }
  }
}
