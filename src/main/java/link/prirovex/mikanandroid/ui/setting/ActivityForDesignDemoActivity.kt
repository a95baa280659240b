/*
 * Shows the activity_for_design_demo layout and nothing else, with no state or logic of its own.
 */
package link.prirovex.mikanandroid.ui.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

class ActivityForDesignDemoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_design_demo)
    }
}
