package mainthread

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main thread's scheduler, where the online test's answers touch the views. */
object MainThreadSchedulers {
    @JvmStatic fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
