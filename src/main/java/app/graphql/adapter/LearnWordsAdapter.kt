package app.graphql.adapter

import app.graphql.GetFourChoicesLearnWordsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.list
import f4.obj
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps the four-choices learn-words data holding its word list.
 */
object LearnWordsAdapter : Adapter<GetFourChoicesLearnWordsQuery.GetFourChoicesLearnWordsData> {
    private val RESPONSE_NAMES = listOf<String>("learnWords")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnWordsQuery.GetFourChoicesLearnWordsData {
        var learnWords: List<GetFourChoicesLearnWordsQuery.LearnWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each element is a nested object handled by WordAdapter16.
                0 -> learnWords = WordAdapter16.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The list is required; an empty list is accepted, a missing one throws.
        return GetFourChoicesLearnWordsQuery.GetFourChoicesLearnWordsData(
            learnWords = learnWords!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnWordsQuery.GetFourChoicesLearnWordsData) {
        writer.name("learnWords")
        WordAdapter16.obj().list().toJson(writer, customScalarAdapters, value.learnWords)
    }
}
