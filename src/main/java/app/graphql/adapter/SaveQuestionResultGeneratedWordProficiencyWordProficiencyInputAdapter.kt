/*
 * Writes the wordId and proficiency arguments of
 * SaveQuestionResultGeneratedWordProficiencyMutation as JSON fields; it works only in the sending
 * direction.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveQuestionResultGeneratedWordProficiencyWordProficiencyInputAdapter : Adapter<SaveQuestionResultGeneratedWordProficiencyMutation> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveQuestionResultGeneratedWordProficiencyMutation {
        // The type is only ever sent to the server, so any attempt to parse it from a response
        // fails at once with IllegalStateException.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveQuestionResultGeneratedWordProficiencyMutation
    ) {
        // Only name/value pairs are written, so the caller must already have opened the enclosing
        // JSON object; wordId comes first, then proficiency.
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
