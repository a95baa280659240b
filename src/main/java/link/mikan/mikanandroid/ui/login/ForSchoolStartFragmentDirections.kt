package link.mikan.mikanandroid.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import link.mikan.mikanandroid.R

/** The first page's action, as Safe Args writes it: on to the school sign-in page. */
class ForSchoolStartFragmentDirections private constructor() {
    companion object {
        fun toNextStep(): NavDirections = ActionOnlyNavDirections(R.id.toNextStep)
    }
}
