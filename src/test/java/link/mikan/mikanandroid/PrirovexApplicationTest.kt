/*
 * Checks that the Application the runner builds from the manifest is a PrirovexApplication whose
 * fields hold the very instances its Hilt-generated AppComponent exposes. It also checks that
 * WorkManager was set up with the app's configuration.
 */
package link.mikan.mikanandroid

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.prirovex.mikanandroid.AppComponent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PrirovexApplicationTest {
    /**
     * Clears WorkManager's static instance so the next test's application can initialize it again.
     */
    @org.junit.After
    fun forgetWorkManager() = androidx.work.impl.WorkManagerImpl.setDelegate(null)


    @Test
    fun appFromManifestStartsWithInjectedFieldsAndWorkManager() {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertTrue(app is PrirovexApplication)
        app as PrirovexApplication
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        // assertSame compares by identity, so an equal but separate configuration object would
        // fail.
        assertSame(component.workConfiguration, app.configuration)
        assertSame(component.eventTracker2, app.eventTracker2)
        assertSame(component.remoteConfig, app.remoteConfig)
        assertSame(component.tracker, app.tracker)
        // WorkManager was initialized by the app, with the injected configuration
        assertSame(app.configuration, (WorkManager.getInstance(app) as WorkManagerImpl).configuration)
    }
}
