/*
 * Hosts a ProRecommendFragment and finishes when that fragment reports a close through
 * OnRecommendCloseListener. Other screens start it with the intent from createIntent.
 */
package link.prirovex.mikanandroid.ui.subscribe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

class ProRecommendActivity : AppCompatActivity(), ProRecommendFragment.OnRecommendCloseListener {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ProRecommendActivity::class.java)
    }

    /**
     * Called by the hosted fragment; finishing the activity also removes that fragment.
     */
    override fun onClose() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_recommend)
        // Added only on first creation; a recreated activity keeps the restored fragment.
        if (savedInstanceState != null) return
        // Adds the fragment with the "ClearTodayGoal" argument to the layout_pro_recommend
        // container, using fade_in for both enter and exit, under the tag
        // "pro_recommend_fragment".
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in)
            .add(R.id.layout_pro_recommend, ProRecommendFragment.newInstance("ClearTodayGoal"), "pro_recommend_fragment")
            .commit()
    }
}
