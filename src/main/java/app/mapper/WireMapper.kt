/*
 * Flattens the skill-check questions query result into a CategoryDto tree of question units, their
 * questions and each question's words, keeping the order in which the server lists them. The
 * single extension function walks the generated data once. For every unit it reads the three
 * unit-level fragment views of components and builds all three unit variants. For every question
 * it builds all six question-level variants the same way, so a variant whose fragment did not
 * match is still present but filled with defaults. Content formats, parts of speech and
 * proficiency are converted through toJcContentFormat, toJcPartOfSpeech and toJcCertainty, and
 * nothing else is shared between calls.
 */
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
fun GetLearnPersonalizedSkillCheckQuestionsQuery.Data.toDomainList(): CategoryDto {
    // One QuestionUnit is produced per entry of learnPersonalizedSkillCheckQuestions, and the list
    // order is kept, so a server response with no entries yields a CategoryDto whose questionUnit
    // is an empty list rather than an error. Nested lists (questions, words, choices) are mapped
    // the same way, element by element in order, so an index in the result matches the index in
    // the wire data.
    return CategoryDto(
        questionUnit = learnPersonalizedSkillCheckQuestions.map { q ->
            val c = q.components
            // Unit-level components is nullable, hence the c?. access here, while the
            // question-level f.components below is read without a safe call. ru is null both when
            // components is missing and when it is not the reading-unit-choices shape, and every
            // field read through it then falls back to a default. Its result audioUrl is left
            // nullable, unlike the question-level listening results, whose audioUrl falls back to
            // "".
            val ru = c?.onQuestionUnitComponentReadingUnitChoices
            // For this variant the result's sentenceTranslated is always set to null, whatever the
            // server sends. The other two unit variants always carry a non-null TextComponent
            // there, possibly with empty text. Code reading UnitReadingResult.sentenceTranslated
            // therefore has to handle null for this variant and only for this one.
            val single = c?.onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
            // In the listening variant, imageUrl passes through as nullable while combinedAudioUrl
            // defaults to "". No recommendedAnswerSecondsCaption is read for it. A missing
            // recommendedAnswerSeconds becomes 0, the same as in the two reading variants.
            val lu = c?.onQuestionUnitComponentListeningUnitChoices

            // Every QuestionUnit carries all three unit variants, and which fragment actually
            // matched is not recorded. A caller picks the real one by checking for defaults, for
            // example a non-empty sentence text or non-zero seconds; a variant the server sent
            // genuinely empty looks the same as an absent one. Each Question likewise gets all six
            // component objects. The second TextComponent in each ListeningResult is passed as the
            // parameter named choices, separate from the Choice list. Choice fields,
            // englishChoices, japaneseChoices and isStocked are copied unchanged. partOfSpeech is
            // converted with no fallback, while a proficiency missing at either nesting level
            // becomes CardStatus.UNKNOWN__.
            QuestionUnit(
                id = q.id,
                displayId = q.displayId,
                orderNumber = q.orderNumber,
                questionType = QuestionType(q.questionType.id, q.questionType.name),
                readingUnitChoices = QuestionReadingUnitChoices(
                    result = UnitReadingResult(
                        audioUrl = ru?.readingUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = ru?.readingUnitChoicesResult?.sentence?.text ?: "",
                            type = TextType(
                                value = ru?.readingUnitChoicesResult?.sentence?.text ?: "",
                                contentType = ru?.readingUnitChoicesResult?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = ru?.readingUnitChoicesResult?.sentenceTranslated?.text ?: "",
                            type = TextType(
                                value = ru?.readingUnitChoicesResult?.sentenceTranslated?.text ?: "",
                                contentType = ru?.readingUnitChoicesResult?.sentenceTranslated?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                            )
                        )
                    ),
                    sentence = TextComponent(
                        text = ru?.sentence?.text ?: "",
                        type = TextType(
                            value = ru?.sentence?.text ?: "",
                            contentType = ru?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = ru?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = ru?.recommendedAnswerSecondsCaption ?: ""
                ),
                readingUnitChoicesWithSingleResultSentence = QuestionReadingUnitChoicesWithSingleResultSentence(
                    result = UnitReadingResult(
                        audioUrl = single?.singleResultSentenceResult?.audioUrl,
                        sentence = TextComponent(
                            text = single?.singleResultSentenceResult?.sentence?.text ?: "",
                            type = TextType(
                                value = single?.singleResultSentenceResult?.sentence?.text ?: "",
                                contentType = single?.singleResultSentenceResult?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = null
                    ),
                    sentence = TextComponent(
                        text = single?.sentence?.text ?: "",
                        type = TextType(
                            value = single?.sentence?.text ?: "",
                            contentType = single?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                        )
                    ),
                    recommendedAnswerSeconds = single?.recommendedAnswerSeconds ?: 0,
                    recommendedAnswerSecondsCaption = single?.recommendedAnswerSecondsCaption ?: ""
                ),
                listeningUnitChoices = QuestionListeningUnitChoices(
                    imageUrl = lu?.imageUrl,
                    combinedAudioUrl = lu?.combinedAudioUrl ?: "",
                    result = UnitListeningResult(
                        audioUrl = lu?.listeningUnitChoicesResult?.audioUrl,
                        sentence = TextComponent(
                            text = lu?.listeningUnitChoicesResult?.sentence?.text ?: "",
                            type = TextType(
                                value = lu?.listeningUnitChoicesResult?.sentence?.text ?: "",
                                contentType = lu?.listeningUnitChoicesResult?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                            )
                        ),
                        sentenceTranslated = TextComponent(
                            text = lu?.listeningUnitChoicesResult?.sentenceTranslated?.text ?: "",
                            type = TextType(
                                value = lu?.listeningUnitChoicesResult?.sentenceTranslated?.text ?: "",
                                contentType = lu?.listeningUnitChoicesResult?.sentenceTranslated?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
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
                        readingUnitChoices = Question.QuestionComponentReadingUnitChoices(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingUnitChoices?.readingResult?.resultSentenceReadingUnitChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingUnitChoices = TextComponent(
                                text = f.components.onQuestionComponentReadingUnitChoices?.sentenceReadingUnitChoices?.text ?: "",
                                type = TextType(
                                    value = f.components.onQuestionComponentReadingUnitChoices?.sentenceReadingUnitChoices?.text ?: "",
                                    contentType = f.components.onQuestionComponentReadingUnitChoices?.sentenceReadingUnitChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components.onQuestionComponentReadingUnitChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        readingChoices = Question.QuestionComponentReadingChoices(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingChoices?.readingChoicesResult?.resultSentenceReadingChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceReadingChoices = TextComponent(
                                text = f.components.onQuestionComponentReadingChoices?.sentenceReadingChoices?.text ?: "",
                                type = TextType(
                                    value = f.components.onQuestionComponentReadingChoices?.sentenceReadingChoices?.text ?: "",
                                    contentType = f.components.onQuestionComponentReadingChoices?.sentenceReadingChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components.onQuestionComponentReadingChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            recommendedAnswerSeconds = f.components.onQuestionComponentReadingChoices?.recommendedAnswerSeconds ?: 0,
                            recommendedAnswerSecondsCaption = f.components.onQuestionComponentReadingChoices?.recommendedAnswerSecondsCaption ?: ""
                        ),
                        readingPhraseOrder = Question.QuestionComponentReadingPhraseOrder(
                            result = ReadingResult(
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.text ?: "",
                                        contentType = f.components.onQuestionComponentReadingPhraseOrder?.phraseOrderResult?.resultSentencePhraseOrder?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentencePhraseOrder = TextComponent(
                                text = f.components.onQuestionComponentReadingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                type = TextType(
                                    value = f.components.onQuestionComponentReadingPhraseOrder?.sentencePhraseOrder?.text ?: "",
                                    contentType = f.components.onQuestionComponentReadingPhraseOrder?.sentencePhraseOrder?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components.onQuestionComponentReadingPhraseOrder?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            rearrangedChoices = f.components.onQuestionComponentReadingPhraseOrder?.rearrangedChoices ?: emptyList(),
                            recommendedAnswerSeconds = f.components.onQuestionComponentReadingPhraseOrder?.recommendedAnswerSeconds ?: 0,
                            recommendedAnswerSecondsCaption = f.components.onQuestionComponentReadingPhraseOrder?.recommendedAnswerSecondsCaption ?: ""
                        ),
                        listeningUnitChoices = Question.QuestionComponentListeningUnitChoices(
                            result = ListeningResult(
                                audioUrl = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                choices = TextComponent(
                                    text = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningUnitChoices?.listeningUnitResult?.resultSentenceListeningUnitChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            sentenceListeningUnitChoices = TextComponent(
                                text = f.components.onQuestionComponentListeningUnitChoices?.sentenceListeningUnitChoices?.text ?: "",
                                type = TextType(
                                    value = f.components.onQuestionComponentListeningUnitChoices?.sentenceListeningUnitChoices?.text ?: "",
                                    contentType = f.components.onQuestionComponentListeningUnitChoices?.sentenceListeningUnitChoices?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                )
                            ),
                            choices = f.components.onQuestionComponentListeningUnitChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList()
                        ),
                        listeningChoices = Question.QuestionComponentListeningChoices(
                            result = ListeningResult(
                                audioUrl = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                choices = TextComponent(
                                    text = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.sentence?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.sentence?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningChoices?.listeningChoicesResult?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            ),
                            choices = f.components.onQuestionComponentListeningChoices?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            imageUrl = f.components.onQuestionComponentListeningChoices?.imageUrl,
                            combinedAudioUrl = f.components.onQuestionComponentListeningChoices?.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = f.components.onQuestionComponentListeningChoices?.recommendedAnswerSeconds ?: 0
                        ),
                        listeningChoicesWithSentenceHTML = Question.QuestionComponentListeningChoicesWithSentenceHTML(
                            sentenceListeningChoicesWithHTML = TextComponent(
                                text = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.text ?: "",
                                type = TextType(
                                    value = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.text ?: "",
                                    contentType = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.sentenceListeningChoicesWithHTML?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                )
                            ),
                            recommendedAnswerSeconds = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.recommendedAnswerSeconds ?: 0,
                            choices = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.choices?.map { ch ->
                                Question.Choice(
                                    id = ch.id,
                                    text = ch.text,
                                    translated = ch.translated,
                                    isCorrect = ch.isCorrect
                                )
                            } ?: emptyList(),
                            result = ListeningResultWithSentence(
                                audioUrl = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.audioUrl ?: "",
                                headline = TextComponent(
                                    text = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.headline?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.headline?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.headline?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                ),
                                sentence = TextComponent(
                                    text = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.sentence?.text ?: "",
                                    type = TextType(
                                        value = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.sentence?.text ?: "",
                                        contentType = f.components.onQuestionComponentListeningChoicesWithSentenceHTML?.result?.sentence?.type?.let { it.toJcContentFormat() } ?: ContentType.UNKNOWN__
                                    )
                                )
                            )
                        ),
                        words = f.words.map { w ->
                            Question.QuestionWord(
                                id = w.id,
                                english = w.english,
                                japanese = w.japanese,
                                partOfSpeech = w.partOfSpeech.toJcPartOfSpeech(),
                                audioUrl = w.audioUrl,
                                englishChoices = w.englishChoices,
                                japaneseChoices = w.japaneseChoices,
                                proficiency = w.proficiency?.proficiency?.let { it.toJcCertainty() } ?: CardStatus.UNKNOWN__,
                                isStocked = w.isStocked
                            )
                        }
                    )
                }
            )
        }
    )
}
