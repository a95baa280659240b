package link.prirovex.mikanandroid.legacy.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

/**
 * Hosts ProRecommendFragment and closes when the fragment reports its flow as finished through the
 * delegate.
 */
class ProRecommendActivity : AppCompatActivity(), ProRecommendFragment.ProRecommendEventDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_recommend)

        val fragment = ProRecommendFragment.newInstance("SelectProCategory")

        // Added on every onCreate, so a recreated activity adds another fragment under the same
        // tag on top of the restored one.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in)
                .add(R.id.layout_pro_recommend, fragment, "pro_recommend_fragment")
                .commit()
    }

    override fun finishFlow() {
        finish()
    }
}
