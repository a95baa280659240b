package app.personalize

import app.personalize2.ImageMessage
import app.personalize2.UserEnglishSkillDetails

/**
 * 表示されるコメントの情報をセットするインターフェースです。
 */
interface CommentFactory {
    /**
     * 診断結果表示を行います。
     */
    fun commentForResult(details: UserEnglishSkillDetails?): ImageMessage

    /**
     * 達成率表示を行います。
     */
    fun commentForRate(rate: Int): ImageMessage

    /**
     * 上記以外、デフォルトコメント
     */
    fun commentForDaily(
        nickname: String,
        hasStudiedToday: Boolean,
        hasDiagnosisResult: Boolean,
        isWeeklyReviewAvailable: Boolean,
        isPremium: Boolean,
        isShortSession: Boolean
    ): ImageMessage
}
