// Stand-in for the maker's library (com.briledor.android.library): the model and view of an unused BaseAdapter2 slot.
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.util.AttributeSet
import com.briledor.android.library.components.recycler_view.ItemModel

class DummyItem(override var adapterItemId: Long = 0) : ItemModel {
    override fun isContentSame(item: ItemModel) = item === this
}

class DummyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ItemView2<DummyItem, DummyItemView.Listener>(context, attrs, defStyle) {
    interface Listener : ItemView2.Listener
}
