package app.mapper

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.toJcCertainty
import app.graphql.toJcContentFormat
import app.graphql.toJcPartOfSpeech
import app.model.CardStatus
import app.model.ContentType

/**
 * Converts the query result into one IxsanexScreen. Wire nullability is flattened into defaults
 * here: a missing text becomes "", missing seconds become 0, a missing caption becomes "", a
 * missing choice list becomes an empty list, and a missing or unmapped content type becomes
 * ContentType.UNKNOWN__. As a result, downstream code cannot tell an absent component from one the
 * server sent empty, so a check such as "text is empty" is the only way to detect absence. Every
 * TextComponent built here carries its text twice, once as text and once as type.value, so any
 * change to how text is read must be applied to both fields.
 */
fun GetLearnPersonalizedSkillCheckQuestionsQuery.Data.toDomainList(): IxsanexScreen {
    // Questions and units keep the order the server returned them in. orderNumber is copied as is
    // and never used for sorting, so code that needs a display order must sort by it explicitly.
    return IxsanexScreen(
        questionUnit = learnPersonalizedSkillCheckQuestions2.map { q ->
            val c = q.components
            // The reading-unit fragment is null whenever the unit's components are of another
            // kind. Every field below then falls back to its default rather than failing.
            val ru = c?.onQuestionUnitComponentReadingUnitChoices
            // Unlike the other two, this one is read as a plain field rather than through an
            // on-fragment. It is null under the same conditions, because of the safe call on c.
            val single = c?.singleResultSentence
            // The listening-unit fragment, null for non-listening units. imageUrl and the result
            // audioUrl derived from it stay nullable, while combinedAudioUrl defaults to "".
            val lu = c?.onQuestionUnitComponentListeningUnitChoices

            // Every QuestionUnit is given all three component shapes, whichever kind the server
            // actually sent. Only the matching one holds real data, and the others are made of
            // defaults, so callers must pick the shape from questionType and not from which shape
            // looks populated. In the single-result-sentence shape, sentenceTranslated is always
            // null, while in the other two it is always a non-null TextComponent. Audio URLs
            // differ in the same way. The unit-level result audioUrl stays nullable, but the
            // question-level ListeningResult audioUrl defaults to "". Each Question likewise
            // receives every component shape filled with defaults when absent. A word's certainty
            // becomes CardStatus.UNKNOWN__ when either proficiency level is null, whereas
            // partOfSpeech is passed to toJcPartOfSpeech with no null fallback here.
            QuestionUnit(
                id = q.id,
                displayId = q.displayId,
                orderNumber = q.orderNumber,
                questionType = QuestionType(q.questionType.id, q.questionType.name),
                componentsReadingUnit = QuestionReadingUnitChoices(
                    result = UnitReadingResult(
                        audioUrl = ru?.readingUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = ru?.readingUnitChoicesResult?.sentence?.text ?: "",
                            type = TextType(
                                value = ru?.readingUnitChoicesResult?.sentence?.text ?: "",
                                contentType = ru?.readingUnitChoicesResult?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = ru?.readingUnitChoicesResult?.sentenceTranslated?.text ?: "",
                            type = TextType(
                                value = ru?.readingUnitChoicesResult?.sentenceTranslated?.text ?: "",
                                contentType = ru?.readingUnitChoicesResult?.sentenceTranslated?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    sentence = TextComponent(
                        text = ru?.sentence?.text ?: "",
                        type = TextType(
                            value = ru?.sentence?.text ?: "",
                            contentType = ru?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = ru?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = ru?.recommendedAnswerSecondsCaption ?: ""
                ),
                componentsSingleResultSentence = QuestionReadingUnitChoicesWithSingleResultSentence(
                    result = UnitReadingResult(
                        audioUrl = single?.singleResultSentenceResult?.audioUrl,
                        sentence = TextComponent(
                            text = single?.singleResultSentenceResult?.sentence?.text ?: "",
                            type = TextType(
                                value = single?.singleResultSentenceResult?.sentence?.text ?: "",
                                contentType = single?.singleResultSentenceResult?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = null
                    ),
                    sentence = TextComponent(
                        text = single?.sentence?.text ?: "",
                        type = TextType(
                            value = single?.sentence?.text ?: "",
                            contentType = single?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = single?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = single?.recommendedAnswerSecondsCaption ?: ""
                ),
                componentsListeningUnitChoices = QuestionListeningUnitChoices(
                    imageUrl = lu?.imageUrl,
                    combinedAudioUrl = lu?.combinedAudioUrl ?: "",
                    result = UnitListeningResult(
                        audioUrl = lu?.listeningUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = lu?.listeningUnitChoicesResult?.sentence?.text ?: "",
                            type = TextType(
                                value = lu?.listeningUnitChoicesResult?.sentence?.text ?: "",
                                contentType = lu?.listeningUnitChoicesResult?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = lu?.listeningUnitChoicesResult?.sentenceTranslated?.text ?: "",
                            type = TextType(
                                value = lu?.listeningUnitChoicesResult?.sentenceTranslated?.text ?: "",
                                contentType = lu?.listeningUnitChoicesResult?.sentenceTranslated?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    recommendedAnswerSeconds = lu?.recommendedAnswerSeconds ?: 0
                ),
                questions = q.questions.map { f ->
                    Question(
                        id = f.id,
                        displayId = f.displayId,
                        orderNumber = f.orderNumber,
                        componentsReadingUnitChoices = Question.QuestionComponentReadingUnitChoices(
                            readingUnitResult = ReadingResult(
                                headline = TextComponent(
                                    text = f.components?.readingUnitChoices?.readingResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingUnitChoices?.readingResult?.headline?.text ?: "",
                                        contentType = f.components?.readingUnitChoices?.readingResult?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = f.components?.readingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.text ?: "",
                                        contentType = f.components?.readingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingUnitChoices = TextComponent(
                                text = f.components?.readingUnitChoices?.sentenceReadingUnitChoices?.text ?: "",
                                type = TextType(
                                    value = f.components?.readingUnitChoices?.sentenceReadingUnitChoices?.text ?: "",
                                    contentType = f.components?.readingUnitChoices?.sentenceReadingUnitChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components?.readingUnitChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        componentsReadingChoices = Question.QuestionComponentReadingChoices(
                            readingChoicesResult = ReadingResult(
                                headline = TextComponent(
                                    text = f.components?.readingChoices?.readingChoicesResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingChoices?.readingChoicesResult?.headline?.text ?: "",
                                        contentType = f.components?.readingChoices?.readingChoicesResult?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = f.components?.readingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.text ?: "",
                                        contentType = f.components?.readingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingChoices = TextComponent(
                                text = f.components?.readingChoices?.sentenceReadingChoices?.text ?: "",
                                type = TextType(
                                    value = f.components?.readingChoices?.sentenceReadingChoices?.text ?: "",
                                    contentType = f.components?.readingChoices?.sentenceReadingChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components?.readingChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = f.components?.readingChoices?.recommendedAnswerSeconds ?: 0,
                            recommendedAnswerSecondsCaption = f.components?.readingChoices?.recommendedAnswerSecondsCaption ?: ""
                        ),
                        componentsReadingPhraseOrder = Question.QuestionComponentReadingPhraseOrder(
                            phraseOrderResult = ReadingResult(
                                headline = TextComponent(
                                    text = f.components?.readingPhraseOrder?.phraseOrderResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingPhraseOrder?.phraseOrderResult?.headline?.text ?: "",
                                        contentType = f.components?.readingPhraseOrder?.phraseOrderResult?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = f.components?.readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text ?: "",
                                    type = TextType(
                                        value = f.components?.readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text ?: "",
                                        contentType = f.components?.readingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentencePhraseOrder = TextComponent(
                                text = f.components?.readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                type = TextType(
                                    value = f.components?.readingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                    contentType = f.components?.readingPhraseOrder?.sentencePhraseOrder?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components?.readingPhraseOrder?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            rearrangedChoices = f.components?.readingPhraseOrder?.rearrangedChoices ?: emptyList(),
                            recommendedAnswerSeconds = f.components?.readingPhraseOrder?.recommendedAnswerSeconds ?: 0,
                            recommendedAnswerSecondsCaption = f.components?.readingPhraseOrder?.recommendedAnswerSecondsCaption ?: ""
                        ),
                        componentsListeningUnitChoices = Question.QuestionComponentListeningUnitChoices(
                            listeningUnitResult = ListeningResult(
                                audioUrl = f.components?.listeningUnitChoices?.listeningUnitResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components?.listeningUnitChoices?.listeningUnitResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningUnitChoices?.listeningUnitResult?.headline?.text ?: "",
                                        contentType = f.components?.listeningUnitChoices?.listeningUnitResult?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = f.components?.listeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text ?: "",
                                        contentType = f.components?.listeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceListeningUnitChoices = TextComponent(
                                text = f.components?.listeningUnitChoices?.sentenceListeningUnitChoices?.text ?: "",
                                type = TextType(
                                    value = f.components?.listeningUnitChoices?.sentenceListeningUnitChoices?.text ?: "",
                                    contentType = f.components?.listeningUnitChoices?.sentenceListeningUnitChoices?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components?.listeningUnitChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        componentsListeningChoices = Question.QuestionComponentListeningChoices(
                            listeningChoicesResult = ListeningResult(
                                audioUrl = f.components?.listeningChoices?.listeningChoicesResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components?.listeningChoices?.listeningChoicesResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningChoices?.listeningChoicesResult?.headline?.text ?: "",
                                        contentType = f.components?.listeningChoices?.listeningChoicesResult?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                resultSentence = TextComponent(
                                    text = f.components?.listeningChoices?.listeningChoicesResult?.sentence?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningChoices?.listeningChoicesResult?.sentence?.text ?: "",
                                        contentType = f.components?.listeningChoices?.listeningChoicesResult?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = f.components?.listeningChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            imageUrl = f.components?.listeningChoices?.imageUrl,
                            combinedAudioUrl = f.components?.listeningChoices?.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = f.components?.listeningChoices?.recommendedAnswerSeconds ?: 0
                        ),
                        componentsListeningChoicesWithSentenceHtml = Question.QuestionComponentListeningChoicesWithSentenceHtml(
                            sentenceListeningChoicesWithHtml = TextComponent(
                                text = f.components?.listeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.text ?: "",
                                type = TextType(
                                    value = f.components?.listeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.text ?: "",
                                    contentType = f.components?.listeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                )
                            ),
                            recommendedAnswerSeconds = f.components?.listeningChoicesWithSentenceHTML?.recommendedAnswerSeconds ?: 0,
                            choices = f.components?.listeningChoicesWithSentenceHTML?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            result = ListeningResultWithSentence(
                                audioUrl = f.components?.listeningChoicesWithSentenceHTML?.result?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components?.listeningChoicesWithSentenceHTML?.result?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningChoicesWithSentenceHTML?.result?.headline?.text ?: "",
                                        contentType = f.components?.listeningChoicesWithSentenceHTML?.result?.headline?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = f.components?.listeningChoicesWithSentenceHTML?.result?.sentence?.text ?: "",
                                    type = TextType(
                                        value = f.components?.listeningChoicesWithSentenceHTML?.result?.sentence?.text ?: "",
                                        contentType = f.components?.listeningChoicesWithSentenceHTML?.result?.sentence?.type?.let { toJcContentFormat(it) } ?: ContentType.UNKNOWN__
                                    )
                                )
                            )
                        ),
                        words = f.words.map { w ->
                            Question.QuestionWord(
                                id = w.id,
                                english = w.english,
                                japanese = w.japanese,
                                partOfSpeech = toJcPartOfSpeech(w.partOfSpeech),
                                audioUrl = w.audioUrl,
                                englishChoices = w.englishChoices,
                                japaneseChoices = w.japaneseChoices,
                                certainty = w.proficiency?.proficiency?.let { toJcCertainty(it) } ?: CardStatus.UNKNOWN__,
                                isStocked = w.isStocked
                            )
                        }
                    )
                }
            )
        }
    )
}
