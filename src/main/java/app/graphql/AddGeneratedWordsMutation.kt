/*
 * Describes the GraphQL mutation that sends one AddGeneratedWordsInput value and gets back the ids
 * of the words it created. serializeVariables passes the whole operation to InputAdapter to write
 * the input variable. The adapter from adapter() reads the reply into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.AddGeneratedWordAdapter
import app.graphql.adapter.InputAdapter
import app.study.input.AddGeneratedWordsInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class AddGeneratedWordsMutation(
    val input: AddGeneratedWordsInput,
) : Mutation<AddGeneratedWordsMutation.Data> {

    override fun id(): String = "e89e573e42542c31caab7cf98aea00c7a99ac29e8519ef39bf068073b708d5e6"
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "AddGeneratedWords"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = InputAdapter.toJson(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Data> = AddGeneratedWordAdapter.obj(false)

    companion object {
        // The operation is named AddGeneratedWords, but the server field it selects is
        // addGeneratedWord, and Data's property uses that field name.
        fun document(): String = "mutation AddGeneratedWords(${'$'}input: AddGeneratedWordsInput!) { addGeneratedWord(input: ${'$'}input) { words { id } } }"
    }

    data class Data(
        val addGeneratedWord: AddGeneratedWord,
    ) : Mutation.Data

    data class AddGeneratedWord(
        val words: List<Word>,
    )

    data class Word(
        val id: String,
    )
}
