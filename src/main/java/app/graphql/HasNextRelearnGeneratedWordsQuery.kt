package app.graphql

import app.graphql.adapter.ProficiencyInputAdapter
import app.graphql.adapter.RelearnWordsAdapter2
import app.study.input.Proficiency
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

@Suppress("unused")
internal class HasNextRelearnGeneratedWordsQuery(val bookId: String, val proficiency: Proficiency) : G_2<HasNextRelearnGeneratedWordsQuery.Data> {

    override fun d(): String = Companion.document()

    /**
     * This must stay identical to the operation name in document().
     */
    override fun name(): String {
        return "GetFourChoicesHasNextRelearnGeneratedWords"
    }

    override fun c(): String {
        return "f3af1fdb2283cbcf3d372ce7607d72f114f17ef8283bbd21521b3bb209c33282"
    }

    /**
     * The variables written here must be exactly bookId and a single proficiency, matching the
     * document's declarations.
     */
    override fun a(writer: g_2, customScalarAdapters: q_2) {
        ProficiencyInputAdapter.write(writer, customScalarAdapters, this)

    }

    override fun b(): b_2<Data> = d_2.d(
        RelearnWordsAdapter2, false, 1, null
    )

    /**
     * Equality and hashCode both cover bookId and proficiency. Keep the two in step when adding a
     * field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HasNextRelearnGeneratedWordsQuery

        if (bookId != other.bookId) return false
        if (proficiency != other.proficiency) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + proficiency.hashCode()
        return result
    }

    override fun toString(): String {
        // This uses the operation name rather than the class name, so log text will not match the
        // Kotlin type.
        return "GetFourChoicesHasNextRelearnGeneratedWordsQuery(bookId=$bookId, proficiency=$proficiency)"
    }

    data class HasNextRelearnGeneratedWords(val hasNext: Boolean)

    data class Data(val hasNextRelearnGeneratedWords: HasNextRelearnGeneratedWords)  : G_2.a_2 {

    }

    companion object {

        /**
         * Unlike the learn queries, this one takes one non-null proficiency and a book id rather
         * than a list and a chapter id.
         */
        fun document(): String = "query GetFourChoicesHasNextRelearnGeneratedWords(\$bookId: ID!, \$proficiency: Proficiency!) { hasNextRelearnGeneratedWords(bookId: \$bookId, proficiency: \$proficiency) { hasNext } }"

    }
}
