package util

// Written from its callers (PersonalizeToeicTestViewModel, the personalize part 7 result detail):
// the package-level forms of app.util's ULID normalizing.

/** The ULID of a ULID or Base64 node id, else null (app.util.normalizeId). */
fun normalizeId(nodeId: String): String? = app.util.normalizeId(nodeId)

/** [normalizeId] of this id. */
val String.normalizeId: String? get() = app.util.normalizeId(this)
