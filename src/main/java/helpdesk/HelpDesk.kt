package helpdesk

import android.app.Activity
import com.helpshift.Helpshift
import com.helpshift.support.ApiConfig

/** The older support desk call (the migration end page's, written from it): opens the contact screen with the config's metadata. */
object HelpDesk {
    fun show(activity: Activity, config: ApiConfig) = Helpshift.showConversation(activity,
        mapOf("customMetadata" to config.customMetadata?.metadata, "gotoConversationAfterContactUs" to config.gotoConversationAfterContactUs))
}
