/*
 * Handles the PublishedBook-specific part of the book result, which is one required calriLioCount
 * field. BookCalriLioCountBookUnionAdapter calls fromJson only after rewinding, so reading begins
 * at the start of the book object.
 */
package app.graphql.adapter

import app.graphql.BookCalriLioCountQuery.OnPublishedBook
import app.graphql.BookCalriLioCountQuery.PublishedCalriLioCount
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookCalriLioCountCalriLioCountAdapter : Adapter<OnPublishedBook> {
  /**
   * Only one name is listed, so selectName gives 0 for calriLioCount, and anything else ends the
   * loop.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "calriLioCount"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnPublishedBook {
    var calriLioCount: PublishedCalriLioCount? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested count object is parsed by BookCalriLioCountQuotaAdapter through obj().
        0 -> calriLioCount = BookCalriLioCountQuotaAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Throws when "calriLioCount" is absent from the response.
    return OnPublishedBook(
        calriLioCount = calriLioCount!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnPublishedBook
  ) {
    writer.name("calriLioCount")
    // obj() opens and closes the nested object around the fields the quota adapter writes.
    BookCalriLioCountQuotaAdapter.obj().toJson(writer, customScalarAdapters, value.calriLioCount)
  }
}
