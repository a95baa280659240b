/*
 * Carries only whether a remove call succeeded.
 */
package calrilio

data class RemoveCalriLioEntity(
    val isSuccessful: Boolean,
)
