/*
 * Sizes a VideoView so the picture keeps the video's aspect ratio: the caller passes the video's
 * pixel size, and measuring shrinks one side of the available box to match.
 */
package com.briledor.android.gallery.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class CustomSizeVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)

        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares aspect ratios without division; e.g. 1920x1080 in a
            // 1000x1000 box gives 1,920,000 > 1,080,000, so height becomes 1000*1080/1920 = 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight
            }
        }

        setMeasuredDimension(width, height)
    }
}
