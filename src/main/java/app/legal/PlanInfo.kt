/*
 * Holds one plan's name, price, product id and description, defaulting to empty or zero.
 */
package app.legal

data class PlanInfo(
    val name: String = "",
    val price: Long = 0L,
    val productId: String = "",
    val description: String = "",
)
