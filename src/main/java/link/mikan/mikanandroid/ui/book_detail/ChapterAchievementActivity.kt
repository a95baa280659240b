/*
 * Shows a congratulation screen after a book chapter is finished, lets the user share a picture of
 * it, and on close may ask them to pick a prefecture. createIntent packs four strings that
 * onCreate reads back, logs through the view model and shows in the title and rank view. The share
 * button draws the rank view into a bitmap, saves a scaled copy and hands its FileProvider URI to
 * a share chooser. Closing goes through the overridden finish, which can hold the screen open
 * behind a dialog until one of its buttons really finishes it.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.databinding.RankAchievementBinding
import app.util.DateUtils
import app.util.LocalImageSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.SoundIds
import link.mikan.mikanandroid.StyleResources
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import link.prirovex.mikanandroid.ui.book_detail.ChapterAchievementActivityBase

class ChapterAchievementActivity : ChapterAchievementActivityBase() {

    private lateinit var binding: RankAchievementBinding
    /**
     * Filled from the launch intent in onCreate and read again when the share text is built; they
     * stay empty if the extras are missing.
     */
    private var bookName: String = ""
    private var chapterCount: String = ""
    val viewModel: ChapterAchievementViewModel by viewModels()

    companion object {

        // The extra keys must match the ones read in onCreate; chapterName is stored under the
        // chapter-count key and ends up in chapterCount.
        fun createIntent(
            context: Context,
            bookName: String,
            chapterName: String,
            bookId: String,
            chapterId: String
        ) = Intent(context, ChapterAchievementActivity::class.java).apply {
            putExtra("key_book_name", bookName)
            putExtra("key_chapter_count", chapterName)
            putExtra("key_book_id", bookId)
            putExtra("key_chapter_id", chapterId)
        }
    }

    /**
     * When the prompt shows, the activity stays open; the dialog handlers call super.finish()
     * directly so they skip this check and do not open the dialog a second time.
     */
    override fun finish() {
        // 都道府県が未設定で、促す時期であれば設定への誘導ダイアログを表示する
        val appPreferences = AppPreferences.getInstance()
        val shouldShowRecommendPrompt = !appPreferences.isPrefectureSelected(this) &&
            DateUtils.isRecommendPromptDue(this)
        if (shouldShowRecommendPrompt) {
            MaterialAlertDialogBuilder(this, StyleResources.alertDialogTheme)
                .setTitle(ResourceIds.prefectureDialogTitle)
                .setMessage(ResourceIds.prefectureDialogMessage)
                .setPositiveButton(ResourceIds.prefectureDialogPositive, this::onPositiveClick)
                .setNegativeButton(ResourceIds.prefectureDialogNegative, this::onNegativeClick)
                .show()
        } else {
            super.finish()
        }
    }

    private fun onPositiveClick(dialog: DialogInterface, which: Int) {
        // Opens the prefecture picker first, then closes this screen so that back does not return
        // to it.
        startActivity(SelectPrefectureActivity.createIntent(this))
        super.finish()
    }

    private fun onNegativeClick(dialog: DialogInterface, which: Int) {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RankAchievementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing id becomes an empty string, so the achievement is still logged.
        val bookId = intent.getStringExtra("key_book_id") ?: ""
        val chapterId = intent.getStringExtra("key_chapter_id") ?: ""
        viewModel.logChapterAchievement(bookId, chapterId)

        bookName = intent.getStringExtra("key_book_name") ?: ""
        chapterCount = intent.getStringExtra("key_chapter_count") ?: ""

        // The format receives the book name first and the chapter count second.
        binding.titleText.text = String.format(
            getString(ResourceIds.achievementTitleFormat),
            bookName,
            chapterCount
        )
        binding.rankView.setCategoryAndRank(bookName, chapterCount)

        viewModel.playSoundEffect(SoundIds.achievement)

        binding.secondaryButton.setOnClickListener(this::onShareClick)
        binding.primaryButton.setOnClickListener(this::onCloseClick)
    }

    // share button のハンドラ
    private fun onShareClick(view: View) {
        shareChapterImage()
    }

    // close button のハンドラ
    private fun onCloseClick(view: View) {
        finish()
    }

    private fun shareChapterImage() {
        // Uses the view's current pixel size, so the view must already be laid out:
        // Bitmap.createBitmap throws when the width or height is zero.
        val bitmap = Bitmap.createBitmap(
            binding.rankView.width,
            binding.rankView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        binding.rankView.draw(canvas)

        // Tied to the activity lifecycle, so the save and share are cancelled if the screen is
        // destroyed first.
        lifecycleScope.launch {
            // Always scaled to 1024 by 576 pixels, whatever the view's own proportions.
            val file = LocalImageSaver(this@ChapterAchievementActivity).saveBitmap(
                "ShareImage", Bitmap.createScaledBitmap(
                    bitmap,
                    1024,
                    576,
                    true
                )
            )

            val sharedUri = withContext(Dispatchers.IO) {
                // The authority string must match the FileProvider's configured authority, or
                // getUriForFile throws.
                FileProvider.getUriForFile(
                    this@ChapterAchievementActivity,
                    "link.mikan.mikanandroid.provider",
                    file
                )
            }
            val shareText = String.format(
                getString(ResourceIds.shareMessageFormat),
                bookName,
                chapterCount,
                getString(ResourceIds.shareMessageSuffix)
            )
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, sharedUri)
            }
            // The chooser lets the user pick the app that receives the text and the PNG stream.
            startActivity(Intent.createChooser(intent, getString(ResourceIds.shareChooserTitle)))
        }
    }
}
