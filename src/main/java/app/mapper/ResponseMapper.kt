/*
 * Converts the personalized usual-questions GraphQL response into a CategorySummaryDto in one
 * pass, with no shared state or call order to keep. Each response unit becomes a QuestionUnit with
 * three unit-level blocks: reading, single-result reading and listening. Each of the unit's
 * questions becomes a Question with six component blocks and a word list. Every text becomes a
 * TextComponent whose text and TextType.value hold the same string, empty when absent, with
 * content type ContentType.UNKNOWN__ when none resolves. Missing recommendedAnswerSeconds become 0
 * and missing choice lists become empty lists.
 */
package app.mapper

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.graphql.toJcCertainty
import app.graphql.toJcContentFormat
import app.graphql.toJcPartOfSpeech
import app.model.CardStatus
import app.model.ContentType

/**
 * Maps the personalized question query response to the category summary model.
 * Missing texts become empty strings and unresolvable types fall back to UNKNOWN__.
 */
fun LearnPersonalizedUsualQuestionsQuery.QueryData.mapResponse(): CategorySummaryDto {
    // Builds one QuestionUnit per entry of learnPersonalizedUsualQuestions, keeping the response
    // order, so an empty list gives a summary with no question units. Nothing is filtered or
    // reordered here. Any sorting by orderNumber has to happen in the consumer of this DTO.
    return CategorySummaryDto(
        questionUnits = learnPersonalizedUsualQuestions.map {
            // The unit's components may be absent entirely
            val readingUnitChoices = it.components?.component2()
            // component2(), 3() and 4() pick the components by position (1 is __typename), not by
            // name. Moving a field in the components type would silently swap which data feeds the
            // reading, single-result and listening blocks below. When components is null, all
            // three values are null and every block falls back to its defaults.
            val singleResultSentence = it.components?.component3()
            // The listening block built from this value keeps imageUrl and its result's audioUrl
            // nullable, but turns a missing combinedAudioUrl into an empty string and missing
            // recommendedAnswerSeconds into 0. It has no recommendedAnswerSecondsCaption field,
            // unlike the two reading blocks. Its UnitListeningResult always builds both sentence
            // and sentenceTranslated, each empty when its source is absent.
            val listeningUnitChoices = it.components?.component4()

            // Every TextComponent below follows one pattern. The source text, or "" when any link
            // in the safe-call chain is null, goes to both text and TextType.value, so the two
            // always match. The content type is the toJcContentFormat result, or
            // ContentType.UNKNOWN__ when that chain yields null. For example, a sentence with text
            // "Hi" and no type gives text "Hi", value "Hi" and contentType UNKNOWN__. The
            // single-result block always sets sentenceTranslated to null, while the reading block
            // always builds one, possibly empty. Result audioUrl values at unit level stay
            // nullable, unlike the question-level results below, which default to an empty string.
            QuestionUnit(
                id = it.id,
                displayId = it.displayId,
                orderNumber = it.orderNumber,
                questionType = QuestionType(
                    id = it.questionType.id,
                    name = it.questionType.name,
                ),
                readingUnitChoices = QuestionReadingUnitChoices(
                    result = UnitReadingResult(
                        audioUrl = readingUnitChoices?.readingUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = readingUnitChoices?.readingUnitChoicesResult?.sentence?.text ?: "",
                            type = TextType(
                                value = readingUnitChoices?.readingUnitChoicesResult?.sentence?.text ?: "",
                                contentType = readingUnitChoices?.readingUnitChoicesResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.text
                                ?: "",
                            type = TextType(
                                value = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.text
                                    ?: "",
                                contentType = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    sentence = TextComponent(
                        text = readingUnitChoices?.sentence?.text ?: "",
                        type = TextType(
                            value = readingUnitChoices?.sentence?.text ?: "",
                            contentType = readingUnitChoices?.sentence?.type?.toJcContentFormat()
                                ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = readingUnitChoices?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = readingUnitChoices?.recommendedAnswerSecondsCaption
                        ?: "",
                ),
                readingUnitChoicesWithSingleResultSentence = QuestionReadingUnitChoicesWithSingleResultSentence(
                    result = UnitReadingResult(
                        audioUrl = singleResultSentence?.singleResultSentenceResult?.audioUrl,
                        sentence = TextComponent(
                            text = singleResultSentence?.singleResultSentenceResult?.sentence?.text
                                ?: "",
                            type = TextType(
                                value = singleResultSentence?.singleResultSentenceResult?.sentence?.text
                                    ?: "",
                                contentType = singleResultSentence?.singleResultSentenceResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = null
                    ),
                    sentence = TextComponent(
                        text = singleResultSentence?.sentence?.text ?: "",
                        type = TextType(
                            value = singleResultSentence?.sentence?.text ?: "",
                            contentType = singleResultSentence?.sentence?.type?.toJcContentFormat()
                                ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = singleResultSentence?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = singleResultSentence?.recommendedAnswerSecondsCaption
                        ?: ""
                ),
                listeningUnitChoices = QuestionListeningUnitChoices(
                    imageUrl = listeningUnitChoices?.imageUrl,
                    combinedAudioUrl = listeningUnitChoices?.combinedAudioUrl ?: "",
                    result = UnitListeningResult(
                        audioUrl = listeningUnitChoices?.listeningUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.text
                                ?: "",
                            type = TextType(
                                value = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.text
                                    ?: "",
                                contentType = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.text
                                ?: "",
                            type = TextType(
                                value = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.text
                                    ?: "",
                                contentType = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    recommendedAnswerSeconds = listeningUnitChoices?.recommendedAnswerSeconds ?: 0
                ),
                questions = it.questions.map { gcQuestion ->
                    val (
                        _, readingUnitChoicesX, readingChoicesY, readingPhraseOrder,
                        listeningUnitChoicesY, listeningChoicesV, listeningChoicesWithSentenceHtmlW,
                    ) = gcQuestion.components
                    // The destructuring above reads gcQuestion.components by position into seven
                    // values and discards the first. Each of the other six is read only through
                    // safe calls, so a null component gives a block of empty texts, UNKNOWN__
                    // formats, 0 seconds and empty choice lists. Each Choice copies id, text,
                    // translated and isCorrect unchanged, in source order. In both ListeningResult
                    // calls the parameter named choices receives the result's sentence
                    // TextComponent, not a choice list. For each word, proficiency becomes
                    // CardStatus.UNKNOWN__ when either nested level is null, while partOfSpeech
                    // goes through toJcPartOfSpeech with no fallback.
                    Question(
                        id = gcQuestion.id,
                        displayId = gcQuestion.displayId,
                        orderNumber = gcQuestion.orderNumber,
                        readingUnitChoices = Question.QuestionComponentReadingUnitChoices(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = readingUnitChoicesX?.readingResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = readingUnitChoicesX?.readingResult?.headline?.text
                                            ?: "",
                                        contentType = readingUnitChoicesX?.readingResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.text
                                        ?: "",
                                    type = TextType(
                                        value = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.text
                                            ?: "",
                                        contentType = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingUnitChoices = TextComponent(
                                text = readingUnitChoicesX?.sentenceReadingUnitChoices?.text ?: "",
                                type = TextType(
                                    value = readingUnitChoicesX?.sentenceReadingUnitChoices?.text
                                        ?: "",
                                    contentType = readingUnitChoicesX?.sentenceReadingUnitChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = readingUnitChoicesX?.choices?.map { readingChoice ->
                                Question.Choice(
                                    id = readingChoice.id,
                                    text = readingChoice.text,
                                    translated = readingChoice.translated,
                                    isCorrect = readingChoice.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        readingChoices = Question.QuestionComponentReadingChoices(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = readingChoicesY?.readingChoicesResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = readingChoicesY?.readingChoicesResult?.headline?.text
                                            ?: "",
                                        contentType = readingChoicesY?.readingChoicesResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.text
                                        ?: "",
                                    type = TextType(
                                        value = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.text
                                            ?: "",
                                        contentType = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingChoices = TextComponent(
                                text = readingChoicesY?.sentenceReadingChoices?.text ?: "",
                                type = TextType(
                                    value = readingChoicesY?.sentenceReadingChoices?.text ?: "",
                                    contentType = readingChoicesY?.sentenceReadingChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = readingChoicesY?.choices?.map { readingChoice ->
                                Question.Choice(
                                    id = readingChoice.id,
                                    text = readingChoice.text,
                                    translated = readingChoice.translated,
                                    isCorrect = readingChoice.isCorrect
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = readingChoicesY?.recommendedAnswerSeconds
                                ?: 0,
                            recommendedAnswerSecondsCaption = readingChoicesY?.recommendedAnswerSecondsCaption
                                ?: "",
                        ),
                        readingPhraseOrder = Question.QuestionComponentReadingPhraseOrder(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = readingPhraseOrder?.phraseOrderResult?.headline?.text
                                        ?: "",
                                    type = TextType(
                                        value = readingPhraseOrder?.phraseOrderResult?.headline?.text
                                            ?: "",
                                        contentType = readingPhraseOrder?.phraseOrderResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text
                                        ?: "",
                                    type = TextType(
                                        value = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text
                                            ?: "",
                                        contentType = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = readingPhraseOrder?.choices?.map { chioce ->
                                Question.Choice(
                                    id = chioce.id,
                                    text = chioce.text,
                                    translated = chioce.translated,
                                    isCorrect = chioce.isCorrect
                                )
                            } ?: emptyList(),
                            rearrangedChoices = readingPhraseOrder?.rearrangedChoices.orEmpty(),
                            sentencePhraseOrder = TextComponent(
                                text = readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                type = TextType(
                                    value = readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                    contentType = readingPhraseOrder?.sentencePhraseOrder?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            recommendedAnswerSeconds = readingPhraseOrder?.recommendedAnswerSeconds
                                ?: 0,
                            recommendedAnswerSecondsCaption = readingPhraseOrder?.recommendedAnswerSecondsCaption
                                ?: ""
                        ),
                        listeningUnitChoices = Question.QuestionComponentListeningUnitChoices(
                            result = ListeningResult(
                                audioUrl = listeningUnitChoicesY?.listeningUnitResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = listeningUnitChoicesY?.listeningUnitResult?.headline?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningUnitChoicesY?.listeningUnitResult?.headline?.text
                                            ?: "",
                                        contentType = listeningUnitChoicesY?.listeningUnitResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                choices = TextComponent(
                                    text = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text
                                            ?: "",
                                        contentType = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceListeningUnitChoices = TextComponent(
                                text = listeningUnitChoicesY?.sentenceListeningUnitChoices?.text
                                    ?: "",
                                type = TextType(
                                    value = listeningUnitChoicesY?.sentenceListeningUnitChoices?.text
                                        ?: "",
                                    contentType = listeningUnitChoicesY?.sentenceListeningUnitChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = listeningUnitChoicesY?.choices?.map { chioce ->
                                Question.Choice(
                                    id = chioce.id,
                                    text = chioce.text,
                                    translated = chioce.translated,
                                    isCorrect = chioce.isCorrect
                                )
                            } ?: emptyList(),
                        ),
                        listeningChoices = Question.QuestionComponentListeningChoices(
                            result = ListeningResult(
                                audioUrl = listeningChoicesV?.listeningChoicesResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = listeningChoicesV?.listeningChoicesResult?.headline?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningChoicesV?.listeningChoicesResult?.headline?.text
                                            ?: "",
                                        contentType = listeningChoicesV?.listeningChoicesResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                choices = TextComponent(
                                    text = listeningChoicesV?.listeningChoicesResult?.sentence?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningChoicesV?.listeningChoicesResult?.sentence?.text
                                            ?: "",
                                        contentType = listeningChoicesV?.listeningChoicesResult?.sentence?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = listeningChoicesV?.choices?.map { choice ->
                                Question.Choice(
                                    id = choice.id,
                                    text = choice.text,
                                    translated = choice.translated,
                                    isCorrect = choice.isCorrect
                                )
                            } ?: emptyList(),
                            imageUrl = listeningChoicesV?.imageUrl,
                            combinedAudioUrl = listeningChoicesV?.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = listeningChoicesV?.recommendedAnswerSeconds
                                ?: 0
                        ),
                        listeningChoicesWithSentenceHTML = Question.QuestionComponentListeningChoicesWithSentenceHTML(
                            result = ListeningResultWithSentence(
                                audioUrl = listeningChoicesWithSentenceHtmlW?.result?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = listeningChoicesWithSentenceHtmlW?.result?.headline?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningChoicesWithSentenceHtmlW?.result?.headline?.text
                                            ?: "",
                                        contentType = listeningChoicesWithSentenceHtmlW?.result?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = listeningChoicesWithSentenceHtmlW?.result?.sentence?.text
                                        ?: "",
                                    type = TextType(
                                        value = listeningChoicesWithSentenceHtmlW?.result?.sentence?.text
                                            ?: "",
                                        contentType = listeningChoicesWithSentenceHtmlW?.result?.sentence?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    ),
                                ),
                            ),
                            choices = listeningChoicesWithSentenceHtmlW?.choices?.map { choice ->
                                Question.Choice(
                                    id = choice.id,
                                    text = choice.text,
                                    translated = choice.translated,
                                    isCorrect = choice.isCorrect,
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = listeningChoicesWithSentenceHtmlW?.recommendedAnswerSeconds
                                ?: 0,
                            sentenceListeningChoicesWithHTML = TextComponent(
                                text = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtml?.text ?: "",
                                type = TextType(
                                    value = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtml?.text ?: "",
                                    contentType = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtml?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            )
                        ),
                        words = gcQuestion.words.map { word ->
                            Question.QuestionWord(
                                id = word.id,
                                english = word.english,
                                japanese = word.japanese,
                                partOfSpeech = word.partOfSpeech.toJcPartOfSpeech(),
                                audioUrl = word.audioUrl,
                                englishChoices = word.englishChoices,
                                japaneseChoices = word.japaneseChoices,
                                proficiency = word.proficiency?.proficiency?.toJcCertainty() ?: CardStatus.UNKNOWN__,
                                isStocked = word.isStocked,
                            )
                        }
                    )
                }
            )
        }
    )
}
