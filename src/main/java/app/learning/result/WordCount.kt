/*
 * Holds the answer counts per level for the result screen and derives totals and ratios from them
 * lazily, each computed once on first read.
 */
package app.learning.result

/**
 * 結果画面の Word 件数集計 UI モデル。
 *
 * 各カウント値から合計や割合を算出する。
 */
data class WordCount(
    val perfectCount: Int,
    val certainCount: Int,
    val uncertainCount: Int,
    val notRememberedCount: Int,
    private val totalLearnedCount: Int,
) {
    /** 未解答枚数 */
    val unlearnedCount: Int by lazy {
        // Whatever totalLearnedCount has beyond the four answered counts, e.g. 10 learned with 3,
        // 2, 1 and 1 leaves 3 unlearned.
        totalLearnedCount - perfectCount - certainCount - uncertainCount - notRememberedCount
    }

    /** 解答済み枚数 */
    val answeredCount: Int by lazy {
        perfectCount + certainCount + uncertainCount + notRememberedCount
    }

    /** 全枚数（perfect + certain + uncertain + notRemembered + unlearned） */
    val totalCount: Int by lazy {
        // Adding unlearned back makes this equal totalLearnedCount, 10 in the example.
        perfectCount
            .plus(certainCount)
            .plus(uncertainCount)
            .plus(notRememberedCount)
            .plus(unlearnedCount)
    }

    /** 解答済み枚数 / 全枚数 */
    val answeredRatio: Float by lazy {
        // 7 of 10 in the example gives 0.7; when totalCount is 0, every ratio here is NaN from
        // float division.
        answeredCount.toFloat().div(totalCount)
    }

    val perfectRatio: Float by lazy {
        perfectCount.toFloat().div(totalCount)
    }
    val certainRatio: Float by lazy {
        certainCount.toFloat().div(totalCount)
    }
    val uncertainRatio: Float by lazy {
        uncertainCount.toFloat().div(totalCount)
    }
    val notRememberedRatio: Float by lazy {
        notRememberedCount.toFloat().div(totalCount)
    }
}
