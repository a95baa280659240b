/*
 * Maps the raw colors of SemanticColor, BasePalette and AccentColor onto one set of named
 * properties, with Light taking each entry's light value and Dark taking its dark value. Screens
 * read properties from an AppColors instance. The many screen-facing alias getters each return one
 * of the abstract palette properties, so swapping Light for Dark changes every alias at once.
 * Several members share a name with an enum entry but read from a different enum, so check the
 * object bodies before assuming where a color comes from. extra adds a Material Colors set built
 * from library defaults.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

/**
 * Sealed, so every implementation must live in this module and package, and a when over Light and
 * Dark can be checked for exhaustiveness.
 */
sealed interface AppColors {

    /**
     * Primary text, from SemanticColor.Main: 0xFF2C2D30 on Light and 0xFFFFFFFF on Dark.
     */
    val main: Color
    /**
     * Secondary text, from SemanticColor.Sub: it keeps Main's RGB at alpha 0x99, so it is the
     * primary text color at about 60% opacity in either theme.
     */
    val sub: Color
    val hint: Color
    val inActive: Color
    val reverseMain: Color

    /**
     * Page background from AccentColor.Gray, not the monotone scale: it is 0xFFF4F4F6 on Light,
     * equal to monotone4 there, but 0xFF202022 on Dark, where monotone4 is 0xFF404145.
     */
    val gray: Color
    /**
     * Read from AccentColor.Main; despite their names, accentText, accentColor and
     * accentBackground return prirovexOrange or prirovexOrange10, not this property.
     */
    val accent: Color
    /**
     * Comes from AccentColor.PrirovexOrange10, so it is 0xFF202022 on Dark, while prirovexOrange10
     * reads BasePalette and is 0xFF684E1B there; the two agree only on Light, at 0xFFFFF1E5.
     */
    val accentOrange10: Color

    /**
     * Brand orange from SemanticColor.PrirovexOrange, not BasePalette.PrirovexOrange100: on Light
     * this is 0xFFE26F00 while prirovexOrange100 is 0xFFFF7F09, and on Dark both are 0xFFFF8D24.
     */
    val prirovexOrange: Color
    val prirovexOrange10: Color
    val prirovexOrange100: Color

    val link: Color

    /**
     * SemanticColor.Caution and BasePalette.Caution100 hold the same pair, so caution and
     * caution100 are equal in both themes.
     */
    val caution: Color
    val caution10: Color
    val caution100: Color

    /**
     * From SemanticColor.GoodGreen, outside the green* scale below; correct, success and positive
     * use this member, while the remember-level aliases use the scale.
     */
    val goodGreen: Color
    val greenGood10: Color
    val greenGood50: Color
    val greenGood100: Color
    val greenGreat100: Color
    val greenExcellent100: Color

    val badBlue10: Color
    val badBlue50: Color
    val badBlue100: Color

    /**
     * Surface-to-text scale: monotone0 is 0xFFFFFFFF on Light and 0xFF313235 on Dark, and
     * monotone100 runs the other way. Surfaces built on monotone0 therefore darken on Dark, while
     * monotone100 follows the text color.
     */
    val monotone0: Color
    val monotone4: Color
    val monotone10: Color
    val monotone15: Color
    val monotone30: Color
    val monotone60: Color
    val monotone100: Color

    /**
     * Invariant members come from one-argument enum entries, so Light and Dark hold identical
     * colors for them.
     */
    val invariantWhite100: Color
    val invariantWhite20: Color
    val invariantBlack: Color

    /**
     * From SemanticColor.InvariantWhite rather than BasePalette.InvariantWhite100; both are
     * 0xFFFFFFFF in both themes, and the on-orange aliases such as onPrimary and buttonText read
     * this one.
     */
    val invariantWhite: Color

    val invariantOrange100: Color
    val invariantOrange10: Color
    val invariantGold: Color
    val invariantSilver: Color

    /**
     * shadowOrange is 0xFFE26F00 and shadowCaution is 0xFFD42D18 in both themes, while shadowBlue
     * changes to 0xFF1064F4 on Dark.
     */
    val shadowCaution: Color
    val shadowOrange: Color
    val shadowBlue: Color
    val shadowGold: Color
    val shadowSilver: Color

