package app.graphql

import app.graphql.adapter.AddGeneratedWordAdapter
import app.graphql.adapter.InputAdapter
import app.study.input.AddGeneratedWordsInput
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

data class AddGeneratedWordsMutation(
    val input: AddGeneratedWordsInput,
) : z_2<AddGeneratedWordsMutation.Data> {

    override fun c(): String = "e89e573e42542c31caab7cf98aea00c7a99ac29e8519ef39bf068073b708d5e6"
    override fun d(): String = document()
    override fun name(): String = "AddGeneratedWords"
    override fun a(writer: g_2, customScalarAdapters: q_2) = InputAdapter.toJson(writer, customScalarAdapters, this)

    override fun b(): b_2<Data> = d_2.d(AddGeneratedWordAdapter, false, 1, null)

    companion object {
        // The selected field is addGeneratedWord, singular, unlike the operation name. The Data
        // property below must use that same field name.
        fun document(): String = "mutation AddGeneratedWords(${'$'}input: AddGeneratedWordsInput!) { addGeneratedWord(input: ${'$'}input) { words { id } } }"
    }

    data class Data(
        val addGeneratedWord: AddGeneratedWord,
    ) : z_2.a_2

    /**
     * Only the id of each created word is selected, so Word holds nothing else.
     */
    data class AddGeneratedWord(
        val words: List<Word>,
    )

    data class Word(
        val id: String,
    )
}
