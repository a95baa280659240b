package link.prirovex.mikanandroid.ui.word_details

import G.R0_2
import G.a1_2
import G.b1_2
import G.q1_2
import M.L0_2
import M.U_2
import M.i0_2
import M.j_2
import M.q0_2
import M.y0_2
import M0.s_2
import X.g_2
import c0.k0_2
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import p0.v_2
import s.B_2
import u0.f_2
import app.ui.intrinsic.Q_2
import app.ui.intrinsic.a0_2
import app.ui.intrinsic.c0_2
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.h0_2
import app.ui.intrinsic.o_2

/**
 * Binds [WordDetailsContent] to the activity's [WordDetailsViewModel]; draws nothing
 * when not hosted by a [WordDetailsActivity].
 */
fun WordDetailsRoute(composer: j_2?, changed: Int) {
    val composer2 = composer!!.j(1361913602)
    // This route takes no parameters, so it only skips when changed is 0 and the composer allows
    // skipping.
    if (changed != 0 || !composer2.k()) {
        // The cast gives null for any other host, such as a preview, and the route then registers
        // a restart scope and returns without drawing.
        val activity = composer2.c(
            androidx.compose.ui.platform.D_2.g()
            ) as? WordDetailsActivity
        if (activity == null) {
            val scope = composer2.m()
            if (scope != null) {
                scope.a { composer3: j_2, i: Int -> rerunWordDetailsRoute(changed, composer3, i) }
            }
            return
        }
        composer2.y(-550968255)
        // The view model comes from the activity's owner, so it is shared with the activity and
        // outlives this composition.
        val factory = y1.a_2.a(activity, composer2, 0x8)
        composer2.y(564614654)
        val viewModelInstance = C1.b_2.d(WordDetailsViewModel::class.java,
                activity, null, factory, composer2, 0x1048, 0)
        composer2.Q()
        composer2.Q()
        val viewModel = viewModelInstance as WordDetailsViewModel
        val state = viewModel.state
        composer2.y(924736825)
        // The remembered slot is empty only on first composition; the switch state is then seeded
        // from isStatsEnabled and kept, so later changes to the view model's value do not reset
        // it.
        var value = composer2.z()
        if (value == j_2.a.a()) {
            value = y0_2.j(
                state.uiData.isStatsEnabled, null, 2, null)
            composer2.s(value)
        }
        val checkedState = value as U_2<Boolean>
        composer2.Q()
        // Updates the local switch state first so the switch redraws at once, then stores the
        // choice in the view model.
        val onCheckedChange: (Boolean) -> Unit = { z -> applyCheckedState(checkedState, viewModel, z) }
        WordDetailsContent({ onWeblioClicked(viewModel) }, onCheckedChange, checkedState.value, state.uiData.word, composer2, 0)
    } else {
        composer2.I()
    }
    val scope2 = composer2.m()
    if (scope2 != null) {
        scope2.a { composer3: j_2, i: Int -> rerunWordDetailsRouteAgain(changed, composer3, i) }
    }
}

private fun applyCheckedState(
        checkedState: U_2<Boolean>,
        viewModel: WordDetailsViewModel,
        b: Boolean
        ) {
    checkedState.value = b
    viewModel.setStatsEnabled(b)
}

private fun onWeblioClicked(viewModel: WordDetailsViewModel) {
    viewModel.switchToWeblio()
}

private fun rerunWordDetailsRoute(changed: Int, composer: j_2?, i: Int) {
    WordDetailsRoute(composer, i0_2.a(changed or 0x1))
}

private fun rerunWordDetailsRouteAgain(changed: Int, composer: j_2?, i: Int) {
    WordDetailsRoute(composer, i0_2.a(changed or 0x1))
}

/**
 * Shows the looked-up word with a card holding a switch, and a button that opens Weblio.
 */
