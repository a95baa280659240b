/*
 * Shows a chapter-completion screen for the book and chapter passed in the intent, lets the user
 * share a rendered image of the achievement view, and may hold off closing with a school
 * registration prompt. The activity is its own coroutine scope, delegating to a MainScope that
 * onDestroy cancels, so share work launched here stops with the activity. Closing goes through the
 * overridden finish, while the prompt's buttons call super.finish to leave without prompting
 * again.
 */
package link.prirovex.mikanandroid.legacy

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import databinding.ActivityChapterAchievementBinding

import g8.b_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.SelectPrefectureActivity
import link.prirovex.mikanandroid.legacy.utils.DateFormatter

import media.ImageSaver
import media.SpeechPlayer

import account.AccountManager

import kotlin.coroutines.CoroutineContext

class ChapterAchievementActivity : AppCompatActivity(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    companion object {
        /**
         * Stores the chapter name under "key_chapter_count", the same key onCreate reads into
         * chapterCount, so the two keys here must stay in step with onCreate.
         */
        fun createIntent(context: Context, bookName: String, chapterName: String): Intent {
            val intent = Intent(context, ChapterAchievementActivity::class.java)
            intent.putExtra("key_book_name", bookName)
            intent.putExtra("key_chapter_count", chapterName)
            return intent
        }
    }

    private val coroutineScope: CoroutineScope = MainScope()

    private lateinit var binding: ActivityChapterAchievementBinding

    private var bookName: String = ""
    private var chapterCount: String = ""

    /**
     * The prompt appears only when no school is registered and DateFormatter recommends
     * registration; in every other case the activity closes normally.
     */
    override fun finish() {
        val currentAccount = AccountManager.getInstance()
        if (!currentAccount.isSchoolRegistered(this)) {
            if (DateFormatter.shouldRecommendSchoolRegistration(this)) {
                b_2(this, R.style.MaterialAlertDialogTheme)
                    .s(R.string.alert_title_recommend_register_school)
                    .g(R.string.alert_message_recommend_register_school)
                    .o(R.string.alert_positive_recommend_register_school) { dialog, which ->
                        onRegisterClick(dialog, which)
                    }
                    .j(R.string.alert_negative_recommend_register_school) { dialog, which ->
                        onCancelClick(dialog, which)
                    }
                    .v()
                // Returning here keeps the activity open; the prompt's callbacks later call
                // super.finish, which bypasses this override and so cannot show the prompt a
                // second time.
                return
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChapterAchievementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras become empty strings, so the message format and the achievement view
        // still get non-null values.
        bookName = intent.getStringExtra("key_book_name") ?: ""
        chapterCount = intent.getStringExtra("key_chapter_count") ?: ""
        val message = String.format(getString(R.string.text_label_achievement_chapter_message), bookName, chapterCount)
        binding.messageText.text = message
        binding.achievementView.bind(bookName, chapterCount)

        val speechPlayer = SpeechPlayer.getInstance()
        speechPlayer.bind(this)

        binding.shareButton.setOnClickListener {
            onShareClick(it)
        }
        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    private fun onRegisterClick(dialog: DialogInterface, which: Int) {
        startActivity(SelectPrefectureActivity.createIntent(this))
        super.finish()
    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        super.finish()
    }

    private fun onShareClick(view: View) {
        share()
    }

    private fun onCloseClick(view: View) {
        // Goes through the overridden finish, so the close button can trigger the registration
        // prompt.
        finish()
    }

    private fun share() {
        // The bitmap takes the achievement view's current laid-out size and is drawn on the main
        // thread before launching, so it captures what is on screen at the moment of the click.
        val bitmap = Bitmap.createBitmap(binding.achievementView.width, binding.achievementView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        binding.achievementView.draw(canvas)
        launch {
            // The output is always 1024 by 576 whatever the view's size: a 2048 by 1152 view is
            // halved, and a view with a different aspect ratio is stretched to fit.
            val scaleBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            val outputImage = ImageSaver(this@ChapterAchievementActivity).save("ShareImage", scaleBitmap)
            // This authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(this@ChapterAchievementActivity, "link.prirovex.mikanandroid.provider", outputImage)

            val tweetMessage = String.format(getString(R.string.tweet_share_message_recommend_for_redesign), bookName, chapterCount, getString(R.string.onelink_url))

            // 共有インテントの発行
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_TEXT, tweetMessage)
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            // インテント チューザーの起動
            val chooser = Intent.createChooser(intent, getString(R.string.share_chooser_title_test_result))
            startActivity(chooser)
        }
    }
}
