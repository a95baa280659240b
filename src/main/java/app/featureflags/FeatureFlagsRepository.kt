package app.featureflags

import android.content.Context
import app.model.FeatureFlag
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Whether a remote feature switch is on. */
interface FeatureFlagsRepository {
    fun isEnabled(context: Context, item: FeatureFlag.Item): Boolean

    fun isEnabled(context: Context, home: FeatureFlag.Home): Boolean
}

/** Reads the switches from Remote Config ("true"/"1"/... is on; a missing key is off). */
class RemoteConfigFeatureFlagsRepository(
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(),
) : FeatureFlagsRepository {
    override fun isEnabled(context: Context, item: FeatureFlag.Item): Boolean = remoteConfig.getBoolean(item.key)

    override fun isEnabled(context: Context, home: FeatureFlag.Home): Boolean = remoteConfig.getBoolean(home.key)
}
