/*
 * Maps the data object of GetListBooksUrlQuery. Its one required field, listBooksUrl, is handed to
 * UrlKeyAdapter wrapped by obj() for both reading and writing.
 */
package app.graphql.adapter

import app.graphql.GetListBooksUrlQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ListBooksUrlAdapter : Adapter<GetListBooksUrlQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("listBooksUrl")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetListBooksUrlQuery.Data {
    var listBooksUrl: GetListBooksUrlQuery.ListBooksUrl? = null

    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() wraps UrlKeyAdapter so the nested JSON object is entered before its fields are
        // read and left after.
        0 -> listBooksUrl = UrlKeyAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // A response without listBooksUrl fails here with a NullPointerException from !!.
    return GetListBooksUrlQuery.Data(
      listBooksUrl = listBooksUrl!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetListBooksUrlQuery.Data) {
    writer.name("listBooksUrl")
    UrlKeyAdapter.obj().toJson(writer, customScalarAdapters, value.listBooksUrl)
  }
}
