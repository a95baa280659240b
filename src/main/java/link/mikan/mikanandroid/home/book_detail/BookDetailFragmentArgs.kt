package link.mikan.mikanandroid.home.book_detail

import android.os.Bundle
import androidx.navigation.NavArgs

/** The book detail's argument, as Safe Args writes it: the book's id. */
data class BookDetailFragmentArgs(val bookId: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("bookId", bookId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookDetailFragmentArgs =
            BookDetailFragmentArgs(requireNotNull(bundle.getString("bookId")) { "Argument \"bookId\" is missing" })
    }
}
