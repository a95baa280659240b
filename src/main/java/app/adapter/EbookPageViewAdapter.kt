/*
 * Serializes the ebook page-view input as bare fields, writing no object braces of its own. The
 * two required fields are always written; each Optional field gets a key only when it is Present,
 * so an Absent value leaves no key rather than writing null.
 */
package app.adapter

import app.study.input.UserEbookResourceInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

/** Writes one UserEbookResourceInput; absent optional fields are left out. */
object EbookPageViewAdapter : Adapter<UserEbookResourceInput> {
  /**
   * Reading is never supported, because this value is only sent, so any decode attempt throws.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserEbookResourceInput =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserEbookResourceInput) {
    writer.name("ebookResourceId")
    StringAdapter.toJson(writer, customScalarAdapters, value.ebookResourceId)
    writer.name("pageIndex")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageIndex)
    if (value.displayedTimeMs is Optional.Present) {
      writer.name("displayedTimeMs")
      // present() lets LongAdapter take the Present wrapper directly and write the Long inside it.
      LongAdapter.present().toJson(writer, customScalarAdapters, value.displayedTimeMs)
    }
    if (value.baseTime is Optional.Present) {
      writer.name("baseTime")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.baseTime)
    }
  }
}
