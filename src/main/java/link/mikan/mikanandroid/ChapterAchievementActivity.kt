/*
 * Shows an achievement screen for a finished chapter of a book and lets the user share it as an
 * image with a text message. createIntent stores the book and chapter names as extras. onCreate
 * reads them into fields that feed the message text and the rank view, and later the share text.
 * Sharing draws the rank view into a bitmap, then a coroutine in the activity's MainScope scales,
 * saves and shares it, and onDestroy cancels that scope. finish is overridden, so closing may
 * first show a dialog suggesting school registration.
 */
package link.mikan.mikanandroid

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.SelectPrefectureActivity
import link.mikan.mikanandroid.utils.DateFormatter
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ImageSaver
import link.mikan.mikanandroid.data.manager.UserManager
import link.mikan.mikanandroid.databinding.ActivityChapterAchievementBinding
import kotlin.coroutines.CoroutineContext

class ChapterAchievementActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var binding: ActivityChapterAchievementBinding

    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var bookName = ""

    /**
     * Filled from the "key_chapter_count" extra, which holds the chapter name as a string.
     */
    private var chapterName = ""

    companion object {
        fun createIntent(context: Context, bookName: String, chapterName: String): Intent {
            return Intent(context, ChapterAchievementActivity::class.java).apply {
                putExtra("key_book_name", bookName)
                // onCreate reads this same key back with getStringExtra, so the value must stay a
                // String.
                putExtra("key_chapter_count", chapterName)
            }
        }
    }

    private fun shareImage() {
        // Bitmap.createBitmap throws if the rank view has not been laid out yet and its width or
        // height is still 0.
        val width = binding.rankAchievementView.width
        val bitmap = Bitmap.createBitmap(
            width,
            binding.rankAchievementView.height,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        binding.rankAchievementView.draw(canvas)

        launch {
            val saver = ImageSaver(this@ChapterAchievementActivity)

            // Any view size is stretched to exactly 1024 by 576, so a view of a different shape is
            // distorted.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)

            val imageFile = saver.save("ShareImage", scaledBitmap)
            // Throws unless the authority matches a declared FileProvider and the saved file lies
            // inside its configured paths.
            val imageUri = FileProvider.getUriForFile(
                this@ChapterAchievementActivity,
                "link.mikan.mikanandroid.provider",
                imageFile,
            )

            // Argument order must match the resource placeholders: book name, chapter name, then
            // the link.
            val message = String.format(
                getString(R.string.tweet_share_message_recommend_for_redesign),
                bookName,
                chapterName,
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

        binding = ActivityChapterAchievementBinding.inflate(layoutInflater)

        setContentView(binding.root)

        bookName = intent.getStringExtra("key_book_name") ?: ""
        // A missing extra becomes an empty string rather than null, so the formatting below never
        // receives null.
        chapterName = intent.getStringExtra("key_chapter_count") ?: ""

        binding.messageTextView.text = String.format(
            getString(R.string.text_label_achievement_chapter_message),
            bookName,
            chapterName,
        )

        binding.rankAchievementView.showRank(
            bookName,
            chapterName,
        )

        EventBus.getInstance().registerChapterAchievement(this)

        binding.shareButton.setOnClickListener {
            shareImage()
        }
        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any share coroutine still running, so it cannot start an activity after this one
        // is destroyed.
        cancel()
    }

    // Before closing, users without a registered school may be asked to register one
    override fun finish() {
        val userManager = UserManager.getInstance()

        // The screen closes at once when a school is already registered or when DateFormatter
        // reports that the prompt is not available. Otherwise the dialog decides.
        if (userManager.isSchoolRegistered(this) || !DateFormatter.isPromptAvailable(this)) {
            super.finish()
        } else {
            // Tapping outside the dialog dismisses it without calling finish, so the activity
            // stays open.
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogTheme).apply {
                setTitle(R.string.alert_title_recommend_register_school)
                setMessage(R.string.alert_message_recommend_register_school)

                setPositiveButton(R.string.alert_positive_recommend_register_school) { di, i ->
                    startActivity(SelectPrefectureActivity.createIntent(this@ChapterAchievementActivity))
                    super@ChapterAchievementActivity.finish()
                }

                // Declining closes the screen without registering. The prompt will appear again on
                // the next close if the conditions still hold.
                setNegativeButton(R.string.alert_negative_recommend_register_school) { di, i ->
                    super@ChapterAchievementActivity.finish()
                }

                show()
            }
        }
    }
}
