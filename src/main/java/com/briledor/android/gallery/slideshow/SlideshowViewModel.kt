/*
 * Runs a slideshow over the media of one bucket. loadMedias reads a bucket id and a start media id
 * from the Intent, loads that bucket asynchronously and jumps to the start item. Navigation, the
 * timer and cancelling all go through updateCurrentMedia. It moves currentPosition, publishes
 * ScrollToMedia and then PlayMedia on uiEvent, and posts an auto-advance for images only. Every
 * tick is posted with the handler as its token, and updateCurrentMedia clears that token before
 * posting, so at most one tick is pending. Finish is published when loading fails, the last item
 * is passed, or the user cancels.
 */
package com.briledor.android.gallery.slideshow

import android.app.Application
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.utils.BaseAndroidViewModel
import com.briledor.android.library.utils.launchMain
import com.briledor.android.library.utils.update
import com.briledor.android.library.utils.extensions.toast

class SlideshowViewModel(app: Application) : BaseAndroidViewModel(app) {

    companion object {
        /**
         * How long, in milliseconds, an image stays on screen before the timer moves to the next
         * item.
         */
        private const val MEDIA_DELAY = 5000L

        /**
         * Intent extra keys read by loadMedias. A missing extra reads as -1.
         */
        const val PARAM_BUCKET_ID = "bucketId"
        const val PARAM_MEDIA_ID =  "mediaId"
    }

    /**
     * One-off instructions for the screen. Each accepted move emits ScrollToMedia and then
     * PlayMedia for the same position.
     */
    sealed class UiEvent {
        data class ScrollToMedia(val media: Media, val position: Int, val smooth: Boolean = true) : UiEvent()
        data class PlayMedia(val media: Media, val position: Int) : UiEvent()
        object Finish: UiEvent()
    }

    val uiEvent =  MutableLiveData<UiEvent>()

    val medias = MutableLiveData<List<Media>>()

    var currentPosition = -1
        private set

    val currentMedia: Media?
        get() = medias.value?.get(currentPosition)

    private var handler = Handler()

    /**
     * Set by cancelSlideshow. After that, any move that passes the bounds check ends in Finish
     * without the finished toast, and this includes a tick that was already posted.
     */
    private var isAskCancel = false

    fun loadMedias(intent: Intent?) {
        // A null intent leaves bucketId null and takes the error branch at the end. An intent
        // without the extra still loads, with -1 as the id.
        val bucketId = intent?.getLongExtra(PARAM_BUCKET_ID, -1)
        val mediaId = intent?.getLongExtra(PARAM_MEDIA_ID, -1)

        bucketId?.let {
            MediastorManager.getMediasAsync(app, bucketId = it) { medias ->
                if (medias.isSuccess) {

                    launchMain {
                        this@SlideshowViewModel.medias.value = medias.getOrThrow().toList()

                        // Stays on the first media when the id is missing (-1) or not in the bucket.
                        var initialMediaPos = 0

                        mediaId?.let { mid ->
                            for ((pos, it) in medias.getOrThrow().withIndex()) {
                                if (mid == it.id) {
                                    initialMediaPos = pos
                                    break
                                }
                            }
                            if (initialMediaPos >= 0) {
                                // Steps back one so that updateCurrentMedia(1) lands on the found
                                // index and emits the usual events and timer. For example, a match
                                // at 4 sets 3, then moves to 4.
                                currentPosition = initialMediaPos - 1
                                updateCurrentMedia(1)
                            }
                        } ?: run {
                            currentPosition = -1
                            updateCurrentMedia(1)
                        }
                    }
                }

                // Failure path: shows an error toast and closes the screen.
                if (medias.exceptionOrNull() != null) {
                    toast(app, rid = R.string.gallery_app_slideshow_init_error)
                    update(uiEvent, UiEvent.Finish)
                }
            }
        } ?: run {
            toast(app, rid = R.string.gallery_app_slideshow_init_error)
            update(uiEvent, UiEvent.Finish)
        }
    }

    private fun updateCurrentMedia(increment: Int) {
        // Prev on the first item does nothing. Stepping past the last media, by next or by the
        // timer tick on the last image, ends the slideshow below.
        if (currentPosition + increment >= 0 && (medias.value == null || currentPosition + increment <= medias.value!!.size)) {
            currentPosition += increment
            // Drops any pending tick, so a manual move restarts the full delay.
            handler.removeCallbacksAndMessages(handler)

            if (medias.value != null && currentPosition >= 0 && currentPosition < medias.value!!.size && !isAskCancel) {
                val media = medias.value!![currentPosition]
                update(uiEvent, UiEvent.ScrollToMedia(media, currentPosition))
                update(uiEvent, UiEvent.PlayMedia(media, currentPosition))

                if (media is Media.Image) {
                    // The handler itself is the token, so removeCallbacksAndMessages(handler) cancels it
                    handler.postDelayed({
                        updateCurrentMedia(1)
                    }, handler, MEDIA_DELAY)
                }
            } else {
                if (!isAskCancel) toast(app, rid = R.string.gallery_app_slideshow_finished)
                update(uiEvent, UiEvent.Finish)
            }
        }
    }

    fun prevMedia() {
        updateCurrentMedia(-1)
    }

    fun nextMedia() {
        updateCurrentMedia(+1)
    }

    fun cancelSlideshow() {
        isAskCancel = true
        handler.removeCallbacksAndMessages(handler)
        update(uiEvent, UiEvent.Finish)
    }

    override fun onCleared() {
        // Keeps a posted tick from running after the view model is cleared.
        handler.removeCallbacksAndMessages(handler)
        super.onCleared()
    }
}
