/*
 * Converts enum values one-for-one between the app.study.input types and the app.model types
 * through extension functions. The toJc functions take an app.study.input value and return its
 * app.model counterpart, and the toZc functions go the other way. toJcQuestionType and
 * toZcQuestionType are inverse pairs over their listed constants, as are toJcCertainty and
 * toZcCertainty. Each branch maps a constant to the one of the same name. Most functions use a
 * when with no else, so a constant added to a source enum breaks the build until it gets a branch;
 * the two with else branches send such constants to UNKNOWN__ instead.
 */
package app.graphql

import app.model.AnswerResult
import app.model.CardStatus
import app.model.ContentType
import app.model.Grade
import app.model.OrderField
import app.model.PartOfSpeech
import app.model.SkillCategoryType
import app.model.StudyType
import app.model.TaskStatus
import app.model.WordOrderField
import app.study.input.ComponentFormat
import app.study.input.EnglishSkillCategory
import app.study.input.EnglishSkillRank
import app.study.input.BraviNexStatus
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import app.study.input.AnswerResult as StudyAnswerResult
import app.study.input.PartOfSpeech as WordPartOfSpeech
import app.study.input.WordStudyType

/**
 * Covers all 16 named study types plus UNKNOWN__. Because the when is the return expression and
 * has no else, a constant added to WordStudyType breaks the build here, and one added to StudyType
 * breaks toZcQuestionType.
 */
fun WordStudyType.toJcQuestionType(): StudyType {
    return when (this) {
        WordStudyType.CARD_EN_TO_JA -> StudyType.CARD_EN_TO_JA
        WordStudyType.CARD_JA_TO_EN -> StudyType.CARD_JA_TO_EN
        WordStudyType.FOUR_CHOICES_EN_TO_JA -> StudyType.FOUR_CHOICES_EN_TO_JA
        WordStudyType.FOUR_CHOICES_JA_TO_EN -> StudyType.FOUR_CHOICES_JA_TO_EN
        WordStudyType.LISTENING_FOUR_CHOICES -> StudyType.LISTENING_FOUR_CHOICES
        WordStudyType.SENTENCE -> StudyType.SENTENCE
        WordStudyType.SHADOWING -> StudyType.SHADOWING
        WordStudyType.REPEATING -> StudyType.REPEATING
        WordStudyType.SPEAKING_JA_TO_EN -> StudyType.SPEAKING_JA_TO_EN
        WordStudyType.TYPING_EN -> StudyType.TYPING_EN
        WordStudyType.TYPING_JA_TO_EN -> StudyType.TYPING_JA_TO_EN
        WordStudyType.DICTATION -> StudyType.DICTATION
        WordStudyType.FOR_SCHOOL_TYPING_EN -> StudyType.FOR_SCHOOL_TYPING_EN
        WordStudyType.FOR_SCHOOL_TYPING_JA_TO_EN -> StudyType.FOR_SCHOOL_TYPING_JA_TO_EN
        WordStudyType.FOR_SCHOOL_DICTATION -> StudyType.FOR_SCHOOL_DICTATION
        WordStudyType.PRIROVEX_TYPING_JA_TO_EN -> StudyType.PRIROVEX_TYPING_JA_TO_EN
        // An unrecognized study type stays unrecognized, rather than throwing or falling back to a
        // real type.
        WordStudyType.UNKNOWN__ -> StudyType.UNKNOWN__
    }
}

/**
 * UNKNOWN__ carries over, so callers on the model side must still handle an unknown skill
 * category.
 */
fun EnglishSkillCategory.toJcSkillType(): SkillCategoryType {
    return when (this) {
        EnglishSkillCategory.LISTENING -> SkillCategoryType.LISTENING
        EnglishSkillCategory.READING -> SkillCategoryType.READING
        EnglishSkillCategory.GRAMMAR -> SkillCategoryType.GRAMMAR
        EnglishSkillCategory.VOCABULARY -> SkillCategoryType.VOCABULARY
        EnglishSkillCategory.UNKNOWN__ -> SkillCategoryType.UNKNOWN__
    }
}

/**
 * Maps each of the 14 ranks, from S_PLUS down to F, plus UNKNOWN__, to the Grade of the same name;
 * only the constant name decides the match, not any ordering.
 */
