/*
 * Checks a plain start of the app with one camera image and the media permissions already granted.
 * The launcher activity lands on the media list, the dock module gets the application and the
 * expected flavor, and the list's create and resume analytics events are logged.
 */
package com.briledor.android.gallery

import com.briledor.android.gallery.GalleryTestSupport.setUpDevice
import com.briledor.android.gallery.GalleryTestSupport.waitUntil
import com.briledor.android.gallery.GalleryTestSupport.writeImage
import com.briledor.android.gallery.mediaslist.ImagesListFragment
import com.briledor.android.module.docktablet.DockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = setUpDevice()

    @Test
    fun startShowsTheMediaList() {
        // One image in a camera folder gives the start some media to list.
        writeImage("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        val gallery = GalleryTestSupport.Gallery()
        waitUntil { gallery.screen is ImagesListFragment }
        assertEquals(RuntimeEnvironment.getApplication(), DockManager.application)
        assertEquals("briledor", DockManager.flavor?.name)
        assertTrue(GalleryTestSupport.analytics.containsAll(listOf("event image_list_create", "event image_list_resume")))
    }
}
