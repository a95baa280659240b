/*
 * Converts AudioResourcesQuery.Data to and from JSON. Its one field, questionBook, is delegated to
 * ResourceCategoryAdapter wrapped by obj(), which opens and closes the nested JSON object around
 * the inner adapter's fields.
 */
package app.graphql.adapter

import app.graphql.AudioResourcesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionBookDataAdapter : Adapter<AudioResourcesQuery.Data> {
    private val FIELD_NAMES = listOf("questionBook")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): AudioResourcesQuery.Data {
        // Remains null if the response lacks questionBook, and then the !! when building Data
        // throws a NullPointerException.
        var questionBook: AudioResourcesQuery.QuestionBook? = null

        while (true) {
            // Any index other than 0 ends the loop, and this is how the end of the object is
            // detected.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> questionBook =
                    ResourceCategoryAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return AudioResourcesQuery.Data(questionBook = questionBook!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AudioResourcesQuery.Data
    ) {
        writer.name("questionBook")
        ResourceCategoryAdapter.obj().toJson(writer, customScalarAdapters, value.questionBook)
    }
}
