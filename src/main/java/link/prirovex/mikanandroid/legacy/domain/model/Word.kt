/*
 * Pairs a data-layer Word entity with its StudiedWord record, and updates that record in place
 * from a Word2 study result. Each record method sets masterRatio from the result and the stored
 * counts, then stamps updatedAt and studiedAt. The choice and card methods update their counters
 * first, so the ratio uses the new counts.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedWord

@Serializable
data class Word(
    val word: link.prirovex.mikanandroid.legacy.data.firestore.entity.Word,
    val studiedWord: StudiedWord
) {
    fun recordStudyResult(legacyWord: Word2) {
        // 一度勉強している or 今回answerを正解している場合のみ master_ratioを記録する
        // ただしanswerを正解せずhasStudiedがfalseの場合は 0.0のままにする
        this.studiedWord.masterRatio = if (legacyWord.isCorrect() || this.studiedWord.hasStudied()) {
            // A wrong answer on an already studied word gives 0.2, and any correct answer gives
            // 0.4.
            if (!legacyWord.isCorrect() && this.studiedWord.hasStudied()) 0.2
            else if (legacyWord.isCorrect()) 0.4
            else 0.0
        } else 0.0
        // One Date keeps updatedAt and studiedAt equal.
        val date = Date()
        this.studiedWord.updatedAt = date
        this.studiedWord.studiedAt = date
    }


    /**
     * 選択問題の結果を記録し、masterRatio にも反映させる
     * */
    fun recordChoiceStudy(legacyWord: Word2) {
        // 選択問題に正解したか
        if (legacyWord.isChoiceCorrect()) {
            this.studiedWord.choicesCorrectCount++
        } else {
            this.studiedWord.choicesIncorrectCount++
        }
        // Scaled by 1000 and truncated, so 1.2345 becomes 1234.
        this.studiedWord.choicesLatestDuration = (legacyWord.choiceDuration() * 1000).toInt()
        this.studiedWord.choicesLatestIsCorrected = legacyWord.isChoiceCorrect()

        // The ratio follows isCorrect, while the counters above follow isChoiceCorrect.
        this.studiedWord.masterRatio = if (legacyWord.isCorrect()) {
            // For example, streak 1, correct 3 and incorrect 1 give 3, so the ratio is 0.7.
            if (legacyWord.choiceStreak() + this.studiedWord.choicesCorrectCount - this.studiedWord.choicesIncorrectCount > 3) 1.0
            else if (legacyWord.choiceStreak() + this.studiedWord.choicesCorrectCount - this.studiedWord.choicesIncorrectCount == 3) 0.7
            else 0.4
        } else 0.2
        val date = Date()
        this.studiedWord.updatedAt = date
        this.studiedWord.studiedAt = date
    }


    /**
     * カード学習の結果を記録し、masterRatio にも反映させる
     * */
    fun recordCardStudy(legacyWord: Word2) {
        // The correct count grows by one on every call, and the incorrect count grows by this
        // session's wrong tries; for example, 2 wrong tries give 0.2 whatever the streak.
        this.studiedWord.cardsCorrectCount++
        this.studiedWord.cardsIncorrectCount += legacyWord.cardIncorrectCount()

        // 今回不正解があれば 0.2
        this.studiedWord.masterRatio = if (legacyWord.cardIncorrectCount() != 0) 0.2
        else {
            // 連続正解数 + 正解数 - 不正解数 が 3 を超えれば 1.0、ちょうど 3 なら 0.7、それ以外は 0.4
            if (legacyWord.cardStreak() + this.studiedWord.cardsCorrectCount - this.studiedWord.cardsIncorrectCount > 3) 1.0
            else if (legacyWord.cardStreak() + this.studiedWord.cardsCorrectCount - this.studiedWord.cardsIncorrectCount == 3) 0.7
            else 0.4
        }
        val date = Date()
        this.studiedWord.updatedAt = date
        this.studiedWord.studiedAt = date
    }
}
