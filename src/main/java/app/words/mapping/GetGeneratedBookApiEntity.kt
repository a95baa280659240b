/*
 * Holds the result of the generated-book query: optional book details plus a chapter list. The
 * chapter list reuses the book-info Chapter model, imported under the alias GeneratedWordModel.
 */
package app.words.mapping

import app.study.input.Availability
import book.info.GetBookDetailInfoApiEntity.Chapter as GeneratedWordModel
import link.mikan.mikanandroid.graphql.common.Tag

data class GetGeneratedBookApiEntity(
    val bookDetail: BookDetail?,
    val chapters: List<GeneratedWordModel>
) {
    data class BookDetail(
        val id: String,
        val name: String,
        val imageUrl: String,
        val availability: Availability,
        val description: String,
        val blurredImageUrl: String,
        val lastStudiedAt: String?,
        val publishedAt: String?,
        val isFavorite: Boolean,
        val tags: List<Tag>
    )
}
