package app.graphql

import app.graphql.adapter.SaveWordProficiencyDataAdapter
import app.graphql.adapter.WordProficiencyInputAdapter3
import app.study.input.Proficiency
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2
import java.io.IOException

/**
 * 習熟度保存
 *  自動生成問題の単語習熟度を保存するmutation
 */
data class SaveQuestionResultGeneratedWordProficiencyMutation(
    /**
     * 習熟度を保存したい単語のID
     */
    val wordId: String,
    /**
     * 保存する習熟度
     */
    val proficiency: Proficiency,
) : z_2<SaveQuestionResultGeneratedWordProficiencyMutation.Data> {

    override fun name(): String = "SaveQuestionResultGeneratedWordProficiency"

    override fun b(): b_2<Data> = d_2.d(SaveWordProficiencyDataAdapter, false, 1, null)

    override fun c(): String = "d655d1122339c587b12f4b669130c63cca79a9734c89897e203fd76fa0674543"

    @Throws(IOException::class)
    override fun a(writer: g_2, customScalarAdapters: q_2) {
        WordProficiencyInputAdapter3.toJson(writer, customScalarAdapters, this)
    }

    override fun d(): String = queryText

    data class Data(
        val saveGeneratedWordProficiency: SaveGeneratedWordProficiency
    ): z_2.a_2

    data class SaveGeneratedWordProficiency(
        val proficiency: Proficiency
    )

    companion object {
        val queryText: String
            get() = "mutation SaveQuestionResultGeneratedWordProficiency(${'$'}wordId: ID!, ${'$'}proficiency: Proficiency!) { saveGeneratedWordProficiency(wordId: ${'$'}wordId, proficiency: ${'$'}proficiency) { proficiency } }"
    }
}