fun EnglishSkillRank.toJcGrade(): Grade {
    return when (this) {
        EnglishSkillRank.S_PLUS -> Grade.S_PLUS
        EnglishSkillRank.S -> Grade.S
        EnglishSkillRank.A_PLUS -> Grade.A_PLUS
        EnglishSkillRank.A -> Grade.A
        EnglishSkillRank.B_PLUS -> Grade.B_PLUS
        EnglishSkillRank.B -> Grade.B
        EnglishSkillRank.C_PLUS -> Grade.C_PLUS
        EnglishSkillRank.C -> Grade.C
        EnglishSkillRank.D_PLUS -> Grade.D_PLUS
        EnglishSkillRank.D -> Grade.D
        EnglishSkillRank.E_PLUS -> Grade.E_PLUS
        EnglishSkillRank.E -> Grade.E
        EnglishSkillRank.F_PLUS -> Grade.F_PLUS
        EnglishSkillRank.F -> Grade.F
        EnglishSkillRank.UNKNOWN__ -> Grade.UNKNOWN__
    }
}

/**
 * This mapper ends in else, so any ComponentFormat constant other than the four listed, including
 * one added later, becomes ContentType.UNKNOWN__ without a compile error. A new format needs its
 * own branch or it will read as unknown.
 */
fun ComponentFormat.toJcContentFormat(): ContentType {
    return when (this) {
        ComponentFormat.PLAIN_TEXT -> ContentType.PLAIN_TEXT
        ComponentFormat.PARTIAL_HTML -> ContentType.PARTIAL_HTML
        ComponentFormat.HTML -> ContentType.HTML
        ComponentFormat.IMAGE_URL -> ContentType.IMAGE_URL
        else -> ContentType.UNKNOWN__
    }
}

/**
 * The five named levels round-trip through toZcCertainty, for example Proficiency.WEAK becomes
 * CardStatus.WEAK and then Proficiency.WEAK again.
 */
fun Proficiency.toJcCertainty(): CardStatus {
    return when (this) {
        Proficiency.NONE -> CardStatus.NONE
        Proficiency.WEAK -> CardStatus.WEAK
        Proficiency.UNCERTAIN -> CardStatus.UNCERTAIN
        Proficiency.CERTAIN -> CardStatus.CERTAIN
        Proficiency.PERFECT -> CardStatus.PERFECT
        Proficiency.UNKNOWN__ -> CardStatus.UNKNOWN__
    }
}

/**
 * FAILED and SKIPPED stay distinct from COMPLETED, so no finished states are merged here.
 */
fun BraviNexStatus.toJcTaskStatus(): TaskStatus {
    return when (this) {
        BraviNexStatus.NOT_STARTED -> TaskStatus.NOT_STARTED
        BraviNexStatus.EXECUTING -> TaskStatus.EXECUTING
        BraviNexStatus.COMPLETED -> TaskStatus.COMPLETED
        BraviNexStatus.FAILED -> TaskStatus.FAILED
        BraviNexStatus.SKIPPED -> TaskStatus.SKIPPED
        BraviNexStatus.UNKNOWN__ -> TaskStatus.UNKNOWN__
    }
}

/**
 * TRANSITIVE_VERB, INTRANSITIVE_VERB and AUXILIARY_VERB are kept apart and not folded into VERB.
 */
fun WordPartOfSpeech.toJcPartOfSpeech(): PartOfSpeech {
    return when (this) {
        WordPartOfSpeech.NOUN -> PartOfSpeech.NOUN
        WordPartOfSpeech.PRONOUN -> PartOfSpeech.PRONOUN
        WordPartOfSpeech.DETERMINER -> PartOfSpeech.DETERMINER
        WordPartOfSpeech.PARTICLE -> PartOfSpeech.PARTICLE
        WordPartOfSpeech.ADJECTIVE -> PartOfSpeech.ADJECTIVE
        WordPartOfSpeech.ADVERB -> PartOfSpeech.ADVERB
        WordPartOfSpeech.AUXILIARY_VERB -> PartOfSpeech.AUXILIARY_VERB
        WordPartOfSpeech.TRANSITIVE_VERB -> PartOfSpeech.TRANSITIVE_VERB
        WordPartOfSpeech.INTRANSITIVE_VERB -> PartOfSpeech.INTRANSITIVE_VERB
        WordPartOfSpeech.VERB -> PartOfSpeech.VERB
        WordPartOfSpeech.IDIOM -> PartOfSpeech.IDIOM
        WordPartOfSpeech.PRE_POSITION -> PartOfSpeech.PRE_POSITION
        WordPartOfSpeech.CONJUNCTION -> PartOfSpeech.CONJUNCTION
        WordPartOfSpeech.INTERJECTION -> PartOfSpeech.INTERJECTION
        WordPartOfSpeech.CLASSIFIER -> PartOfSpeech.CLASSIFIER
        WordPartOfSpeech.OTHER -> PartOfSpeech.OTHER
        WordPartOfSpeech.UNKNOWN__ -> PartOfSpeech.UNKNOWN__
    }
}

