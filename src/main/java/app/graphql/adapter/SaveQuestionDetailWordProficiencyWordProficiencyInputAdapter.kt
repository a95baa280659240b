/*
 * Serializes the wordId and proficiency variables of SaveQuestionDetailWordProficiencyMutation for
 * the request. It works only in the writing direction.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionDetailWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveQuestionDetailWordProficiencyWordProficiencyInputAdapter :
    Adapter<SaveQuestionDetailWordProficiencyMutation> {

    /**
     * Any attempt to read with this adapter throws, because the mutation's variables are only ever
     * written.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SaveQuestionDetailWordProficiencyMutation =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: SaveQuestionDetailWordProficiencyMutation
    ) {
        // wordId is written as a string and proficiency through ModeScalarAdapter, in that order,
        // as plain name/value pairs with no enclosing object opened here.
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)

        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
