/*
 * Builds the immutable header model for the result screen, and create is the only way in because
 * the constructor is private. It derives a percent score and flags from the raw counts, then
 * passes them to the pick and build helpers. Each helper branches first on whether this is a
 * master test, then on pass with full or remembered, then on the 80 and 40 score bands. Strings
 * are resolved through the given Context at creation time, so the object holds finished text and
 * resource IDs and can be Serializable.
 */
package app.learning.result

import resources.ColorResources
import resources.IconResources
import resources.IconResources2
import android.content.Context
import java.io.Serializable

/**
 * 結果画面ヘッダー領域の UI モデル。
 *
 * @property score スコア
 * @property textColorRes 表示テキスト色リソース ID
 * @property imageRes 表示イメージリソース ID
 * @property message メインメッセージ
 * @property detail 補足メッセージ
 * @property subtitle モード表記等の補助テキスト
 * @property rankState テストの合否結果
 * @property isPass 合否フラグ
 * @property progressRatio 進捗率。count / totalCount
 * @property highlight 合格時に true となるフラグ
 */
class EvaluationResultHeaderUiState private constructor(
    val score: Float,
    val textColorRes: Int,
    val imageRes: Int,
    val message: String,
    val detail: String,
    val subtitle: String,
    val rankState: MasterTestResult,
    val isPass: Boolean,
    val progressRatio: Float,
    private val highlight: Boolean,
) : Serializable {
    /** What the result screen reads to play its pass effect once (the highlight flag). */
    val testPassed: Boolean get() = highlight

    /** The score card's bar marks: the score bands (40 and 80) that pick the image and the detail. */
    val thresholds: List<Float> get() = listOf(0.4f, 0.8f)

    companion object {
        // The shown score is resultScore; the score computed below only chooses color, icon and
        // detail text. A null isMasterTest is handled like false everywhere, since each branch
        // checks isMasterTest == true.
        fun create(
            context: Context,
            nickname: String,
            isPass: Boolean,
            count: Int,
            totalCount: Int,
            resultScore: Float,
            rememberedCount: Int,
            goodCount: Int,
            modeStringRes: Int,
            remainingTickets: Int?,
            isMasterTest: Boolean?
        ): EvaluationResultHeaderUiState {
            // isAll and isRemembered both compare count for equality, so both can be true at once;
            // every helper tests isAll first, so it wins.
            val isAll = count == totalCount
            val isRemembered = count == rememberedCount
            // Percent of count over rememberedCount, e.g. count 6 and rememberedCount 8 give 75,
            // which is in the 40 band. With rememberedCount 0 the float division gives Infinity,
            // or NaN when count is also 0, instead of throwing; Infinity lands in the top band and
            // NaN fails both comparisons and lands in the low one.
            val score = (count.toFloat() / rememberedCount.toFloat()) * 100f
            // A fraction from 0 to 1 while count does not exceed totalCount, e.g. 6 of 10 gives
            // 0.6.
            val progressRatio = count.toFloat() / totalCount.toFloat()
            val textColorRes = pickTextColor(
                score,
                isAll,
                isRemembered,
                isMasterTest,
                isPass
            )
            val imageRes = pickIconRes(score, isPass, isMasterTest)
            val message = buildMessage(
                isAll,
                isRemembered,
                isPass,
                context,
                isMasterTest
            )
            val detail = buildDetail(
                score,
                isAll,
                isRemembered,
                isPass,
                context,
                nickname,
                goodCount,
                isMasterTest
            )
            // Master tests turn the remaining tickets into the result; other runs only carry pass
            // or fail.
            val rankState = if (isMasterTest == true) {
                MasterTestResult.fromRemainingTickets(remainingTickets, isPass)
            } else {
                MasterTestResult.fromRankUp(isPass)
            }
            // Fills the mode subtitle format with the mode name looked up from modeStringRes.
            val subtitle = context.getString(
                IconResources2.modeSubtitle,
                context.getString(modeStringRes)
            )
            // highlight is set from isPass, so testPassed and isPass agree for every object made
            // here.
            return EvaluationResultHeaderUiState(
                score = resultScore,
                textColorRes = textColorRes,
                imageRes = imageRes,
                message = message,
                detail = detail,
                subtitle = subtitle,
                rankState = rankState,
                isPass = isPass,
                progressRatio = progressRatio,
                highlight = isPass
            )
        }

        // A pass gets the high image whatever the score; otherwise 80 and up is high, 40 up to 80
        // is middle and below 40 is low, so 75 gives middle.
        private fun pickIconRes(score: Float, isPass: Boolean, isMasterTest: Boolean?): Int {
            return if (isMasterTest == true) {
                when {
                    isPass -> IconResources.resultHigh
                    score >= 80f -> IconResources.resultHigh
                    score >= 40f -> IconResources.resultMiddle
                    else -> IconResources.resultLow
                }
            } else {
                when {
                    isPass -> IconResources.resultHigh
                    score >= 80f -> IconResources.resultHigh
                    score >= 40f -> IconResources.resultMiddle
                    else -> IconResources.resultLow
                }
            }
        }

        // The score plays no part in the message: a pass picks among the all, remembered and plain
        // texts, and every fail shares one message per mode.
        private fun buildMessage(
            isAll: Boolean,
            isRemembered: Boolean,
            isPass: Boolean,
            context: Context,
            isMasterTest: Boolean?,
        ): String {
            return if (isMasterTest == true) {
                when {
                    isPass -> when {
                        isAll -> context.getString(IconResources2.masterTestPassAllMessage)
                        isRemembered -> context.getString(IconResources2.masterTestPassRememberedMessage)
                        else -> context.getString(IconResources2.masterTestPassMessage)
                    }

                    else -> context.getString(IconResources2.masterTestFailMessage)
                }
            } else {
                when {
                    isPass -> when {
                        isAll -> context.getString(IconResources2.passAllMessage)
                        isRemembered -> context.getString(IconResources2.passRememberedMessage)
                        else -> context.getString(IconResources2.passMessage)
                    }

                    else -> context.getString(IconResources2.failMessage)
                }
            }
        }

        // Unlike buildMessage, a fail here is split by the score bands. Format arguments differ by
        // branch: the master-test strings take nickname or nothing, the other mode's pass strings
        // take goodCount (the all-pass one nickname first), and the middle-band strings in both
        // modes take nickname.
        private fun buildDetail(
            score: Float,
            isAll: Boolean,
            isRemembered: Boolean,
            isPass: Boolean,
            context: Context,
            nickname: String,
            goodCount: Int,
            isMasterTest: Boolean?,
        ): String {
            return if (isMasterTest == true) {
                when {
                    isPass -> when {
                        isAll -> context.getString(IconResources2.masterTestPassAllDetail, nickname)
                        isRemembered -> context.getString(IconResources2.masterTestPassRememberedDetail, nickname)
                        else -> context.getString(IconResources2.masterTestPassDetail)
                    }

                    score >= 80f -> context.getString(IconResources2.masterTestHighScoreDetail)
                    score >= 40f -> context.getString(IconResources2.masterTestMiddleScoreDetail, nickname)
                    else -> context.getString(IconResources2.masterTestLowScoreDetail)

                }
            } else {
                when {
                    isPass -> when {
                        isAll -> context.getString(IconResources2.passAllDetail, nickname, goodCount)
                        isRemembered -> context.getString(IconResources2.passRememberedDetail, goodCount)
                        else -> context.getString(IconResources2.passDetail, goodCount)
                    }

                    score >= 80f -> context.getString(IconResources2.highScoreDetail)
                    score >= 40f -> context.getString(IconResources2.middleScoreDetail, nickname)
                    else -> context.getString(IconResources2.lowScoreDetail)
                }

            }
        }

        // Uses the same order of checks as buildDetail, so the color and the detail text come from
        // the same case, e.g. a failed run at 85 gets the high-score color with the high-score
        // detail.
        private fun pickTextColor(
            score: Float,
            isAll: Boolean,
            isRemembered: Boolean,
            isMasterTest: Boolean?,
            isPass: Boolean,
        ): Int {
            return if (isMasterTest == true) {
                when {
                    isPass -> when {
                        isAll -> ColorResources.masterTestPassAll
                        isRemembered -> ColorResources.masterTestPassRemembered
                        else -> ColorResources.masterTestPass
                    }

                    score >= 80f -> ColorResources.masterTestHighScore
                    score >= 40f -> ColorResources.masterTestMiddleScore
                    else -> ColorResources.masterTestLowScore
                }
            } else {
                when {
                    isPass -> when {
                        isAll -> ColorResources.passAll
                        isRemembered -> ColorResources.passRemembered
                        else -> ColorResources.pass
                    }

                    score >= 80f -> ColorResources.highScore
                    score >= 40f -> ColorResources.middleScore
                    else -> ColorResources.lowScore
                }
            }
        }
    }
}
