/*
 * Shows a certificate screen for the account's current category and lets the user share it as an
 * image. onCreate reads the category and nickname from AccountManager, fills the labels and the
 * achievement view, and wires the share and close buttons. Sharing draws the achievement view into
 * a bitmap on the calling thread. Then, in a coroutine on the activity's main scope, it scales and
 * saves the bitmap, wraps the file in a content URI and opens a chooser with a send intent. The
 * scope is cancelled in onDestroy, so a share still running when the activity is destroyed is
 * dropped.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import databinding.ActivityCategoryAchievementBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import data.AccountManager
import data.Category
import util.ImageSaver
import util.SpeechPlayer
import link.prirovex.mikanandroid.R
import kotlin.coroutines.CoroutineContext

class CategoryAchievementActivity : AppCompatActivity(), CoroutineScope {

    /**
     * MainScope runs launched work on the main thread. It backs coroutineContext, so the bare
     * launch call in share starts here.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private lateinit var binding: ActivityCategoryAchievementBinding

    private fun onShareClick(current: Category) {
        share(current)
    }

    private fun onCloseClick() {
        finish()
    }

    private fun share(current: Category) {
        // Captures the view at its current laid-out size. Bitmap.createBitmap throws for a zero
        // width or height, so the view must already have been measured.
        val width = binding.achievementView.width
        val bitmap = Bitmap.createBitmap(
            width,
            binding.achievementView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        binding.achievementView.draw(canvas)
        launch {
            // The output is always 1024 by 576 whatever the captured aspect ratio, so a view of
            // another shape is stretched to 16:9.
            val smallBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            val imageFile = ImageSaver(this@CategoryAchievementActivity)
                .save("ShareImage", smallBitmap)
            // The authority must match a FileProvider declared for the app, and the saved file
            // must lie under one of its configured paths; otherwise getUriForFile throws.
            val imageUri = FileProvider.getUriForFile(
                this@CategoryAchievementActivity,
                "link.prirovex.mikanandroid.provider",
                imageFile
            )
            val shareText = String.format(
                getString(R.string.tweet_share_message_diploma),
                current.displayName, current.wordCount, getString(R.string.onelink_url)
            )
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, imageUri)
            }
            val shareIntent = Intent.createChooser(
                intent,
                getString(R.string.share_chooser_title_test_result)
            )
            startActivity(shareIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_category_achievement
        )
        CategoryAchievementViewModel()
        val accountManager = AccountManager.getInstance()
        val current = accountManager.getCategory(this)
        binding.diplomaText.text = String.format(
            getString(R.string.text_label_diploma_nickname),
            accountManager.nickname(this)
        )
        binding.diplomaText.text = String.format(
            getString(R.string.text_label_diploma_message),
            current.displayName
        )
        binding.achievementView.bindCategory(
            current.displayName,
            getString(R.string.text_completion_category, current.wordCount)
        )
        SpeechPlayer.getInstance().register(this)
        binding.shareButton.setOnClickListener {
            onShareClick(current)
        }
        binding.closeButton.setOnClickListener {
            onCloseClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, CategoryAchievementActivity::class.java)
        }
    }
}
