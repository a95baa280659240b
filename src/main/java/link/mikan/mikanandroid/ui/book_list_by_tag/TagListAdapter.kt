package link.mikan.mikanandroid.ui.book_list_by_tag

import ba.d_2
import ba.g_2
import app.ui.items.TagItem

class TagListAdapter(tags: List<String>, isPractice: Boolean) : d_2<g_2>() {
    init {
        // Items are built once at construction; every tag shares the same isPractice flag.
        s(tags.map{
            TagItem(
                it,
                isPractice
            )
        })
    }
}
