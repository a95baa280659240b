/*
 * Hosts the success-experience screen, opened from the my-page banner. After the base onCreate
 * runs, it sets the Compose content to SuccessExperienceContent.
 */
package link.mikan.mikanandroid.ui.mypage

import android.os.Bundle
import androidx.activity.compose.setContent
import app.subscription.SuccessExperienceContent
import link.prirovex.mikanandroid.ui.mypage.SuccessExperienceActivityBase

/**
 * 成功体験ページ
 */
class SuccessExperienceActivity : SuccessExperienceActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SuccessExperienceContent()
        }
    }
}
