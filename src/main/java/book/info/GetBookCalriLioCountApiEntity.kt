/*
 * Holds the two counts returned for a book: quota, which can be absent, and total, which is never
 * null.
 */
package book.info

data class GetBookCalriLioCountApiEntity(
    internal val calriLioCount: CalriLioCount
) {

    data class CalriLioCount(
        /**
         * 暗記可能数
         */
        val quota: Int?,
        /**
         * 単語暗記数の合計
         */
        val total: Int
    )
}
