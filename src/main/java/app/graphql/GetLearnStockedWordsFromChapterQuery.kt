package app.graphql

import app.graphql.adapter.ChapterLimitInputAdapter
import app.graphql.adapter.LearnStockedWordsDataAdapter2
import app.study.input.PartOfSpeech
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

data class GetLearnStockedWordsFromChapterQuery(
    val chapterId: String,
    val limit: Int,
) : G_2<GetLearnStockedWordsFromChapterQuery.Data> {

    override fun c(): String = "3d3106fb0bcf0a98209978b6e012db130380dedfe4a8bb0fa30a4c5255d37457"
    override fun d(): String = document()
    override fun name(): String = "GetLearnStockedWordsFromChapter"
    override fun a(writer: g_2, customScalarAdapters: q_2) = ChapterLimitInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun b(): b_2<Data> = d_2.d(LearnStockedWordsDataAdapter2, false, 1, null)

    companion object {
        // The ${'$'} escapes keep the variables literal. Every field selected here needs a
        // matching property in the nested classes below.
        fun document(): String = "query GetLearnStockedWordsFromChapter(${'$'}chapterId: ID!, ${'$'}limit: Int!) { learnStockedWordsFromChapter(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } } }"
    }

    data class Data(
        val learnStockedWordsFromChapter: List<LearnStockedWordsFromChapter>,
    ) : G_2.a_2

    /**
     * audioUrl and proficiency are nullable, so words without audio or a proficiency record still
     * parse. The choice lists are non-null but may be empty.
     */
    data class LearnStockedWordsFromChapter(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val proficiency: Proficiency?,
    )

    /**
     * The type is fully qualified because this nested class has the same simple name. The document
     * selects proficiency as a nested object.
     */
    data class Proficiency(
        val proficiency: app.study.input.Proficiency,
    )
}
