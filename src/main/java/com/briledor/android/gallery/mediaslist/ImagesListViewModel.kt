/*
 * Loads the device's media buckets and the media of one selected bucket, and publishes them
 * through LiveData. Each resume first checks the media permissions. Without them it either asks
 * once through uiEvent or shows an error whose button handleErrorClick acts on. With them it reads
 * the buckets inside launchIo, puts Camera first, keeps the earlier selection if that bucket still
 * exists, and publishes the buckets, the selection and its media together. loadBucket later
 * switches the selection at the user's request. The currentBucket value and permissionsAsked
 * persist across resumes.
 */
package com.briledor.android.gallery.mediaslist

import android.Manifest
import android.app.Application
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.gallery.model.Media
import com.briledor.android.gallery.utils.GalleryAnalytics
import com.briledor.android.library.ui.views.LoadingErrorView
import com.briledor.android.library.utils.ApplicationsUtils2
import com.briledor.android.library.utils.BaseAndroidViewModel
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.update
import com.briledor.android.library.utils.extensions.toast
import timber.log.Timber

class ImagesListViewModel(app: Application) : BaseAndroidViewModel(app = app) {

    /**
     * Events the screen observes on uiEvent: either a state for the loading/error view or a
     * request to ask for the listed permissions.
     */
    sealed class UiEvent {
        data class ShowLoadingError(val data: LoadingErrorView.Data) : UiEvent()

        data class RequestPermissions(val permissions: List<String>) : UiEvent()
    }

