/*
 * Shows the rank the user has reached in the selected category, with a rank name from the local
 * Realm store when one exists, and lets the user share an image of that rank. onCreate reads the
 * selected category and rank from UserManager and fills the message and the rank view. It also
 * wires the share and close buttons. The share path draws the rank view into a bitmap and launches
 * a coroutine on the activity's main scope to save a scaled copy, then opens a share chooser with
 * text and the image URI. finish is overridden so that closing can first suggest registering a
 * school. onDestroy unregisters from the event bus and cancels any unfinished share coroutine.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import link.mikan.mikanandroid.utils.DateFormatter
import link.mikan.mikanandroid.utils.EventBus
import app.util.LocalImageSaver
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.data.local.realm.AchievementRank as AchievementRecord
import link.mikan.mikanandroid.databinding.RankAchievementBinding
import kotlin.coroutines.CoroutineContext

class RankAchievementActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Delegates to the MainScope below, so each launch here runs on the main thread and is
     * cancelled by cancel() in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val coroutineScope = MainScope()

    private lateinit var binding: RankAchievementBinding

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, RankAchievementActivity::class.java)
        }
    }

    /**
     * When the user has no school and is a recommendation target, a dialog is shown instead of
     * closing. Both buttons then call super.finish() directly, so this override does not run again
     * and the dialog is not repeated.
     */
    override fun finish() {
        val userManager = UserManager.getInstance()

        if (!userManager.hasSchool(this) && DateFormatter.isRecommendTarget(this)) {
            //スクールの登録を促す
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.alert_title_recommend_register_school)
            builder.setMessage(R.string.alert_message_recommend_register_school)
            builder.setPositiveButton(R.string.alert_positive_recommend_register_school) { _, _ ->
                //登録画面を開く
                val intent = SelectPrefectureActivity.createIntent(this)
                // The school selection screen is started from here before this screen closes, so
                // it appears once the dialog is dismissed.
                startActivity(intent)
                super.finish()
            }
            builder.setNegativeButton(R.string.alert_negative_recommend_register_school) { _, _ ->
                super.finish()
            }
            builder.show()
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rank_achievement)

        val userManager = UserManager.getInstance()

        val category = userManager.getSelectedCategory(this)
        val rank = userManager.getSelectedRankId(this)

        // The instance is closed below only after rankDescription's fields are read, because a
        // managed Realm object cannot be read once its Realm is closed.
        val realm = Realm.getDefaultInstance()

        // Matches on the linked category's id and on the rank number. findFirst returns null when
        // no record exists for that pair.
        val rankDescription = realm
            .where(AchievementRecord::class.java)
            .equalTo("category.id", category.id)
            .equalTo("rankId", rank)
            .findFirst()

        // With a record, the message uses its display name. Without one, it falls back to the bare
        // rank number, for example 3.
        if (rankDescription != null) {
            binding.messageTextView.text = String.format(
                getString(R.string.text_label_achievement_rank_message_with_display_name),
                category.displayName,
                rankDescription.displayName
            )
        } else {
            binding.messageTextView.text = String.format(
                getString(R.string.text_label_achievement_rank_message),
                category.displayName,
                rank
            )
        }

        binding.rankAchievementView.setCategoryAndRank(category.displayName, getString(R.string.text_label_selected_rank, rank))

        realm.close()

        // Registered here and unregistered in onDestroy, so the registration lasts for the
        // activity's lifetime.
        EventBus.getInstance().register(this)

        binding.shareButton.setOnClickListener {
            // Category name and rank are captured once in onCreate, so later changes to the
            // selection do not affect sharing.
            shareRankImage(category.displayName, rank)
        }

        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getInstance().unregister(this)

        cancel()
    }

    /**
     * Renders the view at its current laid-out size. If the view has zero width or height,
     * createBitmap throws.
     */
    private fun shareRankImage(categoryName: String, rank: Int) {
        //画像を生成
        val bitmap = Bitmap.createBitmap(binding.rankAchievementView.width, binding.rankAchievementView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        binding.rankAchievementView.draw(canvas)

        launch {
            val imageSaver = LocalImageSaver(this@RankAchievementActivity)
            // Always scaled to 1024×576, so a view whose ratio is not 16:9 is stretched.
            val shareImageFile = imageSaver.saveBitmap(
                "ShareImage",
                Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            )

            //ファイルURIを取得
            val shareImageUri = FileProvider.getUriForFile(
                this@RankAchievementActivity,
                "link.mikan.mikanandroid.provider",
                shareImageFile
            )

            // Fills the share text with the category name, the rank number and the link string
            // from resources.
            val message = String.format(
                getString(R.string.tweet_share_message_recommend),
                categoryName,
                rank,
                getString(R.string.onelink_url)
            )

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, message)
                putExtra(Intent.EXTRA_STREAM, shareImageUri)
            }
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.share_chooser_title_test_result)
                )
            )
        }
    }
}
