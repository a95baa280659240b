/*
 * Immutable holder of the home model's book lists and tags; generatedBook may be null, and each
 * tagBooks group carries a String, a book list and an Int.
 */
package app.home.model

import app.content.Book
import db.TagBookGroup

data class HomeData(
    val allBooks: List<Book>,
    val questionBooks: List<Book>,
    val tagBooks: List<TagBookGroup<String, List<Book>, Int>>,
    val forSchoolBooks: List<Book>,
    val favoriteBooks: List<Book>,
    val latestStudiedBooks: List<Book>,
    val recommendBooks: List<Book>,
    val generatedBook: Book.GeneratedBook?,
    val bookTags: List<BookTag>
)
