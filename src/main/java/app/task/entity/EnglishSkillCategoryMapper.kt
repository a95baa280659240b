/*
 * Reduces both category DTO kinds to a CategoryEntity carrying only their id.
 */
package app.task.entity

import app.mapper.CategoryDto
import app.mapper.CategorySummaryDto

fun CategoryDto.toCategoryEntity(): CategoryEntity = CategoryEntity(id)

fun CategorySummaryDto.toCategoryEntity(): CategoryEntity = CategoryEntity(id)
