package app.graphql.adapter

import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Root data object holding one generated chapter.
 */
object GeneratedChapterAdapter : b_2<GetQuestionResultData> {
    override fun b(reader: f_2, customScalarAdapters: q_2): GetQuestionResultData {
      var generatedChapter: GeneratedChapter? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // The true flag marks the nested object as built from fragments, so its fields are read
          // in place and not as a separate nested object.
          0 -> generatedChapter = d_2.c(WrappedFragmentAdapter, true).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Throws if the chapter is missing from the response.
      return GetQuestionResultData(
        generatedChapter = generatedChapter!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: GetQuestionResultData
    ) {
      writer.p("generatedChapter")
      // Uses the same flag as the reader so that writing mirrors reading.
      d_2.c(WrappedFragmentAdapter, true).a(writer, customScalarAdapters, value.generatedChapter)
    }

    private val RESPONSE_NAMES = listOf("generatedChapter")
  }
