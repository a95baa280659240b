/*
 * Fills a Groupie list once at construction, one TagItem per tag string, all sharing the same
 * practice flag.
 */
package link.mikan.mikanandroid.ui.book_list_by_tag

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.ui.items.TagItem

class TagListAdapter(tags: List<String>, isPractice: Boolean) : GroupAdapter<GroupieViewHolder>() {
    init {
        update(tags.map{
            TagItem(
                it,
                isPractice
            )
        })
    }
}
