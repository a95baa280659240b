package disposable

/** RxJava's CompositeDisposable, under the name the screens import it by. */
typealias DisposableBag = io.reactivex.disposables.CompositeDisposable
