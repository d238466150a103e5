/*
 * Backs a full-screen media viewer: it loads one bucket's media list from MediastorManager, tracks
 * which item is shown, and tells the screen what to do through a single uiEvent LiveData of
 * UiEvent values. Loading, deletion and page changes all go through checkNavigationButtons, which
 * works out next/previous visibility from the current item's position in medias. When
 * MediastorManager requires confirmation, deletion takes two steps: deleteCurrentMedia parks the
 * item in pendingDeleteMedia, and onDeleteConfirmed finishes the job. The details text and
 * printing both read EXIF from the current item's path, and a failed read becomes a "not found"
 * dialog.
 */
package com.briledor.android.gallery.expo

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData
import androidx.print.PrintHelper
import com.briledor.android.gallery.R
import com.briledor.android.gallery.mediastore.MediastorManager
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.utils.BaseAndroidViewModel
import com.briledor.android.library.utils.DateUtils
import com.briledor.android.library.utils.isNotNull
import com.briledor.android.library.utils.update
import com.briledor.android.library.utils.extensions.string
import com.briledor.android.library.utils.extensions.toast
import java.io.File
import java.io.IOException
import java.text.CharacterIterator
import java.text.StringCharacterIterator
import timber.log.Timber

class ExpoMediaViewModel(app: Application) : BaseAndroidViewModel(app) {
    val uiEvent = MutableLiveData<UiEvent>()
    val medias = MutableLiveData<List<Media>>()
    val currentMedia = MutableLiveData<Media>()
    /**
     * Holds the item between the RequestDeletePermission event and onDeleteConfirmed. Only one
     * deletion can be pending at a time, so a second request overwrites the first.
     */
    private var pendingDeleteMedia: Media? = null

    /**
     * Instructions for the screen, all posted through uiEvent. ShowDialog carries string resource
     * ids for its title and message. StartPrint carries the callback to hand to PrintHelper.
     */
    sealed class UiEvent {
        data class ShowMediaInfo(val info: String) : UiEvent()
        data class ScrollToMedia(val media: Media, val position: Int) : UiEvent()
        data class ShowDialog(val title: Int, val message: Int) : UiEvent()
        data class RequestDeletePermission(val media: Media) : UiEvent()
        data class ShowHideNextPrevButtons(val showNext: Boolean, val showPrev: Boolean) :
            UiEvent()
        data class StartPrint(val name: String, val fileUri: Uri, val orientation: Int, val callback: PrintHelper.OnPrintFinishCallback) :
            UiEvent()

        object Finish : UiEvent()
    }

    companion object {
        const val PARAM_BUCKET_ID = "bucketId"
        const val PARAM_MEDIA_ID = "mediaId"
    }

    fun loadMedias(fragmentArguments: Bundle?) {
        // On a non-null Bundle, getLong returns 0 for a missing key, so bucketId is null only when
        // there are no arguments at all.
        val bucketId = fragmentArguments?.getLong(PARAM_BUCKET_ID)
        val mediaId = fragmentArguments?.getLong(PARAM_MEDIA_ID)

        if (bucketId != null) {
            MediastorManager.getMediasAsync(
                app,
                bucketId = bucketId,
                resultListener = { result ->
                    result.onSuccess { mediasList ->
                        medias.update(mediasList.toList())
                        // The item already on screen wins over the argument id. For example, if
                        // item 42 is shown and the arguments say 7, a reload looks for 42, so the
                        // position survives a refresh.
                        val targetMediaId = currentMedia.value?.id ?: mediaId
                        targetMediaId?.let { id ->
                            val index = mediasList.indexOfFirst { it.id == id }
                            // If the target id is missing from the new list, nothing is selected
                            // and no scroll or button event is sent.
                            if (index >= 0) {
                                currentMedia.update(mediasList[index])
                                uiEvent.update(UiEvent.ScrollToMedia(mediasList[index], index))
                                // The button state is computed from the list just received rather
                                // than from the default argument.
                                checkNavigationButtons(mediasList[index], mediasList.toList())
                            }
                        }

                    }
                    result.onFailure {
                        app.toast(message = R.string.gallery_app_expo_dialog_error_request_media)
                    }
                }
            )
        }
    }

