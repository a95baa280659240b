/*
 * Immutable value; data-class equality compares all five fields.
 */
package app.home.model

data class ResourcePart(
    val id: String,
    val name: String,
    val orderNumber: Int,
    val playbackSeconds: Int,
    val url: String,
)
