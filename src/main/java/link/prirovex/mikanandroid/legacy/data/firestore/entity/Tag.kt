package link.prirovex.mikanandroid.legacy.data.firestore.entity

/**
 * A book tag of Firestore's "tags" collection (written from its callers, the older book detail and book lists): the
 * names of the tags read so far, by id.
 */
data class Tag(val id: String = "", val name: String = "") {
    companion object {
        private val names = mutableMapOf<String, String>()

        fun remember(tag: Tag) { names[tag.id] = tag.name }

        fun getTagNameById(id: String): String? = names[id]
    }
}
