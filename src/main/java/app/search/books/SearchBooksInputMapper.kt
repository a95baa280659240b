package app.search.books

import app.study.input.SearchPublishedBooksInput as PublishedBooksSearchInput
import com.apollographql.apollo3.api.Optional

// GraphQl用のエンティティに変換
fun
  /**
   * Each field, including a null keyword, passes through Optional.presentIfNotNull before entering the query input.
   */
  SearchPublishedBooksInput.
  toSearchBooksQuery(): PublishedBooksSearchInput =
  PublishedBooksSearchInput(
    keyword = Optional.presentIfNotNull(keyword),
    bookFeatures = Optional.presentIfNotNull(bookFeatures),
    bookTagIds = Optional.presentIfNotNull(bookTagIds),
    availabilities = Optional.presentIfNotNull(availabilities)
  )
