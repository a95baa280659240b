package app.graphql.adapter

import app.graphql.AddGeneratedChapterMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Top-level data adapter for the mutation, holding only the addGeneratedChapter field.
 */
object AddGeneratedChapterAdapter : b_2<AddGeneratedChapterMutation.AddGeneratedChapterData> {
  private val RESPONSE_NAMES = listOf(
    "addGeneratedChapter"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): AddGeneratedChapterMutation.AddGeneratedChapterData {
        var addGeneratedChapter: AddGeneratedChapterMutation.AddGeneratedChapterPayload? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // The payload is handed whole to ChapterDataAdapter2 through d_2.d with false.
                0 -> addGeneratedChapter = d_2.d(ChapterDataAdapter2, false).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // addGeneratedChapter is required, so a response without it fails here with a
        // NullPointerException.
        return AddGeneratedChapterMutation.AddGeneratedChapterData(addGeneratedChapter = addGeneratedChapter!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: AddGeneratedChapterMutation.AddGeneratedChapterData) {
        writer.p("addGeneratedChapter")
        d_2.d(ChapterDataAdapter2, false).a(writer, customScalarAdapters, value.addGeneratedChapter)
    }
}
