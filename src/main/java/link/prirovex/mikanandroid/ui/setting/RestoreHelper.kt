package link.prirovex.mikanandroid.ui.setting

/** What the restore page opens in its onCreate; the page calls nothing on it. */
class RestoreHelper
