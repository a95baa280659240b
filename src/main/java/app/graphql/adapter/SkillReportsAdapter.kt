package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * skillReports is nullable, so a null or absent value gives a Data object with null rather than an
 * error.
 */
object SkillReportsAdapter : Adapter<UserTOEICSkillReportQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UserTOEICSkillReportQuery.Data {
        var skillReports: UserTOEICSkillReportQuery.SkillReports? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // The true argument makes obj buffer the object, letting the union adapter look at
                // it before choosing a type.
                0 -> skillReports = Adapters.nullable(Adapters.obj(SkillReportUnionAdapter, true)).fromJson(reader, customScalarAdapters)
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
        // Writes JSON null when skillReports is null.
        Adapters.nullable(Adapters.obj(SkillReportUnionAdapter, true)).toJson(writer, customScalarAdapters, value.skillReports)
    }

    private val response_name = listOf("skillReports")
}
