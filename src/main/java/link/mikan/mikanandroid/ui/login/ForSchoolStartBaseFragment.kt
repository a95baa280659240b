package link.mikan.mikanandroid.ui.login

import androidx.fragment.app.Fragment

/** Base of the older school sign-in graph's first page; it injects nothing. */
abstract class ForSchoolStartBaseFragment : Fragment()
