package app.book.mapper

import book.info.CalriLioCountEntity

/**
 * Copies quota and total one to one; a null quota passes through unchanged.
 */
fun CalriLioCountEntity.toCalriLioCountEntity(): BookCalriLioCountEntity {
    return BookCalriLioCountEntity(
        calriLioCount = BookCalriLioCountEntity.CalriLioCount(
            quota = calriLioCount.quota,
            total = calriLioCount.total
        )
    )
}
