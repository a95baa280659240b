/*
 * Shows a diploma for a finished book and lets the user share it as an image with a text message.
 * createIntent puts the book name and word count into extras. onCreate reads them back into fields
 * that fill the labels and the achievement view, and shareImage later reads the same fields for
 * the share text. Sharing draws the achievement view into a bitmap first. A coroutine in the
 * activity's MainScope then scales, saves and shares that bitmap, and onDestroy cancels the scope.
 */
package link.mikan.mikanandroid

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.home.CategoryAchievementActivity
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ImageSaver
import link.mikan.mikanandroid.data.manager.UserManager
import link.mikan.mikanandroid.databinding.ActivityBookAchievementBinding
import kotlin.coroutines.CoroutineContext

class BookAchievementActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var binding: ActivityBookAchievementBinding

    /**
     * Stays 0 when the launching intent carries no "key_word_count" extra.
     */
    private var wordCount: Int = 0

    private val scope = MainScope()

    /**
     * Delegating to the MainScope makes the bare launch and cancel calls in this class act on that
     * scope's job, which runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var bookName = ""

    companion object {
        /**
         * These extra keys must match the ones onCreate reads, or the screen falls back to an
         * empty name and a count of 0.
         */
        fun createIntent(context: Context, bookName: String, wordCount: Int): Intent {
            return Intent(context, BookAchievementActivity::class.java).apply {
                putExtra("key_book_name", bookName)
                putExtra("key_word_count", wordCount)
            }
        }
    }

    private fun shareImage() {
        // The view must already be laid out: Bitmap.createBitmap throws when the width or height
        // is 0, as it is before the first layout pass.
        val width = binding.categoryAchievementView.width
        val bitmap = Bitmap.createBitmap(
            width,
            binding.categoryAchievementView.height,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // The view is copied synchronously before the coroutine starts, so the image shows the
        // screen as it was at the moment of the tap.
        binding.categoryAchievementView.draw(canvas)

        launch {
            val saver = ImageSaver(this@BookAchievementActivity)

            // The size is fixed whatever the view's shape. For example, a 1080 by 720 view is
            // squeezed to 1024 by 576, so its proportions change.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)

            val imageFile = saver.save("ShareImage", scaledBitmap)
            // The authority must match a FileProvider declared for the app, and the saved file
            // must lie inside that provider's configured paths, or getUriForFile throws.
            val imageUri = FileProvider.getUriForFile(
                this@BookAchievementActivity,
                "link.mikan.mikanandroid.provider",
                imageFile,
            )

            // The arguments must follow the placeholder order of the string resource: book name,
            // then word count, then the link.
            val message = String.format(
                getString(R.string.tweet_share_message_diploma),
                bookName,
                wordCount,
                getString(R.string.onelink_url)
            )

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, message)
                putExtra(Intent.EXTRA_STREAM, imageUri)
            }
            val shareIntent =
                Intent.createChooser(intent, getString(R.string.share_chooser_title_test_result))

            startActivity(shareIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBookAchievementBinding.inflate(layoutInflater)

        setContentView(binding.root)

        bookName = intent.getStringExtra("key_book_name") ?: ""
        wordCount = intent.getIntExtra("key_word_count", 0)

        val userManager = UserManager.getInstance()

        binding.nicknameTextView.text = String.format(
            getString(R.string.text_label_diploma_nickname),
            userManager.getNickname(this),
        )

        binding.nicknameTextView.text = String.format(
            getString(R.string.text_label_diploma_message),
            bookName,
        )

        // The count line is formatted by the resource itself with wordCount, for example 0 when
        // the extra was missing.
        binding.categoryAchievementView.showCategory(
            bookName,
            getString(R.string.text_completion_category, wordCount),
        )

        EventBus.getInstance().register(this)

        binding.shareButton.setOnClickListener {
            shareImage()
        }
        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a share still pending in the coroutine, so it cannot start a chooser
        // after the activity is gone.
        cancel()
    }
}
