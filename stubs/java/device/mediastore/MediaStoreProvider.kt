// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric lacks. It indexes the
// files under the emulated external storage (each folder a bucket) in an in-memory SQLite table, answers queries on
// the files table, deletes images and videos (row and file), and answers create_delete_request with a PendingIntent
// that stands for the system's consent screen. Like the real one, it learns of new files when asked and keeps the
// rows of files removed behind its back. Register it with Robolectric.setupContentProvider(.., "media").
package device.mediastore

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import java.io.File

class MediaStoreProvider : ContentProvider() {
    companion object {
        /** The action of the intent that stands for the system's delete consent screen; its clip data lists the URIs. */
        const val ACTION_DELETE_REQUEST = "device.mediastore.action.DELETE_REQUEST"
        private const val CREATE_DELETE_REQUEST = "create_delete_request"
        private val MIME_TYPES = mapOf(
            "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
            "webp" to "image/webp", "bmp" to "image/bmp", "mp4" to "video/mp4", "3gp" to "video/3gpp",
            "webm" to "video/webm", "mkv" to "video/x-matroska", "txt" to "text/plain", "pdf" to "application/pdf"
        )
    }

    private lateinit var db: SQLiteDatabase

    /** Each delete request gets a request code of its own, so its PendingIntent keeps its own clip data. */
    private var deleteRequests = 0

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, title TEXT, " +
                "mime_type TEXT, _data TEXT UNIQUE, bucket_id INTEGER, bucket_display_name TEXT, " +
                "date_added INTEGER, date_modified INTEGER, datetaken INTEGER)"
        )
        return true
    }

    private fun scan() {
        Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile }.sortedBy { it.path }.forEach { file ->
            val folder = file.parentFile!!
            db.insertWithOnConflict("files", null, ContentValues().apply {
                put("_display_name", file.name)
                put("title", file.nameWithoutExtension)
                put("mime_type", MIME_TYPES[file.extension.lowercase()])
                put("_data", file.absolutePath)
                put("bucket_id", folder.absolutePath.lowercase().hashCode().toLong())
                put("bucket_display_name", folder.name)
                put("date_added", file.lastModified() / 1000)
                put("date_modified", file.lastModified() / 1000)
                put("datetaken", file.lastModified())
            }, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor {
        scan()
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder)
    }

    /** Deletes by Images or Video media URI and id: the row and the file. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val mimePrefix = when {
            uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/") -> "image/%"
            uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/") -> "video/%"
            else -> return 0
        }
        val args = arrayOf(uri.lastPathSegment ?: return 0, mimePrefix)
        db.query("files", arrayOf("_data"), "_id = ? AND mime_type LIKE ?", args, null, null, null).use {
            if (!it.moveToFirst()) return 0
            File(it.getString(0)).delete()
        }
        return db.delete("files", "_id = ? AND mime_type LIKE ?", args)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != CREATE_DELETE_REQUEST) return super.call(method, arg, extras)
        val consent = Intent(ACTION_DELETE_REQUEST).apply { clipData = extras?.getParcelable<ClipData>("clip_data") }
        val request = PendingIntent.getActivity(context, deleteRequests++, consent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return Bundle().apply { putParcelable("result", request) }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
