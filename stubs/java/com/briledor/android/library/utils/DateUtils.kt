// Stand-in for the maker's library (com.briledor.android.library): date text conversion.
package com.briledor.android.library.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /** Text that doesn't match fromPattern comes back as it is. */
    fun formatDate(text: String, fromPattern: String, toPattern: String): String = try {
        SimpleDateFormat(toPattern, Locale.US).format(SimpleDateFormat(fromPattern, Locale.US).parse(text)!!)
    } catch (e: ParseException) {
        text
    }
}
