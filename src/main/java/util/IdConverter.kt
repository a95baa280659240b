package util

import android.util.Base64

/**
 * Turns a global id ("Type:id" in Base64, as the GraphQL ids come) into the plain id; any other id is kept as it is
 * (written from its caller, WordBookDetailFragment).
 */
object IdConverter {
    fun convert(id: String): String {
        val decoded = runCatching { String(Base64.decode(id, Base64.DEFAULT), Charsets.UTF_8) }.getOrNull()
        return decoded?.split(":")?.takeIf { it.size == 2 && it[1].isNotEmpty() }?.get(1) ?: id
    }
}
