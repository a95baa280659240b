package app.util

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/*
 * ULID（Universally Unique Lexicographically Sortable Identifier）の ID を検証するユーティリティ。
 */

private val ulidPattern = Regex("^[0-9A-HJKMNP-TV-Z]{26}$")

/**
 * 与えられた ID が ULID 形式の場合はそのまま返す。
 * Base64 エンコードされた場合はデコードを試みて ULID を返す。
 * ULID を抽出できない場合は null を返す。
 */
fun normalizeId(nodeId: String): String? {
    // An empty id is rejected at once; it is neither a ULID nor useful input to decode.
    if (nodeId.isEmpty()) return null
    if (isUlid(nodeId)) return nodeId
    // Base64 でエンコードされた場合のデコードを試みる (an id that is not Base64 either gives null, as documented above)
    val decoded = runCatching { decodeIdPrefix(nodeId) }.getOrNull()
    // The decoded prefix must itself be a ULID; other decoded text gives null.
    return if (decoded != null && isUlid(decoded)) decoded else null
}

@OptIn(ExperimentalEncodingApi::class)
private fun decodeIdPrefix(s: String): String? {
    // Throws on input that is not valid Base64.
    val bytes = Base64.decode(s)
    val nonEncoded = bytes.toString(kotlin.text.Charsets.UTF_8)
    // Only the text before the first ":" is kept, e.g. "ABC:x:y" gives "ABC".
    val splited = nonEncoded.split(":")
    val id = splited.firstOrNull()
    return id
}

/**
 * True when decoding fails or yields an empty prefix; a failure is logged with the id and never
 * thrown.
 */
fun isUndecodableId(id: String): Boolean {
    return try {
        val decoded = decodeIdPrefix(id)
        decoded.isNullOrEmpty()
    } catch (error: Exception) {
        // 予期しない ID を受け取ったことを記録するのみです
        CrashReporter.instance.log("validateDecodeCheck: " + id)
        true
    }
}

fun isValidId(id: String): Boolean {
    // Checks run cheapest first, so decoding is only tried when the id has no hyphen and is not a
    // ULID.
    return containsHyphen(id) || isUlid(id) || isUndecodableId(id)
}

/**
 * ULID 形式（26文字の Crockford's Base32 エンコード文字列）かどうかを判定します。
 *
 * @param id 検証対象の文字列
 * @return ULID 形式の場合は true
 */
fun isUlid(id: String): Boolean = ulidPattern.matches(id)

fun containsHyphen(id: String): Boolean {
    // Only a plain hyphen is searched for; the local name shadows the file-level ulidPattern.
    val ulidPattern = Regex("-")
    return ulidPattern.containsMatchIn(id)
}

/** The callers' form of the functions above (`UlidValidator.normalizeId(id)`). */
object UlidValidator {
    fun normalizeId(nodeId: String): String? = app.util.normalizeId(nodeId)

    /** Like [normalizeId], but an id that does not decode gives null instead of throwing. */
    fun normalizeIfValid(nodeId: String): String? = runCatching { app.util.normalizeId(nodeId) }.getOrNull()
}
