/*
 * A list item that shows one bucket's display name as a label, styles it as selected or not, and
 * passes taps to a listener. The layout is inflated into the view when it is built. update fills
 * in the label and its colors. The click handler reads the inherited model at tap time and hands
 * it to Listener, so a tap always reports the bucket most recently bound.
 */
package com.briledor.android.gallery.mediaslist.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.briledor.android.gallery.R
import com.briledor.android.gallery.databinding.GalleryAppViewItemBucketHorizontalBinding
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.library.components.recycler_view.neww.ItemView2

import timber.log.Timber

class BucketHorizontalItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    ItemView2<Bucket, BucketHorizontalItemView.Listener>(context, attrs, defStyle){

    private val binding = GalleryAppViewItemBucketHorizontalBinding.inflate(LayoutInflater.from(context), this)

    interface Listener: ItemView2.Listener {
        fun onBucketHorizontalItemClick(bucketHorizontalItemView: BucketHorizontalItemView, bucket: Bucket)
    }

    init {
        // The width wraps the label and the height fills the row, so each item is only as wide as
        // its bucket name.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setOnClickListener{
            Timber.d("BucketHorizontalItemView model=$model")
            // Until a model is present, a tap is logged and then dropped.
            model?.let{
                listener?.onBucketHorizontalItemClick(this, it)
            }
        }
    }

    override fun update(model: Bucket) {
        super.update(model)
        Timber.d("BucketHorizontalItemView update: model=$model")
        binding.labelItemHorizontalBucketTextView.text = model.displayName
        // Both branches set the text color and the background. Item views get rebound inside a
        // RecyclerView, so a view that showed a selected bucket must be reset when it later shows
        // an unselected one.
        if (model.selected){
            binding.labelItemHorizontalBucketTextView.setTextColor(ContextCompat.getColor(context, R.color.gallery_app_bucket_horizontal_label_color_selected))
            binding.labelItemHorizontalBucketTextView.setBackgroundResource(R.drawable.gallery_app_bg_bucket_horizontal_selected)
        }
        else{
            binding.labelItemHorizontalBucketTextView.setTextColor(ContextCompat.getColor(context, R.color.gallery_app_bucket_horizontal_label_color_not_selected))
            binding.labelItemHorizontalBucketTextView.setBackgroundResource(R.drawable.gallery_app_bg_bucket_horizontal_selectable)
        }
    }


}
