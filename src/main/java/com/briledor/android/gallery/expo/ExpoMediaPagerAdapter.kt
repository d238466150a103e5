/*
 * Feeds a ViewPager with one ExpoMediaView per Media, building each page on demand and keeping a
 * position-to-view map so callers can reach the view behind a page. update replaces the whole
 * list, and because getItemPosition always returns POSITION_NONE, every existing page is rebuilt
 * after each update.
 */
package com.briledor.android.gallery.expo

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.briledor.android.gallery.model.Media

internal class ExpoMediaPagerAdapter : PagerAdapter() {

    private var medias = mutableListOf<Media>()
    /**
     * Destroyed pages leave a null entry rather than being removed, so getPositionView returns
     * null both for destroyed and never-built positions.
     */
    private val itemsView: HashMap<Int, ExpoMediaView?> = HashMap()

    fun update(medias: List<Media>) {
        this.medias.clear()
        this.medias.addAll(medias)
        notifyDataSetChanged()
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val context = collection.context
        val view = ExpoMediaView(context).also {
            it.update(medias[position])
        }
        itemsView[position] = view
        collection.addView(view)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
        itemsView[position] = null
    }

    override fun getCount() = medias.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    fun getItem(position: Int) = medias[position]

    fun getPositionView(position: Int) = itemsView[position]

    override fun getItemPosition(`object`: Any) = POSITION_NONE

}
