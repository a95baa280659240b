package app.graphql.adapter

import app.graphql.RankUpToMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ChapterIdInputAdapter3 : b_2<RankUpToMutation> {
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): RankUpToMutation {
    // This type is only ever written as variables; reading it back always throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: RankUpToMutation,
  ) {
    // The wire name is "chapterID" while the property is chapterId; keep the key as written.
    writer.p("chapterID")
    d_2.a.a(writer, customScalarAdapters, value.chapterId)
  }
}
