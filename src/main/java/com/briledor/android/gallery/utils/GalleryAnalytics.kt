/*
 * Holds the string names used for analytics user properties and events. They are grouped as
 * companion constants of nested classes and read as, for example,
 * GalleryAnalytics.Events.START_SLIDESHOW.
 */
package com.briledor.android.gallery.utils

class GalleryAnalytics {
    class Properties {
        companion object {
            const val NUM_BUCKETS = "num_buckets"
            const val NUM_CAMERA_MEDIAS = "num_camera_medias"
        }
    }

    /**
     * Event names, each a fixed lowercase string.
     */
    class Events {
        companion object {
            const val LIST_CREATE = "image_list_create"
            const val LIST_RESUME = "image_list_resume"

            const val EXPO_CREATE = "expo_create"
            const val EXPO_RESUME = "expo_resume"

            const val START_SLIDESHOW = "start_slideshow"

            const val SHARE_MEDIA = "share_media"

            const val DELETE_MEDIA_QUESTION = "delete_media_question"
            const val DELETE_MEDIA_CONFIRMATION = "delete_media_confirmation"
        }
    }
}
