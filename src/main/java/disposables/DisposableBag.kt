package disposables

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds a screen's running requests until it is destroyed (written from the online test's calls). */
class DisposableBag {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun dispose() = disposables.dispose()
}
