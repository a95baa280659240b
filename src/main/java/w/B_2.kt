/*
 * Adds Modifier extensions that pick a preset modifier by IntrinsicSize and chain it onto the
 * receiver with then.
 */
@file:JvmName("B_2")

package w

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.ui.Modifier

fun Modifier.a(intrinsicSize: IntrinsicSize): Modifier = when (intrinsicSize) {
    IntrinsicSize.Min -> then(K_2.b)
    IntrinsicSize.Max -> then(I_2.b)
}

/**
 * Same choice as a, but it draws from other objects.
 */
fun Modifier.b(intrinsicSize: IntrinsicSize): Modifier = when (intrinsicSize) {
    IntrinsicSize.Min -> then(L_2.b)
    IntrinsicSize.Max -> then(J_2.b)
}
