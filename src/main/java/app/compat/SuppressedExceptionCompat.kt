/*
 * Attaches a suppressed exception to its origin, calling Throwable.addSuppressed on KitKat (API
 * 19) or newer and otherwise deferring to ThrowableSuppressor.
 */
package app.compat

import android.os.Build
import app.util.errors.ThrowableSuppressor

internal class SuppressedExceptionCompat : ThrowableSuppressor() {

    /**
     * Initialized on first use, so reflection runs at most once.
     */
    private object SdkVersionHolder {
        // SDK_INT read via reflection; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (t: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    /**
     * An unknown SDK level counts as new enough, so addSuppressed is then called directly.
     */
    private fun isSdkAtLeast(apiLevel: Int): Boolean = SdkVersionHolder.sdkInt?.let {
        it >= apiLevel
    } ?: true

    override fun addSuppressed(origin: Throwable, suppressed: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            origin.addSuppressed(suppressed)
        } else {
            super.addSuppressed(origin, suppressed)
        }
    }
}
