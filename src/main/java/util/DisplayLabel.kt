package util

/** Written from its callers: a setting's label as a one-line value next to its row's title. */
fun toDisplayLabel(label: String): String = label.replace("\n", "").trim()
