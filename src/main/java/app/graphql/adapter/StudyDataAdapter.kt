/*
 * Reads and writes GetStudyDataQuery.Data, which is made of two nested objects. studyData is
 * handled by GetStudyDataTeldaVoAdapter and weeklyStudyData by WeeklyDataAdapter, each wrapped by
 * obj(). fromJson accepts the two fields in either order and requires both of them, while toJson
 * always writes studyData first.
 */
package app.graphql.adapter

import app.graphql.GetStudyDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object StudyDataAdapter : Adapter<GetStudyDataQuery.Data> {
    /**
     * Indices 0 and 1 correspond to the two when branches below, so reordering this list without
     * the branches would swap which adapter reads which field.
     */
    private val FIELD_NAMES = listOf("studyData", "weeklyStudyData")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetStudyDataQuery.Data {
        var studyData: GetStudyDataQuery.StudyData? = null
        var weeklyStudyData: GetStudyDataQuery.WeeklyStudyData? = null

        // Loops until selectName returns something other than 0 or 1, as it does at the end of the
        // object. A repeated field keeps only its last value.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> studyData =
                    GetStudyDataTeldaVoAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> weeklyStudyData =
                    WeeklyDataAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required, and if either is absent its !! throws before Data is built.
        return GetStudyDataQuery.Data(studyData = studyData!!, weeklyStudyData = weeklyStudyData!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetStudyDataQuery.Data
    ) {
        writer.name("studyData")
        GetStudyDataTeldaVoAdapter.obj().toJson(writer, customScalarAdapters, value.studyData)
        writer.name("weeklyStudyData")
        WeeklyDataAdapter.obj().toJson(writer, customScalarAdapters, value.weeklyStudyData)
    }
}
