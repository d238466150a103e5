/*
 * A horizontally scrolling strip of buckets built on a RecyclerView. attachBuckets fills it, and
 * item taps are passed on through the view's own listener. A scroll listener records the pixel
 * width of every visible item position in a companion-level map. scrollToPosition reads that map
 * to center the chosen item on screen. Positions that have never been laid out fall back to a
 * small fixed inset. The map lives in the companion object, so every instance shares it, and it
 * keeps its entries until release clears them.
 */
package com.briledor.android.gallery.mediaslist.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briledor.android.gallery.databinding.GalleryAppViewBucketHorizontalListBinding
import com.briledor.android.gallery.model.Bucket
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.utils.AppearanceUtils
import com.briledor.android.library.utils.ScreenUtils

class BucketHorizontalListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), BucketHorizontalItemView.Listener {
    /**
     * This field is created before init runs, so it is ready when init registers it on the
     * RecyclerView.
     */
    private val recyclerViewOnScrollListener: RecyclerViewOnScrollListener = RecyclerViewOnScrollListener()
    interface Listener: BucketHorizontalItemView.Listener

    var listener: Listener? = null

    private val binding: GalleryAppViewBucketHorizontalListBinding = GalleryAppViewBucketHorizontalListBinding.inflate(
        LayoutInflater.from(context), this)

    /**
     * Only the first item type is real: the second and third slots use DummyItemView. Passing this
     * as the listener sends item taps through onBucketHorizontalItemClick.
     */
    private val adapter = BaseAdapter2<Bucket,BucketHorizontalItemView.Listener, BucketHorizontalItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
        itemModelItemVie1ViewClass = BucketHorizontalItemView::class.java,
        itemModelItemView2ViewClass = DummyItemView::class.java,
        itemModelItemView3ViewClass = DummyItemView::class.java,
        listener = this
    )

    init{
        binding.bucketHorizontalListRecyclerView.let {
            it.addOnScrollListener(recyclerViewOnScrollListener)
            val horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.layoutManager = horizontalLayoutManager
            it.adapter = adapter
        }
    }


    fun attachBuckets(buckets: List<Bucket>){
        // Only the bucket list is supplied, and the two other item-type lists are null.
        adapter.update(buckets, null, null, true)
    }

    override fun onBucketHorizontalItemClick(bucketHorizontalItemView: BucketHorizontalItemView, bucket: Bucket) {
        // The tap is forwarded unchanged. With no listener set, it is dropped.
        listener?.onBucketHorizontalItemClick(bucketHorizontalItemView, bucket)
    }

    fun scrollToPosition(position: Int){
        val linearLayoutManager = binding.bucketHorizontalListRecyclerView.layoutManager as? LinearLayoutManager

        // The item's left edge is placed so that its center lands at screen center. For example,
        // on a 1080 px wide screen with a stored width of 200, the offset is (1080 - 200) / 2 =
        // 440, and the item spans 440 to 640 around 540.
        widthMap[position]?.let{
            val screenSize = ScreenUtils.getScreenSize(context)
            val offset = (screenSize.x - it) / 2
             linearLayoutManager?.scrollToPositionWithOffset(position, offset)
        } ?: run{
            // With no width recorded, the item is placed 2 dp from the start edge.
            linearLayoutManager?.scrollToPositionWithOffset(position, AppearanceUtils.convertDpToPxInt(context, 2))
        }
    }

    fun release(){
        // The map is shared, so clearing it drops the widths recorded by every instance.
        widthMap.clear()
    }

    companion object{
        /**
         * The key is the adapter position and the value is the item width in pixels. A later write
         * for the same position replaces the earlier one.
         */
        private val widthMap = HashMap<Int, Int>()
    }

    inner class RecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {
        /** Remembers the width of each visible item, used to center it when scrolling to it. */
        public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // RecyclerView also calls onScrolled after a layout pass that changes the visible
            // range. That means widths are recorded even before the user scrolls.
            super.onScrolled(recyclerView, dx, dy)


            (recyclerView.layoutManager as LinearLayoutManager).apply {
               // When no item is visible, both calls return NO_POSITION (-1). The range is then
               // just -1, findViewByPosition returns null, and nothing is stored.
               for (i in this.findFirstVisibleItemPosition()..this.findLastVisibleItemPosition()){
                   val view = this.findViewByPosition(i)
                   view?.let{
                       widthMap.put(i, it.width)
                   }
               }
            }
        }
    }
}
