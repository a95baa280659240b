package app.util2

/**
 * String をいじる拡張関数
 */

/**
 * 改行を除去する。
 * @return 改行を除去した String
 */
fun String.removeLineBreaks(): String {
    // Removes each CR and LF separately, so "a\r\nb" becomes "ab".
    return replace("[\n\r]".toRegex(), "")
}

/**
 * 文字列が空でも 0 でもないことを検査する。
 */
fun String.isNonEmptyAndNotZero(): Boolean =
    length > 0 && this != "0"

/**
 * 改行を除去したうえで <head> 要素を取り除く。
 */
fun String.removeHeadSection(): String =
    removeLineBreaks().replace("<head>.*?</head>".toRegex(), "")
