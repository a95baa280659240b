/*
 * Converts the top-level data of UserTOEICSkillReportQuery, whose single field, skillReports, may
 * be null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SkillReportsAdapter : Adapter<UserTOEICSkillReportQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UserTOEICSkillReportQuery.Data {
        // No check follows this loop, so a JSON null and a missing skillReports field both yield
        // Data with skillReports = null.
        var skillReports: UserTOEICSkillReportQuery.SkillReports? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // nullable() returns null on a JSON null without calling the wrapped adapter.
                // obj(true) buffers the object so the adapter inside may read it more than once.
                0 -> skillReports = SkillReportUnionAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return UserTOEICSkillReportQuery.Data(
            skillReports = skillReports,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.Data,
    ) {
        writer.name("skillReports")
        // A null value is written as a JSON null under skillReports.
        SkillReportUnionAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.skillReports)
    }

    private val response_name = listOf("skillReports")
}
