package app.graphql.adapter

import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.list
import f4.obj
import j4.JsonReader
import j4.JsonWriter

object WordQuestionsDataAdapter : Adapter<GetValteNexWordQuestionsByQuestionIdsQuery.Data> {
    private val FIELD_NAMES = listOf("wordQuestionsByQuestionIds")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetValteNexWordQuestionsByQuestionIdsQuery.Data {
        var wordQuestionsByQuestionIds: List<GetValteNexWordQuestionsByQuestionIdsQuery.QuestionWord>? =
            null

        while (true) {
            // The list adapter reads a JSON array, each element through obj() as an object.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> wordQuestionsByQuestionIds =
                    QuestionWordAdapter.obj().list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The list must be present; an empty array gives an empty list, but an absent field throws
        // at the !!.
        return GetValteNexWordQuestionsByQuestionIdsQuery.Data(wordQuestionsByQuestionIds = wordQuestionsByQuestionIds!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetValteNexWordQuestionsByQuestionIdsQuery.Data
    ) {
        writer.name("wordQuestionsByQuestionIds")
        // Writes the list back as an array of nested objects.
        QuestionWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordQuestionsByQuestionIds)
    }
}
