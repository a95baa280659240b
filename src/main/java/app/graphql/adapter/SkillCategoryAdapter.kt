/*
 * Converts an EnglishSkillSubcategory of the personalized TOEIC task query between JSON and its
 * model. The three string fields go through StringAdapter, and the nested category goes through
 * its own adapter wrapped in obj().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a weekly task subcategory, including its parent englishSkillCategory object parsed by
 * GetPersonalizedToeicTaskEnglishSkillCategory1Adapter.
 */
internal object SkillCategoryAdapter : Adapter<GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory> {
  /**
   * Index order matters: id is 0, englishSkillCategory is 1, name is 2 and description is 3,
   * matching the when branches. Inserting a name in the middle would shift every later branch.
   */
  private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory {
    var id: String? = null
    var englishSkillCategory: GetPersonalizedToeicTaskQuery.EnglishSkillCategory1? = null
    var name: String? = null
    var description: String? = null
    // Fields may come in any order. The loop stops when selectName returns no further listed
    // index, and a repeated key keeps its last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // The nested category is read as a whole object by GetPersonalizedToeicTaskEnglishSkillCategory1Adapter.
        1 -> englishSkillCategory =
            GetPersonalizedToeicTaskEnglishSkillCategory1Adapter.obj().fromJson(reader, customScalarAdapters)
        2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required: if any is absent or null, its !! throws, so for example a
    // subcategory without a description fails the whole parse.
    return GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory(
      id = id!!,
      englishSkillCategory = englishSkillCategory!!,
      name = name!!,
      description = description!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("englishSkillCategory")
    GetPersonalizedToeicTaskEnglishSkillCategory1Adapter.obj().toJson(writer, customScalarAdapters,
        value.englishSkillCategory)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
  }
}
