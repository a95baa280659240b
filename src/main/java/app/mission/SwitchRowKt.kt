/*
 * Draws one full-width row with three parts: a clickable title with a trailing icon at the start,
 * a weighted spacer, and a detail group (icon, a small gap, formatted detail text) at the end. It
 * follows the Compose restartable-function protocol. Each argument's change state is packed into a
 * dirty mask, and the body is skipped when nothing changed. Otherwise it emits three nested row
 * layout nodes, each given a measure policy, density, layout direction and view configuration.
 * Every group and node it opens must be closed in reverse order, and the restart scope is handed a
 * lambda that calls SwitchRow again.
 */
package app.mission

import C0.FontWeight
import G.IconKt
import G.TextKt
import K.RippleKt
import M.Composer
import M.ScopeUpdateScope
import M.SkippableUpdater
import M.Updater
import M.invalidApplier
import M.updateChangedFlags
import M0.Density
import M0.LayoutDirection
import M0.dp
import M0.sp
import X.Alignment
import X.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import db.Unit
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import p0.MeasurePolicy
import p0.materializerOf
import r0.ComposeUiNode
import rb.Function0
import rb.Function3
import s.Indication
import s.clickable
import u0.PainterResources_androidKt
import u0.StringResources_androidKt
import v.MutableInteractionSource
import app.ui.intrinsic.Arrangement
import app.ui.intrinsic.RowLayout
import app.ui.intrinsic.RowScopeInstance
import app.ui.intrinsic.SpacerKt
import app.ui.intrinsic.fillMaxWidth
import app.ui.intrinsic.padding
import app.ui.intrinsic.size

/**
 * Each set bit of defaults marks an omitted argument: 1 for modifier, 2 for detail, 4 for enabled
 * and 8 for onClick. The changed value carries three bits per argument, starting at bit 1.
 */
