package link.prirovex.mikanandroid

import android.app.Service

/**
 * The service component (Hilt's ServiceC), one per service instance.
 *
 * To inject a service: add its `XInjector` to BaseService's list and an
 * `override fun inject(service: X)` here, taking objects from [app].
 */
class ServiceComponentImpl(val app: AppComponent, val service: Service) : BaseService(),
    link.mikan.mikanandroid.player.service.AudioServiceInjector /* part: learn */ {

    // part: learn: the audio service's session plays on its own ExoPlayer
    override fun inject(service: link.prirovex.mikanandroid.player.service.AudioService) =
        link.mikan.mikanandroid.player.service.AudioServiceMembersInjector.injectPlaybackManager(
            service, androidx.media3.exoplayer.ExoPlayer.Builder(service).build())
}
