package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * This query's variables only ever get written, so reading them fails on purpose.
 */
object ChapterProgressInputAdapter : b_2<HasNextLearnGeneratedWordsQuery> {
    override fun b(reader: f_2, customScalarAdapters: q_2): HasNextLearnGeneratedWordsQuery {
      error("Input type used in output position")
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: HasNextLearnGeneratedWordsQuery
    ) {
      writer.p("chapterId")
      d_2.a.a(writer, customScalarAdapters, value.chapterId)
      writer.p("proficiencies")
      // Proficiencies are written as a list of Mode scalars, without the wrapping that object
      // elements use.
      d_2.a(app.adapter.ModeScalarAdapter).a(writer, customScalarAdapters, value.proficiencies)
    }
  }
