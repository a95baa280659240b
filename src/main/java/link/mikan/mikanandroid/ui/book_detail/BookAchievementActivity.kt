/*
 * Shows the screen for a finished book and lets the user share it as an image. createIntent packs
 * the book name, word count and a TOEIC flag into extras. onCreate reads those extras into fields,
 * fills the texts, plays a sound through the view model and wires the two buttons. shareImage
 * renders the achievement view into a bitmap, scales it, saves it with LocalImageSaver and turns
 * the file into a content URI. It then opens a share chooser whose text is built from the same
 * fields.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.databinding.CategoryAchievementBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import app.util.LocalImageSaver
import link.prirovex.mikanandroid.ui.book_detail.BookAchievementActivityBase
import link.prirovex.mikanandroid.ui.book_detail.BookAchievementViewModel

class BookAchievementActivity : BookAchievementActivityBase() {
    companion object {
        /**
         * The extra keys must match the ones onCreate reads; callers that omit fromToeic get the
         * non-TOEIC completion text.
         */
        fun createIntent(context: Context, bookName: String, wordCount: Int, fromToeic: Boolean = false): Intent {
            return Intent(context, BookAchievementActivity::class.java).apply {
                putExtra("key_book_name", bookName)
                putExtra("key_word_count", wordCount)
                putExtra("key_from_toeic", fromToeic)
            }
        }
    }

    val viewModel: BookAchievementViewModel by viewModels()

    private lateinit var binding: CategoryAchievementBinding

    /**
     * Set once in onCreate and read again by shareImage, so the shared message matches the shown
     * title.
     */
    private var wordCount = 0
    private var bookName = ""

    private fun shareImage() {
        // Runs only from the share button, after layout; createBitmap needs a positive width and
        // height.
        val toShareBitmap = Bitmap.createBitmap(binding.achievementView.width, binding.achievementView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(toShareBitmap)
        binding.achievementView.draw(canvas)
        lifecycleScope.launch {
            val localImageSaver = LocalImageSaver(this@BookAchievementActivity)
            // Every share image is forced to 1024x576, whatever the view's own aspect ratio.
            val bitmap = Bitmap.createScaledBitmap(toShareBitmap, 1024, 576, true)
            val file = localImageSaver.saveBitmap("ShareImage", bitmap)
            val sharedUri = withContext(Dispatchers.IO) {
                // The authority string must match the FileProvider declaration, or getUriForFile
                // throws.
                FileProvider.getUriForFile(this@BookAchievementActivity, "link.mikan.mikanandroid.provider", file)
            }
            // The format arguments go in this order: book name, word count, then the suffix text.
            val sharingMessage = String.format(getString(R.string.str_share_this_achievement), bookName, wordCount, getString(R.string.share_message_suffix))
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_TEXT, sharingMessage)
            intent.putExtra(Intent.EXTRA_STREAM, sharedUri)
            startActivity(Intent.createChooser(intent, getString(R.string.str_share_to)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CategoryAchievementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Missing extras fall back to an empty name and a count of 0 rather than failing.
        bookName = intent.getStringExtra("key_book_name") ?: ""
        wordCount = intent.getIntExtra("key_word_count", 0)
        // When the flag is absent, the Ixsanex completion text is used.
        val fromToeic = intent.getBooleanExtra("key_from_toeic", false)

        val appPrefs = AppPreferences.getInstance()

        binding.descriptionText.text = String.format(getString(R.string.title_completion_college_level), appPrefs.getLabel(this))
        binding.titleText.text = String.format(getString(R.string.category_is_clear), bookName)
        val completionRes = if (fromToeic) R.string.novice_toeic_word_completion else R.string.novice_ixsanex_word_completion
        // wordCount fills the placeholder of whichever completion string the flag picked.
        binding.achievementView.setCategoryAndCompletion(bookName, getString(completionRes, wordCount))
        viewModel.playSoundEffect(R.raw.achievement)
        binding.secondaryButton.setOnClickListener { shareImage() }
        binding.actionButton.setOnClickListener { finish() }
    }
}
