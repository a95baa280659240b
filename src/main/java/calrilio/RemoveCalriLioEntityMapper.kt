/*
 * Copies the success flag from the API remove entity unchanged.
 */
package calrilio

import calrilio.api.RemoveCalriLioApiEntity

fun RemoveCalriLioApiEntity.toRemoveCalriLioEntity() = RemoveCalriLioEntity(
    isSuccessful = this.isSuccessful,
)
