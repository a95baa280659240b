/*
 * Draws a placeholder icon inside a box sized with the value 64, whose background and icon tint
 * both come from `AppTheme.colors`. `showIcon` either takes the skip path or builds the box node
 * and its child icon. In either case it then registers `restartIcon` on the scope returned by
 * `current.m()`. That lambda calls `showIcon` again with the original `changed` flags.
 */
package app.ui.components

import D0.c_2
import M.L0_2
import M.i0_2
import M.j_2
import M0.q_2
import X.g_2
import Z.d_2
import androidx.compose.ui.platform.U_2
import db.G_2
import link.prirovex.mikanandroid.compose.theme.AppTheme
import p0.E_2
import rb.a_2
import resources.Drawables
import s.e_2
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.k_2

fun showIcon(composer: j_2, changed: Int) {
    val current = composer.j(-668308116)
    // The skip path needs `changed` to be exactly 0. `restartIcon` always passes `changed or 1`,
    // so a call that comes through the restart lambda never skips here.
    if (changed == 0 && current.k()) {
        current.I()
    } else {
        val sizeModifier = e0_2.B(g_2.t0, M0.g_2.h(64))
        val theme = AppTheme
        val flagA = c_2.a_2.e
        val flagB = c_2.c
        // The flag expression `flagA or flagB or flagB` equals `flagA or flagB`, because or-ing
        // `flagB` twice changes nothing. Both `colors` lookups, here and for the tint below, use
        // the same value.
        val boxModifier = d_2.a(
            e_2.d(sizeModifier, theme.colors(current, flagA or flagB or flagB).iconBackground(), null, 2, null),
            D.g_2.c(M0.g_2.h(4))
        )
        val alignment = X.b_2.a.e()
        // Box centering the icon
        current.y(733328855)
        val measurePolicy: E_2 = w.i_2.h(alignment, false, current, 6)
        current.y(-1323940314)
        val density: M0.d_2 = current.c(U_2.e())
        val layoutDirection: q_2 = current.c(U_2.j())
        val viewConfiguration: androidx.compose.ui.platform.A1_2 = current.c(U_2.o())
        val nodeFactory = r0.g_2.E0
        val constructor: a_2<r0.g_2> = nodeFactory.a()
        val skippable: rb.q_2<M.q0_2<r0.g_2>, j_2, Int, G_2> = p0.v_2.b(boxModifier)
        if (current.l() == null) {
            M.h_2.c()
        }
        current.E()
        // `constructor` is handed to `R` only when `h()` reports true; otherwise `r()` is called
        // instead.
        if (current.h()) {
            current.R(constructor)
        } else {
            current.r()
        }
        current.F()
        val updater = L0_2.a(current)
        L0_2.c(updater, measurePolicy, nodeFactory.d())
        L0_2.c(updater, density, nodeFactory.b())
        L0_2.c(updater, layoutDirection, nodeFactory.c())
        L0_2.c(updater, viewConfiguration, nodeFactory.f())
        current.e()
        skippable.x0(M.q0_2.a(M.q0_2.b(current)), current, 0)
        current.y(2058660585)
        val boxScope = k_2.a
        G.e0_2.a(
            u0.c_2.d(Drawables.placeholderIcon, current, 0),
            null,
            null,
            theme.colors(current, flagA or flagB or flagB).iconTint(),
            current,
            56,
            4
        )
        // There is one `Q()` for each of the three `y()` groups opened above. Dropping or
        // reordering any of these closing calls leaves the groups unbalanced.
        current.Q()
        current.t()
        current.Q()
        current.Q()
    }
    val scope = current.m()
    if (scope != null) {
        scope.a { restartComposer, restartChanged -> restartIcon(changed, restartComposer, restartChanged) }
    }
}

private fun restartIcon(changed: Int, composer: j_2, unused: Int): G_2 {
    // Or-ing in 1 makes the flags nonzero, so the rerun takes the build branch.
    showIcon(composer, i0_2.a(changed or 1))
    return G_2.a
}
