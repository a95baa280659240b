package link.mikan.mikanandroid.ui.login

import android.os.Bundle
import androidx.navigation.NavArgs

/** The confirm page's argument, as Safe Args writes it: the school sign-in's custom token. */
data class LoginConfirmFragmentArgs(val token: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("token", token) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginConfirmFragmentArgs =
            LoginConfirmFragmentArgs(requireNotNull(bundle.getString("token")) { "Argument \"token\" is missing" })
    }
}
