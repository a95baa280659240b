package link.prirovex.mikanandroid.ui.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import link.prirovex.mikanandroid.R

/** The school sign-in page's actions, as Safe Args writes them: on to the class room page, with the class code where one is handed. */
class ForSchoolLoginFragmentDirections private constructor() {
    private data class WithClassCode(val classCode: String) : NavDirections {
        override val actionId: Int = R.id.action_forSchoolLoginFragment_to_forSchoolClassRoomFragment
        override val arguments: Bundle get() = Bundle().apply { putString("classCode", classCode) }
    }

    companion object {
        fun actionForSchoolLoginFragmentToForSchoolClassRoomFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_forSchoolLoginFragment_to_forSchoolClassRoomFragment)

        fun actionForSchoolLoginFragmentToForSchoolClassRoomFragmentWithClassCode(classCode: String): NavDirections =
            WithClassCode(classCode)
    }
}