    fun deleteCurrentMedia(context: Context) {
        if (currentMedia.isNotNull() && medias.isNotNull()) {
            val media = currentMedia.value!!

            // Check if we need permission to delete this media
            if (MediastorManager.needsDeleteConfirmation()) {
                // Nothing is deleted here. The screen must handle RequestDeletePermission and call
                // onDeleteConfirmed once the user agrees, and that call only updates the list.
                pendingDeleteMedia = media
                uiEvent.update(UiEvent.RequestDeletePermission(media))
            } else {
                // We have permission, delete directly
                try {
                    val success = MediastorManager.deleteMedia(context, media)

                    if (success) {
                        // The list changes only on success. After a false result or a
                        // SecurityException, both the list and the current item stay as they were.
                        removeMediaFromList(media)
                    } else {
                        Timber.e("Failed to delete media: ${media.path}")
                        app.toast(message = R.string.gallery_app_expo_dialog_error_request_media)
                    }
                } catch (e: SecurityException) {
                    Timber.e(e, "SecurityException when deleting media")
                    app.toast(message = R.string.gallery_app_expo_dialog_error_request_media)
                }
            }
        }
    }

    /**
     * Does nothing when no deletion is pending, so repeated calls have no further effect.
     */
    fun onDeleteConfirmed() {
        // Called after the user confirmed deletion
        pendingDeleteMedia?.let { media ->
            removeMediaFromList(media)
            pendingDeleteMedia = null
        }
    }

    private fun removeMediaFromList(media: Media) {
        val mediasList = medias.value!!.toMutableList()
        // The index is taken before removal, so it names the slot the next item slides into. For
        // example, deleting index 2 of 5 makes the former index 3 current at position 2. Deleting
        // index 4 leaves 4 items, and the position is clamped to 3.
        var deletePosition = mediasList.indexOf(media)
        mediasList.remove(media)
        medias.update(mediasList)

        // Invalidate cache so next load fetches fresh data
        MediastorManager.MediastoreCache.invalidateCache()

        if (mediasList.isNotEmpty()) {
            // If we deleted the last item, go to the previous one
            if (deletePosition >= mediasList.size) {
                deletePosition = mediasList.size - 1
            }
            // indexOf gives -1 when the media was not in the list, and this case then falls back
            // to the first item.
            if (deletePosition < 0) {
                deletePosition = 0
            }
            if (deletePosition < mediasList.size) {
                currentMedia.update(mediasList[deletePosition])
                uiEvent.update(UiEvent.ScrollToMedia(mediasList[deletePosition], deletePosition))
                checkNavigationButtons(mediasList[deletePosition], mediasList)
            }
        } else {
            // No more items, finish activity
            uiEvent.update(UiEvent.Finish)
        }
    }

    fun onCurrentMediaChanged(media: Media) {
        Timber.d("ExpoMediaViewModel onCurrentMediaChanged: ${media}")
        currentMedia.update(media)
        checkNavigationButtons(media)
    }

    /**
     * The defaults read the LiveData values at call time. A media that is not in the list gives
     * index -1, and then both buttons show unless the list is empty.
     */
    private fun checkNavigationButtons(
        media: Media? = currentMedia.value,
        medias: List<Media>? = this.medias.value,
    ) {
        media?.let {
            val mediaIndex = medias?.indexOf(media)
            val mediasSize = medias?.size
            Timber.d("ExpoMediaViewModel onCurrentMediaChanged: mediaIndex=${mediaIndex} mediasSize=${mediasSize}")
            if (mediaIndex != null && mediasSize != null) {
                // Example: with 3 items, index 0 hides previous and shows next. With a single
                // item, both buttons are hidden.
                val showPrevious = mediaIndex != 0
                val showNext = mediaIndex != (mediasSize - 1)
                // Note the argument order: next comes first, then previous.
                uiEvent.update(UiEvent.ShowHideNextPrevButtons(showNext, showPrevious))
            }

        }
    }


