/*
 * Gives an image and its blurred form as either URLs or resource ids.
 */
package app.home

sealed class ImageSource {
    data class Network(
        val imageUrl: String = "",
        val blurredImageUrl: String = "",
    ) : ImageSource()

    data class Resource(
        val image: Int,
        val blurredImage: Int = image,
    ) : ImageSource()
}
