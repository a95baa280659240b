package link.mikan.mikanandroid.ui.login

import androidx.fragment.app.Fragment

/** Base of the older login confirm page: its view model is the activity's, made by the activity's Hilt factory. */
abstract class LoginConfirmBaseFragment : Fragment()
