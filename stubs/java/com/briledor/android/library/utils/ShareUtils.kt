// Stand-in for the maker's library (com.briledor.android.library): shares a file through the app's FileProvider,
// whose authority is the package name followed by ".provider".
package com.briledor.android.library.utils

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object ShareUtils {
    fun shareExternalFile(context: Context, file: File, chooser: Boolean) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ApplicationsUtils2.startActivity(context, if (chooser) Intent.createChooser(intent, null) else intent)
    }
}