fun WordDetailsContent(
        openWeblio: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        checked: Boolean,
        word: String,
        composer: j_2?,
        changed: Int
    ) {
    var dirty = changed
    val composer2 = composer!!.j(-530056374)
    // Each parameter has three change bits: openWeblio 0x0e, onCheckedChange 0x70, checked 0x380
    // and word 0x1c00; each is filled in only when the caller left it unknown.
    if (changed and 0xe == 0) {
        dirty = changed or if (composer2.B(openWeblio)) 0x4 else 0x2
    }
    if (changed and 0x70 == 0) {
        dirty = dirty or if (composer2.B(onCheckedChange)) 0x20 else 0x10
    }
    if (changed and 0x380 == 0) {
        dirty = dirty or if (composer2.b(checked)) 256 else 128
    }
    if (changed and 0x1c00 == 0) {
        dirty = dirty or if (composer2.S(word)) 0x800 else 0x400
    }
    // 0x16db masks the low two bits of each parameter's group; 1170 (0x492) means all four are
    // reported unchanged, so the body can be skipped.
    if (dirty and 0x16db == 1170 && composer2.k()) {
        composer2.I()
    } else {
        val modifierCompanion = g_2.t0
        val modifier = Q_2.m(
            e0_2.l(
                modifierCompanion,
                0.0f,
                1,
                null
                ),
            0.0f,
            M0.g_2.h(72f),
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
        val density = composer2.c(
            androidx.compose.ui.platform.U_2.e()
            )
        val layoutDirection = composer2.c(
            androidx.compose.ui.platform.U_2.j()
            )
        val viewConfiguration = composer2.c(
            androidx.compose.ui.platform.U_2.o()
            )
        val nodeFactory = r0.g_2.E0
        val constructor = nodeFactory.a()
        val skippableUpdate = v_2.b(
            modifier
            )
        if (composer2.l() == null) {
            M.h_2.c()
        }
        composer2.E()
        if (composer2.h()) {
            composer2.R(constructor)
        } else {
            composer2.r()
        }
        composer2.F()
        val updater = L0_2.a(
            composer2
            )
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
        B_2.a(
            u0.c_2.d(
                R.drawable.word_details_weblio_image,
                composer2,
                0),
            null,
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(150f)
                ),
            null,
            null,
            0.0f,
            null,
            composer2,
            0x1B8,
            0x78
            )
        // Both gaps around the quoted word use this 4 spacing.
        val smallSpace = 4f
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(smallSpace)
                ),
            composer2,
            0x6)
        // The word is shown in double quotes; an empty word still shows the two quotes.
        val quotedWord = "\"" + word + "\""
        val appFonts = AppFonts
        val stable = AppFonts.stable
        q1_2.b(
            quotedWord,
            null,
            appFonts.colors(composer2, stable).primaryText,
            s_2.h(16),
            null,
            C0.B_2.c.a(),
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
            131026)
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(smallSpace)
                ),
            composer2,
            0x6)
        q1_2.b(
            f_2.b(
                R.string.word_details_weblio_description,
                composer2,
                0),
            null,
            appFonts.colors(composer2, stable).secondaryText,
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
            130546)
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(52f)
                ),
            composer2,
            0x6)
        val fillWidth = e0_2.n(
            modifierCompanion,
            0.0f,
            1,
            null
            )
        // The card and the Weblio button share this 20 start and end padding (mask 0x0A passes
        // only start and end), so their edges line up.
        val horizontalPadding = 20f
        R0_2.a(
            Q_2.m(
                fillWidth,
                M0.g_2.h(horizontalPadding),
                0.0f,
                M0.g_2.h(horizontalPadding),
                0.0f,
                0x0A,
                null
                ),
            D.g_2.c(M0.g_2.h(16f)),
            appFonts.colors(composer2, stable).surface,
            0L,
            null,
            0.0f,
            T.c_2.b(composer2, -1331458600, true, { composer4: j_2, changed4: Int ->
                if (changed4 and 0xb == 2 && composer4.k()) {
                    composer4.I()
                } else {
                    val innerModifierCompanion = g_2.t0
                    val rowModifier = Q_2.i(innerModifierCompanion, M0.g_2.h(16f))
                    val alignments = X.b_2.a
                    val rowAlignment = alignments.i()
                    // Reads checked and onCheckedChange from the enclosing call, so the card body
                    // shows the values from the most recent composition.
                    val isChecked = checked
                    val onChange = onCheckedChange
                    composer4.y(693286680)
                    val arrangements = w.e_2.a
                    val rowMeasurePolicy = a0_2.a(arrangements.g(), rowAlignment, composer4, 48)
                    composer4.y(-1323940314)
                    val rowDensity = composer4.c(androidx.compose.ui.platform.U_2.e())
                    val rowLayoutDirection = composer4.c(androidx.compose.ui.platform.U_2.j())
                    val rowViewConfiguration = composer4.c(androidx.compose.ui.platform.U_2.o())
                    val innerNodeFactory = r0.g_2.E0
                    val rowConstructor = innerNodeFactory.a()
                    val rowSkippableUpdate = v_2.b(rowModifier)
                    if (composer4.l() == null) {
                        M.h_2.c()
                    }
                    composer4.E()
                    if (composer4.h()) {
                        composer4.R(rowConstructor)
                    } else {
                        composer4.r()
                    }
                    composer4.F()
                    val rowUpdater = L0_2.a(composer4)
                    L0_2.c(rowUpdater, rowMeasurePolicy, innerNodeFactory.d())
                    L0_2.c(rowUpdater, rowDensity, innerNodeFactory.b())
                    L0_2.c(rowUpdater, rowLayoutDirection, innerNodeFactory.c())
                    L0_2.c(rowUpdater, rowViewConfiguration, innerNodeFactory.f())
                    composer4.e()
                    rowSkippableUpdate.x0(q0_2.a(q0_2.b(composer4)), composer4, 0)
                    composer4.y(2058660585)
                    val rowScope = c0_2.a
                    composer4.y(-483455358)
                    val textColumnMeasurePolicy = o_2.a(arrangements.h(), alignments.k(), composer4, 0)
                    composer4.y(-1323940314)
                    val textColumnDensity = composer4.c(androidx.compose.ui.platform.U_2.e())
                    val textColumnLayoutDirection = composer4.c(androidx.compose.ui.platform.U_2.j())
                    val textColumnViewConfiguration = composer4.c(androidx.compose.ui.platform.U_2.o())
                    val textColumnConstructor = innerNodeFactory.a()
                    val textColumnSkippableUpdate = v_2.b(innerModifierCompanion)
                    if (composer4.l() == null) {
                        M.h_2.c()
                    }
                    composer4.E()
                    if (composer4.h()) {
                        composer4.R(textColumnConstructor)
                    } else {
                        composer4.r()
                    }
                    composer4.F()
                    val textColumnUpdater = L0_2.a(composer4)
                    L0_2.c(textColumnUpdater, textColumnMeasurePolicy, innerNodeFactory.d())
                    L0_2.c(textColumnUpdater, textColumnDensity, innerNodeFactory.b())
                    L0_2.c(textColumnUpdater, textColumnLayoutDirection, innerNodeFactory.c())
                    L0_2.c(textColumnUpdater, textColumnViewConfiguration, innerNodeFactory.f())
                    composer4.e()
                    textColumnSkippableUpdate.x0(q0_2.a(q0_2.b(composer4)), composer4, 0)
                    composer4.y(2058660585)
                    val textColumnScope = w.q_2.a
                    val switchTitle = f_2.b(R.string.word_details_weblio_switch_title, composer4, 0)
                    val innerAppFonts = AppFonts
                    val innerStable = AppFonts.stable
                    q1_2.b(switchTitle, null, innerAppFonts.colors(composer4, innerStable).primaryText, s_2.h(14), null,
                            C0.B_2.c.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 199680, 0, 131026)
                    h0_2.a(e0_2.B(innerModifierCompanion, M0.g_2.h(4f)), composer4, 6)
                    q1_2.b(f_2.b(R.string.word_details_weblio_switch_subtitle, composer4, 0), null,
                            innerAppFonts.colors(composer4, innerStable).subText, s_2.h(12), null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer4, 3072, 0, 131058)
                    composer4.Q()
                    composer4.t()
                    composer4.Q()
                    composer4.Q()
                    // The switch sits in a full-width row using arrangement c(), placed next to
                    // the title and subtitle column.
                    val switchRowModifier = e0_2.n(innerModifierCompanion, 0.0f, 1, null)
                    val switchRowAlignment = alignments.i()
                    val switchRowArrangement = arrangements.c()
                    composer4.y(693286680)
                    val switchRowMeasurePolicy = a0_2.a(switchRowArrangement, switchRowAlignment, composer4, 54)
                    composer4.y(-1323940314)
                    val switchRowDensity = composer4.c(androidx.compose.ui.platform.U_2.e())
                    val switchRowLayoutDirection = composer4.c(androidx.compose.ui.platform.U_2.j())
                    val switchRowViewConfiguration = composer4.c(androidx.compose.ui.platform.U_2.o())
                    val switchRowConstructor = innerNodeFactory.a()
                    val switchRowSkippableUpdate = v_2.b(switchRowModifier)
                    if (composer4.l() == null) {
                        M.h_2.c()
                    }
                    composer4.E()
                    if (composer4.h()) {
                        composer4.R(switchRowConstructor)
                    } else {
                        composer4.r()
                    }
                    composer4.F()
                    val switchRowUpdater = L0_2.a(composer4)
                    L0_2.c(switchRowUpdater, switchRowMeasurePolicy, innerNodeFactory.d())
                    L0_2.c(switchRowUpdater, switchRowDensity, innerNodeFactory.b())
                    L0_2.c(switchRowUpdater, switchRowLayoutDirection, innerNodeFactory.c())
                    L0_2.c(switchRowUpdater, switchRowViewConfiguration, innerNodeFactory.f())
                    composer4.e()
                    switchRowSkippableUpdate.x0(q0_2.a(q0_2.b(composer4)), composer4, 0)
                    composer4.y(2058660585)
                    // A fixed 48 by 28 switch; checked thumb, checked track and unchecked track
                    // take theme colours and the other colours stay at their defaults.
                    b1_2.a(isChecked, onChange, e0_2.D(innerModifierCompanion, M0.g_2.h(48f), M0.g_2.h(28f)), false, null,
                            a1_2.a.a(innerAppFonts.colors(composer4, innerStable).switchCheckedThumb,
                                    innerAppFonts.colors(composer4, innerStable).switchCheckedTrack, 0.0f, 0L,
                                    innerAppFonts.colors(composer4, innerStable).switchUncheckedTrack, 0.0f, 0L,
                                    0L, 0L, 0L, composer4, 0, a1_2.b, 1004), composer4, 384, 24)
                    // Closes the switch row, the text column's outer row and their groups; each
                    // group opened above must close here in reverse order.
                    composer4.Q()
                    composer4.t()
                    composer4.Q()
                    composer4.Q()
                    composer4.Q()
                    composer4.t()
                    composer4.Q()
                    composer4.Q()
                }
            }) as (j_2, Int) -> Unit,
            composer2,
            1572870,
            0x38)
        h0_2.a(
            e0_2.B(
                modifierCompanion,
                M0.g_2.h(24f)
                ),
            composer2,
            0x6)
        val buttonColors = G.o_2.a.i(
            appFonts.colors(composer2, stable).buttonBackground,
            k0_2.b.g(),
            0L,
            composer2,
            G.o_2.l shl 9 or 0x30,
            4)
        G.q_2.a(
            openWeblio,
            Q_2.m(
                e0_2.n(
                    modifierCompanion,
                    0.0f,
                    1,
                    null
                    ),
                M0.g_2.h(horizontalPadding),
                0.0f,
                M0.g_2.h(horizontalPadding),
                0.0f,
                0x0A,
                null),
            false,
            null,
            null,
            D.g_2.c(M0.g_2.h(8f)),
            null,
            buttonColors,
            null,
            CardCollection.openWeblioButtonContent,
            composer2,
            dirty and 0xe or 0x30006030,
            0x14C)
        composer2.Q()
        composer2.t()
        composer2.Q()
        composer2.Q()
    }
    val scope = composer2.m()
    if (scope != null) {
        scope.a { composer3: j_2, i: Int -> rerunWordDetailsContent(openWeblio, onCheckedChange, checked, word, changed, composer3, i) }
    }
}

private fun rerunWordDetailsContent(
        openWeblio: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        checked: Boolean,
        word: String,
        changed: Int,
        composer: j_2?,
        i: Int
    ) {
    // The forced-recompose bit 0x1 keeps a restart from skipping, while the original change bits
    // for each parameter are kept.
    WordDetailsContent(openWeblio, onCheckedChange, checked, word = word, composer, changed = i0_2.a(changed or 0x1))
}