/**
 * The else branch catches CardStatus.UNKNOWN__ and any constant not listed, sending all of them to
 * Proficiency.UNKNOWN__. A new CardStatus added without a branch will not fail compilation here.
 */
fun CardStatus.toZcCertainty(): Proficiency {
    return when (this) {
        CardStatus.NONE -> Proficiency.NONE
        CardStatus.WEAK -> Proficiency.WEAK
        CardStatus.UNCERTAIN -> Proficiency.UNCERTAIN
        CardStatus.CERTAIN -> Proficiency.CERTAIN
        CardStatus.PERFECT -> Proficiency.PERFECT
        else -> Proficiency.UNKNOWN__
    }
}

/**
 * Converts element by element, keeping order and size; an empty list gives an empty list, and
 * duplicates stay duplicated.
 */
fun List<CardStatus>.toZcCertaintyList(): List<Proficiency> = this.map { it.toZcCertainty() }

/**
 * These are the same pairs as toJcQuestionType in reverse, listed in a different order; branch
 * order does not matter because each branch matches one constant.
 */
fun StudyType.toZcQuestionType(): WordStudyType {
    return when (this) {
        StudyType.CARD_EN_TO_JA -> WordStudyType.CARD_EN_TO_JA
        StudyType.CARD_JA_TO_EN -> WordStudyType.CARD_JA_TO_EN
        StudyType.FOUR_CHOICES_EN_TO_JA -> WordStudyType.FOUR_CHOICES_EN_TO_JA
        StudyType.FOUR_CHOICES_JA_TO_EN -> WordStudyType.FOUR_CHOICES_JA_TO_EN
        StudyType.LISTENING_FOUR_CHOICES -> WordStudyType.LISTENING_FOUR_CHOICES
        StudyType.SENTENCE -> WordStudyType.SENTENCE
        StudyType.SHADOWING -> WordStudyType.SHADOWING
        StudyType.REPEATING -> WordStudyType.REPEATING
        StudyType.SPEAKING_JA_TO_EN -> WordStudyType.SPEAKING_JA_TO_EN
        StudyType.TYPING_EN -> WordStudyType.TYPING_EN
        StudyType.TYPING_JA_TO_EN -> WordStudyType.TYPING_JA_TO_EN
        StudyType.DICTATION -> WordStudyType.DICTATION
        StudyType.FOR_SCHOOL_DICTATION -> WordStudyType.FOR_SCHOOL_DICTATION
        StudyType.FOR_SCHOOL_TYPING_EN -> WordStudyType.FOR_SCHOOL_TYPING_EN
        StudyType.FOR_SCHOOL_TYPING_JA_TO_EN -> WordStudyType.FOR_SCHOOL_TYPING_JA_TO_EN
        StudyType.UNKNOWN__ -> WordStudyType.UNKNOWN__
        StudyType.PRIROVEX_TYPING_JA_TO_EN -> WordStudyType.PRIROVEX_TYPING_JA_TO_EN
    }
}

/**
 * The known sort keys for learned words are STUDIED_AT and ORDER_NUMBER.
 */
fun OrderField.toZcOrderField(): LearnWordsOrderBy {
    return when (this) {
        OrderField.STUDIED_AT -> LearnWordsOrderBy.STUDIED_AT
        OrderField.ORDER_NUMBER -> LearnWordsOrderBy.ORDER_NUMBER
        OrderField.UNKNOWN__ -> LearnWordsOrderBy.UNKNOWN__
    }
}

/**
 * WORD_ID here takes the place that ORDER_NUMBER has in toZcOrderField, so the two OrderBy enums
 * are not interchangeable.
 */
fun WordOrderField.toZcWordOrderField(): LearnGeneratedWordsOrderBy {
    return when (this) {
        WordOrderField.STUDIED_AT -> LearnGeneratedWordsOrderBy.STUDIED_AT
        WordOrderField.WORD_ID -> LearnGeneratedWordsOrderBy.WORD_ID
        WordOrderField.UNKNOWN__ -> LearnGeneratedWordsOrderBy.UNKNOWN__
    }
}

/**
 * SKIP is kept as its own result and is not counted as INCORRECT.
 */
fun AnswerResult.toZcAnswerResult(): StudyAnswerResult {
    return when (this) {
        AnswerResult.CORRECT -> StudyAnswerResult.CORRECT
        AnswerResult.INCORRECT -> StudyAnswerResult.INCORRECT
        AnswerResult.SKIP -> StudyAnswerResult.SKIP
        AnswerResult.UNKNOWN__ -> StudyAnswerResult.UNKNOWN__
    }
}
