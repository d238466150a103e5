/*
 * Reads image and video rows from the MediaStore Files table, groups them into Bucket objects by
 * bucket id, and keeps the result in MediastoreCache. getBuckets and getMedias build the cache
 * only when it is not available and otherwise serve it, and the Async variants wrap them so a
 * callback receives a Result. Deletion goes one of two ways: directly through ContentResolver with
 * deleteMedia, which also invalidates the cache, or on Android R and above through a system
 * confirmation PendingIntent. needsDeleteConfirmation tells callers which way applies.
 */
package com.briledor.android.gallery.mediastore

import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.utils.isNotNull
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.withContextIo
import java.io.File
import java.util.Date
import kotlinx.coroutines.Job
import timber.log.Timber

class MediastorManager {

    companion object {

        /**
         * The Files table on the "external" volume also returns non-media rows, and those are
         * dropped later by the MIME-type check.
         */
        private val contentUri : Uri = MediaStore.Files.getContentUri("external")

        /**
         * Below Android R this returns null, so callers must then fall back to deleteMedia;
         * needsDeleteConfirmation applies the same SDK test.
         */
        fun createDeleteRequest(context : Context, media : Media) : PendingIntent? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val uri = getMediaUri(media)
                MediaStore.createDeleteRequest(context.contentResolver, listOf(uri))
            } else {
                null
            }
        }

        /**
         * A null from createDeleteRequest passes straight through, so this is also null below
         * Android R.
         */
        fun createDeleteIntentSenderRequest(context : Context, media : Media) : IntentSenderRequest? {
            val intent = createDeleteRequest(context, media)
            return intent?.let { IntentSenderRequest.Builder(it.intentSender).build() }
        }

        fun getMediaUri(media : Media) : Uri {
            // The when has no else branch, so Media must be a sealed type whose only subtypes are
            // Image and Video; adding a subtype makes this fail to compile until it is handled
            // here.
            val baseUri = when (media) {
                is Media.Image -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                is Media.Video -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            // For an Image with id 42 this gives the images EXTERNAL_CONTENT_URI with "/42"
            // appended.
            return ContentUris.withAppendedId(baseUri, media.id)
        }

        @Throws(Exception::class)
        fun deleteMedia(context: Context, media: Media) : Boolean {
            val uri = getMediaUri(media)
            val deletedCount = context.contentResolver.delete(uri, null, null)
            Timber.d("deleteMedia: contentResolver.delete returned count=$deletedCount for media=${media.path}")

            // invalidate cache to refresh data
            MediastoreCache.invalidateCache()
            return deletedCount >= 1
        }

        fun needsDeleteConfirmation() : Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        @Throws(Exception::class)
        private fun getBucketsWithMedias(context: Context): List<Bucket> {
            val buckets = ArrayList<Bucket>()

            val projections =
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, // 6
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.DATE_TAKEN
                )

            val cursor =
                context.contentResolver.query(
                    contentUri,
                    projections,
                    null,
                    null,
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " DESC"
                )
            // A null cursor skips the loop, and an empty list is returned.
            cursor?.let { cur ->
                // Data on table
                if (cur.moveToFirst() && cur.count > 0) {
                    do {
                        // Each column name is in the projection, so getColumnIndex finds it rather
                        // than returning -1.
                        val fileId = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns._ID))
                        val fileName = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
                        val fileTitle = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
                        val fileMimeType = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
                        val filePath = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                        val modifiedDate = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
                        val createdDateAdded = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
                        val createdDateTaken = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN))
                        val bucketId = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID))
                        val bucketDisplayName = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))

                        // A row is kept only when the isNotNull check on all ten values holds and
                        // the file at its DATA path still exists on disk, so entries whose file is
                        // gone are skipped.
                        if (arrayOf<Any?>(
                                fileId,
                                fileName,
                                fileTitle,
                                fileMimeType,
                                filePath,
                                modifiedDate,
                                createdDateAdded,
                                createdDateTaken,
                                bucketId,
                                bucketDisplayName
                            ).isNotNull()
                            && File(filePath).exists()
                        ) {
                            val media =
                                when {
                                    fileMimeType.startsWith("image") -> Media.Image(
                                        fileId,
                                        fileName,
                                        fileTitle,
                                        fileMimeType,
                                        filePath,
                                        createdDateAdded,
                                        modifiedDate,
                                        createdDateTaken,
                                        bucketId,
                                        bucketDisplayName
                                    )
                                    fileMimeType.startsWith("video") -> Media.Video(
                                        fileId,
                                        fileName,
                                        fileTitle,
                                        fileMimeType,
                                        filePath,
                                        createdDateAdded,
                                        modifiedDate,
                                        createdDateTaken,
                                        bucketId,
                                        bucketDisplayName
                                    )
                                    else -> null
                                }

                            media?.let { foundMedia ->
                                val bucket = buckets.find { it.id == bucketId } ?: run {
                                    val newBucket = Bucket(bucketId, bucketDisplayName, foundMedia)
                                    buckets.add(newBucket)
                                    newBucket
                                }

                                bucket.medias.add(foundMedia)
                            }
                        }
                    } while (cur.moveToNext())
                }
            }
            cursor?.close()


            // sort bucket Medias
            buckets.forEach {
                // Sorting ascending by sortedDate and then reversing gives newest first. For
                // example, dates 10, 30, 20 sort to 10, 20, 30 and reverse to 30, 20, 10. The
                // reverse also runs on one-item lists, where it changes nothing.
                if (it.medias.size > 1) {
                    it.medias.sortWith(compareBy { it.sortedDate })
                }
                it.medias.reverse() // most recent to oldest
            }

            return buckets
        }

        @Throws(Exception::class)
        suspend fun getBuckets(context : Context) : List<Bucket> {
            // Because available also requires a non-empty list, a library with no kept media is
            // queried again on every call.
            return withContextIo {
                if (!MediastoreCache.available)
                    MediastoreCache.buildCache(context)
                MediastoreCache.buckets
            }
        }

        fun getBucketsAsync(context: Context, resultListener: (Result<List<Bucket>>) -> Unit) = launchIo {
            // runCatching turns any exception from the query into Result.failure, so the listener
            // receives errors rather than the launched job failing.
            resultListener(kotlin.runCatching { getBuckets(context) } )
        }

        /**
         * Shared helper for the Async variants: it runs block inside launchIo and hands its
         * outcome, success or failure, to resultListener.
         */
        private fun <T> exec(resultListener: (Result<T>) -> Unit, block : suspend () -> T) = launchIo {
            resultListener(kotlin.runCatching { block() } )
        }

        fun getMediasAsync(context: Context,
                           bucket : Bucket? = null,
                           bucketId : Long? = null,
                           bucketDisplayName : String? = null,
                           resultListener: (Result<List<Media>>) -> Unit) = exec (resultListener) {
            getMedias(context, bucket, bucketId, bucketDisplayName)
        }

        suspend fun getMedias(context: Context,
                              bucket : Bucket? = null,
                              bucketId : Long? = null,
                              bucketDisplayName : String? = null) : List<Media>  {

            // The three criteria are ORed, and the first bucket in cache order that matches any of
            // them wins. With no match, a new empty ArrayList is returned. On a match, the
            // bucket's own medias list from the cache is returned.
            return withContextIo {
                if (!MediastoreCache.available)
                    MediastoreCache.buildCache(context)

                (MediastoreCache.buckets.find {
                    it == bucket
                            || it.id == bucketId
                            || it.displayName == bucketDisplayName
                }?.medias) ?: ArrayList()
            }
        }

    }


    /**
     * Holds one built bucket list plus a flag. invalidateCache only sets the flag, and the rebuild
     * happens lazily in the next getBuckets or getMedias call.
     */
    object MediastoreCache {
        private var invalidate = true
        /**
         * Data counts as usable only when the flag is clear and at least one bucket exists.
         */
        internal val available get() = !invalidate && buckets.isNotEmpty()
        /** Replaced whole by each build, so a list already handed out is never changed under its reader. */
        @Volatile
        internal var buckets: List<Bucket> = emptyList()
            private set

        fun invalidateCache() {
            invalidate = true
        }

        fun buildCache(context: Context) {
            // The whole MediaStore query runs on the calling thread inside getBucketsWithMedias,
            // and its exceptions propagate, leaving the old buckets and the flag unchanged.
            val startTimeAt = System.currentTimeMillis()
            Timber.d("MediastoreCache buildCache: BUILD CACHE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            Timber.d("MediastoreCache buildCache: startTimeAt=${Date(startTimeAt)}")

            val buckets = getBucketsWithMedias(context)

            val endTimeAt = System.currentTimeMillis()
            Timber.d("MediastoreCache buildCache: endTimeAt=${Date(endTimeAt)}")
            // Integer division truncates, so a build of 1500 ms logs as 1s and anything under 1000
            // ms logs as 0s.
            Timber.d("MediastoreCache buildCache: time to build cache = ${(endTimeAt - startTimeAt)/1000}s")
            Timber.d("MediastoreCache buildCache: ------------------------------------")

            // The new list is stored before the flag is cleared, so available only turns true once
            // buckets already holds the rebuilt data.
            this.buckets = buckets
            invalidate = false
        }
    }
}
