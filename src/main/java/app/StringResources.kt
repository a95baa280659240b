package app

import link.mikan.mikanandroid.R

/** String resource ids that app.auth.AuthLauncher names: the outside service's sign-in page. Written from its call. */
object StringResources {
    val authUrl = R.string.auth_url
}
