/*
 * Opens the sign-in page named by a string resource with an ACTION_VIEW intent. The consumer key
 * goes along as an extra, and the result comes back to the calling activity under the caller's
 * request code.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.StringResources

class AuthLauncher(
  private val consumerKey: String,
  private val consumerSecret: String
) {

  fun launch(activity: Activity, requestCode: Int) {
    val intent = Intent().apply {
      action = Intent.ACTION_VIEW
      putExtra(ConsumerKey, consumerKey)
      data = Uri.parse(activity.getString(StringResources.authUrl))
    }

    activity.startActivityForResult(intent, requestCode)
  }

  companion object {
    private const val ConsumerKey = "consumer_key"
    private const val ConsumerSecret = "consumer_secret"
  }

}
