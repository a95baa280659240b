/*
 * Runs the terms agreement against the Firebase auth and Firestore instances, then checks the view
 * model's flags and the users document. The view model gets a UserRepositoryImpl over those same
 * instances, and setUpUser returns a Job that the test drives to completion before it reads any
 * state.
 */
package link.mikan.mikanandroid.ui.terms_of_service

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remotedatasource.UserRemoteDataSourceImpl
import repository.UserRepositoryImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgreeTermsOfServiceViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * Alternates idling the main looper with 5 ms sleeps, so main-thread callbacks and background
     * work both advance. It returns only once the job has completed.
     */
    private fun finish(job: Job) {
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun agreeingCreatesTheMissingUserAndStampsTheAgreementDate() {
        val auth = FirebaseAuth.getInstance()
        auth.signInAnonymously()
        val firestore = FirebaseFirestore.getInstance()
        val repository = UserRepositoryImpl(context, UserRemoteDataSourceImpl(context, firestore, auth))
        val viewModel = AgreeTermsOfServiceViewModel(repository, auth, context)

        finish(viewModel.setUpUser())

        assertEquals(true, viewModel.agreementUpdated.value)
        assertEquals(false, viewModel.networkError.value)
        val uid = auth.currentUser!!.uid
        // The users document keyed by the signed-in uid must now hold the agreement date field.
        val stored = firestore.collection("users").document(uid).get().result
        assertNotNull(stored.get("latest_terms_of_use_agreement_date"))
    }
}
