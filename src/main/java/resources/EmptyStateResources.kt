package resources

import link.prirovex.mikanandroid.R

// The empty state's text and picture (app/book/ui/EmptyState reads them under these names).

object Strings {
    @JvmField val emptyMessage: Int = R.string.bk_empty_message
}

object Images {
    @JvmField val emptyImage: Int = R.drawable.bk_empty_image
}
