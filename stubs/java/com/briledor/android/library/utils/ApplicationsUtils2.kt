// Stand-in for the maker's library (com.briledor.android.library): starts activities and other apps' screens.
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings

object ApplicationsUtils2 {
    /** A context that is no activity needs a new task to start one. */
    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startNativeAppDetailsSettings(context: Context, packageName: String) =
        startActivity(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))

    fun startNativePhoto(context: Context) = startActivity(context, Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA))
}
