/*
 * Copies a tags response's id and name into a GetTagsEntity.
 */
package app.data.entity

import response.TagsResponse

fun TagsResponse.toEntity() = GetTagsEntity(this.id, this.name)
