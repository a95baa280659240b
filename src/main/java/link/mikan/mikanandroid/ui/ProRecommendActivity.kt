package link.mikan.mikanandroid.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.mikan.mikanandroid.R

class ProRecommendActivity : AppCompatActivity(),
    ActivityCallbacks.OnMenuActionListener {

    /**
     * Menu close from the hosted fragment ends the whole activity.
     */
    override fun onClose() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pro_recommend)
        if (savedInstanceState != null) return

        val proRecommendFragment =
            ActivityCallbacks.newInstance("SelectProCategory")
        supportFragmentManager.beginTransaction().apply {
            // Enter and exit both use fade_in.
            setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in)
            // Tag lets the fragment be found later; add runs only on the first onCreate, not on
            // recreation after a configuration change.
            add(R.id.layout_pro_recommend, proRecommendFragment, "pro_recommend_fragment")
            commit()
        }
    }
}
