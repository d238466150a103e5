package com.briledor.android.gallery.model

import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test

/** The grid's newest-first order rests on sortedDate. */
class MediaTest {
    private fun image(path: String, added: Long, modified: Long, taken: Long) =
        Media.Image(1, "n", "t", "image/jpeg", path, added, modified, taken, 2, "Camera")

    @Test
    fun sortedDateIsTheOldestDateAfter2000ElseTheDateInTheFileName() {
        assertEquals(1_600_000_000_000, image("/d/a.jpg", 1_700_000_000, 1_700_000_000_000, 1_600_000_000_000).sortedDate)
        assertEquals(SimpleDateFormat("yyyyMMdd").parse("20190305")!!.time, image("/d/IMG_20190305_1200.jpg", 5, 5, 0).sortedDate)
        assertEquals(0L, image("/d/a.jpg", 0, 0, 0).sortedDate)
    }
}
