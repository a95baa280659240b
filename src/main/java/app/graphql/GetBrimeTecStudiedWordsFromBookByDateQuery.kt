/*
 * Describes one GraphQL query that fetches a book's name and the words studied from that book on a
 * given date, capped by a limit, together with the typed result it decodes into. The query class
 * holds the three variables. It hands their writing to BookDateLimitInputAdapter and response
 * parsing to BookStudiedWordsAdapter wrapped by obj. The nested classes mirror the selection set
 * in document(), from Data down to the two proficiency holders. Every class defines equals,
 * hashCode and toString over the same fields, so instances compare and hash by value.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookDateLimitInputAdapter
import app.graphql.adapter.BookStudiedWordsAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * The constructor values are the operation variables: bookId feeds both the bookInterface lookup
 * and studiedWordsFromBookByDate in the document, and date is held as a String although the
 * document declares it Date!.
 */
class GetBrimeTecStudiedWordsFromBookByDateQuery(
  val bookId: String,
  val date: String,
  val limit: Int,
) : Query<GetBrimeTecStudiedWordsFromBookByDateQuery.Data> {
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit = BookDateLimitInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<Data> = BookStudiedWordsAdapter.obj()

  override fun id(): String = OPERATION_ID

  /**
   * The call is qualified with Companion because an unqualified document() here would resolve to
   * this member and call itself forever.
   */
  override fun document(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetBrimeTecStudiedWordsFromBookByDateQuery) {
      return false
    }
    if (bookId != other.bookId) {
      return false
    }
    if (date != other.date) {
      return false
    }
    if (limit != other.limit) {
      return false
    }
    return true
  }

  /**
   * Combines the same three fields that equals compares, so equal queries hash equally; with field
   * hashes 1, 2 and 3 the result is 31*1+2 = 33, then 31*33+3 = 1026, and larger values wrap on
   * Int overflow without error.
   */
  override fun hashCode(): Int {
    var result = bookId.hashCode()
    result = 31 * result + date.hashCode()
    result = 31 * result + limit.hashCode()
    return result
  }

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetBrimeTecStudiedWordsFromBookByDate"

  override fun toString(): String {
    return "GetBrimeTecStudiedWordsFromBookByDateQuery(bookId=$bookId, date=$date, limit=$limit)"
  }

  companion object {
    const val OPERATION_ID: String = "2fd4fe112549561244a1fc679ec18057482b3215f6edd65839db651441b99cb7"

    /**
     * ${'$'} inserts a literal dollar sign and ${' '} a space, so the header reads $bookId: ID!,
     * $date: Date!, $limit: Int!; the Word fragment selects isStocked while the GeneratedWord
     * fragment does not, which is why only OnWord carries that field.
     */
    fun document(): String = "query GetBrimeTecStudiedWordsFromBookByDate(${'$'}bookId: ID!,${' '}${'$'}date: Date!,${' '}${'$'}limit: Int!) { book: bookInterface(id: ${'$'}bookId) { name } studiedWordsFromBookByDate(bookId: ${'$'}bookId, date: ${'$'}date, limit: ${'$'}limit) { __typename ... on Word { id english japanese partOfSpeech audioUrl japaneseChoices englishChoices proficiency { proficiency } isStocked } ... on GeneratedWord { id english japanese partOfSpeech audioUrl japaneseChoices englishChoices proficiency { proficiency } } } }"
  }

  class Data(
    val book: Book,
    val studiedWordsFromBookByDate: List<StudiedWord>,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (book != other.book) {
        return false
      }
      // List equality is element by element and depends on order, so the same words in a different
      // order make two Data objects unequal.
      if (studiedWordsFromBookByDate != other.studiedWordsFromBookByDate) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = book.hashCode()
      result = 31 * result + studiedWordsFromBookByDate.hashCode()
      return result
    }

    override fun toString(): String = "Data(book=$book, studiedWordsFromBookByDate=$studiedWordsFromBookByDate)"
  }

  class Book(
    val name: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Book) {
        return false
      }
      if (name != other.name) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "Book(name=$name)"
  }

  /**
   * One element of the studied-word list, holding the __typename the document requests; onWord and
   * onGeneratedWord are nullable because each mirrors one inline fragment, ... on Word or ... on
   * GeneratedWord.
   */
  class StudiedWord(
    val __typename: String,
    val onWord: OnWord?,
    val onGeneratedWord: OnGeneratedWord?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is StudiedWord) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (onWord != other.onWord) {
        return false
      }
      if (onGeneratedWord != other.onGeneratedWord) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // A null fragment adds 0, so an entry with only onWord set hashes to 31*(31*h(__typename) +
      // h(onWord)) + 0.
      result = 31 * result + (onWord?.hashCode() ?: 0)
      result = 31 * result + (onGeneratedWord?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "StudiedWordsFromBookByDate(__typename=${__typename}, onWord=$onWord, onGeneratedWord=$onGeneratedWord)"
  }

  /**
   * Holds the fields of the Word fragment; audioUrl and proficiency are its only nullable fields,
   * and each adds 0 to the hash when null.
   */
  class OnWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val proficiency: WordProficiency?,
    val isStocked: Boolean,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is OnWord) {
        return false
      }
      if (id != other.id) {
        return false
      }
      if (english != other.english) {
        return false
      }
      if (japanese != other.japanese) {
        return false
      }
      if (partOfSpeech != other.partOfSpeech) {
        return false
      }
      if (audioUrl != other.audioUrl) {
        return false
      }
      if (japaneseChoices != other.japaneseChoices) {
        return false
      }
      if (englishChoices != other.englishChoices) {
        return false
      }
      if (proficiency != other.proficiency) {
        return false
      }
      if (isStocked != other.isStocked) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + english.hashCode()
      result = 31 * result + japanese.hashCode()
      result = 31 * result + partOfSpeech.hashCode()
      result = 31 * result + (audioUrl?.hashCode() ?: 0)
      result = 31 * result + japaneseChoices.hashCode()
      result = 31 * result + englishChoices.hashCode()
      result = 31 * result + (proficiency?.hashCode() ?: 0)
      result = 31 * result + isStocked.hashCode()
      return result
    }

    override fun toString(): String = "OnWord(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, japaneseChoices=$japaneseChoices, englishChoices=$englishChoices, proficiency=$proficiency, isStocked=$isStocked)"
  }

  class WordProficiency(
    val proficiency: Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is WordProficiency) {
        return false
      }
      if (proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = proficiency.hashCode()

    override fun toString(): String = "Proficiency(proficiency=$proficiency)"
  }

  class OnGeneratedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val proficiency: GeneratedWordProficiency?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is OnGeneratedWord) {
        return false
      }
      if (id != other.id) {
        return false
      }
      if (english != other.english) {
        return false
      }
      if (japanese != other.japanese) {
        return false
      }
      if (partOfSpeech != other.partOfSpeech) {
        return false
      }
      if (audioUrl != other.audioUrl) {
        return false
      }
      if (japaneseChoices != other.japaneseChoices) {
        return false
      }
      if (englishChoices != other.englishChoices) {
        return false
      }
      if (proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + english.hashCode()
      result = 31 * result + japanese.hashCode()
      result = 31 * result + partOfSpeech.hashCode()
      result = 31 * result + (audioUrl?.hashCode() ?: 0)
      result = 31 * result + japaneseChoices.hashCode()
      result = 31 * result + englishChoices.hashCode()
      result = 31 * result + (proficiency?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "OnGeneratedWord(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, japaneseChoices=$japaneseChoices, englishChoices=$englishChoices, proficiency=$proficiency)"
  }

  /**
   * Holds the proficiency selected under GeneratedWord; it has the same shape as WordProficiency
   * but is never equal to one, because equals checks the type first.
   */
  class GeneratedWordProficiency(
    val proficiency: Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is GeneratedWordProficiency) {
        return false
      }
      if (proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = proficiency.hashCode()

    override fun toString(): String = "Proficiency1(proficiency=$proficiency)"
  }
}
