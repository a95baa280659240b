/*
 * Stored e-book file with its object path, byte size, page and order.
 */
package app.home.model

data class EBookResource(
    val id: String,
    val objectPath: String,
    val byteSize: Int,
    val pageIndex: Int,
    val orderNumber: Int
)
