/*
 * Builds the ImageMessage, a text plus a ReactionType, for three situations: a skill diagnosis
 * result, a weekly achievement rate, and the everyday home comment. The class keeps no state.
 * Besides the parameters, its only inputs are the system clock, read in isNearMidnight, and
 * kotlin.random, which picks among message variants, so two identical calls can return different
 * text. commentForDaily is the only method that calls isNearMidnight.
 */
package app.personalize

import app.model.SkillCategoryType
import app.personalize2.ImageMessage
import app.personalize2.UserEnglishSkillDetails
import reaction.ReactionType
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import kotlin.random.Random
import kotlin.random.nextInt

class CommentFactoryImpl : CommentFactory {
    // 今日の終わりまで4時間未満かどうか
    private fun isNearMidnight(): Boolean {
        // Reads the default time zone's wall-clock time, so the cutoff follows local time.
        val current = LocalDateTime.now()
        val endOfDay = current.toLocalDate().atTime(LocalTime.MAX)
        // toHours truncates, so this becomes true at 20:00. At 20:00:00 the gap to
        // 23:59:59.999999999 is 3h59m59.99s, which gives 3 and true. At 19:59:59.999999999 the gap
        // is exactly 4 hours, which gives 4 and false.
        return Duration.between(current, endOfDay).toHours() < 4
    }

    /**
     * Chooses the text and reaction by the details' skill category. A null details, a null
     * category, or any category type not listed below all fall to the failure message in the else
     * branch.
     */
    override fun commentForResult(details: UserEnglishSkillDetails?): ImageMessage {
        when (details?.skillCategory?.type) {
            SkillCategoryType.GRAMMAR -> {
                // Only the first subcategory is named in the message, and any further entries are
                // ignored.
                val skillSubcategoryName =
                    details.skillSubcategories.firstOrNull()?.skillSubcategory?.name
                return ImageMessage(
                    message = "基礎となる文法力を伸ばしていくことが成長のポイント！今週は${skillSubcategoryName}を中心に鍛えていこう！",
                    reactionType = ReactionType.FIGHT_NO_PAPER
                )
            }

            SkillCategoryType.VOCABULARY -> {
                val skillSubcategoryName =
                    details.skillSubcategories.firstOrNull()?.skillSubcategory?.name
                return ImageMessage(
                    message = "ボキャブラリーを増やすことが英語力向上の基礎！今週は${skillSubcategoryName}の単語をマスターしよう！",
                    reactionType = ReactionType.WINK_WITHOUT_SWAY
                )
            }

            SkillCategoryType.READING -> {
                val skillSubcategoryName =
                    details.skillSubcategories.firstOrNull()?.skillSubcategory?.name
                return ImageMessage(
                    message = "TOEICのリーディングは時間との戦い！${skillSubcategoryName}を鍛えて読解力を今週も伸ばしていこう！",
                    reactionType = ReactionType.SUNGLASSES
                )
            }

            SkillCategoryType.LISTENING -> {
                val skillSubcategoryName =
                    details.skillSubcategories.firstOrNull()?.skillSubcategory?.name
                return ImageMessage(
                    message = "TOEIC特有のビジネス会話やアナウンスに慣れることが得点アップの秘訣！${skillSubcategoryName}からトレーニングしよう！",
                    reactionType = ReactionType.EXCITEMENT_KIRA
                )
            }

            else -> {
                return ImageMessage("コメントの取得ができませんでした", reactionType = ReactionType.SHOCKED)
            }
        }
    }

