/*
 * Wraps each tag string as a TagItem title and loads that list into the adapter once, when it is
 * constructed.
 */
package link.mikan.mikanandroid.ui.toeic.book_list_by_tag

import items.TagItem
import recycler.ItemAdapter
import recycler.ItemViewHolder

class TagListAdapter(tags: List<String>): ItemAdapter<ItemViewHolder>() {
    init {
        val list = tags.map {
            TagItem(
                title = it,
            )
        }
        updateItems(list)
    }
}
