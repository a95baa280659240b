/*
 * Shows the activity_for_design_demo layout and has no other behaviour.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.R

class ActivityForDesignDemoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_design_demo)
    }
}
