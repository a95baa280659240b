package support

import android.app.Activity
import com.helpshift.Helpshift
import com.helpshift.support.ApiConfig

/** Opens the support desk's conversation with a screen's options (written from the sync screen's call). */
object SupportScreen {
    fun show(activity: Activity, config: ApiConfig) = Helpshift.showConversation(
        activity,
        mapOf(
            "gotoConversationAfterContactUs" to config.gotoConversationAfterContactUs,
            "customMetadata" to (config.customMetadata?.metadata ?: emptyMap<String, Any>()),
        )
    )
}
