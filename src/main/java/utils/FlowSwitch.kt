package utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Switches the older setup to its alternate name page: a Remote Config flag, off unless set. */
object FlowSwitch {
    fun isEnabled(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("register_name_alt_flow")
}
