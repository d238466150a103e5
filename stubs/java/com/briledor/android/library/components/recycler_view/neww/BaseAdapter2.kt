// Stand-in for the maker's library (com.briledor.android.library): a RecyclerView adapter showing up to three model
// lists one after the other, each with its own ItemView2 class.
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.recycler_view.ItemModel

class BaseAdapter2<M1 : ItemModel, L1 : ItemView2.Listener, V1 : ItemView2<M1, L1>,
        M2 : ItemModel, L2 : ItemView2.Listener, V2 : ItemView2<M2, L2>,
        M3 : ItemModel, L3 : ItemView2.Listener, V3 : ItemView2<M3, L3>>(
    itemModelItemVie1ViewClass: Class<V1>,
    itemModelItemView2ViewClass: Class<V2>,
    itemModelItemView3ViewClass: Class<V3>,
    private val listener: L1? = null
) : RecyclerView.Adapter<BaseAdapter2.Holder>() {

    class Holder(val itemView2: ItemView2<ItemModel, ItemView2.Listener>) : RecyclerView.ViewHolder(itemView2)

    private val viewClasses = listOf(itemModelItemVie1ViewClass, itemModelItemView2ViewClass, itemModelItemView3ViewClass)
    private var items: List<ItemModel> = emptyList()
    private var types: List<Int> = emptyList()

    /** refresh rebinds every item; otherwise only the items that isItemSame and isContentSame tell changed. */
    fun update(list1: List<M1>?, list2: List<M2>? = null, list3: List<M3>? = null, refresh: Boolean = false) {
        val old = items
        val lists = listOf(list1.orEmpty(), list2.orEmpty(), list3.orEmpty())
        items = lists.flatten()
        types = lists.flatMapIndexed { type, list -> List(list.size) { type } }
        if (refresh) {
            notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = items.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition].javaClass == items[newPosition].javaClass && old[oldPosition].isItemSame(items[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition].isContentSame(items[newPosition])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = types[position]

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        viewClasses[viewType].getConstructor(Context::class.java).newInstance(parent.context)
            as ItemView2<ItemModel, ItemView2.Listener>
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView2.listener = listener
        holder.itemView2.update(items[position])
    }
}
