package calrilio.api

/** The word-stock (bookmark) add answer as the API gives it (written from its mapper, AddCalriLioEntityMapper). */
data class AddCalriLioApiEntity(
    val quota: Int?,
    val total: Int,
    val isLimitExceeded: Boolean,
)

/** The word-stock (bookmark) remove answer as the API gives it (written from its mapper, RemoveCalriLioEntityMapper). */
data class RemoveCalriLioApiEntity(
    val isSuccessful: Boolean,
)
