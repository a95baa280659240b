package link.mikan.mikanandroid

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import java.lang.reflect.Method
import link.prirovex.mikanandroid.player.service.AudioService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import org.robolectric.android.controller.ServiceController

/**
 * The manifest's application as Robolectric starts it in every test (it takes Test<name> of the manifest's application
 * when the test class path holds one). Robolectric binds no service by itself: a binding to the playback service
 * (the media controllers of the exercise player and of the audio player) creates AudioService, as Android does for
 * BIND_AUTO_CREATE, and registers its binder for the intent; the service is destroyed, its session released, after the test.
 */
class TestPrirovexApplication : PrirovexApplication(), TestLifecycleApplication {
    private var audioServiceController: ServiceController<AudioService>? = null

    /** The playback service that a controller bound in this test, null while none did. */
    val audioService: AudioService? get() = audioServiceController?.get()

    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        if (service.component?.className == AudioService::class.java.name && audioServiceController == null) {
            val controller = Robolectric.buildService(AudioService::class.java, service).create().also { audioServiceController = it }
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, ComponentName(this, AudioService::class.java),
                controller.get().onBind(service))
        }
        return super.bindService(service, conn, flags)
    }

    override fun beforeTest(method: Method) = Unit
    override fun prepareTest(test: Any) = Unit
    override fun afterTest(method: Method) { audioServiceController?.destroy() }
}
