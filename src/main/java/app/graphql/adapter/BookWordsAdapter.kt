/*
 * Converts the LearnPersonalizedWords object of GetFourChoicesLearnPersonalizedWordsQuery between
 * JSON and its Kotlin class. fromJson walks the object's keys with selectName, taking bookID from
 * a string and words from an array whose elements WordResponseAdapter decodes one object at a
 * time. toJson writes the same two fields back, bookID first.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery.LearnPersonalizedWords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookWordsAdapter : Adapter<LearnPersonalizedWords> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedWords {
    var bookID: String? = null
    var words: List<GetFourChoicesLearnPersonalizedWordsQuery.Word>? = null
    // Keys may arrive in either order, and any selectName result other than 0 or 1 ends the loop;
    // a key that appears twice keeps its later value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> bookID = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> words = WordResponseAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A field that never appeared is still null, so !! throws NullPointerException instead of
    // building a partial object.
    return LearnPersonalizedWords(
      bookID = bookID!!,
      words = words!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedWords
  ) {
    writer.name("bookID")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookID)

    writer.name("words")
    WordResponseAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.words)
  }

  private val RESPONSE_NAMES: List<String> = listOf("bookID", "words")
}
