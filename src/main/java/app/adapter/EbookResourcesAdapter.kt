/*
 * Writes a ViewedEbookWrapper as a single userEbookResources array into an object the caller has
 * opened; reading it back always throws IllegalStateException.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.study.input.ViewedEbookWrapper
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object EbookResourcesAdapter : Adapter<ViewedEbookWrapper> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ViewedEbookWrapper = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ViewedEbookWrapper,
  ) {
    writer.name("userEbookResources")
    // Each element is written by EbookPageViewAdapter inside its own object from obj(), and list()
    // keeps them in list order, so an empty list becomes [].
    EbookPageViewAdapter.obj().list().toJson(writer,
        customScalarAdapters, value.userEbookResources)
  }
}
