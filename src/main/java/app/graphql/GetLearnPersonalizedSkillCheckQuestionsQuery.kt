/*
 * Describes one GraphQL query that fetches personalized skill-check question units for a single
 * English skill category, together with the nested data classes its response is parsed into. The
 * query object holds only the category id. serializeVariables hands the whole object to
 * EnglishSkillCategoryInputAdapter to write the request variables, and adapter() supplies
 * SkillCheckQuestionsAdapter to turn the JSON reply into Data. Each nested class mirrors one
 * selection set in QUERY_DOCUMENT, so a field added there needs a matching property here and in
 * the adapters. Polymorphic component blocks are modeled as one class holding __typename plus one
 * nullable property per inline fragment.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.EnglishSkillCategoryInputAdapter
import app.graphql.adapter.SkillCheckQuestionsAdapter
import app.study.input.ComponentFormat
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class GetLearnPersonalizedSkillCheckQuestionsQuery : Query<GetLearnPersonalizedSkillCheckQuestionsQuery.Data> {
  constructor(
    englishSkillCategoryId: String,
  ) {
    this.englishSkillCategoryId = englishSkillCategoryId
  }

  /**
   * The only request variable. It fills $englishSkillCategoryId, declared ID! (non-null) in the
   * document, and it is the sole input to equals, hashCode and toString.
   */
  val englishSkillCategoryId: String
  /**
   * Passes the query object rather than the bare id, so the input adapter reads
   * englishSkillCategoryId itself and must write it under the variable name used in
   * QUERY_DOCUMENT.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    EnglishSkillCategoryInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the response adapter as an object adapter for the Data root. Parsing depends on
   * SkillCheckQuestionsAdapter reading the same field names and aliases that QUERY_DOCUMENT
   * requests.
   */
  override fun adapter(): Adapter<Data> = SkillCheckQuestionsAdapter.obj()

  override fun document(): String = QUERY_DOCUMENT

  /**
   * The root type name given here matches the operation kind, since the document starts with
   * `query`.
   */
  override fun rootField() = operationRootField("Query")
  override fun name(): String = GQL_NAME

  /**
   * Returns the fixed OPERATION_ID constant, so every instance reports the same id whatever its
   * category id.
   */
  override fun id(): String = OPERATION_ID

  /**
   * Equality ignores everything but the category id: two instances built with the same id compare
   * equal, which keeps equals consistent with hashCode below.
   */
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetLearnPersonalizedSkillCheckQuestionsQuery) {
      return false
    }
    if (englishSkillCategoryId != other.englishSkillCategoryId) {
      return false
    }
    return true
  }

  /**
   * The hash is just the id string's hash, so two queries built for the same id hash alike, as
   * equals requires.
   */
  override fun hashCode(): Int {
    var result = englishSkillCategoryId.hashCode()
    return result
  }

  override fun toString(): String = "GetLearnPersonalizedSkillCheckQuestionsQuery(englishSkillCategoryId=${englishSkillCategoryId})"

  /**
   * Root of the parsed reply. The list holds one entry per question unit in the response and may
   * be empty.
   */
  data class Data(
    val learnPersonalizedSkillCheckQuestions: List<LearnPersonalizedSkillCheckQuestion>,
  ) : Query.Data

  /**
   * One question unit. components is nullable here while each inner Question's components is not,
   * so callers must handle a unit that has no component block.
   */
  data class LearnPersonalizedSkillCheckQuestion(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val questionType: QuestionType,
    val components: Components?,
    val questions: List<Question>,
  )

  data class QuestionType(
    val id: String,
    val name: String,
  )

  /**
   * __typename holds the concrete GraphQL type of the component. Each nullable property
   * corresponds to one inline fragment in the units' components selection and is named after the
   * type that fragment matches.
   */
  data class Components(
    val __typename: String,
    val onQuestionUnitComponentReadingUnitChoices: OnQuestionUnitComponentReadingUnitChoices?,
    val onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence: OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence?,
    val onQuestionUnitComponentListeningUnitChoices: OnQuestionUnitComponentListeningUnitChoices?,
  )

  /**
   * readingUnitChoicesResult is the server field `result` under an alias. All three unit fragments
   * select `result` with different sub-fields, and GraphQL requires same-named fields in one
   * selection to share a shape, so the aliases keep the response keys distinct.
   */
  data class OnQuestionUnitComponentReadingUnitChoices(
    val readingUnitChoicesResult: ReadingUnitChoicesResult,
    val sentence: Sentence1,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  /**
   * Sentence, Sentence1 and the other numbered text/type classes have identical fields but are
   * separate types, one per position in the document. A value from one position cannot be passed
   * where another is expected without copying.
   */
  data class Sentence(
    val text: String,
    val type: ComponentFormat,
  )

  data class Sentence1(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * audioUrl is nullable here, while the listening unit's result further down declares it
   * non-null.
   */
  data class ReadingUnitChoicesResult(
    val audioUrl: String?,
    val sentence: Sentence,
    val sentenceTranslated: SentenceTranslated,
  )

  data class SentenceTranslated(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * This fragment's `result` carries only one sentence and an audio link, with no translation.
   */
  data class OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence(
    val singleResultSentenceResult: SingleResultSentenceResult,
    val sentence: Sentence3,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class Sentence3(
    val text: String,
    val type: ComponentFormat,
  )

  data class SingleResultSentenceResult(
    val audioUrl: String?,
    val sentence: Sentence2,
  )

  data class Sentence2(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * Listening units carry a non-null combined audio link and an optional image, and unlike the
   * reading units they have no caption for the recommended seconds.
   */
  data class OnQuestionUnitComponentListeningUnitChoices(
    val imageUrl: String?,
    val combinedAudioUrl: String,
    val listeningUnitChoicesResult: ListeningUnitChoicesResult,
    val recommendedAnswerSeconds: Int,
  )

  data class ListeningUnitChoicesResult(
    val audioUrl: String,
    val sentence: Sentence4,
    val sentenceTranslated: SentenceTranslated1,
  )

  data class Sentence4(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceTranslated1(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * One question inside a unit. Its components block is non-null, and words holds the vocabulary
   * entries attached to that question.
   */
  data class Question(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val components: Components1,
    val words: List<Word>,
  )

  /**
   * Follows the same pattern as Components, but over six question fragments. Each property name is
   * `on` plus the type of the fragment it maps to.
   */
  data class Components1(
    val __typename: String,
    val onQuestionComponentReadingUnitChoices: OnQuestionComponentReadingUnitChoices?,
    val onQuestionComponentReadingChoices: OnQuestionComponentReadingChoices?,
    val onQuestionComponentReadingPhraseOrder: OnQuestionComponentReadingPhraseOrder?,
    val onQuestionComponentListeningUnitChoices: OnQuestionComponentListeningUnitChoices?,
    val onQuestionComponentListeningChoices: OnQuestionComponentListeningChoices?,
    val onQuestionComponentListeningChoicesWithSentenceHTML: OnQuestionComponentListeningChoicesWithSentenceHTML?,
  )

  /**
   * The outer sentence is aliased sentenceReadingUnitChoices and is nullable. The result's inner
   * sentence gets a separate alias, because both come from fields named `sentence` at different
   * levels.
   */
  data class OnQuestionComponentReadingUnitChoices(
    val readingResult: ReadingResult,
    val sentenceReadingUnitChoices: SentenceReadingUnitChoices?,
    val choices: List<Choice>,
  )

  data class ReadingResult(
    val headline: Headline,
    val resultSentenceReadingUnitChoices: ResultSentenceReadingUnitChoices,
  )

  data class Headline(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceReadingUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceReadingUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * Each choice carries its own correctness flag, so how many choices are correct per question
   * depends on the server data, not on this type.
   */
  data class Choice(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class OnQuestionComponentReadingChoices(
    val readingChoicesResult: ReadingChoicesResult,
    val sentenceReadingChoices: SentenceReadingChoices,
    val choices: List<Choice1>,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class ReadingChoicesResult(
    val headline: Headline1,
    val resultSentenceReadingChoices: ResultSentenceReadingChoices,
  )

  data class Headline1(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceReadingChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceReadingChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class Choice1(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  /**
   * rearrangedChoices comes back as plain strings rather than Choice objects, so it carries no ids
   * or correctness flags.
   */
  data class OnQuestionComponentReadingPhraseOrder(
    val phraseOrderResult: PhraseOrderResult,
    val sentencePhraseOrder: SentencePhraseOrder,
    val choices: List<Choice2>,
    val rearrangedChoices: List<String>,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class PhraseOrderResult(
    val headline: Headline2,
    val resultSentencePhraseOrder: ResultSentencePhraseOrder,
  )

  data class Headline2(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentencePhraseOrder(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentencePhraseOrder(
    val text: String,
    val type: ComponentFormat,
  )

  data class Choice2(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class OnQuestionComponentListeningUnitChoices(
    val listeningUnitResult: ListeningUnitResult,
    val sentenceListeningUnitChoices: SentenceListeningUnitChoices?,
    val choices: List<Choice3>,
  )

  data class ListeningUnitResult(
    val audioUrl: String,
    val headline: Headline3,
    val resultSentenceListeningUnitChoices: ResultSentenceListeningUnitChoices,
  )

  data class Headline3(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceListeningUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceListeningUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class Choice3(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  /**
   * Unlike the other question fragments, this one selects no sentence outside its result; the text
   * appears only inside listeningChoicesResult.
   */
  data class OnQuestionComponentListeningChoices(
    val listeningChoicesResult: ListeningChoicesResult,
    val choices: List<Choice4>,
    val imageUrl: String?,
    val combinedAudioUrl: String,
    val recommendedAnswerSeconds: Int,
  )

  data class ListeningChoicesResult(
    val audioUrl: String,
    val headline: Headline4,
    val sentence: Sentence5,
  )

  data class Headline4(
    val text: String,
    val type: ComponentFormat,
  )

  data class Sentence5(
    val text: String,
    val type: ComponentFormat,
  )

  data class Choice4(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  /**
   * This fragment keeps `result` unaliased, because every other fragment in the same selection
   * renames its `result`. Its outer `sentence` is aliased to avoid clashing with the other
   * fragments' sentence keys.
   */
  data class OnQuestionComponentListeningChoicesWithSentenceHTML(
    val sentenceListeningChoicesWithHTML: SentenceListeningChoicesWithHTML,
    val recommendedAnswerSeconds: Int,
    val choices: List<Choice5>,
    val result: Result,
  )

  data class SentenceListeningChoicesWithHTML(
    val text: String,
    val type: ComponentFormat,
  )

  data class Result(
    val audioUrl: String,
    val headline: Headline5,
    val sentence: Sentence6,
  )

  data class Headline5(
    val text: String,
    val type: ComponentFormat,
  )

  data class Sentence6(
    val text: String,
    val type: ComponentFormat,
  )

  data class Choice5(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  /**
   * Vocabulary entry with English and Japanese forms and a choice list for each language. audioUrl
   * and proficiency may be null; isStocked never is.
   */
  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val proficiency: Proficiency?,
    val isStocked: Boolean,
  )

  /**
   * Refers to the enum in app.study.input by its fully qualified name, because this nested class
   * shares the simple name Proficiency.
   */
  data class Proficiency(
    val proficiency: app.study.input.Proficiency,
  )

  companion object {
    const val OPERATION_ID: String = "db2c23879d50c027344bcaa3bf1159386d50178b8f45a60ee503aced2d72d095"

    // The \$ escapes stop Kotlin string templates from expanding $englishSkillCategoryId, so the
    // variable reference reaches the server literally. The getter returns the same literal on
    // every access. Its operation name and variable name must stay in step with GQL_NAME and the
    // input adapter.
    val QUERY_DOCUMENT: String
      get() = "query getLearnPersonalizedSkillCheckQuestions(\$englishSkillCategoryId: ID!) { learnPersonalizedSkillCheckQuestions(englishSkillCategoryId: \$englishSkillCategoryId) { id displayId orderNumber questionType { id name } components { __typename ... on QuestionUnitComponentReadingUnitChoices { readingUnitChoicesResult: result { audioUrl sentence { text type } sentenceTranslated { text type } } sentence { text type } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence { singleResultSentenceResult: result { audioUrl sentence { text type } } sentence { text type } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionUnitComponentListeningUnitChoices { imageUrl combinedAudioUrl listeningUnitChoicesResult: result { audioUrl sentence { text type } sentenceTranslated { text type } } recommendedAnswerSeconds } } questions { id displayId orderNumber components { __typename ... on QuestionComponentReadingUnitChoices { readingResult: result { headline { text type } resultSentenceReadingUnitChoices: sentence { text type } } sentenceReadingUnitChoices: sentence { text type } choices { id text translated isCorrect } } ... on QuestionComponentReadingChoices { readingChoicesResult: result { headline { text type } resultSentenceReadingChoices: sentence { text type } } sentenceReadingChoices: sentence { text type } choices { id text translated isCorrect } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionComponentReadingPhraseOrder { phraseOrderResult: result { headline { text type } resultSentencePhraseOrder: sentence { text type } } sentencePhraseOrder: sentence { text type } choices { id text translated isCorrect } rearrangedChoices recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionComponentListeningUnitChoices { listeningUnitResult: result { audioUrl headline { text type } resultSentenceListeningUnitChoices: sentence { text type } } sentenceListeningUnitChoices: sentence { text type } choices { id text translated isCorrect } } ... on QuestionComponentListeningChoices { listeningChoicesResult: result { audioUrl headline { text type } sentence { text type } } choices { id text translated isCorrect } imageUrl combinedAudioUrl recommendedAnswerSeconds } ... on QuestionComponentListeningChoicesWithSentenceHTML { sentenceListeningChoicesWithHTML: sentence { text type } recommendedAnswerSeconds choices { id text translated isCorrect } result { audioUrl headline { text type } sentence { text type } } } } words { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } isStocked } } } }"

    // Returned by name(). It equals the operation name written after `query` in QUERY_DOCUMENT.
    const val GQL_NAME: String = "getLearnPersonalizedSkillCheckQuestions"
  }
}
