// Stand-in for Groupie (com.github.lisawray.groupie, served from JitPack only, which no registry here holds):
// the members the tag book list's rows and adapters call. Own code written from those callers.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicLong

open class GroupieViewHolder(val root: View) : RecyclerView.ViewHolder(root)

/** One row: its layout, how it binds, and how it compares with the row it replaces on an update. */
abstract class Item<VH : GroupieViewHolder>(private val itemId: Long = nextId.decrementAndGet()) {
    abstract fun getLayout(): Int
    abstract fun bind(viewHolder: VH, position: Int)

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = GroupieViewHolder(itemView) as VH
    open fun getId(): Long = itemId
    open fun isSameAs(other: Item<*>): Boolean = getLayout() == other.getLayout() && getId() == other.getId()
    open fun hasSameContentAs(other: Item<*>): Boolean = this == other

    private companion object {
        val nextId = AtomicLong()
    }
}

/** What a tap on a row is told: the row's item and its view. */
fun interface OnItemClickListener {
    fun onItemClick(item: Item<*>, view: View)
}

/** A list of rows; [update] replaces them, moving and rebinding only the rows that changed; a tap on a row goes to the click listener, where one is set. */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {
    private var items: List<Item<*>> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun update(newItems: Collection<Item<*>>) {
        val old = items
        val new = newItems.toList()
        items = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = new[n].isSameAs(old[o])
            override fun areContentsTheSame(o: Int, n: Int) = new[n].hasSameContentAs(old[o])
        }).dispatchUpdatesTo(this)
    }

    fun getItem(position: Int): Item<*> = items[position]
    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int) = items[position].getLayout()
    override fun getItemId(position: Int) = items[position].getId()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return items.first { it.getLayout() == viewType }.createViewHolder(view) as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position] as Item<VH>
        item.bind(holder, position)
        onItemClickListener?.let { listener -> holder.itemView.setOnClickListener { listener.onItemClick(item, it) } }
    }
}
