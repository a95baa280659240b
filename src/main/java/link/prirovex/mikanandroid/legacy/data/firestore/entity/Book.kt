package link.prirovex.mikanandroid.legacy.data.firestore.entity

import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer

/** The client book model, written from its callers (BookFirebaseModel.convertToClientModel, BookCover). */
@Serializable
data class Book(
    val id: String = "",
    var name: String = "",
    var publisherId: String = "",
    var authorId: String = "",
    val availability: String = "free",
    var imageUrl: String = "",
    var blurredImageUrl: String = "",
    val description: String = "",
    var tagIds: List<String> = listOf(),
    val legacyIds: List<Int> = listOf(),
    @Serializable(with = DateSerializer::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    var wordCount: Int = 0,
    var visibility: String = "visible",
    /** A published book (the word list lets a user's own book's words be swiped away, not an official one's). */
    val isOfficial: Boolean = true,
)
