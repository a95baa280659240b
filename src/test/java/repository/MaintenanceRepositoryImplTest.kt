package repository

import app.content.MaintenanceInfo
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import remotedatasource.MaintenancesRemoteDataSourceImpl

// The in-memory store outlives a test class: the document is deleted after each test, so no later start sees maintenance.
class MaintenanceRepositoryImplTest {
    private val db = FirebaseFirestore.getInstance()
    private val repository = MaintenanceRepositoryImpl(MaintenancesRemoteDataSourceImpl(db))

    @After
    fun cleanUp() {
        db.collection("maintenances").document("android").delete()
    }

    @Test
    fun storedDocumentIsReadBackWithEndTimeOneDayLater() = runBlocking {
        val end = Date(1_700_000_000_000)
        db.collection("maintenances").document("android")
            .set(mapOf("enabled" to true, "end_time" to Timestamp(end)))
        val info = repository.getMaintenanceInfo().getOrThrow()
        assertTrue(info.isEnabled)
        assertEquals(end.time + 86_400_000, info.endTime.time)
        // a copy keeps that end time, and a given Date is left as it was
        assertEquals(end.time + 86_400_000, info.copy(isEnabled = false).endTime.time)
        MaintenanceInfo(true, end)
        assertEquals(1_700_000_000_000, end.time)
    }

    @Test
    fun aMissingDocumentIsAFailure() = runBlocking {
        assertTrue(repository.getMaintenanceInfo().isFailure)
    }
}
