/*
 * Reads and writes the top-level Data of GetPersonalizedLastWeekTOEICTaskQuery, which holds one
 * required object, personalizedLastWeekTOEICTask, whose fields are handled by
 * MissionProgressAdapter.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object PersonalizedLastWeekTOEICTaskAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedLastWeekTOEICTaskQuery.Data {
        var personalizedLastWeekTOEICTask: GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() wraps MissionProgressAdapter so that the nested JSON object is opened
                // before its fields are read and closed after them.
                0 -> personalizedLastWeekTOEICTask = MissionProgressAdapter.obj().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // The field is required: if the key was missing or null, !! throws NullPointerException
        // and the whole response fails to parse.
        return GetPersonalizedLastWeekTOEICTaskQuery.Data(
            personalizedLastWeekTOEICTask = personalizedLastWeekTOEICTask!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.Data,
    ) {
        writer.name("personalizedLastWeekTOEICTask")
        // The same obj() wrapper is used on output, so the nested object gets its own braces under
        // the key just written.
        MissionProgressAdapter.obj()
            .toJson(writer, customScalarAdapters, value.personalizedLastWeekTOEICTask)
    }

    private val RESPONSE_NAMES = listOf("personalizedLastWeekTOEICTask")
}
