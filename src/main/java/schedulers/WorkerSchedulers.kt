package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler the online test's requests run on, off the main thread. */
object WorkerSchedulers {
    @JvmStatic fun background(): Scheduler = Schedulers.io()
}
