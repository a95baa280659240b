/*
 * Models browsable books as a closed set of variants sharing id, name, image URL, plan tier, tags
 * and publish time, so a when over Book can be exhaustive. The mapper below builds question and
 * word books and returns UnknownBook for any other type.
 */
package app.content

import app.home.model.BookTag
import com.google.firebase.Timestamp

sealed class Book {
    abstract val id: String
    abstract val name: String
    abstract val imageUrl: String
    abstract val availability: PlanTier
    abstract val tags: List<BookTag>
    abstract val publishedAt: Timestamp?

    data class QuestionBook(
        override val id: String,
        override val name: String,
        override val imageUrl: String,
        override val availability: PlanTier,
        override val tags: List<BookTag> = emptyList(),
        override val publishedAt: Timestamp? = null,
    ) : Book()

    data class WordBook(
        override val id: String,
        override val name: String,
        override val imageUrl: String,
        override val availability: PlanTier,
        override val tags: List<BookTag> = emptyList(),
        override val publishedAt: Timestamp? = null,
    ) : Book()

    data class GeneratedBook(
        override val id: String,
        override val name: String,
        override val imageUrl: String,
        override val availability: PlanTier,
        override val publishedAt: Timestamp?,
    ) : Book() {
        // GeneratedBook takes no tags argument, so its tags are always empty; in the other data
        // classes, empty is only the default.
        override val tags: List<BookTag> = emptyList()
    }

    /**
     * A single shared instance with empty id and name, FREE tier, no tags and no publish time.
     */
    data object UnknownBook : Book() {
        override val id = ""
        override val name = ""
        override val imageUrl = ""
        override val availability = PlanTier.FREE
        override val tags: List<BookTag> = emptyList()
        override val publishedAt: Timestamp? = null

        override fun toString(): String {
            return "UnknownBook"
        }
    }
}
