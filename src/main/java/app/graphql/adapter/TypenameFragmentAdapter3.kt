package app.graphql.adapter

import app.book.BookTagAdapter
import app.graphql.GetBookDetailInfoQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Builds a Tag from __typename together with the BookTagAdapter fragment read from the same JSON
 * object.
 */
object TypenameFragmentAdapter3 : b_2<GetBookDetailInfoQuery.Tag> {
  private val RESPONSE_NAMES = listOf(
    "__typename"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): GetBookDetailInfoQuery.Tag {
        var typename: String? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object from its start
        reader.v()
        val bookDetailBookTag = BookTagAdapter.b(reader, customScalarAdapters)

        return GetBookDetailInfoQuery.Tag(
            typename = typename!!,
            bookDetailBookTag = bookDetailBookTag
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetBookDetailInfoQuery.Tag) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.typename)

        // No property name goes before this call, because the fragment's fields are written inline
        // into the same object as __typename.
        BookTagAdapter.a(writer, customScalarAdapters, value.bookDetailBookTag)
    }
}
