/*
 * Lists content kinds as a sealed class whose four data objects each carry a display label and a
 * drawable resource id, with toString overridden to a short English name.
 */
package link.mikan.mikanandroid.ui.book_detail

import androidx.annotation.DrawableRes
import link.mikan.mikanandroid.DrawableIds

sealed class ContentType(val label: String, @DrawableRes val iconRes: Int) {
    data object QuestionContentType : ContentType("学習", DrawableIds.questionIcon) {
        override fun toString(): String {
            return "Question"
        }
    }
    data object AudioContentType : ContentType("音声", DrawableIds.audioIcon) {
        override fun toString(): String {
            return "Audio"
        }
    }
    data object BookReaderContentType : ContentType("電子書籍", DrawableIds.bookReaderIcon) {
        override fun toString(): String {
            return "BookReader"
        }
    }
    /**
     * Carries an empty label and icon id 0, which Android treats as no resource.
     */
    data object NoneContentType : ContentType("", 0) {
        override fun toString(): String {
            return "NONE"
        }
    }

    companion object;
}