    /**
     * Builds a text made of label/value sections, each followed by a blank line, and posts it as
     * ShowMediaInfo. It returns silently when there is no current path, and it shows readExif's
     * dialog when EXIF cannot be read.
     */
    fun generateAndShowMediaDetails() {
        val mediaPath = currentMedia.value?.path ?: return
        mediaPath.let {
            val imageFile = File(mediaPath)
            var mediaDetails = ""

            // Read EXIF metadata
            val exif = readExif(mediaPath) ?: return

            // Extract media information
            val fileName = imageFile.name
            val filePath = imageFile.parentFile?.absolutePath
            // File.length gives 0 when the file no longer exists.
            val fileSizeBytes = imageFile.length()

            // Extract image dimensions
            val width = exif.getAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION)
            val height = exif.getAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION)

            // Extract dates (format: yyyy:MM:dd HH:mm:ss)
            val dateTimeOriginal = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            val dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME)

            // Extract camera information
            val make = exif.getAttribute(ExifInterface.TAG_MAKE)
            val model = exif.getAttribute(ExifInterface.TAG_MODEL)

            // Extract EXIF data
            val fNumber = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, -1.0)
            val focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, -1.0)
            val exposureTime = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, -1.0)
            val iso = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, -1)

            // Append media information
            mediaDetails = appendDetailsText(
                R.string.gallery_app_expo_dialog_media_details_name,
                mediaDetails,
                fileName
            )
            if (filePath != null) {
                mediaDetails = appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_path,
                    mediaDetails,
                    filePath
                )
            }
            mediaDetails =
                appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_size,
                    mediaDetails,
                    humanReadableByteCountSI(fileSizeBytes)
                )

            if (width != null && height != null) {
                mediaDetails = appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_resolution,
                    mediaDetails,
                    width,
                    "x",
                    height
                )
            }

            // Format and append modification date
            dateTime?.let {
                // Converts the colon-separated EXIF timestamp into day-first order.
                val formattedDate = DateUtils.formatDate(
                    dateTime,
                    "yyyy:MM:dd HH:mm:ss",
                    "dd/MM/yyyy HH:mm:ss"
                )
                mediaDetails = appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_last_modified,
                    mediaDetails,
                    formattedDate
                )
            }

            // Format and append date taken
            dateTimeOriginal?.let {
                val formattedDate = DateUtils.formatDate(
                    dateTimeOriginal,
                    "yyyy:MM:dd HH:mm:ss",
                    "dd/MM/yyyy HH:mm:ss"
                )
                mediaDetails = appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_date_taken,
                    mediaDetails,
                    formattedDate
                )
            }

            // Append camera information
            if (make != null && model != null) {
                mediaDetails = appendDetailsText(
                    R.string.gallery_app_expo_dialog_media_details_camera,
                    mediaDetails,
                    make,
                    model
                )
            }

            // Append EXIF data
            if (fNumber != -1.0 || focalLength != -1.0 || exposureTime != -1.0 || iso != -1) {
                // This section is not closed with a blank line, and its values are joined by
                // spaces.
                mediaDetails += app.string(R.string.gallery_app_expo_dialog_media_details_exif) + "\n"

                if (fNumber != -1.0) {
                    mediaDetails += "f/$fNumber "
                }
                if (focalLength != -1.0) {
                    mediaDetails += "${focalLength}mm "
                }
                if (exposureTime != -1.0) {
                    // Exposure is stored in seconds, and the denominator is truncated. For
                    // example, 0.004 s gives 1/250, and 0.3 s gives 1/3.
                    val exposureDenom = (1 / exposureTime).toInt()
                    mediaDetails += "1/$exposureDenom "
                }
                if (iso != -1) {
                    mediaDetails += "ISO $iso"
                }
            }

            // Trim the two trailing \n if both of them are present
            if (mediaDetails.length >= 2 && mediaDetails[mediaDetails.lastIndex] == '\n' && mediaDetails[mediaDetails.lastIndex - 1] == '\n') {
                // Drops the last two characters. This happens only when no EXIF block was
                // appended, because appendDetailsText always ends with a blank line.
                mediaDetails = mediaDetails.substring(0, mediaDetails.lastIndex - 1)
            }

            uiEvent.update(UiEvent.ShowMediaInfo(mediaDetails))
        }
    }

    fun handlePrintMedia() {
        // Only images with a path can be printed. Any other media gets the error dialog.
        if (currentMedia.value is Media.Image && currentMedia.value?.path != null) {
            val mediaPath = currentMedia.value?.path

            // Get image dimensions to determine orientation
            val exif = readExif(mediaPath!!) ?: return
            // Missing tags read as 0. With width 3000 and height 4000 the print is portrait. When
            // both are 0, the check 0 > 0 fails and the print is landscape.
            val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)

            // Taller than wide prints in portrait, anything else in landscape
            val orientation = when {
                height > width -> PrintHelper.ORIENTATION_PORTRAIT
                else -> PrintHelper.ORIENTATION_LANDSCAPE
            }
            uiEvent.update(
                UiEvent.StartPrint(
                    currentMedia.value!!.title,
                    Uri.fromFile(File(currentMedia.value!!.path)),
                    orientation,
                    object : PrintHelper.OnPrintFinishCallback {
                        override fun onFinish() {
                            Timber.d("ExpoMediaViewModel handlePrintMedia: completed")
                        }
                    }
                )
            )
        } else {
            uiEvent.update(
                UiEvent.ShowDialog(
                    R.string.gallery_app_expo_dialog_error_request_media,
                    R.string.gallery_app_expo_dialog_error_impossible_to_print
                )
            )
        }
    }

    /**
     * Null, after the "not found" dialog, when the file went or became unreadable after the
     * fragment's existence check.
     */
    private fun readExif(path: String): ExifInterface? = try {
        ExifInterface(path)
    } catch (e: IOException) {
        uiEvent.update(UiEvent.ShowDialog(R.string.gallery_app_expo_dialog_error_remove_title, R.string.gallery_app_expo_dialog_error_media_not_found))
        null
    }

    /**
     * Returns text + label + newline, then each detail followed by a space, then a blank line. For
     * example, label "Name" with detail "a.jpg" appends "Name\na.jpg \n\n", and the resolution
     * details "4000", "x", "3000" become "4000 x 3000 ".
     */
    private fun appendDetailsText(
        @StringRes titleRes: Int,
        text: String,
        vararg details: String
    ): String {
        val label = app.string(titleRes)
        var ret = text
        ret += "$label\n"

        details.forEach {
            ret += it + " "
        }
        ret += "\n\n"
        return ret
    }

    /**
     * Uses decimal SI units, stepping by 1000 through the letters k, M, G, T, P and E.
     */
    private fun humanReadableByteCountSI(bytes: Long): String {
        var bytes = bytes
        // Magnitudes below 1000 are shown as plain bytes, such as "512 B".
        if (-1000 < bytes && bytes < 1000) {
            return "$bytes B"
        }
        val ci: CharacterIterator = StringCharacterIterator("kMGTPE")
        // The 999950 threshold moves values that would print as "1000.0" up to the next unit. Each
        // division moves the iterator one letter on, so the final division by 1000.0 prints in the
        // current letter's unit. Example: 1,500,000 loops once to 1500 with 'M' and gives "1.5
        // MB". 999,999 becomes 999 with 'M' and gives "1.0 MB". 5000 skips the loop and gives "5.0
        // kB".
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= 1000
            ci.next()
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f %cB", bytes / 1000.0, ci.current())
    }
}
