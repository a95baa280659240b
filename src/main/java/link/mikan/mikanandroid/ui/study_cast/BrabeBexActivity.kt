/*
 * Reads a userKey query parameter from the intent's data URI, stores it through AppPreferences,
 * toasts whether it was saved or cleared, and finishes without showing a layout.
 */
package link.mikan.mikanandroid.ui.study_cast

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.databinding.RootLayoutBinding
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences

class BrabeBexActivity : AppCompatActivity() {
    private lateinit var binding: RootLayoutBinding

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RootLayoutBinding.inflate(layoutInflater)

        val userKey = intent.data?.getQueryParameter("userKey")

        // A missing data URI, a missing parameter and an empty value all take this branch, and
        // each overwrites the stored key with an empty string.
        if (userKey.isNullOrEmpty()) {
            AppPreferences.getInstance().setUserKeyBrabeBex(this@BrabeBexActivity, "")
            Toast.makeText(this, getString(ResourceIds.brabeBexUserKeyCleared), Toast.LENGTH_SHORT).show()
        } else {
            AppPreferences.getInstance().setUserKeyBrabeBex(this@BrabeBexActivity, userKey)
            Toast.makeText(this, getString(ResourceIds.brabeBexUserKeySaved), Toast.LENGTH_SHORT).show()
        }

        finish()
    }
}
