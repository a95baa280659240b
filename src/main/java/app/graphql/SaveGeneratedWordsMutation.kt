/*
 * Sends a mutation that saves generated words. The whole SaveGeneratedWordsInput is passed as the
 * single input variable, and the response lists the IDs of the saved words.
 */
package app.graphql

import app.graphql.adapter.InputWrapperAdapter
import app.graphql.adapter.SaveGeneratedWordsMutationAdapter
import app.study.input.SaveGeneratedWordsInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * As a data class, this derives equals, hashCode and toString from input, instead of overriding
 * them by hand as the query classes do.
 */
data class SaveGeneratedWordsMutation(
    val input: SaveGeneratedWordsInput
) : Mutation<SaveGeneratedWordsMutation.Data> {
    override fun adapter(): Adapter<Data> = SaveGeneratedWordsMutationAdapter.obj()

    override fun document(): String = getDocument()

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveGeneratedWords"

    override fun id(): String = "c14583f4f19ed20b5b88cb6ec99bc8f2b0293396c39566e73fa37e8555827194"

    /**
     * InputWrapperAdapter receives this mutation and writes its input under the variable name used
     * in getDocument.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        InputWrapperAdapter.toJson(writer, customScalarAdapters, this)

    data class Data(val saveGeneratedWords: SaveGeneratedWords) : Mutation.Data

    data class SaveGeneratedWords(val words: List<Word>)

    data class Word(val id: String)

    companion object {
        fun getDocument(): String =
            "mutation SaveGeneratedWords(${'$'}input: SaveGeneratedWordsInput!) { saveGeneratedWords(input: ${'$'}input) { words { id } } }"
    }
}
