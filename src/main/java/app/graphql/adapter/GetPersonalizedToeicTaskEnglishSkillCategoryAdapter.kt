/*
 * Converts the nested EnglishSkillCategory object of GetPersonalizedToeicTaskQuery to and from
 * JSON. fromJson collects id, name and categoryType as the reader walks the object's fields, then
 * builds the model, and toJson writes the same three fields back. Two types share the name
 * EnglishSkillCategory here, so the study type is imported as EnglishSkillCategoryType and the
 * bare name means the query's model class.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetPersonalizedToeicTaskQuery.EnglishSkillCategory
import app.study.input.EnglishSkillCategory as EnglishSkillCategoryType
import app.adapter.LabelScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedToeicTaskEnglishSkillCategoryAdapter : Adapter<EnglishSkillCategory> {
  /**
   * Index order "id", "name", "categoryType" drives the branches 0 to 2.
   */
  private val RESPONSE_NAMES =
    listOf(
      "id",
      "name",
      "categoryType",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): EnglishSkillCategory {
    var id: String? = null
    var name: String? = null
    var categoryType: EnglishSkillCategoryType? = null

    // Each pass handles one field, so the field order categoryType, id, name fills the same locals
    // as the listed order.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          id = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        1 -> {
          name = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        2 -> {
          // categoryType is decoded by LabelScalarAdapter into an EnglishSkillCategory.
          categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // All three fields are required; any one missing throws here.
    return EnglishSkillCategory(
      id = id!!,
      name = name!!,
      categoryType = categoryType!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: EnglishSkillCategory,
  ) {
    // Like fromJson, this neither begins nor ends the JSON object, so the caller must already have
    // opened it.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("categoryType")
    // Written with the same LabelScalarAdapter used to read it.
    LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
  }
}