    /**
     * Built by lightColors() or darkColors() with no arguments, so it holds the Material library
     * defaults rather than any value above.
     */
    val extra: Colors

    // Names the screens use, each drawn from a palette member above; the getter follows Light and Dark alike.
    val textPrimary: Color get() = main
    /**
     * Light and Dark override none of these getters, so changing a target member changes every
     * alias that names it; for example, text on Dark resolves to main, which is
     * SemanticColor.Main.dark, 0xFFFFFFFF.
     */
    val text: Color get() = main
    val primaryText: Color get() = main
    val bodyText: Color get() = main
    val textMain: Color get() = main
    val titleText: Color get() = main
    val headingText: Color get() = main
    val strongText: Color get() = main
    val textColor: Color get() = main
    val labelText: Color get() = main
    val sectionTitleText: Color get() = main
    val sectionTitle: Color get() = main
    val scoreText: Color get() = main
    val timerText: Color get() = main
    val headerContent: Color get() = main
    /**
     * These names match Material roles, but they are unrelated to extra: onSurface and
     * onBackground return main, not extra's values.
     */
    val onSurface: Color get() = main
    val onBackground: Color get() = main
    val icon: Color get() = main
    val iconColor: Color get() = main
    val iconTint: Color get() = main
    val textSecondary: Color get() = sub
    val subText: Color get() = sub
    val secondaryText: Color get() = sub
    val weakText: Color get() = sub
    val descriptionTextColor: Color get() = sub
    val onBackgroundSecondary: Color get() = sub
    val progressLabel: Color get() = sub
    val textTertiary: Color get() = hint
    val disabled: Color get() = hint
    val primaryDisabled: Color get() = hint
    val uncheckedColor: Color get() = hint
    val iconUnselected: Color get() = hint
    val unselectedIcon: Color get() = hint
    /**
     * background, its aliases and floatingAreaBackground all read gray, so on Dark they sit at
     * 0xFF202022, while surface below is 0xFF313235, one step lighter.
     */
    val background: Color get() = gray
    val backgroundColor: Color get() = gray
    val screenBackground: Color get() = gray
    val backgroundPrimary: Color get() = gray
    val listBackground: Color get() = gray
    val surface: Color get() = monotone0
    val surfaceColor: Color get() = monotone0
    val cardBackground: Color get() = monotone0
    val sheetBackground: Color get() = monotone0
    val dialogBackground: Color get() = monotone0
    val headerBackground: Color get() = monotone0
    val systemBarColor: Color get() = monotone0
    val tabBackground: Color get() = monotone0
    /**
     * Despite its name, backgroundVariant3 returns monotone15, the border tone, not gray.
     */
    val backgroundVariant3: Color get() = monotone15
    val cellBackground: Color get() = monotone4
    val inputBackground: Color get() = monotone4
    val textFieldBackground: Color get() = monotone4
    val sectionTitleBackground: Color get() = monotone4
    val answerBackground: Color get() = monotone4
    val labelBackground: Color get() = monotone4
    val iconBackground: Color get() = monotone4
    val iconButtonBackground: Color get() = monotone4
    /**
     * Lines, tracks and placeholders use monotone10, which is 0xFFECECEE on Light and 0xFF4F5055
     * on Dark.
     */
    val divider: Color get() = monotone10
    val dividerColor: Color get() = monotone10
    val lineColor: Color get() = monotone10
    val track: Color get() = monotone10
    val progressTrack: Color get() = monotone10
    val chartTrack: Color get() = monotone10
    val imagePlaceholder: Color get() = monotone10
    val border: Color get() = monotone15
    val outline: Color get() = monotone15
    val buttonBorder: Color get() = monotone15
    val iconBorder: Color get() = monotone15
    val unLearned: Color get() = monotone15
    val unlearn: Color get() = monotone15
    val neutral: Color get() = monotone60
    val sectionBackground: Color get() = monotone4
    val defaultBack: Color get() = monotone0
    val lightGray: Color get() = monotone10
    val primaryContent: Color get() = prirovexOrange
    val textSub: Color get() = sub
    val unselectedBorder: Color get() = monotone15
    val primary: Color get() = prirovexOrange
    val primaryColor: Color get() = prirovexOrange
    val accentText: Color get() = prirovexOrange
    val textAccent: Color get() = prirovexOrange
    val highlight: Color get() = prirovexOrange
    val emphasis: Color get() = prirovexOrange
    val emphasisText: Color get() = prirovexOrange
    val tabIndicator: Color get() = prirovexOrange
    val tabColor: Color get() = prirovexOrange
    val indicator: Color get() = prirovexOrange
    val progressIndicator: Color get() = prirovexOrange
    val progressBar: Color get() = prirovexOrange
    val progress: Color get() = prirovexOrange
    val chartFill: Color get() = prirovexOrange
    val actionButton: Color get() = prirovexOrange
    val buttonBackground: Color get() = prirovexOrange
    val loadingColor: Color get() = prirovexOrange
    val checkedColor: Color get() = prirovexOrange
    val checkIconColor: Color get() = prirovexOrange
    val selectedIcon: Color get() = prirovexOrange
    val iconSelected: Color get() = prirovexOrange
    val textSelected: Color get() = prirovexOrange
    val tint: Color get() = prirovexOrange
    /**
     * shadowOrange is the same 0xFFE26F00 in both themes, so primaryVariant3 equals primary on
     * Light but stays darker than primary's 0xFFFF8D24 on Dark.
     */
    val primaryVariant3: Color get() = shadowOrange
    val primaryContainer: Color get() = prirovexOrange10
    val accentBackground: Color get() = prirovexOrange10
    val purchaseBackgroundColor: Color get() = prirovexOrange10
    /**
     * Content drawn on the orange reads invariantWhite, so it stays 0xFFFFFFFF on Dark even though
     * main also turns white there.
     */
    val onPrimary: Color get() = invariantWhite
    val textOnAccent: Color get() = invariantWhite
    val buttonText: Color get() = invariantWhite
    val badgeContent: Color get() = invariantWhite
    val iconButtonContent: Color get() = invariantWhite
    val actionText: Color get() = invariantWhite
    /**
     * The secondary names point three ways: onSecondary to main, secondary to monotone0 and
     * secondaryColor to link.
     */
    val onSecondary: Color get() = main
    val strokedTextFill: Color get() = invariantWhite
    val secondary: Color get() = monotone0
    val secondaryColor: Color get() = link
    val textLink: Color get() = link
    val secondaryVariant3: Color get() = monotone15
    val error: Color get() = caution
    val textCaution: Color get() = caution
    val incorrect: Color get() = caution
    val incorrectColor: Color get() = caution
    val negative: Color get() = caution
    val badgeBackground: Color get() = caution
    /**
     * errorBackground is caution10, a tint rather than caution itself: 0xFFFDEEEC on Light and
     * 0xFF522424 on Dark.
     */
    val errorBackground: Color get() = caution10
    val cautionVariant3: Color get() = shadowCaution
    val success: Color get() = goodGreen
    val correct: Color get() = goodGreen
    val correctColor: Color get() = goodGreen
    val positive: Color get() = goodGreen
    val achieved: Color get() = goodGreen
    /**
     * The remember scale runs from greenExcellent100 (remember) through greenGreat100
     * (almostRemember) and greenGood100 (halfRemember) to badBlue100 (notRemember);
     * successVariant3 shares the top step.
     */
    val successVariant3: Color get() = greenExcellent100
    val remember: Color get() = greenExcellent100
    val remembered: Color get() = greenExcellent100
    val almostRemember: Color get() = greenGreat100
    val almostRemembered: Color get() = greenGreat100
    val halfRemember: Color get() = greenGood100
    val halfRemembered: Color get() = greenGood100
    val notRemember: Color get() = badBlue100
    val notRemembered: Color get() = badBlue100
    val mainText: Color get() = main
    val defaultText: Color get() = main
    val cardTitleText: Color get() = main
    val headerText: Color get() = main
    val inputText: Color get() = main
    val choiceText: Color get() = main
    val contentColor: Color get() = main
    val defaultContent: Color get() = main
    val titleTextColor: Color get() = main
    val messageText: Color get() = main
    val counterText: Color get() = main
    val barText: Color get() = main
    val mutedText: Color get() = sub
    val textMuted: Color get() = sub
    val mutedContent: Color get() = sub
    val labelTextColor: Color get() = sub
    val placeholder: Color get() = hint
    val textDisabled: Color get() = hint
    val trackInactive: Color get() = hint
    val ratingInactive: Color get() = hint
    val favoriteOff: Color get() = hint
    /**
     * disabledButton and shimmer read inActive, which has alpha 0x26 and is fainter than the 0x66
     * hint used by disabled and placeholder.
     */
    val disabledButton: Color get() = inActive
    val shimmer: Color get() = inActive
    val defaultBackground: Color get() = monotone0
    val cardBackgroundColor: Color get() = monotone0
    val barBackground: Color get() = monotone0
    val choiceBackground: Color get() = monotone0
    val mutedBackground: Color get() = monotone4
    val tagBackground: Color get() = monotone4
    val noticeBackground: Color get() = monotone4
    val unlearnBackground: Color get() = monotone4
    val onLabelBackground: Color get() = monotone4
    val onSurfaceVariant: Color get() = monotone4
    val borderColor: Color get() = monotone15
    val cardBorder: Color get() = monotone15
    val neutralBorder: Color get() = monotone15
    val unfocusedBorder: Color get() = monotone15
    /**
     * unlearnColor, unLearned and unlearn all give monotone15, while learned gives prirovexOrange.
     */
    val unlearnColor: Color get() = monotone15
    val accentColor: Color get() = prirovexOrange
    val actionColor: Color get() = prirovexOrange
    val active: Color get() = prirovexOrange
    val selectedColor: Color get() = prirovexOrange
    val selectedBorder: Color get() = prirovexOrange
    val focusedBorder: Color get() = prirovexOrange
    val trackActive: Color get() = prirovexOrange
    val progressColor: Color get() = prirovexOrange
    val textEmphasis: Color get() = prirovexOrange
    val bookmarked: Color get() = prirovexOrange
    val omakase: Color get() = prirovexOrange
    val learned: Color get() = prirovexOrange
    val ratingActive: Color get() = prirovexOrange
    val favoriteOn: Color get() = prirovexOrange
    val iconTintColor: Color get() = prirovexOrange
    val levelUp: Color get() = prirovexOrange
    /**
     * Reads prirovexOrange10 from BasePalette, so on Dark it is 0xFF684E1B, not the 0xFF202022 of
     * accentOrange10.
     */
    val selectedBackground: Color get() = prirovexOrange10
    val balloonBackground: Color get() = prirovexOrange10
    // the total review button: its fade, balloon edge and the icons on its orange circle and badge
    val floatingAreaBackground: Color get() = background
    val balloonBorder: Color get() = prirovexOrange
    val buttonIcon: Color get() = invariantWhite
    val badgeIcon: Color get() = invariantWhite
    val actionContent: Color get() = invariantWhite
    val buttonContent: Color get() = invariantWhite
    val badgeText: Color get() = invariantWhite
    val balloonText: Color get() = invariantWhite
    val discountBadgeText: Color get() = invariantWhite
    val tagText: Color get() = sub
    /**
     * unselectedColor is the opaque monotone30, unlike iconUnselected and uncheckedColor, which
     * read hint and are translucent main.
     */
    val unselectedColor: Color get() = monotone30
    val alertBorder: Color get() = caution
    val incorrectMark: Color get() = caution
    val incorrectBadgeBackground: Color get() = caution
    val incorrectButtonBackground: Color get() = caution
    val forget: Color get() = caution
    val levelDown: Color get() = caution
    val incorrectChoiceBackground: Color get() = caution10
    val incorrectBadgeText: Color get() = invariantWhite
    val correctBadgeText: Color get() = invariantWhite
    val correctMark: Color get() = goodGreen
    val correctBadgeBackground: Color get() = goodGreen
    val correctButtonBackground: Color get() = goodGreen
    val perfect: Color get() = goodGreen
    /**
     * correctChoiceBackground and rememberedBackground share greenGood10, 0xFFF5FCED on Light and
     * 0xFF4C544C on Dark, while rememberedText uses the darker greenExcellent100.
     */
    val correctChoiceBackground: Color get() = greenGood10
    val rememberColor: Color get() = greenExcellent100
    val rememberAccent: Color get() = greenExcellent100
    val rememberedBackground: Color get() = greenGood10
    val rememberedText: Color get() = greenExcellent100
    val almostRememberColor: Color get() = greenGreat100
    val almostRememberAccent: Color get() = greenGreat100
    val halfRememberColor: Color get() = greenGood100
    val halfRememberAccent: Color get() = greenGood100
    val notRememberColor: Color get() = badBlue100
    val notRememberAccent: Color get() = badBlue100
    val notRememberContent: Color get() = badBlue100
    val notRememberedText: Color get() = badBlue100
    /**
     * The notRemember backgrounds use BasePalette.BadBlue10, which is 0xFFEBF2FF on Light, not
     * AccentColor.BadBlue10's 0xFFE6F2FF.
     */
    val notRememberBackground: Color get() = badBlue10
    val notRememberedBackground: Color get() = badBlue10

