package app.filters

import android.content.Context
import app.model.IxsanexScreen

/**
 * Decides whether a screen can be shown or hidden in a given context.
 */
interface FeatureFlagsRepository {
    /**
     * Returns true if the [screen] can be shown by the current [context].
     */
    fun canShow(context: Context, screen: IxsanexScreen): Boolean

    /**
     * Returns true if the [screen] can be hidden by the current [context].
     */
    fun canHide(context: Context, screen: IxsanexScreen): Boolean
}
