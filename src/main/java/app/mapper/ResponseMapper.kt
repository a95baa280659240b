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
    // Builds one QuestionUnit per entry of learnPersonalizedUsualQuestions2, keeping the response
    // order, so an empty list gives a summary with no question units. Nothing is filtered or
    // reordered here. Any sorting by orderNumber has to happen in the consumer of this DTO.
    return CategorySummaryDto(
        questionUnits = learnPersonalizedUsualQuestions2.map {
            // The unit's components may be absent entirely
            val readingUnitChoices = it.components?.component1()
            // component1(), component2() and component3() pick the components by position, not by
            // name. Moving a field in the components type would silently swap which data feeds the
            // reading, single-result and listening blocks below. When components is null, all
            // three values are null and every block falls back to its defaults.
            val singleResultSentence = it.components?.component2()
            // The listening block keeps imageUrl and every audioUrl nullable, while
            // combinedAudioUrl falls back to an empty string. Code reading this DTO must therefore
            // treat an absent image or result audio as null, but an absent combined audio as "".
            val listeningUnitChoices = it.components?.component3()

            // Every unit always carries all three component objects, even when the response had
            // none of them. A missing component cannot be told apart from one whose texts are
            // really empty, whose seconds are really 0 or whose format is UNKNOWN__. Each
            // TextComponent repeats its text inside its TextType, and both copies come from the
            // same source with the same "" fallback, so they always match. In the single-result
            // block, sentenceTranslated is always null, unlike the reading and listening results,
            // which always get a TextComponent.
            QuestionUnit(
                id = it.id,
                displayId = it.displayId,
                orderNumber = it.orderNumber,
                questionType = QuestionType(
                    id = it.questionType.id,
                    name = it.questionType.name,
                ),
                questionComponentReadingUnitChoices = QuestionReadingUnitChoices(
                    readingUnitResult = UnitReadingResult(
                        audioUrl = readingUnitChoices?.readingUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = readingUnitChoices?.readingUnitChoicesResult?.sentence?.text ?: "",
                            textType = TextType(
                                text = readingUnitChoices?.readingUnitChoicesResult?.sentence?.text ?: "",
                                beType = readingUnitChoices?.readingUnitChoicesResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.text
                                ?: "",
                            textType = TextType(
                                text = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.text
                                    ?: "",
                                beType = readingUnitChoices?.readingUnitChoicesResult?.sentenceTranslated?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    sentence = TextComponent(
                        text = readingUnitChoices?.sentence?.text ?: "",
                        textType = TextType(
                            text = readingUnitChoices?.sentence?.text ?: "",
                            beType = readingUnitChoices?.sentence?.type?.toJcContentFormat()
                                ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = readingUnitChoices?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = readingUnitChoices?.recommendedAnswerSecondsCaption
                        ?: "",
                ),
                questionComponentReadingUnitChoicesWithSingleResultSentence = QuestionReadingUnitChoicesWithSingleResultSentence(
                    singleResultSentenceResult = UnitReadingResult(
                        audioUrl = singleResultSentence?.singleResultSentenceResult?.audioUrl,
                        sentence = TextComponent(
                            text = singleResultSentence?.singleResultSentenceResult?.sentence?.text
                                ?: "",
                            textType = TextType(
                                text = singleResultSentence?.singleResultSentenceResult?.sentence?.text
                                    ?: "",
                                beType = singleResultSentence?.singleResultSentenceResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = null
                    ),
                    sentence = TextComponent(
                        text = singleResultSentence?.sentence?.text ?: "",
                        textType = TextType(
                            text = singleResultSentence?.sentence?.text ?: "",
                            beType = singleResultSentence?.sentence?.type?.toJcContentFormat()
                                ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = singleResultSentence?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = singleResultSentence?.recommendedAnswerSecondsCaption
                        ?: ""
                ),
                questionComponentListeningUnitChoices = QuestionListeningUnitChoices(
                    imageUrl = listeningUnitChoices?.imageUrl,
                    combinedAudioUrl = listeningUnitChoices?.combinedAudioUrl ?: "",
                    listeningChoicesResult = UnitListeningResult(
                        audioUrl = listeningUnitChoices?.listeningUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.text
                                ?: "",
                            textType = TextType(
                                text = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.text
                                    ?: "",
                                beType = listeningUnitChoices?.listeningUnitChoicesResult?.sentence?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.text
                                ?: "",
                            textType = TextType(
                                text = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.text
                                    ?: "",
                                beType = listeningUnitChoices?.listeningUnitChoicesResult?.sentenceTranslated?.type?.toJcContentFormat()
                                    ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    recommendedAnswerSeconds = listeningUnitChoices?.recommendedAnswerSeconds ?: 0
                ),
                questions = it.questions.map { gcQuestion ->
                    val (
                        readingUnitChoicesX, readingChoicesY, readingPhraseOrder,
                        listeningUnitChoicesY, listeningChoicesV, listeningChoicesWithSentenceHtmlW,
                    ) = gcQuestion.components
                    Question(
                        id = gcQuestion.id,
                        displayId = gcQuestion.displayId,
                        orderNumber = gcQuestion.orderNumber,
                        questionComponentReadingUnitChoices = Question.QuestionComponentReadingUnitChoices(
                            readingResult = ReadingResult(
                                headline = TextComponent(
                                    text = readingUnitChoicesX?.readingResult?.headline?.text ?: "",
                                    textType = TextType(
                                        text = readingUnitChoicesX?.readingResult?.headline?.text
                                            ?: "",
                                        beType = readingUnitChoicesX?.readingResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.text
                                        ?: "",
                                    textType = TextType(
                                        text = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.text
                                            ?: "",
                                        beType = readingUnitChoicesX?.readingResult?.resultSentenceReadingUnitChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentence = TextComponent(
                                text = readingUnitChoicesX?.sentenceReadingUnitChoices?.text ?: "",
                                textType = TextType(
                                    text = readingUnitChoicesX?.sentenceReadingUnitChoices?.text
                                        ?: "",
                                    beType = readingUnitChoicesX?.sentenceReadingUnitChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = readingUnitChoicesX?.choices?.map { readingChoice ->
                                Question.Choice(
                                    id = readingChoice.id,
                                    text = readingChoice.text,
                                    translatedText = readingChoice.translated,
                                    isCorrect = readingChoice.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        questionComponentReadingChoices = Question.QuestionComponentReadingChoices(
                            readingResult = ReadingResult(
                                headline = TextComponent(
                                    text = readingChoicesY?.readingChoicesResult?.headline?.text ?: "",
                                    textType = TextType(
                                        text = readingChoicesY?.readingChoicesResult?.headline?.text
                                            ?: "",
                                        beType = readingChoicesY?.readingChoicesResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.text
                                        ?: "",
                                    textType = TextType(
                                        text = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.text
                                            ?: "",
                                        beType = readingChoicesY?.readingChoicesResult?.resultSentenceReadingChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentence = TextComponent(
                                text = readingChoicesY?.sentenceReadingChoices?.text ?: "",
                                textType = TextType(
                                    text = readingChoicesY?.sentenceReadingChoices?.text ?: "",
                                    beType = readingChoicesY?.sentenceReadingChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = readingChoicesY?.choices?.map { readingChoice ->
                                Question.Choice(
                                    id = readingChoice.id,
                                    text = readingChoice.text,
                                    translatedText = readingChoice.translated,
                                    isCorrect = readingChoice.isCorrect
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = readingChoicesY?.recommendedAnswerSeconds
                                ?: 0,
                            recommendedAnswerSecondsCaption = readingChoicesY?.recommendedAnswerSecondsCaption
                                ?: "",
                        ),
                        questionComponentReadingPhraseOrder = Question.QuestionComponentReadingPhraseOrder(
                            readingResult = ReadingResult(
                                headline = TextComponent(
                                    text = readingPhraseOrder?.phraseOrderResult?.headline?.text
                                        ?: "",
                                    textType = TextType(
                                        text = readingPhraseOrder?.phraseOrderResult?.headline?.text
                                            ?: "",
                                        beType = readingPhraseOrder?.phraseOrderResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text
                                        ?: "",
                                    textType = TextType(
                                        text = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text
                                            ?: "",
                                        beType = readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = readingPhraseOrder?.choices?.map { chioce ->
                                Question.Choice(
                                    id = chioce.id,
                                    text = chioce.text,
                                    translatedText = chioce.translated,
                                    isCorrect = chioce.isCorrect
                                )
                            } ?: emptyList(),
                            choicesJumbled = readingPhraseOrder?.rearrangedChoices.orEmpty(),
                            sentence = TextComponent(
                                text = readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                textType = TextType(
                                    text = readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                    beType = readingPhraseOrder?.sentencePhraseOrder?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            recommendedAnswerSeconds = readingPhraseOrder?.recommendedAnswerSeconds
                                ?: 0,
                            recommendedAnswerSecondsCaption = readingPhraseOrder?.recommendedAnswerSecondsCaption
                                ?: ""
                        ),
                        questionComponentListeningUnitChoices = Question.QuestionComponentListeningUnitChoices(
                            listeningResult = ListeningResult(
                                audioUrl = listeningUnitChoicesY?.listeningUnitResult?.audioUrl,
                                headline = TextComponent(
                                    text = listeningUnitChoicesY?.listeningUnitResult?.headline?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningUnitChoicesY?.listeningUnitResult?.headline?.text
                                            ?: "",
                                        beType = listeningUnitChoicesY?.listeningUnitResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text
                                            ?: "",
                                        beType = listeningUnitChoicesY?.listeningUnitResult?.resultSentenceListeningUnitChoices?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentence = TextComponent(
                                text = listeningUnitChoicesY?.sentenceListeningUnitChoices?.text
                                    ?: "",
                                textType = TextType(
                                    text = listeningUnitChoicesY?.sentenceListeningUnitChoices?.text
                                        ?: "",
                                    beType = listeningUnitChoicesY?.sentenceListeningUnitChoices?.type?.toJcContentFormat()
                                        ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = listeningUnitChoicesY?.choices?.map { chioce ->
                                Question.Choice(
                                    id = chioce.id,
                                    text = chioce.text,
                                    translatedText = chioce.translated,
                                    isCorrect = chioce.isCorrect
                                )
                            } ?: emptyList(),
                        ),
                        questionComponentListeningChoices = Question.QuestionComponentListeningChoices(
                            listeningResult = ListeningResult(
                                audioUrl = listeningChoicesV?.listeningChoicesResult?.audioUrl,
                                headline = TextComponent(
                                    text = listeningChoicesV?.listeningChoicesResult?.headline?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningChoicesV?.listeningChoicesResult?.headline?.text
                                            ?: "",
                                        beType = listeningChoicesV?.listeningChoicesResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = listeningChoicesV?.listeningChoicesResult?.sentence?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningChoicesV?.listeningChoicesResult?.sentence?.text
                                            ?: "",
                                        beType = listeningChoicesV?.listeningChoicesResult?.sentence?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = listeningChoicesV?.choices?.map { choice ->
                                Question.Choice(
                                    id = choice.id,
                                    text = choice.text,
                                    translatedText = choice.translated,
                                    isCorrect = choice.isCorrect
                                )
                            } ?: emptyList(),
                            imageUrl = listeningChoicesV?.imageUrl,
                            combinedAudioUrl = listeningChoicesV?.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = listeningChoicesV?.recommendedAnswerSeconds
                                ?: 0
                        ),
                        questionComponentListeningChoicesWithSentenceHtml = Question.QuestionComponentListeningChoicesWithSentenceHtml(
                            listeningResult = ListeningResultWithSentence(
                                audioUrl = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.audioUrl,
                                headline = TextComponent(
                                    text = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.headline?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.headline?.text
                                            ?: "",
                                        beType = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.headline?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.sentence?.text
                                        ?: "",
                                    textType = TextType(
                                        text = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.sentence?.text
                                            ?: "",
                                        beType = listeningChoicesWithSentenceHtmlW?.sentenceListeningChoicesWithHtmlResult?.sentence?.type?.toJcContentFormat()
                                            ?: ContentType.UNKNOWN__
                                    ),
                                ),
                            ),
                            choices = listeningChoicesWithSentenceHtmlW?.choices?.map { choice ->
                                Question.Choice(
                                    id = choice.id,
                                    text = choice.text,
                                    translatedText = choice.translated,
                                    isCorrect = choice.isCorrect,
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = listeningChoicesWithSentenceHtmlW?.recommendedAnswerSeconds
                                ?: 0,
                            sentence = TextComponent(
                                text = listeningChoicesWithSentenceHtmlW?.sentence?.text ?: "",
                                textType = TextType(
                                    text = listeningChoicesWithSentenceHtmlW?.sentence?.text ?: "",
                                    beType = listeningChoicesWithSentenceHtmlW?.sentence?.type?.toJcContentFormat()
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
