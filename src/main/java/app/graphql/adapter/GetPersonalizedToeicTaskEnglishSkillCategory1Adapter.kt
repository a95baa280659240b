/*
 * Converts one English skill category of the personalized TOEIC task between JSON and
 * EnglishSkillCategory1. id and name are plain strings, and categoryType goes through
 * LabelScalarAdapter into EnglishSkillCategory. fromJson collects the three fields by their index
 * in FIELD_NAMES, and toJson writes them back in the same order with the matching adapters.
 */
package app.graphql.adapter

import app.adapter.LabelScalarAdapter
import app.graphql.GetPersonalizedToeicTaskQuery
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedToeicTaskEnglishSkillCategory1Adapter : Adapter<GetPersonalizedToeicTaskQuery.EnglishSkillCategory1> {
  /**
   * selectName reports the index in this list, so the order id, name, categoryType must stay
   * aligned with branches 0 to 2.
   */
  private val FIELD_NAMES = listOf(
    "id",
    "name",
    "categoryType"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetPersonalizedToeicTaskQuery.EnglishSkillCategory1 {
    // Each slot starts null, so the checks after the loop can tell a missing key from one that was
    // read; a repeated key overwrites the earlier value.
    var _id: String? = null
    var _name: String? = null
    var _categoryType: EnglishSkillCategory? = null
    // Reading ends at the first selectName result outside 0 to 2.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        // categoryType is converted to EnglishSkillCategory by LabelScalarAdapter, and the result
        // must be non-null to pass the !! below.
        2 -> _categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // id, name and categoryType are all required; a missing one throws NullPointerException while
    // the category is built.
    return GetPersonalizedToeicTaskQuery.EnglishSkillCategory1(
      id = _id!!,
      name = _name!!,
      categoryType = _categoryType!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetPersonalizedToeicTaskQuery.EnglishSkillCategory1
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    // categoryType is written with LabelScalarAdapter, the same adapter fromJson reads it with, so
    // a written value can be read back.
    writer.name("categoryType")
    LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
  }
}
