/*
 * Celebrates reaching a rank. It reads the current category and rank id from AccountManager, looks
 * up the rank's name in Realm to build the message, fills a RankAchievementView and calls
 * SpeechPlayer.play. Sharing renders that view to an image and opens a chooser, running on the
 * MainScope the class delegates to, which onDestroy cancels. finish may first offer school
 * registration in a dialog.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import cl.RankAchievementBinding
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.SelectPrefectureActivity
import link.prirovex.mikanandroid.legacy.utils.DateFormatter
import ll.AccountManager
import lm.ImageSaver
import util.SpeechPlayer
import nl.AchievementRank

class RankAchievementActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, RankAchievementActivity::class.java)
        }
    }

    private lateinit var binding: RankAchievementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.legacy_activity_rank_achievement)

        RankAchievementSetup()

        val category = AccountManager.getInstance().getCategory(this)
        val rankId = AccountManager.getInstance().getRankId(this)
        val realm = Realm.getDefaultInstance()
        // Matches on both the category id and the rankId. When no row matches, the message falls
        // back to a template that shows the numeric rank id instead of a rank name.
        val rank = realm.where(AchievementRank::class.java).equalTo("category.id", category.id).equalTo("rankId", rankId).findFirst()
        if (rank != null) {
            binding.messageText.text = String.format(getString(R.string.text_label_achievement_rank_message_with_display_name), category.displayName, rank.rankName)
        } else {
            binding.messageText.text = String.format(getString(R.string.text_label_achievement_rank_message), category.displayName, rankId)
        }
        binding.rankAchievementView.setRankInfo(category.displayName, getString(R.string.text_label_selected_rank, rankId))
        // Closed only after rank.rankName has been read, because objects from a Realm become
        // unusable once that Realm is closed.
        realm.close()
        SpeechPlayer.getInstance().play(this)

        binding.shareButton.setOnClickListener { share(category.displayName, rankId) }
        binding.closeButton.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * When no school is registered and DateFormatter says to recommend registration, the dialog
     * takes the place of finishing. Either button then ends the activity through superFinish,
     * since calling finish here again would re-run this check and show the dialog once more.
     */
    override fun finish() {
        if (!AccountManager.getInstance().isSchoolRegistered(this) && DateFormatter.shouldRecommendSchoolRegistration(this)) {
            // 学校登録をオススメするダイアログを出す
            AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_recommend_register_school)
                    .setMessage(R.string.alert_message_recommend_register_school)
                    .setPositiveButton(R.string.alert_positive_recommend_register_school) { _, _ ->
                        startActivity(SelectPrefectureActivity.createIntent(this))
                        superFinish()
                    }
                    .setNegativeButton(R.string.alert_negative_recommend_register_school) { _, _ ->
                        superFinish()
                    }
                    .show()
        } else {
            super.finish()
        }
    }

    private fun superFinish() = super.finish()

    private fun share(categoryName: String, rankId: Int) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(binding.rankAchievementView.width, binding.rankAchievementView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        binding.rankAchievementView.draw(canvas)

        launch {
            // リサイズ
            val resizedBmp = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)

            // The 1024×576 copy is saved under the name ShareImage and turned into a content URI
            // through FileProvider for the send intent.
            val file = ImageSaver(this@RankAchievementActivity).save("ShareImage", resizedBmp)

            val uri = FileProvider.getUriForFile(this@RankAchievementActivity, "link.prirovex.mikanandroid.provider", file)

            // The message template is filled with the category name, the rank id and the
            // onelink_url string, in that order.
            val message = String.format(getString(R.string.tweet_share_message_recommend), categoryName, rankId, getString(R.string.onelink_url))

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"

                putExtra(Intent.EXTRA_TEXT, message)
                putExtra(Intent.EXTRA_STREAM, uri)
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_chooser_title_test_result)))
        }
    }
}
