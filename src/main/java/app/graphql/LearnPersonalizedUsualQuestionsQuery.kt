/*
 * An Apollo query for the usual personalized question units of one English skill subcategory. Each
 * unit (LearnPersonalizedUsualQuestion) has optional unit-level components and a list of
 * Questions, and each Question has its own components and words. Component fields are polymorphic:
 * __typename decides which of the nullable on… fields is filled. SubcategoryInputAdapter writes
 * the one variable, and LearnPersonalizedUsualQuestionsAdapter parses the reply. The many
 * identical text/type classes exist because each selection path and alias in QUERY_DOCUMENT has
 * its own type.
 */
package app.graphql

import app.graphql.adapter.LearnPersonalizedUsualQuestionsAdapter
import app.graphql.adapter.SubcategoryInputAdapter
import app.study.input.ComponentFormat
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * The usual (non skill-check) personalized questions of one English skill subcategory: the same
 * question units as GetLearnPersonalizedSkillCheckQuestionsQuery, keyed by subcategory.
 */
data class LearnPersonalizedUsualQuestionsQuery(
  val englishSkillSubcategoryId: String,
) : Query<LearnPersonalizedUsualQuestionsQuery.QueryData> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Writes englishSkillSubcategoryId, the only variable that the document declares.
    SubcategoryInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * The adapter builds QueryData from the reply, so the aliases it reads, such as readingResult or
   * listeningUnitResult, must match those in QUERY_DOCUMENT.
   */
  override fun adapter(): Adapter<QueryData> = LearnPersonalizedUsualQuestionsAdapter.obj()

  override fun document(): String = QUERY_DOCUMENT

  override fun rootField() = operationRootField("Query")

  override fun name(): String = OPERATION_NAME

  /**
   * OPERATION_ID is paired with the QUERY_DOCUMENT text, so a change to either one needs the other
   * updated.
   */
  override fun id(): String = OPERATION_ID

  /**
   * ChoiceOne to ChoiceFive and Choice have the same fields, but each belongs to one component.
   * ChoiceOne is for reading choices, ChoiceTwo for phrase order, ChoiceThree for listening unit
   * choices, ChoiceFour for listening choices, ChoiceFive for listening with sentence HTML, and
   * Choice for reading unit choices.
   */
  data class ChoiceOne(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  /**
   * This is the unaliased result of the listening-choices-with-sentence-HTML component; both its
   * audioUrl and its sentence are non-null.
   */
  data class Result(
    val audioUrl: String,
    val headline: HeadlineFive,
    val sentence: SentenceSix,
  )

  /**
   * audioUrl and proficiency may be null, while the choice lists and isStocked are always present.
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

  data class ChoiceTwo(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class ChoiceThree(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class ChoiceFour(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class ChoiceFive(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class Choice(
    val id: String,
    val text: String,
    val translated: String,
    val isCorrect: Boolean,
  )

  data class SentenceReadingUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceReadingUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceListeningChoicesWithHTML(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceTranslatedOne(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceReadingChoices(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * This is filled from the listeningChoicesResult alias, and its sentence field keeps its plain
   * name.
   */
  data class ListeningChoicesResult(
    val audioUrl: String,
    val headline: HeadlineFour,
    val sentence: SentenceFive,
  )

  data class SentenceReadingChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class QuestionType(
    val id: String,
    val name: String,
  )

  /**
   * The top level is the list of units, in the order the server returns them.
   */
  data class QueryData(
    val learnPersonalizedUsualQuestions: List<LearnPersonalizedUsualQuestion>,
  ) : Query.Data

  /**
   * A question inside a unit. It carries its own components and the words it uses, and its
   * orderNumber is separate from the unit's orderNumber.
   */
  data class Question(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val components: QuestionComponents,
    val words: List<Word>,
  )

  /**
   * imageUrl is optional, while combinedAudioUrl and recommendedAnswerSeconds are always present.
   */
  data class OnQuestionComponentListeningChoices(
    val listeningChoicesResult: ListeningChoicesResult,
    val choices: List<ChoiceFour>,
    val imageUrl: String?,
    val combinedAudioUrl: String,
    val recommendedAnswerSeconds: Int,
  )

  data class ListeningUnitResult(
    val audioUrl: String,
    val headline: HeadlineThree,
    val resultSentenceListeningUnitChoices: ResultSentenceListeningUnitChoices,
  )

  /**
   * The unit-level listening component has no choices; the choices sit in each Question's
   * QuestionComponents.
   */
  data class OnQuestionUnitComponentListeningUnitChoices(
    val imageUrl: String?,
    val combinedAudioUrl: String,
    val listeningUnitChoicesResult: ListeningUnitChoicesResult,
    val recommendedAnswerSeconds: Int,
  )

  /**
   * Unlike reading choices, the question sentence here is nullable, so a listening unit question
   * may carry no visible sentence.
   */
  data class OnQuestionComponentListeningUnitChoices(
    val listeningUnitResult: ListeningUnitResult,
    val sentenceListeningUnitChoices: SentenceListeningUnitChoices?,
    val choices: List<ChoiceThree>,
  )

  /**
   * rearrangedChoices is a plain list of strings kept separate from the Choice objects, so the two
   * lists are not linked by id.
   */
  data class OnQuestionComponentReadingPhraseOrder(
    val phraseOrderResult: PhraseOrderResult,
    val sentencePhraseOrder: SentencePhraseOrder,
    val choices: List<ChoiceTwo>,
    val rearrangedChoices: List<String>,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class PhraseOrderResult(
    val headline: HeadlineTwo,
    val resultSentencePhraseOrder: ResultSentencePhraseOrder,
  )

  data class Proficiency(
    val proficiency: app.study.input.Proficiency,
  )

  /**
   * Six nullable variants correspond to the six question component types in the document. For a
   * __typename outside those six, every field stays null, so readers need a fallback.
   */
  data class QuestionComponents(
    val __typename: String,
    val onQuestionComponentReadingUnitChoices: OnQuestionComponentReadingUnitChoices?,
    val onQuestionComponentReadingChoices: OnQuestionComponentReadingChoices?,
    val onQuestionComponentReadingPhraseOrder: OnQuestionComponentReadingPhraseOrder?,
    val onQuestionComponentListeningUnitChoices: OnQuestionComponentListeningUnitChoices?,
    val onQuestionComponentListeningChoices: OnQuestionComponentListeningChoices?,
    val onQuestionComponentListeningChoicesWithSentenceHTML: OnQuestionComponentListeningChoicesWithSentenceHTML?,
  )

  /**
   * components is nullable, so a unit can arrive with only its questions and no shared unit-level
   * part.
   */
  data class LearnPersonalizedUsualQuestion(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val questionType: QuestionType,
    val components: UnitComponents?,
    val questions: List<Question>,
  )

  /**
   * This is the only reading variant that carries its own recommendedAnswerSeconds and caption on
   * each question.
   */
  data class OnQuestionComponentReadingChoices(
    val readingChoicesResult: ReadingChoicesResult,
    val sentenceReadingChoices: SentenceReadingChoices,
    val choices: List<ChoiceOne>,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  /**
   * The question sentence is nullable here, as it is in the listening unit variant.
   */
  data class OnQuestionComponentReadingUnitChoices(
    val readingResult: ReadingResult,
    val sentenceReadingUnitChoices: SentenceReadingUnitChoices?,
    val choices: List<Choice>,
  )

  /**
   * This is filled from the QuestionUnitComponentReadingUnitChoices fragment, whose result arrives
   * under the readingUnitChoicesResult alias.
   */
  data class OnQuestionUnitComponentReadingUnitChoices(
    val readingUnitChoicesResult: ReadingUnitChoicesResult,
    val sentence: SentenceOne,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class HeadlineOne(
    val text: String,
    val type: ComponentFormat,
  )

  data class ReadingChoicesResult(
    val headline: HeadlineOne,
    val resultSentenceReadingChoices: ResultSentenceReadingChoices,
  )

  /**
   * The reading-unit-choices path uses the unsuffixed Headline, while reading choices uses
   * HeadlineOne.
   */
  data class ReadingResult(
    val headline: Headline,
    val resultSentenceReadingUnitChoices: ResultSentenceReadingUnitChoices,
  )

  data class SentenceOne(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentencePhraseOrder(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceTwo(
    val text: String,
    val type: ComponentFormat,
  )

  data class ResultSentenceListeningUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class HeadlineFive(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * audioUrl is non-null here, while ReadingUnitChoicesResult allows null.
   */
  data class ListeningUnitChoicesResult(
    val audioUrl: String,
    val sentence: SentenceFour,
    val sentenceTranslated: SentenceTranslatedOne,
  )

  /**
   * A reading unit's result may have no audio, so players must check for null before playing.
   */
  data class ReadingUnitChoicesResult(
    val audioUrl: String?,
    val sentence: Sentence,
    val sentenceTranslated: SentenceTranslated,
  )

  /**
   * This result has one sentence and no translated sentence, unlike the other unit results.
   */
  data class SingleResultSentenceResult(
    val audioUrl: String?,
    val sentence: SentenceTwo,
  )

  data class OnQuestionComponentListeningChoicesWithSentenceHTML(
    val sentenceListeningChoicesWithHtml: SentenceListeningChoicesWithHTML,
    val recommendedAnswerSeconds: Int,
    val choices: List<ChoiceFive>,
    val result: Result,
  )

  data class OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence(
    val singleResultSentenceResult: SingleResultSentenceResult,
    val sentence: SentenceThree,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String,
  )

  data class SentenceTranslated(
    val text: String,
    val type: ComponentFormat,
  )

  data class HeadlineTwo(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceListeningUnitChoices(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceSix(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceFive(
    val text: String,
    val type: ComponentFormat,
  )

  data class HeadlineFour(
    val text: String,
    val type: ComponentFormat,
  )

  data class HeadlineThree(
    val text: String,
    val type: ComponentFormat,
  )

  data class Headline(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceThree(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentenceFour(
    val text: String,
    val type: ComponentFormat,
  )

  data class Sentence(
    val text: String,
    val type: ComponentFormat,
  )

  data class SentencePhraseOrder(
    val text: String,
    val type: ComponentFormat,
  )

  /**
   * The field is typename, with no underscores as in QuestionComponents. Its three nullable fields
   * cover the three unit fragments in the document: reading unit choices, reading with a single
   * result sentence, and listening unit choices.
   */
  data class UnitComponents(
    val typename: String,
    val readingUnitChoices: OnQuestionUnitComponentReadingUnitChoices?,
    val singleResultSentence: OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence?,
    val listeningUnitChoices: OnQuestionUnitComponentListeningUnitChoices?,
  )


  companion object {
    const val OPERATION_ID: String = "95d32b048f00b49201dc2ee5b51ffd641e8f1179ac122d800eaa73f79022a6eb"

    // This is a getter, so the string is rebuilt on every access. \$ keeps the dollar sign literal
    // for the variable.
    val QUERY_DOCUMENT: String
      get() = "query learnPersonalizedUsualQuestions(\$englishSkillSubcategoryId: ID!) { learnPersonalizedUsualQuestions(englishSkillSubcategoryId: \$englishSkillSubcategoryId) { id displayId orderNumber questionType { id name } components { __typename ... on QuestionUnitComponentReadingUnitChoices { readingUnitChoicesResult: result { audioUrl sentence { text type } sentenceTranslated { text type } } sentence { text type } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence { singleResultSentenceResult: result { audioUrl sentence { text type } } sentence { text type } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionUnitComponentListeningUnitChoices { imageUrl combinedAudioUrl listeningUnitChoicesResult: result { audioUrl sentence { text type } sentenceTranslated { text type } } recommendedAnswerSeconds } } questions { id displayId orderNumber components { __typename ... on QuestionComponentReadingUnitChoices { readingResult: result { headline { text type } resultSentenceReadingUnitChoices: sentence { text type } } sentenceReadingUnitChoices: sentence { text type } choices { id text translated isCorrect } } ... on QuestionComponentReadingChoices { readingChoicesResult: result { headline { text type } resultSentenceReadingChoices: sentence { text type } } sentenceReadingChoices: sentence { text type } choices { id text translated isCorrect } recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionComponentReadingPhraseOrder { phraseOrderResult: result { headline { text type } resultSentencePhraseOrder: sentence { text type } } sentencePhraseOrder: sentence { text type } choices { id text translated isCorrect } rearrangedChoices recommendedAnswerSeconds recommendedAnswerSecondsCaption } ... on QuestionComponentListeningUnitChoices { listeningUnitResult: result { audioUrl headline { text type } resultSentenceListeningUnitChoices: sentence { text type } } sentenceListeningUnitChoices: sentence { text type } choices { id text translated isCorrect } } ... on QuestionComponentListeningChoices { listeningChoicesResult: result { audioUrl headline { text type } sentence { text type } } choices { id text translated isCorrect } imageUrl combinedAudioUrl recommendedAnswerSeconds } ... on QuestionComponentListeningChoicesWithSentenceHTML { sentenceListeningChoicesWithHTML: sentence { text type } recommendedAnswerSeconds choices { id text translated isCorrect } result { audioUrl headline { text type } sentence { text type } } } } words { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } isStocked } } } }"

    // This must equal the operation name written after "query" in QUERY_DOCUMENT.
    const val OPERATION_NAME: String = "learnPersonalizedUsualQuestions"
  }
}
