package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import kotlinx.serialization.Serializable

/**
 * Mirrors the JSON body's top-level "data" object; kotlinx.serialization fails decoding if "data"
 * is absent, since it has no default.
 */
@Serializable
data class ListBookResponse(val data: Data) {
    @Serializable
    data class Data(val listBooks: List<PublishedBook>) {
        @Serializable
        data class PublishedBook(
            val id: String,
            val imageUrl: String,
            val name: String,
            val bookType: String,
            val availability: String,
            val publishedAt: String,
            val tags: List<Tag>
        ) {
            /**
             * Every field is non-null without defaults, so a null or missing key throws during
             * decoding.
             */
            @Serializable
            data class Tag(
                val id: String,
                val name: String
            )
        }
    }
}
