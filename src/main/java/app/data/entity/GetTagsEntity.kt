/*
 * Plain data holder pairing a tag's id with its name.
 */
package app.data.entity

data class GetTagsEntity(val id: String, val name: String)
