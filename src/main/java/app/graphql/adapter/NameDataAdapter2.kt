package app.graphql.adapter

import app.graphql.BrimeTecGeneratedWordsQuery.Book
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object NameDataAdapter2 : b_2<Book> {
  private val RESPONSE_NAMES =
    listOf(
      "name",
    )

  /**
   * Reads the one "name" field; any other index ends the loop.
   */
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): Book {
    var name: String? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          name = d_2.a.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // A missing name throws rather than producing an empty Book.
    return Book(
      name = name!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: Book,
  ) {
    writer.p("name")
    d_2.a.a(writer, customScalarAdapters, value.name)
  }
}
