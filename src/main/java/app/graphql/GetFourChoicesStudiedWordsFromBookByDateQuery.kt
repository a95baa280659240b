/*
 * Describes one GraphQL query that asks for up to limit studied words from a book on a given date,
 * along with the Kotlin types its response is read into. The query object carries the three
 * variables. serializeVariables hands the object to StudyHistoryInputAdapter to write them, and
 * adapter() returns StudiedWordsFromBookByDateAdapter to parse the reply into Data. Each entry of
 * Data is a StudiedWordsFromBookByDate whose onWord or onGeneratedWord holds the fields of the
 * matching inline fragment, with proficiency wrapped in Proficiency or Proficiency1. Each class
 * compares, hashes and prints by value over all of its constructor properties.
 */
package app.graphql

import app.graphql.adapter.StudiedWordsFromBookByDateAdapter
import app.graphql.adapter.StudyHistoryInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.PartOfSpeech

/**
 * bookId, date and limit become the $bookId, $date and $limit variables of QUERY_DOCUMENT. All
 * three are declared non-null there, which is why the Kotlin types are non-nullable.
 */
class GetFourChoicesStudiedWordsFromBookByDateQuery(
  val bookId: String,
  val date: String,
  val limit: Int,
) : Query<GetFourChoicesStudiedWordsFromBookByDateQuery.Data> {

  /**
   * Fixed operation identifier that Apollo can send in place of the document text when persisted
   * queries are in use, so it has to stay in step with QUERY_DOCUMENT.
   */
  override fun id(): String =
      "550c43285b4941acf97653edd3c87b9146b1ad1e864b0cf966f359c56e6330d9"

  override fun document(): String = QUERY_DOCUMENT

  override fun rootField() = operationRootField("Query")
  /**
   * Matches the operation name written after "query" in QUERY_DOCUMENT.
   */
  override fun name(): String = "GetFourChoicesStudiedWordsFromBookByDate"

  /**
   * The adapter receives this whole query so that it can read the properties it writes. The
   * variable names it writes have to match those declared in QUERY_DOCUMENT.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    StudyHistoryInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the adapter so that it reads the response data as one JSON object and builds a
   * Data from it.
   */
  override fun adapter(): Adapter<Data> = StudiedWordsFromBookByDateAdapter.obj()

  /**
   * Two queries with the same bookId, date and limit are equal regardless of identity, so
   * repeating a request with the same variables yields an equal query object.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetFourChoicesStudiedWordsFromBookByDateQuery) {
      return false
    }
    if (this.bookId != other.bookId) {
      return false
    }
    if (this.date != other.date) {
      return false
    }
    if (this.limit != other.limit) {
      return false
    }
    return true
  }

  /**
   * Folds the three fields in the same order that equals checks them, multiplying by 31 at each
   * step, and Int arithmetic wraps on overflow. For limit = 10 the last step adds 10, since an Int
   * hashes to itself.
   */
  override fun hashCode(): Int {
    var result = bookId.hashCode()
    result = 31 * result + (date.hashCode())
    result = 31 * result + (limit.hashCode())
    return result
  }

  override fun toString(): String {
    return "GetFourChoicesStudiedWordsFromBookByDateQuery(bookId=$bookId, date=$date, limit=$limit)"
  }

  /**
   * Root of the parsed response. The list is non-null but may be empty.
   */
  class Data(
    val studiedWordsFromBookByDate: List<StudiedWordsFromBookByDate>,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.studiedWordsFromBookByDate != other.studiedWordsFromBookByDate) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      return studiedWordsFromBookByDate.hashCode()
    }

    override fun toString(): String {
      return "Data(studiedWordsFromBookByDate=$studiedWordsFromBookByDate)"
    }
  }

  /**
   * One element of the result list. __typename names the concrete server type. onWord holds the
   * fields selected by "... on Word" and onGeneratedWord holds those of "... on GeneratedWord", so
   * code reading an element has to branch on which of the two is non-null.
   */
  class StudiedWordsFromBookByDate(
    val __typename: String,
    val onWord: OnWord?,
    val onGeneratedWord: OnGeneratedWord?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is StudiedWordsFromBookByDate) {
        return false
      }
      if (this.__typename != other.__typename) {
        return false
      }
      if (this.onWord != other.onWord) {
        return false
      }
      if (this.onGeneratedWord != other.onGeneratedWord) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // A null fragment contributes 0, because Kotlin's hashCode on a nullable receiver returns 0
      // for null instead of throwing.
      result = 31 * result + (onWord.hashCode())
      result = 31 * result + (onGeneratedWord.hashCode())
      return result
    }

    override fun toString(): String {
      return "StudiedWordsFromBookByDate(__typename=$__typename, onWord=$onWord, onGeneratedWord=$onGeneratedWord)"
    }
  }

  /**
   * Fields of the Word fragment, in the order that QUERY_DOCUMENT selects them. audioUrl and
   * proficiency are the only nullable ones, so every other field is always present once parsed.
   */
  class OnWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val proficiency: Proficiency?,
    val isStocked: Boolean,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is OnWord) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.english != other.english) {
        return false
      }
      if (this.japanese != other.japanese) {
        return false
      }
      if (this.partOfSpeech != other.partOfSpeech) {
        return false
      }
      if (this.audioUrl != other.audioUrl) {
        return false
      }
      if (this.englishChoices != other.englishChoices) {
        return false
      }
      if (this.japaneseChoices != other.japaneseChoices) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
      }
      if (this.isStocked != other.isStocked) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (english.hashCode())
      result = 31 * result + (japanese.hashCode())
      result = 31 * result + (partOfSpeech.hashCode())
      result = 31 * result + (audioUrl.hashCode())
      result = 31 * result + (englishChoices.hashCode())
      result = 31 * result + (japaneseChoices.hashCode())
      result = 31 * result + (proficiency.hashCode())
      result = 31 * result + (isStocked.hashCode())
      return result
    }

    override fun toString(): String {
      return "OnWord(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, englishChoices=$englishChoices, japaneseChoices=$japaneseChoices, proficiency=$proficiency, isStocked=$isStocked)"
    }
  }

  /**
   * Same shape as OnWord, except that it has no isStocked field and selects audioUrl after the two
   * choice lists. Its proficiency uses the separate Proficiency1 class.
   */
  class OnGeneratedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val audioUrl: String?,
    val proficiency: Proficiency1?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is OnGeneratedWord) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.english != other.english) {
        return false
      }
      if (this.japanese != other.japanese) {
        return false
      }
      if (this.partOfSpeech != other.partOfSpeech) {
        return false
      }
      if (this.englishChoices != other.englishChoices) {
        return false
      }
      if (this.japaneseChoices != other.japaneseChoices) {
        return false
      }
      if (this.audioUrl != other.audioUrl) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (english.hashCode())
      result = 31 * result + (japanese.hashCode())
      result = 31 * result + (partOfSpeech.hashCode())
      result = 31 * result + (englishChoices.hashCode())
      result = 31 * result + (japaneseChoices.hashCode())
      result = 31 * result + (audioUrl.hashCode())
      result = 31 * result + (proficiency.hashCode())
      return result
    }

    override fun toString(): String {
      return "OnGeneratedWord(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, englishChoices=$englishChoices, japaneseChoices=$japaneseChoices, audioUrl=$audioUrl, proficiency=$proficiency)"
    }
  }

  /**
   * Wraps the nested proficiency object of the Word fragment. The field type is written with its
   * app.study.input package because this nested class, also named Proficiency, would otherwise
   * shadow it.
   */
  class Proficiency(
    val proficiency: app.study.input.Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Proficiency) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return proficiency.hashCode()
    }

    override fun toString(): String {
      return "Proficiency(proficiency=$proficiency)"
    }
  }

  /**
   * Identical in shape to Proficiency but kept as a distinct type for the GeneratedWord fragment.
   * A Proficiency and a Proficiency1 holding the same value are never equal, because equals checks
   * the class first.
   */
  class Proficiency1(
    val proficiency: app.study.input.Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Proficiency1) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return proficiency.hashCode()
    }

    override fun toString(): String {
      return "Proficiency1(proficiency=$proficiency)"
    }
  }

  companion object {
    /**
     * The getter rebuilds the string on each access. ${'$'} inserts a literal dollar sign so that
     * the GraphQL variable names are not read as Kotlin string templates.
     */
    val QUERY_DOCUMENT: String
      get() = "query GetFourChoicesStudiedWordsFromBookByDate(${'$'}bookId: ID!, ${'$'}date: Date!, ${'$'}limit: Int!) { studiedWordsFromBookByDate(bookId: ${'$'}bookId, date: ${'$'}date, limit: ${'$'}limit) { __typename ... on Word { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } isStocked } ... on GeneratedWord { id english japanese partOfSpeech englishChoices japaneseChoices audioUrl proficiency { proficiency } } } }"
  }
}
