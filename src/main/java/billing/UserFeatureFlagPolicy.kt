/*
 * Decides feature-flag visibility for the signed-in Firebase user: showing asks the flag with the
 * uid and a default, hiding defers to a debug preference keyed by the flag's target, and no
 * signed-in user means nothing is shown.
 */
package billing

import android.content.Context
import app.filters.FeatureFlagsRepository
import app.model.IxsanexScreen
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.data.model.AppPreferences

class UserFeatureFlagPolicy(
    private val firebaseAuth: FirebaseAuth,
    private val userManager: AppPreferences,
) : FeatureFlagsRepository {

    override fun canShow(context: Context, featureFlags: IxsanexScreen): Boolean = firebaseAuth.uid
        ?.let { uid ->
            featureFlags.isEnabledFor(
                uid,
                isEnabledByDefault(context, featureFlags)
            )
        } ?: false

    override fun canHide(context: Context, featureFlags: IxsanexScreen): Boolean {
        return userManager.isForceFeatureFlagsTargetForDebug(
            context,
            featureFlags.target
        )
    }

    fun isEnabledByDefault(context: Context, featureFlags: IxsanexScreen): Boolean {
        // Ignores both arguments, so canShow always passes true as the default.
        return true
    }
}
