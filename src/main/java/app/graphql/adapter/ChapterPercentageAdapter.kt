package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery.UsualReadingCorrectPercentage
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reading accuracy for one part, compared with the goal.
 */
object ChapterPercentageAdapter : b_2<UsualReadingCorrectPercentage> {
    override fun b(reader: f_2, customScalarAdapters: q_2): UsualReadingCorrectPercentage {
      var part: String? = null
      var actualPercentage: Double? = null
      var goalPercentage: Double? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          0 -> part = d_2.a.b(reader, customScalarAdapters)
          // Both percentages are read as Double and are passed through as-is, with no scaling or
          // clamping.
          1 -> actualPercentage = d_2.c.b(reader, customScalarAdapters)
          2 -> goalPercentage = d_2.c.b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // All three fields are required; a missing one throws at its assertion.
      return UsualReadingCorrectPercentage(
        part = part!!,
        actualPercentage = actualPercentage!!,
        goalPercentage = goalPercentage!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: UsualReadingCorrectPercentage
    ) {
      writer.p("part")
      d_2.a.a(writer, customScalarAdapters, value.part)
      writer.p("actualPercentage")
      d_2.c.a(writer, customScalarAdapters, value.actualPercentage)
      writer.p("goalPercentage")
      d_2.c.a(writer, customScalarAdapters, value.goalPercentage)
    }

    /**
     * Names are listed in the order that matches the indices used above.
     */
    private val RESPONSE_NAMES = listOf("part", "actualPercentage", "goalPercentage")
  }
