/*
 * Serializes the word-proficiency input for SaveQuestionDetailGeneratedWordProficiencyMutation as
 * wordId and proficiency. This type is only ever written, never read.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordProficiencyInputAdapter : Adapter<SaveQuestionDetailGeneratedWordProficiencyMutation> {
    /**
     * Every call throws, so using this adapter to read a response fails immediately instead of
     * building a value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveQuestionDetailGeneratedWordProficiencyMutation {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Writes wordId then proficiency as names and values; the caller opens and closes the
     * enclosing object.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveQuestionDetailGeneratedWordProficiencyMutation
    ) {
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
        writer.name("proficiency")
        // proficiency is written with ModeScalarAdapter rather than an Adapters built-in.
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
