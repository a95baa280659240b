package app.graphql.adapter

import app.graphql.GetValteNexRecommendWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the chapterId and limit variables of the recommend-words query.
 */
public object ChapterInputAdapter2 : Adapter<GetValteNexRecommendWordsQuery> {
  override public fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetValteNexRecommendWordsQuery {
    // Always throws: these are request variables and are never read from a response.
    error("Input type used in output position")
  }

  override public fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetValteNexRecommendWordsQuery,
  ) {
    writer.p("chapterId")
    Adapters.a.toJson(writer, customScalarAdapters, value.chapterId)
    writer.p("limit")
    Adapters.b.toJson(writer, customScalarAdapters, value.limit)
  }
}
