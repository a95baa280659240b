/*
 * Models either a request to show one word by its id, or no request.
 */
package app.learn.card

sealed class WordRequest {
    open val wordId: String
        get() = ""

    data class ShowRequest(override val wordId: String) : WordRequest()

    data object NoRequest : WordRequest() {
        override fun toString(): String = "None"
    }
}
