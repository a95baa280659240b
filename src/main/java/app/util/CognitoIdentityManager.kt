package app.util

import android.content.Context
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions

/**
 * CognitoIdentityManager initializes the Cognito credentials providers.
 */
class CognitoIdentityManager
/**
 * Constructor: initializes the providers: setup for authenticated and unauthenticated users
 *
 * @param appContext context of the application
 */
    (appContext: Context) {

    // Assigns the shared companion fields, so each new instance replaces the providers used by
    // every caller.
    private fun initProviders(context: Context) {
        authProvider = CognitoCachingCredentialsProvider(
            context,
            "YOUR_AWS_ACCOUNT_ID", // Account Id
            "YOUR_IDENTITY_POOL_ID", // Identity Pool Id
            "YOUR_AUTH_ROLE_ARN", // Authenticated Role
            "YOUR_UNAUTH_ROLE_ARN", // Unauthenticated Role
            Regions.US_EAST_1 // Region
        )

        // Uses its own pool and region, separate from the authenticated provider.
        guestProvider = CognitoCachingCredentialsProvider(
            context,
            "YOUR_GUEST_IDENTITY_POOL_ID", // Identity Pool Id
            Regions.AP_NORTHEAST_1
        )
    }

    init {
        Logger.log("IdentityManager init")
        initProviders(appContext)
    }

    companion object {

        /**
         * Null until an instance has been constructed; companion getters return null before then.
         */
        private var authProvider: CognitoCachingCredentialsProvider? = null
        private var guestProvider: CognitoCachingCredentialsProvider? = null

        /**
         * @return the unauthenticated (guest) CredentialsProvider.
         */
        fun getAuthProvider(): CognitoCachingCredentialsProvider? {
            // Returns the guest provider, not authProvider, despite the method name.
            return guestProvider
        }
    }
}
