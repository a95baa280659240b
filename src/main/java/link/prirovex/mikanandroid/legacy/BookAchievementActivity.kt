/*
 * Shows a completion diploma for a book and lets the user share it as an image. onCreate reads the
 * book name and word count from the extras that createIntent puts under the same keys, fills the
 * text and achievement views, and wires the buttons. share renders the achievement view into a
 * bitmap. Then, in a coroutine on the activity's MainScope, it saves a scaled copy, wraps the file
 * in a FileProvider URI and opens a send chooser with a formatted message. onDestroy cancels that
 * scope.
 */
package link.prirovex.mikanandroid.legacy

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import databinding.ActivityBookAchievementBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.home.CategoryAchievementActivity
import helper.BitmapFileSaver
import helper.SpeechPlayer
import account.AccountManager

class BookAchievementActivity : AppCompatActivity(), CoroutineScope by MainScope() {

	private lateinit var binding: ActivityBookAchievementBinding
	/**
	 * Set from the launching Intent in onCreate and reused by share for the message; they fall
	 * back to an empty string and 0 when the extras are missing.
	 */
	private var bookName: String = ""
	private var wordCount: Int= 0

	private fun share() {
		// The view is drawn before the coroutine starts, so it must already be laid out with
		// nonzero width and height; Bitmap.createBitmap rejects zero sizes.
		val bitmap = Bitmap.createBitmap(binding.achievement.width, binding.achievement.height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		binding.achievement.draw(canvas)

		launch {
			// Scales to a fixed 1024 by 576 whatever the view's aspect ratio.
			val shareImg = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
			val imgFileFullPath = BitmapFileSaver(this@BookAchievementActivity).save("ShareImage", shareImg)
			// The authority string must match a FileProvider declared for the app, otherwise
			// getUriForFile throws.
			val uri = FileProvider.getUriForFile(this@BookAchievementActivity, "link.prirovex.mikanandroid.provider", imgFileFullPath)

			val tweetMessageStrIds = R.string.tweet_share_message_diploma
			// The arguments fill the resource's placeholders in order: book name, word count, then
			// the link string.
			val message = String.format(
				getString(tweetMessageStrIds),
				bookName,
				wordCount,
				getString(R.string.onelink_url)
			)

			val shareIntent = Intent().apply {
				action = Intent.ACTION_SEND
				type = "image/png"
				putExtra(Intent.EXTRA_TEXT, message)
				putExtra(Intent.EXTRA_STREAM, uri)
			}
			val shareDialogTitle = getString(R.string.share_chooser_title_test_result)
			val shareChooser = Intent.createChooser(shareIntent, shareDialogTitle)
			startActivity(shareChooser)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityBookAchievementBinding.inflate(layoutInflater)
		setContentView(binding.root)

		bookName = intent.getStringExtra(KEY_BOOK_NAME) ?: ""
		wordCount = intent.getIntExtra(KEY_WORD_COUNT, 0)

		val nickname = AccountManager.getInstance().getNickname(this@BookAchievementActivity)
		val nicknameStr = String.format(getString(R.string.text_label_diploma_nickname), nickname)
		binding.text.text = nicknameStr

		val diplomaMsg = String.format(getString(R.string.text_label_diploma_message), bookName)
		binding.text.text = diplomaMsg

		// The word count is passed as a format argument to the category text resource.
		binding.achievement.bindCategory(bookName, getString(R.string.text_completion_category, wordCount))
		SpeechPlayer.getInstance().bind(this@BookAchievementActivity)

		binding.shareButton.setOnClickListener { share() }
		binding.closeButton.setOnClickListener { finish() }
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancels the MainScope so that a share coroutine still running does not open the chooser
		// for a destroyed activity.
		cancel()
	}

	companion object {
		const val KEY_BOOK_NAME = "key_book_name"
		const val KEY_WORD_COUNT = "key_word_count"

		fun createIntent(context: Context, bookName: String, wordCount: Int): Intent =
			Intent(context, BookAchievementActivity::class.java).apply {
				putExtra(KEY_BOOK_NAME, bookName)
				putExtra(KEY_WORD_COUNT, wordCount)
			}
	}
}
