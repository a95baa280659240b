/*
 * Returns a canned purchase result as soon as it resumes, with no user interaction: it reads the
 * "sku" extra, builds a JSON product-details string with a fixed price and title and a purchase
 * string holding only the product id, then finishes with RESULT_OK.
 */
package link.prirovex.mikanandroid.legacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import androidx.appcompat.app.AppCompatActivity

import link.prirovex.mikanandroid.R

import org.json.JSONObject

class DebugMockBillingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_category_achievement)
    }

    override fun onResume() {
        super.onResume()

        val sku = intent.getStringExtra("sku")
        val skuDetails = JSONObject().put("productId", sku).put("price", "¥2,000").put("title", "旺文社TOEFL®テスト英単語3800 ランク１〜４まとめ買い (wordapp 最速の英単語 リスニングもマスター)").toString()
        val purchase = JSONObject().put("productId", sku).toString()
        val intent = Intent()
        intent.putExtra("sku_details", skuDetails)
        intent.putExtra("purchase", purchase)
        // A null sku leaves productId out of both strings, because JSONObject.put with a null
        // value removes the key.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
