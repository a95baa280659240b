package link.prirovex.mikanandroid

/** String resource ids the page-info components read under these names. */
object Strings {
    @JvmField val PageInfoShelfFormat: Int = R.string.ui_page_info_shelf_format
}
