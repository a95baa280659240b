/*
 * Shows one history item's question and answer. createIntent stores the HistoryItem as a
 * serializable extra under key_word, and onCreate reads it back and fills the two text views
 * through a binding created lazily.
 */
package link.prirovex.mikanandroid.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import databinding.HistoryQuestionDetailBinding

import link.prirovex.mikanandroid.R

import model.HistoryItem

class HistoryQuestionDetailActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, word: HistoryItem): Intent {
            val intent = Intent(context, HistoryQuestionDetailActivity::class.java)
            intent.putExtra("key_word", word)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The safe cast gives null when the extra is missing or of another type, and both text
        // views then receive null.
        val word = this.intent.getSerializableExtra("key_word") as? HistoryItem

        binding.questionText.setText(word?.question())
        binding.answerText.setText(word?.answer())
    }

    /**
     * First access inflates the layout and sets it as the content view, which is why it is only
     * touched after super.onCreate.
     */
    private val binding by lazy { DataBindingUtil.setContentView(this, R.layout.activity_history_question_detail) as HistoryQuestionDetailBinding }
}
