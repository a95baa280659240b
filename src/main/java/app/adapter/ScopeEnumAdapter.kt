package app.adapter

import app.study.input.EnglishSkillRank
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps EnglishSkillRank (the UserEnglishSkillRank enum) to and from its raw string form; an
 * unknown rank becomes UNKNOWN__.
 */
object ScopeEnumAdapter : Adapter<EnglishSkillRank> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EnglishSkillRank =
    EnglishSkillRank.fromRawValue(reader.nextString()!!)

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: EnglishSkillRank) {
    writer.value(value.rawValue)
  }
}
