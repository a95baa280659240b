package app.book

import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes a chapter's progress; all four fields are required and a missing one throws at
 * construction.
 */
object ProficiencyStatusAdapter : Adapter<BookChapter.ChapterProgress> {
    override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter.ChapterProgress {
        var typename: String? = null
        var proficiencies: List<BookChapter.ChapterProficiency>? = null
        var isMastered: Boolean? = null
        var isLocked: Boolean? = null
        while (true) {
            val index = reader.s1(RESPONSE_NAMES)
            if (index == 0) {
                typename = Adapters.a.b(reader, customScalarAdapters)
            } else if (index == 1) {
                // Each list element goes through the buffered form of the proficiency adapter,
                // because that adapter rewinds and reads each object twice.
                proficiencies = Adapters.a(Adapters.c(ChapterProficiencyAdapter2, true)).b(reader, customScalarAdapters)
            } else if (index == 2) {
                isMastered = Adapters.f.b(reader, customScalarAdapters)
            } else if (index == 3) {
                isLocked = Adapters.f.b(reader, customScalarAdapters)
            } else {
                break
            }
        }
        // An empty proficiencies list is kept as it is; only an absent key throws.
        return BookChapter.ChapterProgress(typename!!, proficiencies!!, isMastered!!, isLocked!!)
    }

    override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter.ChapterProgress) {
        writer.p("__typename")
        Adapters.a.a(writer, customScalarAdapters, value.typename)
        writer.p("proficiencies")
        Adapters.a(Adapters.c(ChapterProficiencyAdapter2, true))
            .a(writer, customScalarAdapters, value.proficiencies)
        writer.p("isMastered")
        Adapters.f.a(writer, customScalarAdapters, value.isMastered)
        writer.p("isLocked")
        Adapters.f.a(writer, customScalarAdapters, value.isLocked)
    }

    /**
     * Position here is the index tested in b, so this list and the if-chain must change together.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "proficiencies", "isMastered", "isLocked")
}