fun SwitchRow(
    modifier: Modifier?,
    detail: String?,
    enabled: Boolean,
    onClick: Function0<Unit>?,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    // These hold the resolved arguments so the restart lambda at the end can capture them.
    var modifier2: Modifier?
    var str: String?
    var enabled2: Boolean
    var onClick2: Function0<Unit>?
    var changed2: Int
    // This restart group must be closed by endRestartGroup on both the skipping path and the
    // composing path.
    val composerImpl: Composer = composer.startRestartGroup(-105422134)
    // Record for each parameter whether it is defaulted, changed or unchanged
    var changed3: Int = changed
    // For the modifier slot, 6 is stored when the argument is defaulted. The stored value is 4
    // when the composer reports a change and 2 when it does not, and a nonzero caller slot is kept
    // as given.
    if ((defaults and 1) != 0) {
        changed2 = changed3 or 6
        modifier2 = modifier
    } else if ((changed and 14) == 0) {
        // The mask 14 selects bits 1 to 3, the modifier's slot. Zero there means the caller knows
        // nothing, so the composer compares the argument against its stored value; these checks
        // must keep the same order on every pass.
        changed2 = changed3 or (if (composerImpl.changed(modifier)) 4 else 2)
        modifier2 = modifier
    } else {
        modifier2 = modifier
        changed2 = changed3
    }
    // The detail slot is the same scheme shifted by three bits: mask 112, with values 48, 32 and
    // 16.
    if ((defaults and 2) != 0) {
        changed3 = changed2 or 48
        str = detail
    } else if ((changed and 112) == 0) {
        changed3 = changed2 or (if (composerImpl.changed(detail)) 32 else 16)
        str = detail
    } else {
        str = detail
        changed3 = changed2
    }
    // The enabled slot is shifted by six bits: mask 896, with values 384, 256 and 128.
    if ((defaults and 4) != 0) {
        changed3 = changed3 or 384
        enabled2 = enabled
    } else if ((changed and 896) == 0) {
        changed3 = changed3 or (if (composerImpl.changed(enabled)) 256 else 128)
        enabled2 = enabled
    } else {
        enabled2 = enabled
    }
    val dirty: Int
    // The onClick slot is shifted by nine bits: mask 7168, with values 3072, 2048 and 1024. The
    // lambda is checked with changedInstance rather than changed.
    if ((defaults and 8) != 0) {
        changed2 = changed3 or 3072
        onClick2 = onClick
        dirty = changed2
    } else if ((changed and 7168) == 0) {
        changed2 = changed3 or (if (composerImpl.changedInstance(onClick)) 2048 else 1024)
        onClick2 = onClick
        dirty = changed2
    } else {
        onClick2 = onClick
        dirty = changed3
    }
    // Skip when no parameter changed since the last composition
    if ((dirty and 5851) != 1170 || !composerImpl.skipping) {
        // 1170 is 2+16+128+1024, the "unchanged" value of all four slots. If only enabled changed,
        // dirty is 1298, which masks to 1042 and not 1170, so the body runs. Defaults are only
        // substituted inside the body.
        val modifier3: Modifier = if ((defaults and 1) != 0) Modifier else modifier2!!
        val str2: String? = if ((defaults and 2) != 0) "" else str
        // An omitted enabled argument means the row is clickable.
        val enabled3 = if ((defaults and 4) != 0) true else enabled2
        // A defaulted onClick becomes a no-op lambda stored in the slot table. The same instance
        // then comes back on every recomposition, so clickable does not see a new callback each
        // time.
        if ((defaults and 8) != 0) {
            composerImpl.startReplaceableGroup(-391109198)
            val remembered = composerImpl.rememberedValue()
            if (remembered == Composer.Empty) {
                val emptyOnClick: Function0<Unit> = fun(): Unit = Unit
                composerImpl.updateRememberedValue(emptyOnClick)
                onClick2 = emptyOnClick
            } else {
                onClick2 = remembered as Function0<Unit>
            }
            composerImpl.endReplaceableGroup()
        }
        // The outer row fills the available width before padding, with 8dp at the start and 2dp at
        // the end.
        val fillModifier: Modifier = modifier3.fillMaxWidth()
        val alignmentCompanion: Alignment.Companion = Alignment.Companion
        val composeNodeFactory: Function0<ComposeUiNode> = ComposeUiNode.Constructor
        val paddedModifier: Modifier = fillModifier.padding(start = 8.dp, end = 2.dp)
        val rowAlignment: Alignment.Vertical = alignmentCompanion.i()

        // The row group, the layout group, the node and the content group opened from here are
        // closed only after the detail row has ended.
        composerImpl.startReplaceableGroup(693286680)
        val arrangement: Arrangement = Arrangement
        val horizontalArrangement: Arrangement.Horizontal = arrangement.g()
        // The measure policy is built from the horizontal arrangement and the vertical alignment
        // chosen just above.
        val rowMeasurePolicy: MeasurePolicy = RowLayout.rowMeasurePolicy(horizontalArrangement, rowAlignment, composerImpl, 48)
        composerImpl.startReplaceableGroup(-1323940314)
        // These composition locals are read so the node is updated when density, layout direction
        // or view configuration change.
        val density: Density = composerImpl.consume(LocalDensity)
        val layoutDirection: LayoutDirection = composerImpl.consume(LocalLayoutDirection)
        val viewConfiguration: ViewConfiguration = composerImpl.consume(LocalViewConfiguration)
        val materializer: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> = materializerOf(paddedModifier)
        // The node can only be emitted when the composer has an applier.
        if (composerImpl.applier == null) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        // On first composition a new layout node is created. On later passes the existing node at
        // this position is reused.
        if (composerImpl.inserting) {
            composerImpl.createNode(composeNodeFactory)
        } else {
            composerImpl.useNode()
        }
        // Updater.set only applies a value while inserting or when it differs from the one stored,
        // so unchanged properties are not reassigned.
        composerImpl.disableReusing()
        val updater = Updater<ComposeUiNode>(composerImpl)
        updater.set(rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(density, ComposeUiNode.SetDensity)
        updater.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
        updater.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
        composerImpl.enableReusing()
        // The materializer applies the padded modifier chain to this node.
        materializer.invoke(SkippableUpdater<ComposeUiNode>(composerImpl), composerImpl, 0)
        composerImpl.startReplaceableGroup(2058660585)
        val rowScope: RowScopeInstance = RowScopeInstance
        // The ripple and the remembered interaction source together give the click feedback for
        // the title part.
        val ripple: Indication = RippleKt.ripple(false, 0.0f, 0L, composerImpl, 0, 7)
        composerImpl.startReplaceableGroup(-1269132522)
        // The interaction source is remembered; creating a new one on each pass would drop any
        // press state in progress.
        var rememberedSource: Any? = composerImpl.rememberedValue()
        if (rememberedSource == Composer.Empty) {
            rememberedSource = MutableInteractionSource()
            composerImpl.updateRememberedValue(rememberedSource)
        }
        val interactionSource: MutableInteractionSource = rememberedSource as MutableInteractionSource
        composerImpl.endReplaceableGroup()

        // Title with its icon; this part handles the clicks
        val clickableModifier: Modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = ripple,
            enabled = enabled3,
            onClick = onClick2!!
        )
        // The clickable modifier sits on this inner row only. Taps on the spacer or the detail
        // part therefore do not call onClick, and when enabled is false the title ignores clicks.
        val alignmentCompanion2: Alignment.Companion = Alignment.Companion
        val composeNodeFactory2: Function0<ComposeUiNode> = ComposeUiNode.Constructor
        val titleAlignment: Alignment.Vertical = alignmentCompanion2.i()
        composerImpl.startReplaceableGroup(693286680)
        // The title row uses the same arrangement and alignment calls as the outer row but has its
        // own measure policy.
        val titleMeasurePolicy: MeasurePolicy = RowLayout.rowMeasurePolicy(Arrangement.g(), titleAlignment, composerImpl, 48)
        composerImpl.startReplaceableGroup(-1323940314)
        val titleDensity: Density = composerImpl.consume(LocalDensity)
        val titleLayoutDirection: LayoutDirection = composerImpl.consume(LocalLayoutDirection)
        val titleViewConfiguration: ViewConfiguration = composerImpl.consume(LocalViewConfiguration)
        val titleMaterializer: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> = materializerOf(clickableModifier)
        if (composerImpl.applier == null) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(composeNodeFactory2)
        } else {
            composerImpl.useNode()
        }
        composerImpl.disableReusing()
        val titleUpdater = Updater<ComposeUiNode>(composerImpl)
        titleUpdater.set(titleMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        titleUpdater.set(titleDensity, ComposeUiNode.SetDensity)
        titleUpdater.set(titleLayoutDirection, ComposeUiNode.SetLayoutDirection)
        titleUpdater.set(titleViewConfiguration, ComposeUiNode.SetViewConfiguration)
        composerImpl.enableReusing()
        titleMaterializer.invoke(SkippableUpdater<ComposeUiNode>(composerImpl), composerImpl, 0)
        composerImpl.startReplaceableGroup(2058660585)
        // The title text comes from a string resource and is drawn at 20sp, with its color taken
        // from the local theme.
        val title = StringResources_androidKt.stringResource(ResourceIds.rowTitle, composerImpl, 0)
        val titleSize = 20.sp
        val titleWeight = FontWeight.Companion.j()
        val titleColor = AppFonts.getLocalTheme(composerImpl, AppFonts.fontChangedMask).titleTextColor()

        TextKt.Text(title, null, titleColor, titleSize, null, titleWeight, null, 0L, null, null, 28.sp, 0, false, 0, 0, null, null, composerImpl, 199680, 6, 130002)

        // A 20dp icon follows the title inside the same clickable row.
        val titleIcon = PainterResources_androidKt.painterResource(DrawableIds.rowTitleIcon, composerImpl, 0)
        val titleIconTint = AppFonts.getLocalTheme(composerImpl, AppFonts.fontChangedMask).titleIconColor()
        val modifier = Modifier.size(20.dp)
        IconKt.Icon(titleIcon, null, modifier, titleIconTint, composerImpl, 440, 0)

        // These four calls close the title's content group, node, layout group and row group, in
        // reverse order of opening.
        composerImpl.endReplaceableGroup()
        composerImpl.endNode()
        composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()

        // The weighted spacer pushes the detail part to the end of the row
        val weightModifier = with(rowScope) { Modifier.weight(1.0f) }
        // Weight is only available through the row scope. Taking a weight of 1 lets the spacer
        // absorb all leftover width, so the detail part is pushed to the end.
        SpacerKt.Spacer(weightModifier, composerImpl, 0)
        val composeNodeFactory3: Function0<ComposeUiNode> = ComposeUiNode.Constructor
        // The detail row gets a plain modifier, so it is sized by its content and has no click
        // handling.
        val detailRowModifier: Modifier = Modifier
        val detailAlignment: Alignment.Vertical = Alignment.Companion.i()
        composerImpl.startReplaceableGroup(693286680)
        val detailMeasurePolicy: MeasurePolicy = RowLayout.rowMeasurePolicy(Arrangement.g(), detailAlignment, composerImpl, 48)
        composerImpl.startReplaceableGroup(-1323940314)
        val detailDensity: Density = composerImpl.consume(LocalDensity)
        val detailLayoutDirection: LayoutDirection = composerImpl.consume(LocalLayoutDirection)
        val detailViewConfiguration: ViewConfiguration = composerImpl.consume(LocalViewConfiguration)
        val detailMaterializer: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> = materializerOf(detailRowModifier)
        if (composerImpl.applier == null) {
            invalidApplier()
        }
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(composeNodeFactory3)
        } else {
            composerImpl.useNode()
        }
        composerImpl.disableReusing()
        val detailUpdater = Updater<ComposeUiNode>(composerImpl)
        detailUpdater.set(detailMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        detailUpdater.set(detailDensity, ComposeUiNode.SetDensity)
        detailUpdater.set(detailLayoutDirection, ComposeUiNode.SetLayoutDirection)
        detailUpdater.set(detailViewConfiguration, ComposeUiNode.SetViewConfiguration)
        composerImpl.enableReusing()
        detailMaterializer.invoke(SkippableUpdater<ComposeUiNode>(composerImpl), composerImpl, 0)
        composerImpl.startReplaceableGroup(2058660585)
        // The detail icon is also 20dp, tinted with the theme's detail icon color.
        val detailIcon = PainterResources_androidKt.painterResource(DrawableIds.rowDetailIcon, composerImpl, 0)
        val detailIconTint = AppFonts.getLocalTheme(composerImpl, AppFonts.fontChangedMask).detailIconColor()
        val detailIconModifier = Modifier.size(20.dp)
        IconKt.Icon(detailIcon, null, detailIconModifier, detailIconTint, composerImpl, 440, 0)
        // A 2dp spacer separates the detail icon from its text.
        SpacerKt.Spacer(Modifier.size(2.dp), composerImpl, 6)
        // The detail text formats a string resource with the resolved detail as its single
        // argument, and is drawn at 14sp.
        val detailText = StringResources_androidKt.stringResource(ResourceIds.rowDetailFormat, arrayOf<Any?>(str2), composerImpl, 64)
        val detailSize = 14.sp
        val detailWeight = FontWeight.Companion.j()
        val detailColor = AppFonts.getLocalTheme(composerImpl, AppFonts.fontChangedMask).detailTextColor()

        TextKt.Text(detailText, null, detailColor, detailSize, null, detailWeight, null, 0L, null, null, 20.sp, 0, false, 0, 0, null, null,
            composerImpl, 199680, 6, 130002)
        // These four calls close the detail row's content group, node, layout group and row group.
        composerImpl.endReplaceableGroup()
        composerImpl.endNode()
        composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()
        // These close the outer row's content group, node, layout group and row group, in reverse
        // order of opening.
        composerImpl.endReplaceableGroup()
        composerImpl.endNode()
        composerImpl.endReplaceableGroup()
        composerImpl.endReplaceableGroup()

        // The resolved values are copied into the captured variables, so a restart receives them
        // rather than the raw arguments.
        str = str2
        enabled2 = enabled3
        modifier2 = modifier3
    } else {
        // When skipping, the output of the previous composition is kept unchanged.
        composerImpl.skipToGroupEnd()
    }
    // Recompose later with the resolved arguments
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    // The scope is null when the group needs no restart; then no lambda is registered.
    if (scope != null) {
        scope.updateScope(fun(composer: Composer, i: Int): Unit {
            // The restart call passes the original changed bits with bit 0 set, through
            // updateChangedFlags, and the same defaults mask, so omitted arguments are resolved
            // again.
            SwitchRow(
                modifier2,
                str,
                enabled2,
                onClick2,
                composer,
                updateChangedFlags(changed or 1),
                defaults
            )
            return Unit
        })
    }
}
