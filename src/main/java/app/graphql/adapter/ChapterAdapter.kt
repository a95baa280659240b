package app.graphql.adapter

import app.graphql.SaveGeneratedChapterMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ChapterAdapter : b_2<SaveGeneratedChapterMutation.SaveGeneratedChapterPayload> {
    private val FIELD_NAMES = listOf("chapter")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): SaveGeneratedChapterMutation.SaveGeneratedChapterPayload {
        var chapter: SaveGeneratedChapterMutation.Chapter? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                // The nested chapter object is read through IdObjectAdapter wrapped by d_2.c with
                // false, and the writer below uses the same wrapping so both directions agree.
                0 -> chapter = d_2.c(IdObjectAdapter, false).b(reader, customScalarAdapters)
                else -> {
                    // chapter is required, so a payload without it fails with a
                    // NullPointerException.
                    return SaveGeneratedChapterMutation.SaveGeneratedChapterPayload(
                        chapter = chapter!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveGeneratedChapterMutation.SaveGeneratedChapterPayload
    ) {
        writer.p("chapter")
        d_2.c(IdObjectAdapter, false).a(writer, customScalarAdapters, value.chapter)
    }
}
