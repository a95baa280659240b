/*
 * Copies the API entity's quota and total field by field into BookCalriLioCountEntity, so a null
 * quota stays null and the total is kept as is.
 */
package app.book.mapper

import book.info.GetBookCalriLioCountApiEntity

fun GetBookCalriLioCountApiEntity.toCalriLioCountEntity(): BookCalriLioCountEntity {
    return BookCalriLioCountEntity(
        calriLioCount = BookCalriLioCountEntity.CalriLioCount(
            quota = calriLioCount.quota,
            total = calriLioCount.total
        )
    )
}
