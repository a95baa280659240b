/*
 * Lists the book features, such as word learning, audio playback and mark-sheet exams, and
 * converts raw strings back to them.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * 書籍機能の種類
 */
enum class BookFeature(val rawValue: String) {
  /**
   * 書籍単語学習
   */
  WORD_LEARNING("WORD_LEARNING"),
  /**
   * 書籍問題集学習
   */
  QUESTION_LEARNING("QUESTION_LEARNING"),
  /**
   * 書籍音声プレイヤー
   */
  AUDIO_PLAYER("AUDIO_PLAYER"),
  /**
   * 書籍閲覧
   */
  BOOK_READER("BOOK_READER"),
  /**
   * マークシートでの模試受験
   */
  MARK_SHEET_EXAM("MARK_SHEET_EXAM"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Loops over values() and returns the first constant whose rawValue equals the input;
     * "BOOK_READER" yields BOOK_READER, and any unlisted string yields UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): BookFeature {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    private val type: EnumType = EnumType("BookFeature", listOf("WORD_LEARNING","QUESTION_LEARNING","AUDIO_PLAYER","BOOK_READER","MARK_SHEET_EXAM"))
  }
}
