package com.briledor.android.gallery;

/**
 * Wrapper for resources.
 *
 */
public final class R {

    private R() {}

    public static final class drawable {
        public static final int gallery_app_bg_bucket_horizontal_selectable = 2131230929;
        public static final int gallery_app_bg_bucket_horizontal_selected = 2131230930;
        public static final int gallery_app_ic_arrow_back_24dp = 2131230931;
        public static final int gallery_app_ic_arrow_forward_24dp = 2131230932;
        public static final int gallery_app_ic_baseline_pause_white_24 = 2131230933;
        public static final int gallery_app_ic_baseline_play_arrow_white_24 = 2131230934;
        public static final int gallery_app_ic_next_24dp = 2131230935;
        public static final int gallery_app_ic_play_circle_filled_24dp = 2131230936;
        public static final int gallery_app_ic_prev_24dp = 2131230937;
        public static final int gallery_app_ic_stop_24dp = 2131230938;
        public static final int gallery_app_toolbar_info = 2131230939;
        public static final int gallery_app_toolbar_print = 2131230940;
        public static final int ic_delete_forever_dark_24 = 2131230985;
        public static final int ic_play_circle_dark_24 = 2131231004;
        public static final int ic_share_dark_24 = 2131231010;

        private drawable() {}
    }

    public static final class id {
        public static final int action_expoMediaFragment_pop = 2131296317;
        public static final int action_imagesListFragment_to_expoMediaFragment = 2131296319;
        public static final int actionsSlideshowFrameLayout = 2131296327;
        public static final int bucketHorizontalListRecyclerView = 2131296368;
        public static final int cancelSlideshowButton = 2131296375;
        public static final int expoMediaFragment = 2131296515;
        public static final int expoMediaImageView = 2131296516;
        public static final int expoMediaNextMediaImageButton = 2131296517;
        public static final int expoMediaPrevMediaImageButton = 2131296518;
        public static final int expoMediaViewPager = 2131296519;
        public static final int imageView = 2131296569;
        public static final int imagesListFragment = 2131296570;
        public static final int imagesListBriledorToolbarView = 2131296571;
        public static final int labelItemHorizontalBucketTextView = 2131296584;
        public static final int mainFragmentContainerView = 2131296604;
        public static final int mediasLoadingErrorView = 2131296630;
        public static final int mediasRecyclerView = 2131296631;
        public static final int nextButton = 2131296683;
        public static final int briledor_browser_navigation = 2131296723;
        public static final int prevButton = 2131296747;
        public static final int rootFragmentView = 2131296763;
        public static final int rootVideoViewConstraintLayout = 2131296766;
        public static final int slideShowViewPager = 2131296807;
        public static final int slideshowMediaImageView = 2131296808;
        public static final int textView = 2131296872;
        public static final int videoControllerPlayPauseImageView = 2131296911;
        public static final int videoControllerProgressBar = 2131296912;
        public static final int videoControllerTextView = 2131296913;
        public static final int videoView = 2131296914;
        public static final int videoViewReturnToolbarItemView = 2131296915;
        public static final int videoViewVideoViewController = 2131296916;

        private id() {}
    }

    public static final class layout {
        public static final int gallery_app_activity_diaporama = 2131492946;
        public static final int gallery_app_activity_main = 2131492947;
        public static final int gallery_app_activity_video_view = 2131492948;
        public static final int gallery_app_fragment_expo_media = 2131492949;
        public static final int gallery_app_fragment_images_list = 2131492950;
        public static final int gallery_app_view_bucket_horizontal_list = 2131492951;
        public static final int gallery_app_view_expo_media = 2131492952;
        public static final int gallery_app_view_item_bucket_horizontal = 2131492953;
        public static final int gallery_app_view_slideshow_media = 2131492954;
        public static final int gallery_app_view_square_item = 2131492955;
        public static final int gallery_app_view_video_view_controller = 2131492956;

        private layout() {}
    }

    public static final class mipmap {
        public static final int gallery_app_ic_launcher = 2131623936;

        private mipmap() {}
    }

    public static final class navigation {
        public static final int gallery_app_navigation = 2131689472;

        private navigation() {}
    }

    public static final class string {
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886135;
        public static final int com_google_firebase_crashlytics_version_control_info = 2131886136;
        public static final int default_web_client_id = 2131886184;
        public static final int firebase_database_url = 2131886205;
        public static final int gallery_app_expo_dialog_delete_image_message = 2131886206;
        public static final int gallery_app_expo_dialog_delete_image_video_title = 2131886207;
        public static final int gallery_app_expo_dialog_delete_video_message = 2131886208;
        public static final int gallery_app_expo_dialog_error_impossible_to_print = 2131886209;
        public static final int gallery_app_expo_dialog_error_media_not_found = 2131886210;
        public static final int gallery_app_expo_dialog_media_details_camera = 2131886211;
        public static final int gallery_app_expo_dialog_media_details_date_taken = 2131886212;
        public static final int gallery_app_expo_dialog_media_details_exif = 2131886213;
        public static final int gallery_app_expo_dialog_media_details_last_modified = 2131886214;
        public static final int gallery_app_expo_dialog_media_details_name = 2131886215;
        public static final int gallery_app_expo_dialog_media_details_path = 2131886216;
        public static final int gallery_app_expo_dialog_media_details_resolution = 2131886217;
        public static final int gallery_app_expo_dialog_media_details_size = 2131886218;
        public static final int gallery_app_media_list_error_bucket_not_found = 2131886219;
        public static final int gallery_app_media_list_error_loading = 2131886220;
        public static final int gallery_app_media_list_error_loading_bucket = 2131886221;
        public static final int gallery_app_media_list_error_no_medias_in_bucket = 2131886222;
        public static final int gallery_app_media_list_error_no_medias_in_device = 2131886223;
        public static final int gallery_app_media_list_error_no_permissions = 2131886224;
        public static final int gallery_app_media_list_take_picture = 2131886225;
        public static final int gallery_app_slideshow_cancel = 2131886226;
        public static final int gallery_app_slideshow_finished = 2131886227;
        public static final int gallery_app_slideshow_init_error = 2131886228;
        public static final int gallery_app_toolbar_details = 2131886229;
        public static final int gallery_app_toolbar_gallery = 2131886230;
        public static final int gallery_app_toolbar_slideshow = 2131886231;
        public static final int galley_app_name = 2131886232;
        public static final int gcm_defaultSenderId = 2131886233;
        public static final int google_api_key = 2131886234;
        public static final int google_app_id = 2131886235;
        public static final int google_crash_reporting_api_key = 2131886236;
        public static final int google_storage_bucket = 2131886237;
        public static final int project_id = 2131886398;

        private string() {}
    }

    public static final class style {
        public static final int SlideShowFullScreen = 2131952077;
        public static final int VideoViewTheme = 2131952455;

        private style() {}
    }

    public static final class xml {
        public static final int provider_paths = 2132082693;

        private xml() {}
    }
}
