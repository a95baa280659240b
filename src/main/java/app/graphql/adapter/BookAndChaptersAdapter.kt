/*
 * Converts the data object of GetBookDetailInfoQuery to GetBookDetailInfoQuery.Data and back. It
 * holds two required fields, and each is handed to its own nested adapter. fromJson collects the
 * fields in whatever order they arrive and builds Data once the loop ends, while toJson always
 * writes bookInterface first.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object BookAndChaptersAdapter : Adapter<GetBookDetailInfoQuery.Data> {
  /**
   * A name's position here is the index that selectName returns, so the when branches in fromJson
   * must follow this order.
   */
  private val RESPONSE_NAMES: List<String> = listOf("bookInterface", "chaptersByBookId")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.Data {
    var bookInterface: GetBookDetailInfoQuery.BookInterface? = null
    var chaptersByBookId: GetBookDetailInfoQuery.ChaptersByBookId? = null

    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) asks for the nested object to be buffered, which lets its reader be rewound,
        // as SkillReportUnionAdapter does with its own reader.
        0 -> bookInterface = GetBookDetailInfoBookUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> chaptersByBookId = GetBookDetailInfoConnectionAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // A field that never arrived makes !! throw a NullPointerException here.
    return GetBookDetailInfoQuery.Data(
      bookInterface = bookInterface!!,
      chaptersByBookId = chaptersByBookId!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.Data) {
    writer.name("bookInterface")
    GetBookDetailInfoBookUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.bookInterface)
    writer.name("chaptersByBookId")
    GetBookDetailInfoConnectionAdapter.obj().toJson(writer, customScalarAdapters, value.chaptersByBookId)
  }
}
