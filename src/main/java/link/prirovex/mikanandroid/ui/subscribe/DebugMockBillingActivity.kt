/*
 * Answers a purchase request at once. On resume it returns RESULT_OK with an INAPP_PURCHASE_DATA
 * extra built from the caller's productID extra, then finishes, so the caller gets a result
 * without any billing flow.
 */
package link.prirovex.mikanandroid.ui.subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

class DebugMockBillingActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_category_achievement)
    }

    // Immediately returns a fake purchase result for the requested product
    override fun onResume() {
        super.onResume()
        // This is a new result intent; this.intent below is the one that launched the activity.
        val intent = Intent()
        // If the caller sent no productID, this is null and the data becomes {productId: null}.
        val productId = this.intent.getStringExtra("productID")

        intent.putExtra("INAPP_PURCHASE_DATA", "{productId: $productId}")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
