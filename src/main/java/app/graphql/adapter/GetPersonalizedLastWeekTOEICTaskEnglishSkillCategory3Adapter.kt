/*
 * Handles JSON for EnglishSkillCategory3 in the last-week TOEIC task query, using StringAdapter
 * for id and name and LabelScalarAdapter for categoryType. fromJson gathers the keys in any order
 * and then requires all three. toJson writes them in the order id, name, categoryType.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory3
import app.study.input.EnglishSkillCategory
import app.adapter.LabelScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory3Adapter: Adapter<EnglishSkillCategory3> {
  private val RESPONSE_NAMES = listOf("id", "name", "categoryType")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      EnglishSkillCategory3 {
    var id: String? = null
    var name: String? = null
    var categoryType: EnglishSkillCategory? = null

    // Each pass consumes one listed key and its value. A repeat replaces the earlier value, and
    // the first result not in the list stops the scan.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Throws through !! when any of the three keys was absent from the object.
    return EnglishSkillCategory3(
        id = id!!,
        name = name!!,
        categoryType = categoryType!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      EnglishSkillCategory3) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("categoryType")
    LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
  }
}
