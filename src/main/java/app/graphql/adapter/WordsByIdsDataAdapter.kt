package app.graphql.adapter

import app.graphql.GetLearnWordsByWordIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetLearnWordsByWordIdsQuery.Data] for Apollo */
object WordsByIdsDataAdapter : Adapter<GetLearnWordsByWordIdsQuery.Data> {
    /**
     * wordsByIds is the only key; any other index ends the read.
     */
    private val FIELD_NAMES =
        listOf(
            "wordsByIds",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnWordsByWordIdsQuery.Data {
        var wordsByIds: List<GetLearnWordsByWordIdsQuery.Word>? = null

        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 ->
                    wordsByIds =
                        Adapters.a(Adapters.d(WordAdapter3, false))
                            .fromJson(reader, customScalarAdapters)
                else ->
                    return GetLearnWordsByWordIdsQuery.Data(
                        wordsByIds = wordsByIds!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnWordsByWordIdsQuery.Data,
    ) {
        writer.p("wordsByIds")
        Adapters.a(Adapters.d(WordAdapter3, false))
            .toJson(writer, customScalarAdapters, value.wordsByIds)
    }
}
