/*
 * Answers its caller with a successful purchase result built from the requested product ID, then
 * closes as soon as it resumes, with no user interaction.
 */
package link.mikan.mikanandroid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity

class DebugMockBillingActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_category_achievement)
    }

    override fun onResume() {
        super.onResume()
        val productID = intent.getStringExtra("productID")

        val mockedIntent = Intent().apply {
            // If the productID extra is missing, the template inserts null, which gives
            // {productId: null}.
            putExtra("INAPP_PURCHASE_DATA", "{productId: $productID}")
        }
        setResult(Activity.RESULT_OK, mockedIntent)
        this.finish()
    }
}
