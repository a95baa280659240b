// Stand-in for Groupie's view-binding rows (see com/xwray/groupie/Groupie.kt): a row bound through its ViewBinding.
package com.xwray.groupie.viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.xwray.groupie.Item

/**
 * Rows bind through a ViewBinding that createViewHolder builds from each inflated row view.
 */
class GroupieViewHolder<T : ViewBinding>(val binding: T) : com.xwray.groupie.GroupieViewHolder(binding.root)

abstract class BindableItem<T : ViewBinding> : Item<GroupieViewHolder<T>> {
    constructor() : super()
    constructor(id: Long) : super(id)

    abstract fun bind(viewBinding: T, position: Int)
    abstract fun initializeViewBinding(view: View): T

    override fun createViewHolder(itemView: View) = GroupieViewHolder(initializeViewBinding(itemView))
    override fun bind(viewHolder: GroupieViewHolder<T>, position: Int) = bind(viewHolder.binding, position)
}
