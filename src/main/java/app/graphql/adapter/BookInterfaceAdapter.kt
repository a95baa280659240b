/*
 * Converts the top-level result of GetGeneratedBookQuery between JSON and its Data object, which
 * has two required fields. fromJson walks the object's names and hands each field to its own
 * nested adapter, then builds Data. toJson writes the two fields back in a fixed order into an
 * object the caller has already opened.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object BookInterfaceAdapter : Adapter<GetGeneratedBookQuery.Data> {
  private val RESPONSE_KEYS = listOf("bookInterface", "generatedChaptersByGeneratedBookId")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery.Data {
    var _bookInterface: GetGeneratedBookQuery.BookInterface? = null
    var _generatedChaptersByGeneratedBookId: GetGeneratedBookQuery.GeneratedChaptersByGeneratedBookId? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj(true) buffers the nested object first, so the adapter it wraps can rewind within it;
        // the chapters field below is streamed with obj(false).
        0 -> _bookInterface = BookUnionAdapter.obj(true)
              .fromJson(reader, customScalarAdapters)
        1 -> _generatedChaptersByGeneratedBookId = app.graphql.adapter.WordEdgesAdapter.obj(false)
              .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If either field is missing from the JSON, its local stays null and the !! throws, so no
    // partial Data is ever returned.
    return GetGeneratedBookQuery.Data(
      bookInterface = _bookInterface!!,
      generatedChaptersByGeneratedBookId = _generatedChaptersByGeneratedBookId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetGeneratedBookQuery.Data
  ) {
    writer.name("bookInterface")
    BookUnionAdapter.obj(true).toJson(writer, customScalarAdapters,
        value.bookInterface)
    writer.name("generatedChaptersByGeneratedBookId")
    app.graphql.adapter.WordEdgesAdapter.obj(false).toJson(writer,
        customScalarAdapters, value.generatedChaptersByGeneratedBookId)
  }
}
