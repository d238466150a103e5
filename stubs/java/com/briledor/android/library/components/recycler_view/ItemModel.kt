// Stand-in for the maker's library (com.briledor.android.library): a model shown by BaseAdapter2.
package com.briledor.android.library.components.recycler_view

interface ItemModel {
    var adapterItemId: Long

    fun isContentSame(item: ItemModel): Boolean

    fun isItemSame(model: ItemModel): Boolean = model.adapterItemId == adapterItemId
}
