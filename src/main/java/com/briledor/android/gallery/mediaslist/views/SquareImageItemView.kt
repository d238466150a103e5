/*
 * A square grid cell that loads a media thumbnail with Coil, overlays a centered play icon on
 * videos, and passes image taps to a listener. Each update asks the listener for the cell size,
 * falling back to 100 px. The overridden setLayoutParams then forces every later layout-params
 * assignment to that square. The play icon is created lazily and added once. It is removed and
 * dropped when the cell is rebound to non-video media.
 */
package com.briledor.android.gallery.mediaslist.views

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import coil.decode.VideoFrameDecoder
import coil.load

import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppViewSquareItemBinding
import com.briledor.android.gallery.model.Media
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.library.utils.AppearanceUtils
import com.briledor.android.library.utils.extensions.isTablet

import timber.log.Timber

class SquareImageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    ItemView2<Media, SquareImageItemView.Listener>(context, attrs, defStyle){

    private val binding = GalleryAppViewSquareItemBinding.inflate(LayoutInflater.from(context), this)
    /**
     * This stays null until the first update. While it is null, setLayoutParams leaves incoming
     * sizes as they are.
     */
    private var itemSize: Int? = null
    /**
     * The click handler reads this field, which update sets before anything else.
     */
    private var media: Media? = null

    override var listener: Listener? = null

    private var playIconView: ImageView? = null

    /**
     * Only the width of the returned Size is used. A null Size, or no listener, gives a 100 px
     * square.
     */
    interface Listener: ItemView2.Listener{
        fun onSquareMediaItemSizeRequested(): Size?
        fun onSquareMediaItemClick(squareImageItemView: SquareImageItemView, media: Media){

        }
    }

    init {
        // The tap handler sits on the inner image, so taps on the padding around it are not
        // forwarded.
        binding.imageView.setOnClickListener{
            media?.let{
                listener?.onSquareMediaItemClick(this, it)
            }
        }
        // The same dimension pads all four sides, taken from the tablet or smartphone resource.
        val padding = context.resources.getDimensionPixelSize(if (isTablet()) R.dimen.gallery_app_video_recycler_view_padding_tablet else R.dimen.gallery_app_video_recycler_view_padding_smartphone)
        setPadding(padding,
            padding,
            padding,
            padding
        )
    }

    override fun update(model: Media) {
        media = model
        // For example, a requested Size(360, 360) makes a 360 by 360 cell. Only the width is read,
        // so Size(360, 200) also gives 360 by 360.
        this.itemSize = listener?.onSquareMediaItemSizeRequested()?.width ?: 100
        // Before the view has layout params (for example, before a parent assigns them), nothing
        // is changed here. The setLayoutParams override applies itemSize when params arrive.
        layoutParams?.apply {
            this.height = this@SquareImageItemView.itemSize!!
            this.width = this@SquareImageItemView.itemSize!!
            // Reassigning the params runs them through the override and makes the new size take
            // effect.
            this@SquareImageItemView.layoutParams = this
        }

        Timber.d("SquareImageItemView update: $media")
        // For videos, Coil is given VideoFrameDecoder so the thumbnail is a frame taken from the
        // video. All other media use Coil's default decoders.
        if (model is Media.Video){
            binding.imageView.load(model.path){
                // The placeholder and the error image both use the same dark color, so a failed
                // load looks like a cell that is still loading.
                placeholder(R.color.darkerPrimaryColor)
                error(R.color.darkerPrimaryColor)
                decoderFactory{ result, options, _ -> VideoFrameDecoder(result.source, options)}
            }
        }
        else{
            binding.imageView.load(model.path){
                placeholder(R.color.darkerPrimaryColor)
                error(R.color.darkerPrimaryColor)
            }
        }

        // Every update either adds or removes the icon, so a rebound cell never keeps an icon left
        // over from earlier media.
        if (media is Media.Video){
            addPlayIcon()
        }
        else{
            removePlayIcon()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        params?.apply {
            itemSize?.let{
                this.height = it
                this.width = it
            }
        }
        super.setLayoutParams(params)
    }

    private fun addPlayIcon(){
        // The null check keeps repeated video binds from stacking a second icon on the first.
        if (playIconView == null){
            playIconView = ImageView(context).also{
                it.setImageResource(R.drawable.gallery_app_ic_play_circle_filled_24dp)
                it.setColorFilter(ContextCompat.getColor(context, com.briledor.android.library.R.color.white90Transparent))
                // The icon is an 80 dp square constrained to all four parent edges, which centers
                // it over the thumbnail.
                val size = AppearanceUtils.convertDpToPxInt(context, 80)
                val layoutParams = ConstraintLayout.LayoutParams(size, size).apply{
                    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                addView(it, layoutParams)
            }
        }
    }

    private fun removePlayIcon(){
        // The reference is cleared only after the icon has actually been removed from this view. A
        // later addPlayIcon then builds a new icon.
        if (playIconView != null && indexOfChild(playIconView) >= 0){
            removeView(playIconView)
            playIconView = null
        }
    }

}
