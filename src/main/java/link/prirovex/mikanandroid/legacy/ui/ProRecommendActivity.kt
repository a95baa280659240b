/*
 * Hosts ProRecommendFragment, added with a fade-in transaction, and acts as its event delegate,
 * closing itself when finishFlow is called.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

class ProRecommendActivity : AppCompatActivity(), ProRecommendFragment.ProRecommendEventDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_recommend)

        // A new fragment is built on every creation, but it is only used when the transaction
        // below runs.
        val fragment = ProRecommendFragment.newInstance("SelectProCategory")

        // Added only on first creation; a recreated activity keeps the fragment restored under the
        // same tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in)
                    .add(R.id.layout_pro_recommend, fragment, "pro_recommend_fragment")
                    .commit()
        }
    }

    override fun finishFlow() {
        finish()
    }
}
