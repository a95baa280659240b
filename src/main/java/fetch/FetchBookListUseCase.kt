package fetch

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Reads where the home book lists are fetched from (Remote Config keys below). */
class FetchBookListUseCase(
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
) {
    data class BookListUrl(val primaryUrl: String, val secondaryUrl: String)

    fun execute(): Result<BookListUrl> = runCatching {
        val primary = remoteConfig.getString(KEY_PRIMARY)
        val secondary = remoteConfig.getString(KEY_SECONDARY)
        require(primary.isNotEmpty() && secondary.isNotEmpty()) { "book list urls are not set" }
        BookListUrl(primary, secondary)
    }

    companion object {
        const val KEY_PRIMARY = "home_book_list_key"
        const val KEY_SECONDARY = "home_book_list_url"
    }
}
