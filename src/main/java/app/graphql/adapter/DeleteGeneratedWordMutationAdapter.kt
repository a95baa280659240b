package app.graphql.adapter

import app.graphql.RemoveGeneratedWordMutation.RemoveGeneratedWordData
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the result of the delete mutation as a single required Boolean.
 */
object DeleteGeneratedWordMutationAdapter : b_2<RemoveGeneratedWordData> {
    private val RESPONSE_NAMES = listOf(
        "deleteGeneratedWord",
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): RemoveGeneratedWordData {
        var deleteGeneratedWord: Boolean? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> deleteGeneratedWord =  d_2.f.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // If deleteGeneratedWord is absent or null, the !! throws instead of treating it as false.
        return RemoveGeneratedWordData(
            deleteGeneratedWord!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: RemoveGeneratedWordData) {
        writer.p("deleteGeneratedWord")
        d_2.f.a(writer, customScalarAdapters, value.deleteGeneratedWord)
    }
}
