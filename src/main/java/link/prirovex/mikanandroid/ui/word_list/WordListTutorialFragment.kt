package link.prirovex.mikanandroid.ui.word_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import link.prirovex.mikanandroid.R

/**
 * The word list's first-visit tutorial over the list (written from WordListActivity): the my-words
 * import tutorial's steps (swipe, long press, then where the words go) on its layout; the last
 * step's button removes it.
 */
class WordListTutorialFragment : Fragment() {
    private var step = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_import_tutorial, container, false).also {
            it.isClickable = true
            showStep(it)
        }

    private fun showStep(view: View) {
        val (image, text, button) = steps[step]
        view.findViewById<ImageView>(R.id.phone_image).setImageResource(image)
        view.findViewById<TextView>(R.id.description).setText(text)
        view.findViewById<Button>(R.id.positive_button).apply {
            setText(button)
            setOnClickListener {
                if (++step < steps.size) showStep(view) else parentFragmentManager.beginTransaction().remove(this@WordListTutorialFragment).commit()
            }
        }
    }

    companion object {
        const val tag = "WordListTutorialFragment"

        /** The legacy word list's name for the tag. */
        const val TAG = tag

        private val steps = listOf(
            Triple(R.drawable.import_tutorial_swipe, R.string.description_import_tutorial_swipe, R.string.button_import_tutorial_swipe),
            Triple(R.drawable.import_tutorial_long_press, R.string.description_import_tutorial_long_press, R.string.button_import_tutorial_long_press),
            Triple(R.drawable.import_tutorial_after, R.string.description_import_tutorial_after, R.string.button_import_tutorial_after),
        )

        fun newInstance() = WordListTutorialFragment()
    }
}
