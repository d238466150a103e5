// Stand-in for the maker's library (com.briledor.android.library): coroutine launchers and LiveData helpers.
package com.briledor.android.library.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.IO).launch(block = block)

fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launch(block = block)

suspend fun <T> withContextIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

fun LiveData<*>.isNotNull() = value != null

fun Array<*>.isNotNull() = all { it != null }

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Sets the value on the main thread: at once when called there, else posted. Unlike postValue, each of several values
 * posted together reaches the observers, in order.
 */
fun <T> update(liveData: MutableLiveData<T>, value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else mainHandler.post { liveData.value = value }
}

@JvmName("updateValue")
fun <T> MutableLiveData<T>.update(value: T) = update(this, value)
