/*
 * Shows the activity_for_design_demo layout and does nothing else; it keeps no state and handles
 * no input.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import link.mikan.mikanandroid.R

class ActivityForDesignDemoActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_for_design_demo)
	}

}
