/*
 * Converts response data into the search entity, with one list entry for each edge, in order. An
 * edge whose node has no onPublishedBook becomes a null entry and is not dropped.
 */
package app.search.books

import app.graphql.WordItems

fun WordItems.Data.toSearchBooksEntity(): GetSearchBooksApiEntity =
  GetSearchBooksApiEntity(
    searchPublishedBooks.edges.map { v ->
      v.node.onPublishedBook?.let {
        GetSearchBooksApiEntity.PublishedBook(
          id = it.id,
          name = it.name,
          imageUrl = it.imageUrl,
          blurredImageUrl = it.blurredImageUrl,
          bookType = it.bookType,
          availability = it.availability,
          tags = it.tags,
          isFavorite = it.isFavorite,
        )
      }
    }
  )
