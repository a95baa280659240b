/*
 * Extracts a ULID from a node id that is either a bare ULID or a Base64 string whose decoded text
 * ends with the ULID after a colon. parseUlid tries the raw form first, then the decoded tail, and
 * otherwise returns null.
 */
package ulid

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

object UlidParser {
    /**
     * Matches 26 characters drawn from digits and uppercase letters without I, L, O and U;
     * lowercase is rejected.
     */
    private val ULID_PATTERN = Regex("^[0-9A-HJKMNP-TV-Z]{26}$")
    
    fun parseUlid(nodeId: String): String? {
        if (nodeId.isEmpty()) return null
        
        if (ULID_PATTERN.matches(nodeId)) {
            return nodeId
        }
        
        // Invalid Base64 comes back as null here, so parseUlid returns null instead of throwing.
        val afterParsed = extractAfterColon(nodeId)
        if (afterParsed != null && ULID_PATTERN.matches(afterParsed)) {
            return afterParsed
        }
        
        return null
    }
    
    // Decodes a Base64 node id and returns the part after its last colon
    @OptIn(ExperimentalEncodingApi::class)
    private fun extractAfterColon(text: String): String? {
        val decoded = try {
            Base64.Default.decode(text)
        } catch (e: IllegalArgumentException) {
            return null
        }
        // Decoded text without a colon gives a single part, so the whole decoded string is then
        // checked against the pattern.
        val parts = decoded.decodeToString().split(":")
        return parts.lastOrNull()
    }
}
