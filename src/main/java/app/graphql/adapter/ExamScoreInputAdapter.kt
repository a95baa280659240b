package app.graphql.adapter

import app.graphql.CreateUserTOEICPlanMutation
import f4.Optional
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the mutation variables; reading always throws because these values are input only.
 */
internal object ExamScoreInputAdapter : Adapter<CreateUserTOEICPlanMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateUserTOEICPlanMutation = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CreateUserTOEICPlanMutation,
  ) {
    // An Absent score is left out entirely, while Present(null) writes an explicit JSON null.
    if (value.readingScore is Optional.Present) {
      writer.name("readingScore")
      Adapters.present(Adapters.NullableIntAdapter).toJson(writer, customScalarAdapters,
          value.readingScore as Optional.Present<Int?>)
    }
    // Handled the same way as readingScore.
    if (value.listeningScore is Optional.Present) {
      writer.name("listeningScore")
      Adapters.present(Adapters.NullableIntAdapter).toJson(writer, customScalarAdapters,
          value.listeningScore as Optional.Present<Int?>)
    }
    // goalTotalScore and examDate are always written and may not be null.
    writer.name("goalTotalScore")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.goalTotalScore)
    writer.name("examDate")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
  }
}
