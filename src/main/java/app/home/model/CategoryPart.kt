/*
 * Category part made of an id and a display name.
 */
package app.home.model

data class CategoryPart(val id: String, val name: String)
