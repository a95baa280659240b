package link.prirovex.mikanandroid.domain.entity

import java.util.Date

/** The client author, written from its caller (AuthorFirebaseModel.convertToClientModel). */
data class Author(
    val id: String,
    val name: String,
    val createdAt: Date,
    val updatedAt: Date,
)
