package link.prirovex.mikanandroid.ui.word_details

import C0.B_2
import G.q1_2
import M.L0_2
import M.i0_2
import M.j_2
import M.q0_2
import M0.s_2
import X.g_2
import androidx.compose.ui.platform.U_2
import c0.k0_2
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.errorMessageTextColor
import link.prirovex.mikanandroid.compose.theme.errorTitleTextColor
import link.prirovex.mikanandroid.compose.theme.retryButtonColor
import p0.v_2
import u0.f_2
import app.ui.intrinsic.Q_2
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.h0_2
import app.ui.intrinsic.o_2

/**
 * Error screen: title, message, image and a retry button, laid out in a column.
 */
fun RetryErrorContent(
    retryButtonClick: () -> Unit,
    composer: j_2?,
    changed: Int
    ) {
    // dirty starts as the caller's change bits and gains bits for the retry callback only when the
    // caller left them unknown.
    var dirty = changed
    val composer2 = composer!!.j(1643010379)
    // The low three bits of changed describe retryButtonClick; when they are all zero the composer
    // compares the callback itself, adding 0x4 if it differs from last time and 0x2 if it is the
    // same.
    if (changed and 0xe == 0) {
        dirty = changed or if (composer2.B(retryButtonClick)) 0x4 else 0x2
    }
    // A value of 2 in the masked bits means the callback is unchanged, so a composer that allows
    // skipping can reuse the previous output.
    if (dirty and 0xb == 2 && composer2.k()) {
        composer2.I()
    } else {
        val modifierCompanion = g_2.t0
        // Fills the width and adds 60 top padding; the mask 13 (binary 1101) keeps start, end and
        // bottom at their defaults and passes only the top.
        val modifier = Q_2.m(
            e0_2.l(
                modifierCompanion,
                0.0f,
                1,
                null
                ),
            0.0f,
            M0.g_2.h(60f),
            0.0f,
            0.0f,
            13,
            null
            )
        val alignment = X.b_2.a.g()
        composer2.y(-483455358)
        val measurePolicy = o_2.a(
            w.e_2.a.h(),
            alignment,
            composer2,
            48
            )
        composer2.y(-1323940314)
        val density = composer2.c(U_2.e())
        val layoutDirection = composer2.c(U_2.j())
        val viewConfiguration = composer2.c(U_2.o())
        val nodeFactory = r0.g_2.E0
        val constructor = nodeFactory.a()
        val skippableUpdate = v_2.b(modifier)
        // Building a layout node needs an applier; with none attached the call on the next line
        // runs instead of emitting the node.
        if (composer2.l() == null) {
            M.h_2.c()
        }
        composer2.E()
        // While inserting, the node is created from the constructor; otherwise the existing node
        // is reused.
        if (composer2.h()) {
            composer2.R(constructor)
        } else {
            composer2.r()
        }
        composer2.F()
        // The measure policy, density, layout direction and view configuration are written in this
        // order, so the node matches the current environment before its children are laid out.
        val updater = L0_2.a(composer2)
        L0_2.c(updater, measurePolicy, nodeFactory.d())
        L0_2.c(updater, density, nodeFactory.b())
        L0_2.c(updater, layoutDirection, nodeFactory.c())
        L0_2.c(updater, viewConfiguration, nodeFactory.f())
        composer2.e()
        skippableUpdate.x0(
            q0_2.a(
                q0_2.b(
                    composer2
                    )
                ),
            composer2,
            0)
        composer2.y(2058660585)
        val columnScope = w.q_2.a
        q1_2.b(
            f_2.b(
                R.string.word_details_error_title,
                composer2,
                0),
            null,
            errorTitleTextColor,
            s_2.h(24),
            null,
            B_2.c.a(),
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer2,
            199680,
            0,
            131026
            )
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(12f)
                ),
            composer2,
            6)
        q1_2.b(
            f_2.b(
                R.string.word_details_error_message,
                composer2,
                0),
            null,
            errorMessageTextColor,
            s_2.h(14),
            null,
            null,
            null,
            0L,
            null,
            J0.j_2.g(J0.j_2.b.a()),
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer2,
            3072,
            0,
            130546
            )
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(66f)
                ),
            composer2,
            6)
        s.B_2.a(
            u0.c_2.d(
                R.drawable.word_details_error_image,
                composer2,
                0
                ),
            null,
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(200f)
                ),
            null,
            null,
            0.0f,
            null,
            composer2,
            440, 0x78)
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(72f)
                ),
            composer2,
            6)
        // The retry button uses the theme's retry colour with the white content colour from
        // k0_2.b.g().
        val buttonColors = G.o_2.a.i(
            retryButtonColor,
            k0_2.b.g(),
            0L,
            composer2, G.o_2.l shl 9 or 0x30, 0x4)
        val shape = D.g_2.c(
            M0.g_2.h(40f)
        )
        // Only the callback's own change bits (dirty and 0xe) are passed on to the button; the
        // constant bits cover the arguments fixed here.
        G.q_2.a(
            retryButtonClick,
            e0_2.g(
                modifierCompanion,
                M0.g_2.h(136f),
                M0.g_2.h(48f)
                ),
            false,
            null,
            null,
            shape,
            null,
            buttonColors,
            null,
            WordDetailsButtonLambdas.retryButtonContent,
            composer2, dirty and 0xe or 0x30006030, 0x14C)
        // These ends close, in reverse order, the groups and node opened above; dropping or
        // reordering one leaves the composer out of balance.
        composer2.Q()
        composer2.t()
        composer2.Q()
        composer2.Q()
    }
    // When the composer returns a restart scope, it recomposes through rerunRetryErrorContent with
    // the same callback and the original change bits.
    val scope = composer2.m()
    if (scope != null) {
        scope.a { composer3: j_2, i: Int -> rerunRetryErrorContent(retryButtonClick, changed, composer3, i) }
    }
}

/**
 * Gives RetryErrorContent its own restart group and passes on only the callback's change bits.
 */
fun RetryErrorContentEntry(
    retryButtonClick: () -> Unit,
    composer: j_2?,
    changed: Int
    ) {
    var dirty = changed
    val composer2 = composer!!.j(111290692)
    if (changed and 0xe == 0) {
        dirty = changed or if (composer2.B(retryButtonClick)) 0x4 else 0x2
    }
    if (dirty and 0xb != 2 || !composer2.k()) {
        RetryErrorContent(retryButtonClick, composer2, dirty and 0xe)
    } else {
        composer2.I()
    }
    val scope = composer2.m()
    if (scope != null) {
        scope.a { composer3: j_2, i: Int -> rerunRetryErrorContentEntry(retryButtonClick, changed, composer3, i) }
    }
}

private fun rerunRetryErrorContent(retryButtonClick: () -> Unit, changed: Int, composer: j_2?, i: Int) {
    // Setting bit 0x1 marks the call as a forced recomposition, so it never skips for lack of
    // changes.
    RetryErrorContent(retryButtonClick, composer, i0_2.a(changed or 0x1))
}

private fun rerunRetryErrorContentEntry(retryButtonClick: () -> Unit, changed: Int, composer: j_2?, i: Int) {
    RetryErrorContentEntry(retryButtonClick, composer, i0_2.a(changed or 0x1))
}
