/*
 * Shows a titled card with optional leading text, optional trailing text, a clickable button label
 * and two callbacks, each of which may be defaulted through bits of `defaults`. `showTitledCard`
 * first packs a 3-bit status per parameter into `dirty`, then either skips or fills in defaults.
 * It then builds optional title and body content plus a button column and passes them to
 * `G.c_2.a`. Finally it registers `restartTitledCard` with the already-resolved values, so a rerun
 * reuses the same text and callbacks.
 */
package app.ui.components

import C0.B_2
import G.q1_2
import M.L0_2
import M.i0_2
import M.j_2
import M0.d_2
import M0.q_2
import M0.s_2
import T.c_2
import X.g_2
import androidx.compose.ui.platform.U_2
import db.G_2
import link.prirovex.mikanandroid.compose.theme.bodyTextColor
import link.prirovex.mikanandroid.compose.theme.buttonTextColor
import link.prirovex.mikanandroid.compose.theme.titleTextColor
import p0.E_2
import rb.a_2
import resources.Strings
import u0.f_2
import v.l_2
import v.m_2
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.h0_2
import app.ui.intrinsic.o_2

fun showTitledCard(
    leadingText: String?,
    trailingText: String?,
    title: String?,
    onLeading: a_2<G_2>?,
    onTrailing: a_2<G_2>?,
    composer: j_2,
    changed: Int,
    defaults: Int,
) {
    // `dirty` holds one 3-bit slot per parameter: leading at mask 0xe, trailing at 0x70, title at
    // 0x380, `onLeading` at 0x1c00 and `onTrailing` at 0xe000. Bit 0 is left as it arrived in
    // `changed`.
    var dirty = changed
    val current = composer.j(-744096995)
    val leadingDefault = defaults and 1
    var leading = leadingText
    if (leadingDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        // If `S` returns true, the slot gets 4; otherwise it gets 2. A defaulted parameter gets 6
        // in its slot instead, which has the same low bit as "unchanged".
        dirty = (if (current.S(leadingText)) 4 else 2) or changed
    }
    val trailingDefault = defaults and 2
    var trailing = trailingText
    if (trailingDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (current.S(trailingText)) 32 else 16)
    }
    var label = title
    if ((changed and 0x380) == 0) {
        // When bit 4 of `defaults` is set, `S` is not called and the title slot is set to 128.
        dirty = dirty or (if ((defaults and 4) == 0 && current.S(title)) 256 else 128)
    }
    val dismissDefault = defaults and 8
    var dismiss = onLeading
    if (dismissDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (current.B(onLeading)) 2048 else 1024)
    }
    val confirmDefault = defaults and 0x10
    var confirm = onTrailing
    if (confirmDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0xe000) == 0) {
        dirty = dirty or (if (current.B(onTrailing)) 16384 else 8192)
    }
    // The mask checks bit 0 plus the low and high bit of each slot. Only if all five slots read as
    // unchanged (2, 16, 128, 1024, 8192, which sum to 9362) and bit 0 is clear can the skip
    // happen. A restart sets bit 0, so it never skips here.
    if ((dirty and 0xb6db) == 9362 && current.k()) {
        current.I()
    } else {
        current.C()
        // This branch runs on a restart (bit 0 set) when `L()` is false. It keeps the resolved
        // values passed in rather than recomputing defaults, and it only clears the title slot if
        // the title was defaulted.
        if ((changed and 1) != 0 && !current.L()) {
            current.I()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            if (leadingDefault != 0) {
                leading = null
            }
            if (trailingDefault != 0) {
                trailing = null
            }
            if ((defaults and 4) != 0) {
                // A defaulted title is looked up from `Strings.buttonLabel`. Its slot is then
                // cleared, so the 128 set earlier does not carry into later checks.
                label = f_2.b(Strings.buttonLabel, current, 0)
                dirty = dirty and 0x380.inv()
            }
            if (dismissDefault != 0) {
                current.y(1122861011)
                var cached = current.z()
                // A new no-op lambda is built and handed to `s` only when `z()` returns the
                // `j_2.a.a()` value; otherwise the value `z()` returned is used as `dismiss`.
                if (cached == j_2.a.a()) {
                    cached = a_2<G_2> { noOpLeading() }
                    current.s(cached)
                }
                @Suppress("UNCHECKED_CAST")
                dismiss = cached as a_2<G_2>
                current.Q()
            }
            if (confirmDefault != 0) {
                current.y(1122862195)
                var cached = current.z()
                if (cached == j_2.a.a()) {
                    cached = a_2<G_2> { noOpTrailing() }
                    current.s(cached)
                }
                @Suppress("UNCHECKED_CAST")
                confirm = cached as a_2<G_2>
                current.Q()
            }
        }
        current.u()
        // Title content exists only for non-null leading text and is drawn at size 16 in
        // `titleTextColor`. The trailing block below uses size 14 in `bodyTextColor`. A null text
        // passes null to the card.
        val titleContent: T.a_2? = if (leading != null) {
            val text = leading
            c_2.b(current, -750843459, true, object : rb.p_2<j_2, Int, G_2> {
                override fun invoke(innerComposer: j_2, innerChanged: Int): G_2 {
                    if ((innerChanged and 0xb) == 2 && innerComposer.k()) {
                        innerComposer.I()
                    } else {
                        val weight = B_2.c.h()
                        val size = s_2.h(16)
                        val color = titleTextColor()
                        q1_2.b(
                            text, null, color, size, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, innerComposer, 200064, 0, 131026
                        )
                    }
                    return G_2.a
                }
            })
        } else {
            null
        }
        val textContent: T.a_2? = if (trailing != null) {
            val text = trailing
            c_2.b(current, -897901289, true, object : rb.p_2<j_2, Int, G_2> {
                override fun invoke(innerComposer: j_2, innerChanged: Int): G_2 {
                    if ((innerChanged and 0xb) == 2 && innerComposer.k()) {
                        innerComposer.I()
                    } else {
                        val weight = B_2.c.h()
                        val size = s_2.h(14)
                        val color = bodyTextColor()
                        q1_2.b(
                            text, null, color, size, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, innerComposer, 200064, 0, 131026
                        )
                    }
                    return G_2.a
                }
            })
        } else {
            null
        }
        // The confirm callback and label are copied into locals so that the button lambda reads
        // the values resolved above.
        val onConfirm = confirm
        val buttonText = label
        // The last flags argument, `((dirty shr 9) and 0xe) or 0x30`, moves the `onLeading` slot
        // (bits 10 to 12) down into the first slot. For example, a defaulted dismiss has 0xc00,
        // which shifts to 6 and becomes 0x36 after or-ing 0x30.
        @Suppress("UNCHECKED_CAST")
        G.c_2.a(
            dismiss,
            c_2.b(current, -1139115163, true, object : rb.p_2<j_2, Int, G_2> {
                override fun invoke(innerComposer: j_2, innerChanged: Int): G_2 {
                    if ((innerChanged and 0xb) == 2 && innerComposer.k()) {
                        innerComposer.I()
                    } else {
                        val click = onConfirm
                        val text = buttonText
                        // Column holding the clickable button text and a spacer
                        innerComposer.y(-483455358)
                        val modifier = g_2.t0
                        val measurePolicy: E_2 = o_2.a(w.e_2.a.h(), X.b_2.a.k(), innerComposer, 0)
                        innerComposer.y(-1323940314)
                        val density: d_2 = innerComposer.c(U_2.e())
                        val layoutDirection: q_2 = innerComposer.c(U_2.j())
                        val viewConfiguration: androidx.compose.ui.platform.A1_2 = innerComposer.c(U_2.o())
                        val nodeFactory = r0.g_2.E0
                        val constructor: a_2<r0.g_2> = nodeFactory.a()
                        val skippable: rb.q_2<M.q0_2<r0.g_2>, j_2, Int, G_2> = p0.v_2.b(modifier)
                        if (innerComposer.l() == null) {
                            M.h_2.c()
                        }
                        innerComposer.E()
                        if (innerComposer.h()) {
                            innerComposer.R(constructor)
                        } else {
                            innerComposer.r()
                        }
                        innerComposer.F()
                        val updater = L0_2.a(innerComposer)
                        L0_2.c(updater, measurePolicy, nodeFactory.d())
                        L0_2.c(updater, density, nodeFactory.b())
                        L0_2.c(updater, layoutDirection, nodeFactory.c())
                        L0_2.c(updater, viewConfiguration, nodeFactory.f())
                        innerComposer.e()
                        skippable.x0(M.q0_2.a(M.q0_2.b(innerComposer)), innerComposer, 0)
                        innerComposer.y(2058660585)
                        val columnScope = w.q_2.a
                        val weight = B_2.c.k()
                        val size = s_2.h(14)
                        val color = buttonTextColor()
                        innerComposer.y(1878014774)
                        // The value from `l_2.a()` is created only when `z()` returns the
                        // `j_2.a.a()` value. After that the stored value is cast to `m_2` and used
                        // as the click modifier's interaction source.
                        var cached = innerComposer.z()
                        if (cached == j_2.a.a()) {
                            cached = l_2.a()
                            innerComposer.s(cached)
                        }
                        val interactionSource = cached as m_2
                        innerComposer.Q()
                        // `click` is the resolved confirm callback, so tapping the label runs
                        // either the caller's `onTrailing` or the no-op default.
                        val clickModifier: g_2 = s.m_2.c(
                            modifier, interactionSource, K.n_2.e(false, 0.0f, 0L, innerComposer, 0, 7),
                            false, null, null, click, 28, null
                        )
                        val vertical = M0.g_2.h(10)
                        // The label is padded with 20 and 10 on top of the click modifier, and a
                        // spacer made with the value 8 follows it in the column.
                        q1_2.b(
                            text, app.ui.intrinsic.Q_2.j(clickModifier, M0.g_2.h(20), vertical), color, size, null, weight, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, innerComposer, 200064, 0, 131024
                        )
                        // The three `Q()` calls that follow close the three `y()` groups opened in
                        // this column, innermost first, matching the pattern in the outer body.
                        h0_2.a(e0_2.B(modifier, M0.g_2.h(8)), innerComposer, 6)
                        innerComposer.Q()
                        innerComposer.t()
                        innerComposer.Q()
                        innerComposer.Q()
                    }
                    return G_2.a
                }
            }) as rb.p_2<j_2, Int, G_2>,
            null,
            null,
            titleContent as rb.p_2<j_2, Int, G_2>?,
            textContent as rb.p_2<j_2, Int, G_2>?,
            null,
            0L,
            0L,
            null,
            current,
            ((dirty shr 9) and 0xe) or 0x30,
            972
        )
    }
    // The lambda captures the resolved `leading`, `trailing`, `label`, `dismiss` and `confirm`,
    // along with the original `changed` and `defaults`. A rerun therefore sees the fallback label
    // and no-op callbacks already filled in.
    val scope = current.m()
    if (scope != null) {
        val leadingArg = leading
        val trailingArg = trailing
        val labelArg = label
        val dismissArg = dismiss
        val confirmArg = confirm
        scope.a { restartComposer, restartChanged ->
            restartTitledCard(
                leadingArg, trailingArg, labelArg, dismissArg, confirmArg, changed, defaults,
                restartComposer, restartChanged
            )
        }
    }
}

/**
 * Used as `dismiss` when bit 8 of `defaults` is set; it only returns `G_2.a`.
 */
private fun noOpLeading() = G_2.a

/**
 * Used as `confirm` when bit 0x10 of `defaults` is set; it only returns `G_2.a`.
 */
private fun noOpTrailing() = G_2.a

private fun restartTitledCard(
    leadingText: String?,
    trailingText: String?,
    title: String?,
    onLeading: a_2<G_2>?,
    onTrailing: a_2<G_2>?,
    changed: Int,
    defaults: Int,
    composer: j_2,
    unused: Int,
): G_2 {
    // Or-ing in 1 sets bit 0. That makes the skip test fail and sends the call into the restart
    // branch, where `L()` decides whether the passed values are kept.
    showTitledCard(leadingText, trailingText, title, onLeading, onTrailing, composer, i0_2.a(changed or 1), defaults)
    return G_2.a
}