    /**
     * Sorts the weekly rate, read as a percentage, into four buckets: 0–50, 51–79, 80–99 and
     * exactly 100. Each bucket has its own reaction and a randomly chosen message. For example, a
     * rate of 65 lands in the second bucket.
     */
    override fun commentForRate(rate: Int): ImageMessage {
        return when (rate) {
            in 0..50 -> {
                ImageMessage(
                    message = when (Random.nextInt(0..2)) {
                        0 -> "先週はリフレッシュできたということで...\n今日からまた頑張ろ！！"
                        1 -> "今週からまた切り替えていこ！"
                        else -> "先週はリフレッシュできたということで...\n今日からまた頑張ろ！！"
                    },
                    reactionType = ReactionType.CHEER_LANDSCAPE
                )
            }

            in 51..79 -> {
                ImageMessage(
                    message = when (Random.nextInt(0..2)) {
                        0 -> "半分以上終えられたね！\n少しずつでも変化が出てるよ！"
                        1 -> "もしかして...\n続けるコツをつかめて来たんじゃない？！"
                        2 -> "いい調子！\n続けることに価値があるよ！"
                        else -> "半分以上終えられたね！\n少しずつでも変化が出てるよ！"
                    },
                    reactionType = ReactionType.SUNGLASSES_LANDSCAPE,
                )
            }

            in 80..99 -> {
                ImageMessage(
                    message = when (Random.nextInt(0..2)) {
                        0 -> "その努力、金メダル級！\nあと少しだよ！"
                        1 -> "天才的な頑張り！\nもう止められないね！"
                        2 -> "いい感じ！\n100%も夢じゃないね！"
                        else -> "その努力、金メダル級！\nあと少しだよ！"
                    },
                    reactionType = ReactionType.KIRA_LANDSCAPE,
                )
            }

            100 -> {
                ImageMessage(
                    message = when (Random.nextInt(0..1)) {
                        0 -> "パーフェクト！\n間違いなく英語力が伸びてるよ！"
                        1 -> "100％なんてすごい！\nすごすぎるよ！"
                        else -> "パーフェクト！\n間違いなく英語力が伸びてるよ！"
                    },
                    reactionType = ReactionType.GOAL_LANDSCAPE
                )
            }

            else -> {
                // Reached only for rates below 0 or above 100, such as -5 or 120, and inserts the
                // raw number into the text.
                ImageMessage(
                    message = "今週は${rate}%の達成率でした。少しずつでも進めていこう！",
                    reactionType = ReactionType.CHEER_LANDSCAPE,
                )
            }
        }
    }

    override fun commentForDaily(
        nickname: String,
        hasStudiedToday: Boolean,
        hasDiagnosisResult: Boolean,
        isWeeklyReviewAvailable: Boolean,
        isPremium: Boolean,
        isShortSession: Boolean
    ): ImageMessage {
        // The branches are checked in order, so the first true flag wins. For example, when
        // isPremium is true the Premium prompt is returned even if hasStudiedToday or
        // hasDiagnosisResult is also true.
        val (reactionType, message) = when {
            isPremium -> ReactionType.EXCITEMENT_KIRA to "Premiumで${nickname}さん専用対策を続けない？"

            hasDiagnosisResult -> ReactionType.KIRA_KIRA to "お疲れ様！診断結果が出たよ！"

            isWeeklyReviewAvailable -> ReactionType.WINK_KIRA to "先週の振り返りからはじめよう！"

            isShortSession -> ReactionType.EXCITEMENT_KIRA to "全部で10分で終わるよ！ 早速やってみよう！"

            // Reached only when none of the four flags above is set.
            hasStudiedToday -> when (Random.nextInt(0..2)) {
                0 -> ReactionType.SUNGLASSES to "今日も一歩前進だね！また明日からもがんばろ！"

                1 -> ReactionType.SLEEPY to "お疲れさま！ゆっくり休んでまた明日会おう！"

                2 -> ReactionType.EXCITEMENT_KIRA to "今日も完璧！すごい集中力だったね！"

                else -> ReactionType.SUNGLASSES to "今日も一歩前進だね！また明日からもがんばろ！"
            }

            else -> {
                // When there has been no study today, the fixed evening prompt replaces the random
                // greetings from 20:00 on.
                if (isNearMidnight()) {
                    ReactionType.SURPRISE to "あっという間に夜だね...！ここから追い上げよう！"
                } else {
                    // Draws 0 through 4 inclusive, one value for each listed greeting. Three of
                    // the five greetings insert the nickname as given.
                    when (Random.nextInt(0..4)) {
                        0 -> ReactionType.SPOONY_KIRA to "${nickname}さん専用の特訓でスキルアップしちゃおう！"

                        1 -> ReactionType.CUTE_EYE to "目標に向けて頑張る${nickname}さんが眩しい！"

                        2 -> ReactionType.SUNGLASSES to "1問1問の積み重ねが大事！コツコツ続けていこう！"

                        3 -> ReactionType.EXCITEMENT_KIRA to "${nickname}さんの勉強を全力で応援してるよ！！"

                        4 -> ReactionType.WINK_KIRA to "気分が乗った時にまとめて進めるとあとが楽だよ！"

                        else -> ReactionType.HAPPY to "今日も頑張ろう！${nickname}さんの学習を応援してるよ！"
                    }
                }
            }
        }

        return ImageMessage(message = message, reactionType = reactionType)
    }
}
