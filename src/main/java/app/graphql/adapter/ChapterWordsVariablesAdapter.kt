/*
 * Serializes the five query variables of BrimeTecGeneratedWordsQuery into JSON as name/value
 * pairs, each through the adapter that matches its type, in a fixed order: bookId, chapterId,
 * limit, proficiencies, orderBy. Every name is written on each call with no null check. No
 * beginObject or endObject is written, so the caller must already have an object open on the
 * writer.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.adapter.RefScalarAdapter
import app.graphql.BrimeTecGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

/**
 * Writes the variables of `BrimeTecGeneratedWordsQuery`; reading them back is not supported.
 */
object ChapterWordsVariablesAdapter : Adapter<BrimeTecGeneratedWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BrimeTecGeneratedWordsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BrimeTecGeneratedWordsQuery) {
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)

    writer.name("proficiencies")
    // proficiencies goes out as a JSON array; list() applies ModeScalarAdapter to each element in
    // list order.
    ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)

    writer.name("orderBy")
    RefScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
