/*
 * Converts the data object of GetBrimeTecStudiedWordsFromBookByDateQuery, which holds one book
 * object and a list of studied words. fromJson matches each field by name and delegates the book
 * to NameObjectAdapter and the list to GetBrimeTecStudiedWordsFromBookByDateWordUnionAdapter, then
 * requires both. toJson writes them back in the same order through the same adapters.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object BookStudiedWordsAdapter : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecStudiedWordsFromBookByDateQuery.Data {
        var book: GetBrimeTecStudiedWordsFromBookByDateQuery.Book? = null
        var studiedWordsFromBookByDate: List<GetBrimeTecStudiedWordsFromBookByDateQuery.StudiedWord>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> book = NameObjectAdapter.obj().fromJson(reader, customScalarAdapters)
                // obj(true) buffers each element before decoding it, and list() applies that to
                // every array item. An empty array yields an empty list, which still passes the
                // check below.
                1 -> studiedWordsFromBookByDate = GetBrimeTecStudiedWordsFromBookByDateWordUnionAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both fields are required, and a missing one makes its !! throw NullPointerException.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.Data(
                book = book!!,
                studiedWordsFromBookByDate = studiedWordsFromBookByDate!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecStudiedWordsFromBookByDateQuery.Data) {
        writer.name("book")
        NameObjectAdapter.obj().toJson(writer, customScalarAdapters, value.book)

        writer.name("studiedWordsFromBookByDate")
        GetBrimeTecStudiedWordsFromBookByDateWordUnionAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.studiedWordsFromBookByDate)
    }

    private val RESPONSE_NAMES = listOf(
            "book",
            "studiedWordsFromBookByDate"
    )
}
