/*
 * Shows a certificate for a finished word category and lets the user share it as an image with a
 * message. onCreate reads the current category and nickname from UserManager, fills in the
 * certificate view, and wires up the share and close buttons. share renders the certificate view
 * into a bitmap, saves a scaled copy and passes a content URI plus text to a share chooser. The
 * activity is its own main-thread coroutine scope, and onDestroy cancels that scope so a pending
 * share ends with the screen.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory as Category
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.databinding.CategoryAchievementActivityBinding
import link.mikan.mikanandroid.utils.EventBus
import app.util.LocalImageSaver

/**
 * カテゴリー達成時、認定証と共に達成したことを共有する画面
 */
class CategoryAchievementActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    /**
     * Assigned in onCreate, and share reads it, so no share can run before onCreate.
     */
    private lateinit var binding: CategoryAchievementActivityBinding

    private fun share(category: Category) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(binding.categoryAchievementView.width, binding.categoryAchievementView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The view is drawn before the coroutine starts, so the image shows the certificate as it
        // was at the click.
        binding.categoryAchievementView.draw(canvas)

        launch {
            // The output is always 1024x576 (16:9) whatever the view's size, so a view with
            // another aspect ratio is stretched; filtering smooths the resampling.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            val file = LocalImageSaver(this@CategoryAchievementActivity).saveBitmap("ShareImage", scaledBitmap)
            // getUriForFile throws unless this authority names a registered FileProvider whose
            // paths cover the saved file.
            val shareUri = FileProvider.getUriForFile(this@CategoryAchievementActivity, "link.mikan.mikanandroid.provider", file)
            // The format arguments are passed in this order: category name, word count, then the
            // link string.
            val text = String.format(
                getString(R.string.tweet_share_message_diploma),
                category.displayName,
                category.wordCount,
                getString(R.string.onelink_url)
            )
            val sharingIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_STREAM, shareUri)
            }
            val intent = Intent.createChooser(sharingIntent, getString(R.string.share_chooser_title_test_result))
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_category_achievement)
        val userManager = UserManager.getInstance()
        val category = userManager.getCategory(this@CategoryAchievementActivity)
        binding.nicknameTextView.text =
            String.format(getString(R.string.text_label_diploma_nickname), userManager.getNickname(this@CategoryAchievementActivity))
        binding.nicknameTextView.text = String.format(getString(R.string.text_label_diploma_message), category.displayName)
        binding.categoryAchievementView.setCategoryAndCompletion(
            categoryName = category.displayName,
            completionText = getString(R.string.text_completion_category, category.wordCount)
        )
        EventBus.getInstance().register(this)
        binding.shareButton.setOnClickListener {
            share(category)
        }
        binding.closeButton.setOnClickListener { finish() }
    }

    /**
     * Unregistering and cancelling here means a share coroutine that is still running does not
     * outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
        cancel()
    }

    companion object {
        @JvmStatic
        fun intentFor(context: Context): Intent {
            return Intent(context, CategoryAchievementActivity::class.java)
        }
    }
}
