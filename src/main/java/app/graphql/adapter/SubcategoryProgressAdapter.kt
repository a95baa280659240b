/*
 * Reads and writes the OnPersonalizedDailyTOEICUsualTask shape of
 * GetPersonalizedLastWeekTOEICTaskQuery, which mirrors the skill-check task in
 * CategoryProgressAdapter but carries englishSkillSubcategory instead of a category. id and name
 * use StringAdapter. progress uses GetPersonalizedLastWeekTOEICTaskPointSummaryAdapter and
 * englishSkillSubcategory uses SkillDetailsAdapter, both through obj, and writing uses the same
 * pairing.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubcategoryProgressAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask> {
  /**
   * Branch numbers in fromJson follow this list: 0 is id, 1 is progress, 2 is
   * englishSkillSubcategory and 3 is name. Reordering the list without the branches would store
   * values in the wrong variables.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "progress",
    "englishSkillSubcategory",
      "name"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask {
        var id: String? = null
        var progress: GetPersonalizedLastWeekTOEICTaskQuery.Progress4? = null
        var englishSkillSubcategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1? = null
        var name: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> progress = GetPersonalizedLastWeekTOEICTaskPointSummaryAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // englishSkillSubcategory is delegated to SkillDetailsAdapter, and
                // GetPersonalizedLastWeekTOEICTaskPointSummaryAdapter handles progress.
                2 -> englishSkillSubcategory = SkillDetailsAdapter.obj(false).fromJson(reader, customScalarAdapters)
                3 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Each of the four fields is required; if the object ends with any of them unset, the
        // matching !! throws.
        return GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask(id = id!!,progress = progress!!,englishSkillSubcategory = englishSkillSubcategory!!,name = name!!)
    }

    /**
     * Output order is fixed at id, progress, englishSkillSubcategory, name, and no object start or
     * end is written here.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("progress")
      GetPersonalizedLastWeekTOEICTaskPointSummaryAdapter.obj(false).toJson(writer, customScalarAdapters, value.progress)

      writer.name("englishSkillSubcategory")
      SkillDetailsAdapter.obj(false).toJson(writer, customScalarAdapters, value.englishSkillSubcategory)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
}
