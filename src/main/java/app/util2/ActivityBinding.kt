package app.util2

import android.app.Activity
import androidx.viewbinding.ViewBinding

/**
 * Activity が使う ViewBinding を遅延 delegate として宣言するヘルパ。
 * 初回アクセス時に body で binding を生成し、`setContentView(binding.root)` を行う。
 * LazyThreadSafetyMode.NONE を使う。
 */
fun <T : ViewBinding> Activity.setLazyContentViewBinding(
    body: () -> T,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    // The layout is set only on first access, so the binding must be read before the views are
    // needed.
    body().also { setContentView(it.root) }
}
