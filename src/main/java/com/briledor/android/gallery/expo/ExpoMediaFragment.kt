/*
 * Shows the media of one bucket in a swipeable full-screen pager, with ExpoMediaViewModel holding
 * the state. The view model loads the list from the fragment arguments and publishes the media
 * list, the current media and UI events. The fragment passes the list to the pager adapter, acts
 * on each event (scrolling, dialogs, printing, the delete permission request) and reports page
 * changes back through onCurrentMediaChanged. Toolbar clicks go through onToolbarItemClick, which
 * checks that the current file still exists before any action except return. A system delete
 * confirmation returns through a launcher registered in onCreate, and a confirmed result calls
 * onDeleteConfirmed.
 */
package com.briledor.android.gallery.expo

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.print.PrintHelper
import androidx.viewpager.widget.ViewPager
import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppFragmentExpoMediaBinding
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.gallery.model.Media
import com.briledor.android.gallery.slideshow.SlideshowActivity
import com.briledor.android.gallery.utils.GalleryAnalytics
import com.briledor.android.library.R as LibR
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ShareUtils
import com.briledor.android.library.utils.UiUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.isPhone
import com.briledor.android.library.utils.extensions.isTablet
import com.briledor.android.library.utils.extensions.show
import java.io.File
import timber.log.Timber

/**
 * The fragment is its own pager page listener and toolbar item listener, so it registers itself in
 * onViewCreated and unregisters the pager listener in onDestroyView.
 */
class ExpoMediaFragment : BriledorFragment(), ViewPager.OnPageChangeListener, ToolbarItemView.Listener {
    companion object {
        /**
         * This class never reads these keys itself; onViewCreated passes the whole arguments
         * bundle to viewModel.loadMedias.
         */
        const val PARAM_BUCKET_ID = "bucketId"
        const val PARAM_MEDIA_ID = "mediaId"

        /**
         * These ids are matched in onToolbarItemClick, so they must stay distinct; the return id
         * alone skips the file-exists check.
         */
        private const val ID_RETURN_BUTTON = 127
        private const val ID_DELETE_BUTTON = 128
        private const val ID_DIAPORAMA_BUTTON = 129
        private const val ID_SHARE_BUTTON = 130
        private const val ID_DETAILS_BUTTON = 131
        private const val ID_PRINT_BUTTON = 132
    }

    /**
     * The getter builds a new Config on every access; the base fragment uses layoutId to inflate
     * the layout that onViewCreated binds.
     */
    override val config: Config
        get() = Config(
            layoutId = R.layout.gallery_app_fragment_expo_media,
            setTranslucentStatusBar = true
        )

    private val viewModel: ExpoMediaViewModel by viewModels()

    /**
     * The binding is non-null only from onViewCreated to onDestroyView; reading binding outside
     * that window throws a NullPointerException.
     */
    private var _binding: GalleryAppFragmentExpoMediaBinding? = null
    private val binding: GalleryAppFragmentExpoMediaBinding
        get() = _binding!!

    /**
     * The adapter lives as long as the fragment, not the view, so a recreated view reattaches the
     * same adapter and keeps the list last delivered by the medias observer.
     */
    private val adapter = ExpoMediaPagerAdapter()

