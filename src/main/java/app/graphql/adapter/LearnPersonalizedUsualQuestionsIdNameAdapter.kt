/*
 * Maps a JSON object holding an id and a name to and from QuestionType; the caller opens and
 * closes the object, so fromJson reads only its fields and toJson writes them in id, name order.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsIdNameAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.QuestionType> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "name")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.QuestionType {
    var id: String? = null
    var name: String? = null

    // selectName returns the index of the next listed key, skips unlisted keys, and returns -1 at
    // the end of the object, which ends the loop.
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // If either key never appeared, its !! throws NullPointerException.
    return LearnPersonalizedUsualQuestionsQuery.QuestionType(
      id = id!!,
      name = name!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.QuestionType) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
