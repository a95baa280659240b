/*
 * Holds a purchase's original JSON text together with its signature string.
 */
package app.study.input

data class AndroidPurchaseInput(val originalJson: String, val signature: String)
