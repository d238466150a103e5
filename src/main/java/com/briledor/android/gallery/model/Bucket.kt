/*
 * Holds one bucket with its cover and a mutable media list, and its adapter id starts as the
 * bucket id.
 */
package com.briledor.android.gallery.model

import com.briledor.android.library.components.recycler_view.ItemModel

data class Bucket(val id: Long,
                  val displayName: String,
                  val cover: Media,
                  var selected: Boolean = false) : ItemModel {
    val medias = arrayListOf<Media>()
    override var adapterItemId = id
    /**
     * medias is outside the constructor, so this equality ignores it.
     */
    override fun isContentSame(item: ItemModel): Boolean = item == this
    override fun isItemSame(model: ItemModel): Boolean = super.isItemSame(model)
}
