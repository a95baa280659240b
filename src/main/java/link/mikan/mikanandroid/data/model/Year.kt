package link.mikan.mikanandroid.data.model

/** Written from its callers (PlaceAdapter's class year rows, SelectClassYearActivity): a graduation year and its label. */
data class Year(val value: Int, val name: String)
