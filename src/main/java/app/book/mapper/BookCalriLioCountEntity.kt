/*
 * Wraps one CalriLioCount pair, a nullable quota and a required total, compared and printed by
 * value.
 */
package app.book.mapper

data class BookCalriLioCountEntity(
    val calriLioCount: CalriLioCount
) {
    data class CalriLioCount(
        val quota: Int?,
        val total: Int
    )
    override fun toString(): String {
        return "GetBookCalriLioCountEntity(calriLioCount=$calriLioCount)"
    }
}