    /**
     * Reads the light value of each entry it uses and holds no state beyond these fixed vals; as a
     * data object, its toString gives Light.
     */
    data object Light : AppColors {
        override val main = SemanticColor.Main.light
        override val sub = SemanticColor.Sub.light
        override val hint = SemanticColor.Hint.light
        override val inActive = SemanticColor.InActive.light
        override val reverseMain = SemanticColor.ReverseMain.light
        override val gray = AccentColor.Gray.light
        override val accent = AccentColor.Main.light
        override val accentOrange10 = AccentColor.PrirovexOrange10.light
        private val accentBadBlue10 = AccentColor.BadBlue10.light
        override val prirovexOrange = SemanticColor.PrirovexOrange.light
        override val prirovexOrange10 = BasePalette.PrirovexOrange10.light
        override val prirovexOrange100 = BasePalette.PrirovexOrange100.light
        override val link = SemanticColor.Link.light
        override val caution = SemanticColor.Caution.light
        override val caution10 = BasePalette.Caution10.light
        override val caution100 = BasePalette.Caution100.light
        override val goodGreen = SemanticColor.GoodGreen.light
        private val gold = SemanticColor.Gold.light
        private val silver = SemanticColor.Silver.light
        override val greenGood10 = BasePalette.GreenGood10.light
        override val greenGood50 = BasePalette.GreenGood50.light
        override val greenGood100 = BasePalette.GreenGood100.light
        override val greenGreat100 = BasePalette.GreenGreat100.light
        override val greenExcellent100 = BasePalette.GreenExcellent100.light
        override val badBlue10 = BasePalette.BadBlue10.light
        override val badBlue50 = BasePalette.BadBlue50.light
        override val badBlue100 = BasePalette.BadBlue100.light
        override val invariantWhite100 = BasePalette.InvariantWhite100.light
        override val invariantWhite20 = BasePalette.InvariantWhite20.light
        override val invariantBlack = BasePalette.InvariantBlack.light
        override val invariantWhite: Color = SemanticColor.InvariantWhite.light
        private val invariantMain: Color = SemanticColor.InvariantMain.light
        private val invariantSub: Color = SemanticColor.InvariantSub.light
        private val invariantHint: Color = SemanticColor.InvariantHint.light
        private val invariantLightGray: Color = BasePalette.InvariantLightGray.light
        private val invariantMonotone4: Color = BasePalette.InvariantMonotone4.light
        override val invariantOrange100: Color = BasePalette.InvariantOrange100.light
        override val invariantOrange10: Color = BasePalette.InvariantOrange10.light
        override val invariantGold: Color = BasePalette.InvariantGold.light
        override val invariantSilver: Color = BasePalette.InvariantSilver.light
        override val shadowCaution: Color = BasePalette.ShadowCaution.light
        override val shadowOrange: Color = BasePalette.ShadowOrange.light
        override val shadowBlue: Color = BasePalette.ShadowBlue.light
        override val shadowGold: Color = BasePalette.ShadowGold.light
        override val shadowSilver: Color = BasePalette.ShadowSilver.light
        override val monotone0 = BasePalette.Monotone0.light
        override val monotone4 = BasePalette.Monotone4.light
        override val monotone10 = BasePalette.Monotone10.light
        override val monotone15 = BasePalette.Monotone15.light
        override val monotone30 = BasePalette.Monotone30.light
        override val monotone60 = BasePalette.Monotone60.light
        override val monotone100 = BasePalette.Monotone100.light
        override val extra = lightColors()
    }