    companion object {
        /**
         * These ids travel in LoadingErrorView.Data.id so handleErrorClick can tell which error's
         * button was pressed.
         */
        private const val ERROR_ID_NO_PERMISSIONS = 1
        private const val ERROR_ID_NO_MEDIA = 2

        /**
         * From API 33 Android uses separate image and video read permissions; older versions use
         * the external storage permissions.
         */
        val REQUIRED_PERMISSIONS = if (Build.VERSION.SDK_INT >= 33) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Set by the first permission request, so a later resume without a grant shows the error
     * instead of asking again.
     */
    private var permissionsAsked = false

    val uiEvent = MutableLiveData<UiEvent>()

    val medias = MutableLiveData<List<Media>>()
    val buckets = MutableLiveData<List<Bucket>>()
    /**
     * Read at the start of each load, so the user's choice survives a resume if that bucket still
     * exists.
     */
    val currentBucket = MutableLiveData<Bucket>()

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreateActions() {
        AnalyticsManager.logEvent(app, GalleryAnalytics.Events.LIST_CREATE)
    }

    /**
     * Runs on every ON_RESUME, so coming back from the permission dialog or app settings reloads
     * everything.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun loadImages() {
        AnalyticsManager.logEvent(app, GalleryAnalytics.Events.LIST_RESUME)

        uiEvent.update(UiEvent.ShowLoadingError(LoadingErrorView.Data(LoadingErrorView.Mode.LOADING)))

        if (!PermissionsUtils.hasPermissions(app, REQUIRED_PERMISSIONS)) {
            // Asks at most once per view model instance; after that, or when a request is not
            // possible, the error with ERROR_ID_NO_PERMISSIONS is shown.
            if (!permissionsAsked && PermissionsUtils.canRequestPermissions(app, REQUIRED_PERMISSIONS)) {
                permissionsAsked = true
                uiEvent.update(UiEvent.RequestPermissions(REQUIRED_PERMISSIONS))
            } else {
                uiEvent.update(
                    UiEvent.ShowLoadingError(
                        LoadingErrorView.Data(
                            LoadingErrorView.Mode.ERROR,
                            ERROR_ID_NO_PERMISSIONS,
                            com.briledor.android.library.R.string.common_permissions_required,
                            null,
                            R.string.gallery_app_media_list_error_no_permissions,
                            null,
                            com.briledor.android.library.R.string.common_next,
                            null,
                            null,
                            true
                        )
                    )
                )
            }
            // Skips loading, since no media can be read without the permissions.
            return
        }

        launchIo {
            try {
                // Copied into a mutable list so the Camera bucket can be moved to the front.
                val mutableBucketList = MediastorManager.getBuckets(app).toMutableList()
                AnalyticsManager.setUserProperty(app, GalleryAnalytics.Properties.NUM_BUCKETS, mutableBucketList.size.toString())

                var selectedBucket = currentBucket.value

                // Move camera at top of the list
                mutableBucketList.firstOrNull { it.displayName == "Camera" }?.let {
                    // For example, [A, Camera, B] becomes [Camera, A, B].
                    mutableBucketList.remove(it)
                    mutableBucketList.add(0, it)
                }

                // Reset bucket if not available anymore
                selectedBucket?.let { bucket ->
                    if (mutableBucketList.none{ bk -> bk.id == bucket.id }) {
                        // Null here makes the selection below fall back to Camera.
                        selectedBucket = null
                    }
                }

                // Select bucket
                val currentBucket = if (selectedBucket != null) {
                    mutableBucketList.firstOrNull { it.id == selectedBucket!!.id }
                } else {
                    mutableBucketList.firstOrNull { it.displayName == "Camera" } ?: mutableBucketList.firstOrNull()
                }
                if (currentBucket?.displayName == "Camera") {
                    AnalyticsManager.setUserProperty(app, GalleryAnalytics.Properties.NUM_CAMERA_MEDIAS, currentBucket.medias.size.toString())
                }
                // Only this fresh object is flagged; the other buckets keep the flags getBuckets
                // gave them.
                currentBucket?.selected = true
                // Null only when the device reports no buckets. The button of this error opens the
                // photo app through handleErrorClick.
                if (currentBucket == null) {
                    uiEvent.update(
                        UiEvent.ShowLoadingError(
                            LoadingErrorView.Data(
                                LoadingErrorView.Mode.ERROR,
                                ERROR_ID_NO_MEDIA,
                                R.string.gallery_app_media_list_error_no_medias_in_device,
                                null,
                                null,
                                null,
                                R.string.gallery_app_media_list_take_picture,
                                null,
                                null,
                                true
                            )
                        )
                    )
                }

                if (currentBucket != null) {
                    val mediaList = MediastorManager.getMedias(app, currentBucket)
                    // Buckets, selection and medias are published together, and only when the
                    // selected bucket has media; else the loading error replaces the loading view.
                    if (mediaList.isNotEmpty()) {
                        buckets.update(mutableBucketList)
                        // The qualifier is needed because the local val currentBucket shadows the
                        // LiveData property.
                        this@ImagesListViewModel.currentBucket.update(currentBucket)
                        medias.update(mediaList.toList())
                    } else {
                        // This error has no id, so handleErrorClick ignores clicks on it.
                        uiEvent.update(UiEvent.ShowLoadingError(LoadingErrorView.Data(mode = LoadingErrorView.Mode.ERROR, text = R.string.gallery_app_media_list_error_loading)))
                    }
                }
            } catch (e: Exception) {
                // Any exception from reading buckets or media ends in the same generic loading
                // error.
                Timber.e(e, "ImagesListViewModel loadImages: ")
                uiEvent.update(
                    UiEvent.ShowLoadingError(
                        LoadingErrorView.Data(
                            mode = LoadingErrorView.Mode.ERROR,
                            text = R.string.gallery_app_media_list_error_loading
                        )
                    )
                )
            }
        }
    }

    fun loadBucket(bucket: Bucket) {
        // Rejects only when buckets are already published and lack this bucket (equals-based). If
        // buckets.value is null, contains yields null, which is not false, so loading goes ahead.
        if (buckets.value?.contains(bucket) == false) {
            app.toast(text = R.string.gallery_app_media_list_error_bucket_not_found)
        } else {
            MediastorManager.getMediasAsync(app, bucket) { result ->
                result.onSuccess { mediaList ->
                    if (mediaList.isNotEmpty()) {
                        // The selection changes only when the new bucket has media, so an empty
                        // bucket leaves the old flags and lists as they were.
                        buckets.value?.forEach { bucket ->
                            bucket.selected = false
                        }
                        bucket.selected = true

                        currentBucket.update(bucket)
                        // Posts the same list again because the selected flags were changed in
                        // place, and observers must redraw.
                        buckets.update(buckets.value!!)
                        medias.update(mediaList.toList())
                    } else {
                        app.toast(text = R.string.gallery_app_media_list_error_no_medias_in_bucket)
                    }
                }
                result.onFailure {
                    app.toast(text = R.string.gallery_app_media_list_error_loading_bucket)
                }
            }
        }


    }

    /**
     * Routes an error-view button click by the id stored in its data; other ids and null do
     * nothing.
     */
    fun handleErrorClick(data: LoadingErrorView.Data?) {
        if (data?.id == ERROR_ID_NO_PERMISSIONS) {
            // Asks again while the system still allows it; otherwise sends the user to this app's
            // settings page.
            if (PermissionsUtils.canRequestPermissions(
                    app = app,
                    permissions = REQUIRED_PERMISSIONS
                )
            ) {
                uiEvent.update(UiEvent.RequestPermissions(permissions = REQUIRED_PERMISSIONS))
            } else {
                ApplicationsUtils2.startNativeAppDetailsSettings(app, app.packageName)
            }
        } else if (data?.id == ERROR_ID_NO_MEDIA) {
            ApplicationsUtils2.startNativePhoto(app)
        }
    }
}
