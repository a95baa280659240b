/*
 * Kinds of card content, with UNKNOWN__ reserved for an unknown value.
 */
package app.model

enum class ContentType {
    PLAIN_TEXT,
    PARTIAL_HTML,
    HTML,
    IMAGE_URL,
    UNKNOWN__ // 未知の値
}
