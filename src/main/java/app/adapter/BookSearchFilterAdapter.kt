/*
 * Serializes the published-book search input, writing only the filters that are Present. Keyword,
 * features, tag ids and availabilities each have their own check, so any mix of them may be sent.
 * The adapter only writes; reading throws.
 */
package app.adapter

import app.study.input.SearchPublishedBooksInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.present

/** Writes a SearchPublishedBooksInput; only the filters that are present are sent. */
object BookSearchFilterAdapter : Adapter<SearchPublishedBooksInput> {
  /**
   * This input is only ever sent, so reading it throws IllegalStateException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchPublishedBooksInput =
    throw IllegalStateException("Input type used in output position")

  /**
   * Absent filters are skipped: with only a keyword set, just the "keyword" field is written.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SearchPublishedBooksInput) {
    if (value.keyword is com.apollographql.apollo3.api.Optional.Present) {
      writer.name("keyword")
      // present() writes the value held inside the Optional.Present.
      StringAdapter.present().toJson(writer, customScalarAdapters, value.keyword)
    }
    if (value.bookFeatures is com.apollographql.apollo3.api.Optional.Present) {
      writer.name("bookFeatures")
      // Book features are written as a list through CodeScalarAdapter.
      CodeScalarAdapter.list().present().toJson(writer, customScalarAdapters, value.bookFeatures)
    }
    if (value.bookTagIds is com.apollographql.apollo3.api.Optional.Present) {
      writer.name("bookTagIds")
      // Tag ids are written as a list of plain strings.
      StringAdapter.list().present().toJson(writer, customScalarAdapters, value.bookTagIds)
    }
    if (value.availabilities is com.apollographql.apollo3.api.Optional.Present) {
      writer.name("availabilities")
      // Availabilities are written as a list through HashScalarAdapter.
      HashScalarAdapter.list().present().toJson(writer, customScalarAdapters, value.availabilities)
    }
  }
}
