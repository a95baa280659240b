package app.search.books

import app.study.input.PublishedBooksSearchInput
import f4.E_2

// GraphQl用のエンティティに変換
fun
  /**
   * Each field, including a null keyword, passes through E_2.a before entering the query input.
   */
  SearchPublishedBooksInput.
  toSearchBooksQuery(): PublishedBooksSearchInput =
  PublishedBooksSearchInput(
    keyword = E_2.a(keyword),
    bookFeatures = E_2.a(bookFeatures),
    bookTagIds = E_2.a(bookTagIds),
    availabilities = E_2.a(availabilities)
  )
