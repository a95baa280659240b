package prirovex.ui.testsetting

import androidx.fragment.app.DialogFragment

/**
 * Written from its callers: the base of the app's sheet and screen fragments. TestSettingSheet
 * makes its own dialog (onCreateDialog) and reacts to onDismiss, so the base is a DialogFragment.
 */
open class BaseScreenFragment : DialogFragment()
