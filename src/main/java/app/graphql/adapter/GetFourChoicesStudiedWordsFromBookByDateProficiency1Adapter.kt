/*
 * Reads and writes Proficiency1, a one-field object holding a Proficiency value, for
 * GetFourChoicesStudiedWordsFromBookByDate. ModeScalarAdapter converts that value in both
 * directions, and the OnGeneratedWord adapter calls this one for its proficiency key.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesStudiedWordsFromBookByDateProficiency1Adapter : Adapter<GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency1> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency1 {
        var proficiency: Proficiency? = null

        while (true) {
            // response_name is declared at the end of the object but is initialized when the
            // object is created, before fromJson can run.
            when (reader.selectName(response_name)) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // checkNotNull throws IllegalStateException when the proficiency key was never read, so an
        // object without it fails here.
        return GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency1(
            proficiency = checkNotNull(proficiency),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency1,
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val response_name = listOf("proficiency")
}
