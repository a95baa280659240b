/*
 * Displays one Word in a detail screen: create packs the Word into the launch Intent under
 * "key_word", and onCreate reads it back and puts its question and answer into two text views.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import binding.HistoryQuestionDetailBinding
import core.Word
import link.prirovex.mikanandroid.R

class HistoryQuestionDetailActivity : AppCompatActivity() {

    companion object {
        fun create(context: Context, word: Word): Intent =
                Intent(context, HistoryQuestionDetailActivity::class.java).apply {
                    putExtra("key_word", word)
                }
    }

    private val binding: HistoryQuestionDetailBinding by lazy {
        DataBindingUtil.setContentView<HistoryQuestionDetailBinding>(this, R.layout.activity_history_question_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a Word, gives null, and both text views then get
        // null text and stay empty.
        val word = intent.getSerializableExtra("key_word") as? Word

        binding.questionText.text = word?.question
        binding.answerText.text = word?.answer
    }
}
