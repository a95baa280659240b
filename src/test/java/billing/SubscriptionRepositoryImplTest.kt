/*
 * Drives SubscriptionRepositoryImpl against a BackendServer through an Apollo client and checks
 * the status it reports at each step, along with what it leaves in AppPreferences. The steps
 * depend on their order. restorePurchases reads free before anything is registered.
 * refreshSubscriptionStatus then returns a pro_plus free trial and stores it in the preferences. A
 * second restorePurchases must then read pro_plus back from the server.
 */
package billing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import analytics.EventTracker
import analytics.EventTracker2
import app.study.input.SubscriptionStatus
import app.util.CognitoIdentityManager
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The subscription store over the backend stand-in: the free trial is registered and kept locally. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionRepositoryImplTest {
    /**
     * Each test instance gets a new server, since JUnit builds one instance per test method;
     * stop() shuts it down after the test.
     */
    private val server = BackendServer.start(0)

    @After fun stop() = server.stop()

    @Test
    fun freeTrialRegistrationIsSavedAndRestoredFromTheServer() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        EventTracker.init(app)
        val prefs = AppPreferences.instance
        // Only the constructor's effect is needed here: the instance is dropped, and
        // getAuthProvider() below is called on the class itself.
        CognitoIdentityManager(app)
        // The path is appended directly to baseUrl(), so that address is taken to end with a
        // slash.
        val apollo = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        val repository = SubscriptionRepositoryImpl(app, apollo, prefs, EventTracker2(
            app, CoroutineScope(Dispatchers.Default), Gson(),
            KinesisFirehoseRecorder(app.cacheDir, Regions.AP_NORTHEAST_1, CognitoIdentityManager.getAuthProvider()), prefs,
        ))

        assertEquals(SubscriptionStatus.free, repository.restorePurchases().getOrThrow().status)

        val trial = repository.refreshSubscriptionStatus().getOrThrow()
        assertEquals(SubscriptionStatus.pro_plus, trial.status)
        assertEquals(true, trial.isFreeTrial)
        assertEquals(SubscriptionStatus.pro_plus, prefs.getSubscriptionStatus(app))
        assertTrue(prefs.isFreeTrialUser(app))
        assertEquals(SubscriptionStatus.pro_plus, repository.restorePurchases().getOrThrow().status)
    }
}
