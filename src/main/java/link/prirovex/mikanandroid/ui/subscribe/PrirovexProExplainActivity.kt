package link.prirovex.mikanandroid.ui.subscribe

import analytics.ProExplainSource
import android.content.Context
import android.content.Intent

/**
 * The pro explanation as its callers open it (written from them): the app's pro recommendation
 * screen explains pro; the source names the feature that led there.
 */
object PrirovexProExplainActivity {
    fun createIntent(context: Context, source: ProExplainSource, extras: Map<String, String>?): Intent =
        ProRecommendActivity.createIntent(context).putExtra("source", source.name)
}
