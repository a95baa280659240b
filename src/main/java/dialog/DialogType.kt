package dialog

/** The dialog the rank-up test shows over its questions; written from RankUpTestUiState's default (none). */
enum class DialogType {
    None,
}
