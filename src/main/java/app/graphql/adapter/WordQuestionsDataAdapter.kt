/*
 * Reads and writes GetValteNexWordQuestionsByQuestionIdsQuery.Data, whose only field,
 * wordQuestionsByQuestionIds, is an array of objects. QuestionWordAdapter handles each element.
 * obj() adds the object braces around each element and list() handles the array, and the same
 * chain is used for reading and for writing.
 */
package app.graphql.adapter

import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordQuestionsDataAdapter : Adapter<GetValteNexWordQuestionsByQuestionIdsQuery.Data> {
    private val FIELD_NAMES = listOf("wordQuestionsByQuestionIds")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetValteNexWordQuestionsByQuestionIdsQuery.Data {
        // Null only until the field is read, so after the loop a null means the field was absent,
        // and the !! below throws.
        var wordQuestionsByQuestionIds: List<GetValteNexWordQuestionsByQuestionIdsQuery.WordQuestionsByQuestionId>? =
            null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // An empty array gives an empty list, which passes the !! check and is kept as it
                // is.
                0 -> wordQuestionsByQuestionIds =
                    QuestionWordAdapter.obj().list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetValteNexWordQuestionsByQuestionIdsQuery.Data(wordQuestionsByQuestionIds = wordQuestionsByQuestionIds!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetValteNexWordQuestionsByQuestionIdsQuery.Data
    ) {
        writer.name("wordQuestionsByQuestionIds")
        // Entries are written in list order, and nothing here sorts or deduplicates them.
        QuestionWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordQuestionsByQuestionIds)
    }
}
