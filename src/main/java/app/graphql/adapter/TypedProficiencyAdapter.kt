/*
 * Reads and writes GetGeneratedWordsByChapterIdQuery.Proficiency, made of a __typename string and
 * a proficiency value of type Proficiency. __typename goes through StringAdapter and proficiency
 * through ModeScalarAdapter, with the same pairing in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.GetGeneratedWordsByChapterIdQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedProficiencyAdapter : Adapter<GetGeneratedWordsByChapterIdQuery.Proficiency> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
    "proficiency"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedWordsByChapterIdQuery.Proficiency {
    var typename: String? = null
    var proficiency: Proficiency? = null
    // Fields may come in either order; the loop ends on any result from selectName other than 0 or
    // 1.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both values are required, so a missing __typename or proficiency throws at its !!.
    return GetGeneratedWordsByChapterIdQuery.Proficiency(__typename = typename!!,proficiency = proficiency!!)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGeneratedWordsByChapterIdQuery.Proficiency) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
