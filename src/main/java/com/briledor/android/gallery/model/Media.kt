/*
 * Models gallery items as parcelable image or video records that a recycler adapter can diff, with
 * list identity tied to the media id. sortedDate works out a sorting timestamp on first read from
 * the stored dates, or else from a date in the file name.
 */
package com.briledor.android.gallery.model

import android.os.Parcelable
import com.briledor.android.library.components.recycler_view.ItemModel
import kotlinx.parcelize.Parcelize
import java.io.File
import java.text.SimpleDateFormat

sealed class Media(open val id: Long,
                   open val displayName: String,
                   open val title: String, open val mimeType: String,
                   open val path: String, open val dateAdded: Long,
                   open val dateModified: Long, open val dateTaken: Long,
                   open val bucketId: Long, open val bucketDisplayName: String) : ItemModel, Parcelable {
    // The adapter id always follows the media id; assignments are ignored
    override var adapterItemId: Long
        get() = id
        set(value) {}

    /**
     * Compares with the subclass data-class equals, so a change to any constructor field counts as
     * changed content.
     */
    override fun isContentSame(item: ItemModel): Boolean = item == this

    override fun isItemSame(model: ItemModel): Boolean = super.isItemSame(model)

    @Parcelize
    data class Image(override val id: Long,
                     override val displayName: String,
                     override val title: String, override val mimeType: String,
                     override val path: String, override val dateAdded: Long,
                     override val dateModified: Long, override val dateTaken: Long,
                     override val bucketId: Long, override val bucketDisplayName: String) :
            Media(id, displayName, title, mimeType, path, dateAdded, dateModified, dateTaken, bucketId, bucketDisplayName)

    @Parcelize
    data class Video(override val id: Long,
                     override val displayName: String,
                     override val title: String,
                     override val mimeType: String,
                     override val path: String,
                     override val dateAdded: Long,
                     override val dateModified: Long,
                     override val dateTaken: Long,
                     override val bucketId: Long,
                     override val bucketDisplayName: String) :
            Media(id, displayName, title, mimeType, path, dateAdded, dateModified, dateTaken, bucketId, bucketDisplayName)

    // Oldest plausible date (after 2000) among the stored ones; cached once found
    var sortedDate: Long = -1L
        get() {
            // -1 marks an uncomputed value; the file-name fallback returns without storing, so
            // such media recompute on every read.
            if (field == -1L) {
                field = ArrayList<Long>().apply {
                    // Each stored date counts only above this bound, so zero or unset dates drop
                    // out, and the minimum of those kept becomes the cached value.
                    if (dateModified > 946681200000) {
                        add(dateModified)
                    }
                    if (dateAdded > 946681200000) {
                        add(dateAdded)
                    }
                    if (dateTaken > 946681200000) {
                        add(dateTaken)
                    }

                    val name = File(path).name
                    // Takes the eight characters after a four-character prefix, e.g.
                    // IMG_20190315_1200.jpg gives 20190315; names under twelve characters throw
                    // and leave null.
                    val date = (try {
                        name.substring(4, 12)
                    } catch (e: Exception) {
                        null
                    })

                    if (isEmpty()) {
                        // Falls back to the date in the file name, without caching it
                        return (date?.let {
                            try {
                                // Parses in the default time zone; an unparsable string gives
                                // null, and a null date ends as 0.
                                SimpleDateFormat("yyyyMMdd").parse(date).time
                            } catch (_: Exception) {
                                null
                            }
                        } ?: 0)
                    }
                }.min()
            }
            return field
        }
        private set
}
