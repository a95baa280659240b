package link.mikan.mikanandroid.ui

/**
 * Callbacks a screen's menu hands back to its activity; written from its implementers (the debug
 * menu is told when it is dismissed).
 */
class ActivityCallbacks {
    interface OnMenuActionListener {
        fun onDebugMenuDismissed()
    }
}
