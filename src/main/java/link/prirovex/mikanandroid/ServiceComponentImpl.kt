package link.prirovex.mikanandroid

import android.app.Service

/**
 * The service component (Hilt's ServiceC), one per service instance.
 *
 * To inject a service: add its `XInjector` to BaseService's list and an
 * `override fun inject(service: X)` here, taking objects from [app].
 */
class ServiceComponentImpl(val app: AppComponent, val service: Service) : BaseService(),
    link.mikan.mikanandroid.player.service.AudioServiceInjector,
    link.mikan.mikanandroid.notification.PrirovexFirebaseMessagingServiceInjector {

    // the audio service's session plays on its own ExoPlayer
    override fun inject(service: link.prirovex.mikanandroid.player.service.AudioService) =
        link.mikan.mikanandroid.player.service.AudioServiceMembersInjector.injectPlaybackManager(
            service, androidx.media3.exoplayer.ExoPlayer.Builder(service).build())

    // the push service's settings store and REST service
    override fun inject(target: link.mikan.mikanandroid.notification.PrirovexFirebaseMessagingService) {
        link.mikan.mikanandroid.notification.PrirovexFirebaseMessagingServiceMembersInjector.injectSettingsStore(target, app.appPreferences)
        link.mikan.mikanandroid.notification.PrirovexFirebaseMessagingServiceMembersInjector.injectPrirovexV1Service(
            target, link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app.application))
    }
}
