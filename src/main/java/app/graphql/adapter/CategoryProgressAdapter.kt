/*
 * Reads and writes the OnPersonalizedDailyTOEICSkillCheckTask shape of
 * GetPersonalizedLastWeekTOEICTaskQuery: two strings, id and name, plus two nested objects,
 * progress and englishSkillCategory. The strings go through StringAdapter. The nested objects go
 * through PointSummaryAdapter and GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory2Adapter,
 * wrapped by obj, in both directions. All four fields are required when reading.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryProgressAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask> {
  /**
   * The position in this list is the index selectName returns, so the when branches 0 to 3 must
   * follow this order; for example, a name key yields 3 even when it arrives first in the JSON.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "progress",
    "englishSkillCategory",
      "name"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask {
        var id: String? = null
        var progress: GetPersonalizedLastWeekTOEICTaskQuery.Progress3? = null
        var englishSkillCategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2? = null
        var name: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // The false argument to obj passes the nested progress object to
                // PointSummaryAdapter as it is.
                1 -> progress = PointSummaryAdapter.obj(false).fromJson(reader, customScalarAdapters)
                2 -> englishSkillCategory = GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory2Adapter.obj(false).fromJson(reader, customScalarAdapters)
                3 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Fields may arrive in any order, but each !! throws if its field was never seen, so a
        // response lacking any of the four fails here.
        return GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask(id = id!!,progress = progress!!,englishSkillCategory = englishSkillCategory!!, name = name!!)
    }

    /**
     * Writes in the fixed order id, progress, englishSkillCategory, name, whatever order they were
     * read in.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask) {

      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("progress")
      PointSummaryAdapter.obj(false).toJson(writer, customScalarAdapters, value.progress)

      writer.name("englishSkillCategory")
      GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory2Adapter.obj(false).toJson(writer, customScalarAdapters, value.englishSkillCategory)


      writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
}
