// Stand-in for the maker's library (com.briledor.android.library): the view of one model in BaseAdapter2.
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.briledor.android.library.components.recycler_view.ItemModel

abstract class ItemView2<M : ItemModel, L : ItemView2.Listener> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    interface Listener

    var model: M? = null
        private set

    open var listener: L? = null

    open fun update(model: M) {
        this.model = model
    }
}
