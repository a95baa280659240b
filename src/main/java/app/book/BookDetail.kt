/*
 * Holds a book's details in two data classes with the same ten fields and types. The two classes
 * are unrelated types, so moving a value from one to the other means copying each field by hand.
 */
package app.book

import app.study.input.Availability
import app.study.input.BookType

data class GeneratedBookDetail(
    val __typename: String,
    val id: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val isFavorite: Boolean,
    val publishedAt: String,
    val availability: Availability,
)

data class BookDetail(
    val __typename: String,
    val id: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val isFavorite: Boolean,
    val publishedAt: String,
    val availability: Availability
)