    /**
     * Mirrors Light but reads each entry's dark value; entries declared with one color give the
     * same result here as on Light.
     */
    data object Dark : AppColors {
        override val main = SemanticColor.Main.dark
        override val sub = SemanticColor.Sub.dark
        override val hint = SemanticColor.Hint.dark
        override val inActive = SemanticColor.InActive.dark
        override val reverseMain = SemanticColor.ReverseMain.dark
        /**
         * Every AccentColor entry has the dark value 0xFF202022, so gray, accent and
         * accentOrange10 are all equal on Dark.
         */
        override val gray = AccentColor.Gray.dark
        override val accent = AccentColor.Main.dark
        override val accentOrange10 = AccentColor.PrirovexOrange10.dark
        private val accentBadBlue10 = AccentColor.BadBlue10.dark
        override val prirovexOrange = SemanticColor.PrirovexOrange.dark
        override val prirovexOrange10 = BasePalette.PrirovexOrange10.dark
        override val prirovexOrange100 = BasePalette.PrirovexOrange100.dark
        override val link = SemanticColor.Link.dark
        override val caution = SemanticColor.Caution.dark
        override val caution10 = BasePalette.Caution10.dark
        override val caution100 = BasePalette.Caution100.dark
        override val goodGreen = SemanticColor.GoodGreen.dark
        private val gold = SemanticColor.Gold.dark
        private val silver = SemanticColor.Silver.dark
        override val greenGood10 = BasePalette.GreenGood10.dark
        override val greenGood50 = BasePalette.GreenGood50.dark
        override val greenGood100 = BasePalette.GreenGood100.dark
        override val greenGreat100 = BasePalette.GreenGreat100.dark
        override val greenExcellent100 = BasePalette.GreenExcellent100.dark
        override val badBlue10 = BasePalette.BadBlue10.dark
        override val badBlue50 = BasePalette.BadBlue50.dark
        override val badBlue100 = BasePalette.BadBlue100.dark
        /**
         * InvariantWhite100 is declared with one argument, so its dark value defaults to
         * 0xFFFFFFFF, the same as on Light.
         */
        override val invariantWhite100 = BasePalette.InvariantWhite100.dark
        override val invariantWhite20 = BasePalette.InvariantWhite20.dark
        override val invariantBlack = BasePalette.InvariantBlack.dark
        override val invariantWhite: Color = SemanticColor.InvariantWhite.dark
        private val invariantMain: Color = SemanticColor.InvariantMain.dark
        private val invariantSub: Color = SemanticColor.InvariantSub.dark
        private val invariantHint: Color = SemanticColor.InvariantHint.dark
        private val invariantLightGray: Color = BasePalette.InvariantLightGray.dark
        private val invariantMonotone4: Color = BasePalette.InvariantMonotone4.dark
        override val invariantOrange100: Color = BasePalette.InvariantOrange100.dark
        override val invariantOrange10: Color = BasePalette.InvariantOrange10.dark
        override val invariantGold: Color = BasePalette.InvariantGold.dark
        override val invariantSilver: Color = BasePalette.InvariantSilver.dark
        override val shadowCaution: Color = BasePalette.ShadowCaution.dark
        override val shadowOrange: Color = BasePalette.ShadowOrange.dark
        override val shadowBlue: Color = BasePalette.ShadowBlue.dark
        override val shadowGold: Color = BasePalette.ShadowGold.dark
        override val shadowSilver: Color = BasePalette.ShadowSilver.dark
        override val monotone0 = BasePalette.Monotone0.dark
        override val monotone4 = BasePalette.Monotone4.dark
        override val monotone10 = BasePalette.Monotone10.dark
        override val monotone15 = BasePalette.Monotone15.dark
        override val monotone30 = BasePalette.Monotone30.dark
        override val monotone60 = BasePalette.Monotone60.dark
        override val monotone100 = BasePalette.Monotone100.dark
        override val extra = darkColors()
    }
}
