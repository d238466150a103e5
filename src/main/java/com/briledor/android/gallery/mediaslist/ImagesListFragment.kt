/*
 * Shows a grid of media for the selected bucket, with a horizontally scrolling bucket selector
 * inside the toolbar, and switches between a gallery scene and a loading/error scene. Observers on
 * the view model's buckets, currentBucket and uiEvent streams are set up in onCreate. The views
 * they touch are built in onViewCreated and torn down in onDestroyView. Bucket clicks are passed
 * back to the view model, and media clicks navigate to the media screen with the bucket and media
 * ids as arguments.
 */
package com.briledor.android.gallery.mediaslist

import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.geronimostudios.coffeescene.SceneCreator
import com.geronimostudios.coffeescene.SceneManager
import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppFragmentImagesListBinding
import com.briledor.android.gallery.mediaslist.views.BucketHorizontalItemView
import com.briledor.android.gallery.mediaslist.views.BucketHorizontalListView
import com.briledor.android.gallery.mediaslist.views.SquareImageItemView
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.ui.views.LoadingErrorView
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.UiUtils
import com.briledor.android.library.utils.extensions.isLandscape
import com.briledor.android.library.R as LibraryR

class ImagesListFragment : BriledorFragment(),
    SquareImageItemView.Listener, BucketHorizontalListView.Listener {

    private val viewModel: ImagesListViewModel by viewModels()

    private var _binding: GalleryAppFragmentImagesListBinding? = null
    /**
     * Only valid between onViewCreated and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private var bucketHorizontalListView: BucketHorizontalListView? = null

    /**
     * Created with the fragment rather than the view, so it keeps its media list when the view is
     * destroyed and rebuilt. This fragment is passed in as the item listener.
     */
    private val adapter = BaseAdapter2(
        SquareImageItemView::class.java,
        DummyItemView::class.java, DummyItemView::class.java,
        this,
    )

    override val config: Config
        get() = Config(
            layoutRes = R.layout.gallery_app_fragment_images_list
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Link the viewModel to this lifecycle.
        viewModel.registerLifecycle(lifecycle)

        // Hide the status and navigation Bar.
        if (UiUtils.isOrientationLandscape(requireContext())) {
            // Immersive flags are only applied in landscape; in portrait nothing is set or cleared
            // here.
            requireActivity().window.decorView.systemUiVisibility  =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        viewModel.uiEvent.observe(this) { handleUiEvents(it) }

        // Observe the buckets list.
        viewModel.buckets.observe(this) {
            // Each new bucket list also switches back to the gallery scene, leaving any loading or
            // error state shown before.
            SceneManager.scene(this, SCENE_GALLERY)
            bucketHorizontalListView?.attachBuckets(it)
        }

        // Observe the current bucket.
        viewModel.currentBucket.observe(this) {
            SceneManager.scene(this, SCENE_GALLERY)
            adapter.update(it.medias, refresh = true)

            // Scroll to the current bucket.
            viewModel.buckets.value?.indexOf(it)?.let {
                bucketHorizontalListView?.scrollToPosition(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the first child of containerView, so that child must be the root of the layout
        // named in config.
        _binding = GalleryAppFragmentImagesListBinding.bind(
            containerView!!.getChildAt(0)
        )

        // Give the scenes to the SceneManager.
        SceneManager.create(
            SceneCreator.with(this)
                .add(SCENE_GALLERY, R.id.imagesListBriledorToolbarView)
                .add(SCENE_GALLERY, R.id.mediasRecyclerView)
                .add(SCENE_LOADING_ERROR, R.id.mediasLoadingErrorView)
                .first(SCENE_GALLERY)
        )

        // Initialize the LoadingError view.
        binding.mediasLoadingErrorView.apply {
            setTitleTextColor(LibraryR.color.whiteText)
            setMessageTextColor(LibraryR.color.whiteText)
            setButtonOnClickListener { viewModel.handleErrorClick(it) }
        }

        // Create the bucket list.
        bucketHorizontalListView =
            BucketHorizontalListView(requireContext()).also {
                binding.imagesListBriledorToolbarView.setContentView(it)
            }

        // Init the medias list.
        binding.mediasRecyclerView.apply {
            // The span count is computed once per view, so it is only re-evaluated when the view
            // is recreated.
            layoutManager = GridLayoutManager(this@ImagesListFragment.context, calculateSpanCount())
            adapter = this@ImagesListFragment.adapter
        }

        // Register the listener on the bucket list.
        bucketHorizontalListView?.listener = this
    }

    override fun onDestroyView() {
        // Scenes and the bucket list are released before the binding is cleared, while the views
        // are still reachable.
        SceneManager.release(this)
        bucketHorizontalListView?.release()
        _binding = null
        super.onDestroyView()
    }

    private fun calculateSpanCount(): Int {
        // A phone gets 2 columns in portrait and 3 in landscape, a tablet 3 and 5, and 2 is the
        // fallback while the fragment is detached from its context.
        return if (context == null) 2
        else if (DeviceUtils.isTablet(requireContext()))
            if (requireContext().isLandscape()) 5
            else 3
        else if (requireContext().isLandscape()) 3
        else 2
    }

    private fun handleUiEvents(uiEvent: ImagesListViewModel.UiEvent) {
        when (uiEvent) {
            is ImagesListViewModel.UiEvent.RequestPermissions ->
                PermissionsUtils.requestPermissions(
                    this,
                    REQUEST_PERMISSIONS_CODE,
                    uiEvent.permissions,
                )

            is ImagesListViewModel.UiEvent.ShowLoadingError -> {
                binding.mediasLoadingErrorView.setData(uiEvent.data)
                // A loading state with media already in the grid leaves the gallery visible;
                // errors, or loading into an empty grid, show the loading/error scene.
                if (uiEvent.data.mode == LoadingErrorView.Mode.LOADING && adapter.itemCount > 0 ) {
                    // Keep showing the current medias while loading.
                } else {
                    SceneManager.scene(this, SCENE_LOADING_ERROR)
                }
            }
        }.let { /* exhaustive checks require an expression */ }
    }

    override fun onSquareMediaItemSizeRequested(): Size {
        // Square cells split the grid width evenly, e.g. 1080 px across 3 spans gives 360×360.
        // Integer division drops any remainder pixels.
        val spanCount = (binding.mediasRecyclerView.layoutManager as GridLayoutManager).spanCount
        val itemSize = binding.mediasRecyclerView.width / spanCount
        return Size(itemSize, itemSize)
    }

    override fun onSquareMediaItemClick(
        squareImageItemView: SquareImageItemView,
        media: Media
    ) {
        val bundle = bundleOf(
            BUCKET_ID_KEY to media.bucketId,
            MEDIA_ID_KEY to media.id
        )
        findNavController().apply {
            // Navigating only from this destination stops a second quick tap, made after
            // navigation has started, from firing an action that the new destination does not
            // have.
            if (this.currentDestination?.id == R.id.imagesListFragment)
                this.navigate(R.id.action_imagesListFragment_to_expoMediaFragment, bundle)
        }
    }

    override fun onBucketHorizontalItemClick(
        bucketHorizontalItemView: BucketHorizontalItemView,
        bucket: Bucket
    ) {
        viewModel.loadBucket(bucket)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is only forwarded while the fragment is attached to an activity.
        activity?.let {
            PermissionsUtils.handlePermissionsResult(it, requestCode, permissions, grantResults)
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS_CODE = 1
        /**
         * These ints only serve as scene keys for SceneManager and must differ from each other.
         */
        private const val SCENE_GALLERY = 1056
        private const val SCENE_LOADING_ERROR = 1059
        /**
         * Argument names read by the destination of the media-click navigation.
         */
        private const val BUCKET_ID_KEY = "bucketId"
        private const val MEDIA_ID_KEY = "mediaId"
    }
}
