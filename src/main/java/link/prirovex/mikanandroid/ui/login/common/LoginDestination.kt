/*
 * Names three login progress states as singleton objects, so a when over them can be exhaustive
 * without an else.
 */
package link.prirovex.mikanandroid.ui.login.common

sealed interface LoginDestination {

    object IdleDestination : LoginDestination

    object SubmittingDestination : LoginDestination

    object FailedDestination : LoginDestination
}