    /**
     * The launcher is lateinit because it can only be registered once the fragment exists;
     * onCreate assigns it, which also meets the rule that result launchers are registered before
     * the fragment starts.
     */
    private lateinit var deleteMediaLauncher: ActivityResultLauncher<IntentSenderRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.logEvent(context, GalleryAnalytics.Events.EXPO_CREATE)
        // Only RESULT_OK goes on to the view model; a cancelled or dismissed system dialog is only
        // logged and leaves the media in place.
        deleteMediaLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Timber.d("Delete media confirmed by user")
                viewModel.onDeleteConfirmed()
            } else {
                Timber.d("Delete media cancelled by user")
            }
        }
        // These observers use the fragment itself as lifecycle owner, not the view lifecycle, so
        // they are registered once per fragment instance.
        viewModel.currentMedia.observe(this) { media ->
            // Update the title of the toolbar.
            if (isTablet()) {
                briledorToolbarView?.title = media.bucketDisplayName
                briledorToolbarView?.subtitle = media.displayName
            }
        }
        viewModel.medias.observe(this) { adapter.update(it) }
        viewModel.uiEvent.observe(this) { handleUiEvent(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base fragment inflates the layout into containerView, so the binding wraps its first
        // child; if containerView is null the !! throws.
        _binding = GalleryAppFragmentExpoMediaBinding.bind(containerView!!.getChildAt(0))
        // On phone in landscape mode we don't want a toolbar on the screen.
        if (isPhone() && UiUtils.isOrientationLandscape(requireContext())) {
            briledorToolbarView?.hide()
        }
        binding.expoMediaViewPager.adapter = adapter
        binding.expoMediaViewPager.addOnPageChangeListener(this)
        // ViewPager clamps the target index, so pressing previous on page 0 asks for -1 and stays
        // on page 0.
        binding.expoMediaPrevMediaImageButton.setOnClickListener {
            binding.expoMediaViewPager.setCurrentItem(binding.expoMediaViewPager.currentItem - 1, true)
        }
        binding.expoMediaNextMediaImageButton.setOnClickListener {
            binding.expoMediaViewPager.setCurrentItem(binding.expoMediaViewPager.currentItem + 1, true)
        }
        // Add buttons on the toolbar.
        briledorToolbarView?.addReturnToolbarItem(ID_RETURN_BUTTON, title = R.string.gallery_app_toolbar_gallery, listener = this)
        briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(
            ID_DETAILS_BUTTON, title = R.string.gallery_app_toolbar_details, icon = R.drawable.gallery_app_toolbar_info,
            listener = this
        ))
        briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(
            ID_DIAPORAMA_BUTTON, title = R.string.gallery_app_toolbar_slideshow, icon = R.drawable.ic_play_circle_dark_24,
            listener = this
        ))
        briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(
            ID_SHARE_BUTTON, title = LibR.string.common_share, icon = R.drawable.ic_share_dark_24,
            listener = this
        ))
        briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(
            ID_PRINT_BUTTON, title = LibR.string.common_print, icon = R.drawable.gallery_app_toolbar_print,
            listener = this
        ))
        briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(
            ID_DELETE_BUTTON, title = LibR.string.common_delete, icon = R.drawable.ic_delete_forever_dark_24,
            listener = this
        ))
        // Loading starts only after the adapter and page listener are attached, so the list and
        // any ScrollToMedia event it triggers reach a ready pager.
        viewModel.loadMedias(arguments)
    }

    private fun handleUiEvent(uiEvent: ExpoMediaViewModel.UiEvent) {
        when (uiEvent) {
            is ExpoMediaViewModel.UiEvent.ScrollToMedia -> {
                // Passing false jumps straight to the page without the smooth scroll used by the
                // prev and next buttons.
                binding.expoMediaViewPager.setCurrentItem(uiEvent.position, false)
            }
            is ExpoMediaViewModel.UiEvent.Finish -> {
                // Finish leaves through the activity's back handling, whereas the toolbar return
                // button pops the navigation back stack.
                activity?.onBackPressed()
            }
            is ExpoMediaViewModel.UiEvent.ShowMediaInfo -> {
                BasicDialog2.show(
                    requireContext(),
                    messageText = uiEvent.info,
                    positiveButtonLabel = LibR.string.common_ok,
                    messageGravity = Gravity.START,
                    listener = { dialog, _ -> dialog.dismiss() }
                )
            }
            is ExpoMediaViewModel.UiEvent.ShowHideNextPrevButtons -> {
                // The prev and next buttons are toggled only on tablets; on phones this event
                // changes nothing.
                if (isTablet()) {
                    if (uiEvent.showNext) {
                        binding.expoMediaNextMediaImageButton.show()
                    } else {
                        binding.expoMediaNextMediaImageButton.hide()
                    }
                    if (uiEvent.showPrev) {
                        binding.expoMediaPrevMediaImageButton.show()
                    } else {
                        binding.expoMediaPrevMediaImageButton.hide()
                    }
                }
            }
            is ExpoMediaViewModel.UiEvent.StartPrint -> {
                // When the fragment is detached there is no activity and the print request is
                // skipped; SCALE_MODE_FIT scales the whole image to fit the page.
                activity?.let { parentActivity ->
                    PrintHelper(parentActivity).apply {
                        scaleMode = PrintHelper.SCALE_MODE_FIT
                        orientation = uiEvent.orientation
                        printBitmap(uiEvent.name, uiEvent.fileUri, uiEvent.callback)
                    }
                }
            }
            is ExpoMediaViewModel.UiEvent.ShowDialog -> {
                activity?.let { parentActivity ->
                    BasicDialog2.show(
                        parentActivity,
                        title = uiEvent.title,
                        message = uiEvent.message,
                        positiveButtonLabel = LibR.string.common_ok
                    )
                }
            }
            is ExpoMediaViewModel.UiEvent.RequestDeletePermission -> {
                // The request may be null, and then nothing is launched and no confirmation result
                // follows.
                MediastorManager.createDeleteIntentSenderRequest(
                    requireContext(),
                    uiEvent.media
                )?.let { deleteMediaLauncher.launch(it) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.logEvent(context, GalleryAnalytics.Events.EXPO_RESUME)
    }

    override fun onDestroyView() {
        // The listener is removed while the binding is still set, because reading binding after it
        // is cleared would throw.
        binding.expoMediaViewPager.removeOnPageChangeListener(this)
        _binding = null
        super.onDestroyView()
    }

    override fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: ToolbarItemView.Item) {
        if (item.id != ID_RETURN_BUTTON) {
            // For all other buttons than "return", we should check that the file still exists or not.
            val filePath = viewModel.currentMedia.value?.path
            // A null path, for example before the first media is published, counts as missing, as
            // does a file deleted outside the app.
            if (filePath == null || !File(filePath).exists()) {
                BasicDialog2.show(
                    requireContext(),
                    title = R.string.gallery_app_expo_dialog_error_remove_title,
                    message = R.string.gallery_app_expo_dialog_error_media_not_found,
                    positiveButtonLabel = LibR.string.common_ok,
                    listener = { dialog, _ -> dialog.dismiss() }
                )
                return
            }
        }
        when (item.id) {
            ID_RETURN_BUTTON -> {
                findNavController().popBackStack()
            }
            ID_DELETE_BUTTON -> {
                AnalyticsManager.logEvent(context, GalleryAnalytics.Events.DELETE_MEDIA_QUESTION)
                // When a system confirmation is required, delete right away and let the system ask;
                // otherwise ask with our own dialog.
                if (MediastorManager.needsDeleteConfirmation()) {
                    AnalyticsManager.logEvent(context, GalleryAnalytics.Events.DELETE_MEDIA_CONFIRMATION)
                    viewModel.deleteCurrentMedia(requireContext())
                } else {
                    BasicDialog2.show(
                        requireContext(),
                        title = R.string.gallery_app_expo_dialog_delete_image_video_title,
                        message = if (viewModel.currentMedia.value is Media.Image) R.string.gallery_app_expo_dialog_delete_image_message else R.string.gallery_app_expo_dialog_delete_video_message,
                        positiveButtonLabel = LibR.string.common_delete,
                        negativeButtonLabel = LibR.string.common_cancel,
                        listener = { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                AnalyticsManager.logEvent(context, GalleryAnalytics.Events.DELETE_MEDIA_CONFIRMATION)
                                viewModel.deleteCurrentMedia(requireContext())
                            }
                            dialog?.dismiss()
                        }
                    )
                }
            }
            ID_DIAPORAMA_BUTTON -> {
                // Start the slideshow activity with the images of the bucket.
                // Set the position in the slideshow on the current media.
                val media = viewModel.currentMedia.value!!
                SlideshowActivity.start(requireContext(), media.bucketId, media.id)
            }
            ID_SHARE_BUTTON -> {
                AnalyticsManager.logEvent(context, GalleryAnalytics.Events.SHARE_MEDIA)
                viewModel.currentMedia.value?.let {
                    ShareUtils.shareExternalFile(
                        requireContext(),
                        File(it.path),
                        true
                    )
                }
            }
            ID_DETAILS_BUTTON -> {
                viewModel.generateAndShowMediaDetails()
            }
            ID_PRINT_BUTTON -> {
                viewModel.handlePrintMedia()
            }
        }
    }

    /**
     * This callback and onPageScrolled are empty because only page selection matters here.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Page selection updates the current media first and then releases the neighbouring views;
     * getPositionView returns null for pages with no view, such as position -1 when page 0 is
     * selected.
     */
    override fun onPageSelected(position: Int) {
        viewModel.onCurrentMediaChanged(adapter.getItem(position))
        adapter.getPositionView(position - 1)?.release()
        adapter.getPositionView(position + 1)?.release()
    }
}
