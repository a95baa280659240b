/*
 * Builds a Compose settings sheet for a test screen in two variants, TestSettingSheet and
 * ShowTestSettingDialog, and each variant switches between a main page and two sub-pages. Both
 * variants get a TestSettingSheetViewModel scoped to the activity, collect its uiState inside each
 * page, and pass every page one TestSettingListener whose methods either flip two remembered page
 * flags or forward a change to the view model. The pages keep no state of their own apart from the
 * slider positions on the sound page, so a switch moves only after the view model publishes a new
 * uiState. The variants differ in their main page, their explanation sub-page, and whether an
 * explanation choice is passed back to the caller.
 */
package prirovex.ui.testsetting

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ui.setting.SettingSwitch
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BlurOverlayColor
import link.prirovex.mikanandroid.compose.theme.DividerColor
import link.prirovex.mikanandroid.compose.theme.SheetBackground
import link.prirovex.mikanandroid.compose.theme.SliderActiveTrackColor
import link.prirovex.mikanandroid.compose.theme.SliderInactiveTrackColor
import link.prirovex.mikanandroid.compose.theme.SwitchCheckedColor
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.compose.theme.TextSecondary
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.DrawableIds
import app.study.input.SubscriptionStatus as PlanType
import util.toDisplayLabel

// A setting row that is covered with an overlay while it does not apply to the current mode
@Composable
private fun BlurredContent(blurred: Boolean, content: @Composable RowScope.() -> Unit) {
    // The Box stacks its children in order, so the overlay declared after the Row is drawn on top
    // of it. matchParentSize makes the overlay take the Row's measured size without adding to the
    // Box's own size.
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content runs in the Row's scope with SpaceBetween, so a caller's first child
            // sits at the start and its last child at the end. For example, callers put a text
            // column on the left and a Switch on the right.
            content()
        }
        if (blurred) {
            // The overlay only paints a background and has no click handling, so the Switch
            // underneath still receives taps. For that reason every caller's onCheckedChange
            // checks the mode before it calls the listener.
            Box(modifier = Modifier.matchParentSize().background(BlurOverlayColor))
        }
    }
}

/**
 * Draws the explanation page used by TestSettingSheet, which offers three ExplanationDisplayMode
 * choices for uiState.autoShowDescriptionSetting. A choice goes to onSelectAutoShowDescription.
 * The back arrow calls onBackByExplain, which clears both page flags in the caller and returns to
 * the main page.
 */
@Composable
private fun SettingsSheetContent(
    uiState: TestSettingSheetUiState,
    listener: TestSettingListener
) {
    Column(modifier = Modifier.fillMaxWidth().background(SheetBackground)) {
        // The title is centred by the Box across the full bar width. It is not centred in the
        // space left after the button, because the Row holding the button is a separate layer
        // under the title in the same Box.
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = listener::onBackByExplain) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
                // The Spacer fills the width left after the icon button, which keeps the button at
                // the start of the bar while the title is centred on the layer above.
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(id = ResourceIds.auto_show_description),
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Divider(color = DividerColor)
        // The 20dp gap separates the header divider from the white card below it.
        Spacer(modifier = Modifier.size(20.dp))
        // The padding comes before the background, so the white rounded card is inset 20dp on each
        // side. If the two modifiers were swapped, the card would be painted across the full width
        // with its content inset inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // A row is checked when its mode's key equals the key of the current setting.
            // onCheckedChange ignores the new Boolean, so tapping a row that is already checked
            // sends the same mode again and the setting can never become none. For example, if the
            // setting is ONLY_MISTAKE, tapping ALL sends ALL, and the ALL row shows as checked
            // once uiState changes.
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_all),
                checked = uiState.autoShowDescriptionSetting.key == ExplanationDisplayMode.ALL.key,
                onCheckedChange = { listener.onSelectAutoShowDescription(ExplanationDisplayMode.ALL) }
            )
            // The 16dp start inset makes the separator begin under the row text rather than at the
            // edge of the card.
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_only_mistake),
                checked = uiState.autoShowDescriptionSetting.key == ExplanationDisplayMode.ONLY_MISTAKE.key,
                onCheckedChange = { listener.onSelectAutoShowDescription(ExplanationDisplayMode.ONLY_MISTAKE) }
            )
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_not_show),
                checked = uiState.autoShowDescriptionSetting.key == ExplanationDisplayMode.NOT_SHOW.key,
                onCheckedChange = { listener.onSelectAutoShowDescription(ExplanationDisplayMode.NOT_SHOW) }
            )
        }
    }
}

/**
 * Draws the main page of TestSettingSheet in four sections: mode options, the explanation setting,
 * sound and report. The close button calls onCloseButtonClick. The explanation row and the sound
 * row only set page flags in the caller through the listener, and the report row opens a link.
 */
@Composable
private fun StudySettingsSheet(uiState: TestSettingSheetUiState, listener: TestSettingListener) {
    Column(modifier = Modifier.fillMaxWidth().background(SheetBackground)) {
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = listener::onCloseButtonClick) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(id = ResourceIds.test_setting_title),
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Divider(color = DividerColor)
        Spacer(modifier = Modifier.size(20.dp))
        // A section header in the secondary text colour sits 8dp above its card, and sections are
        // 32dp apart.
        Text(
            text = stringResource(id = ResourceIds.test_setting_mode_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // The learn and test rows appear only when the mode is neither EXAM nor PRACTICE. In
            // LEARN mode the learn row is clear and the test row is overlaid, and in TEST mode it
            // is the other way round. In any other mode that reaches this block, both rows are
            // overlaid.
            if (uiState.mode != TestMode.EXAM && uiState.mode != TestMode.PRACTICE) {
                // The learn row is overlaid whenever the mode is not LEARN, and a tap on its
                // switch is then dropped by the check below.
                BlurredContent(blurred = uiState.mode != TestMode.LEARN) {
                    Column(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_learn_title),
                            color = TextPrimary,
                            fontSize = 14.sp
                        )
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_learn_description),
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    // This switch is controlled: checked always comes from
                    // uiState.isLearnOptionEnabled. For example, in TEST mode a tap calls nothing
                    // and the switch keeps showing the stored value. In LEARN mode the new value
                    // goes to onChangeLearnOption, and the switch moves only when the view model
                    // updates the state.
                    Switch(
                        checked = uiState.isLearnOptionEnabled,
                        onCheckedChange = {
                            if (uiState.mode == TestMode.LEARN) {
                                listener.onChangeLearnOption(it)
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SwitchCheckedColor,
                            checkedTrackColor = SwitchCheckedColor
                        )
                    )
                }
                Divider(modifier = Modifier.padding(start = 16.dp))
                // The test row is overlaid whenever the mode is not TEST.
                BlurredContent(blurred = uiState.mode != TestMode.TEST) {
                    Column(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Row(horizontalArrangement = Arrangement.Center) {
                            Text(
                                text = stringResource(id = ResourceIds.test_setting_test_title),
                                color = TextPrimary,
                                fontSize = 14.sp
                            )
                            // The premium badge is drawn only when the plan equals PlanType.free.
                            // It only changes what is displayed, because the switch below does not
                            // check the plan.
                            if (uiState.plan == PlanType.free) {
                                Spacer(modifier = Modifier.size(4.dp))
                                Image(
                                    painter = painterResource(id = DrawableIds.ic_premium_badge),
                                    contentDescription = null
                                )
                            }
                        }
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_test_description),
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    // This works like the learn switch. Only in TEST mode does the tap reach
                    // onChangeTestOption, and the checked state still comes from
                    // uiState.isTestOptionEnabled.
                    Switch(
                        checked = uiState.isTestOptionEnabled,
                        onCheckedChange = {
                            if (uiState.mode == TestMode.TEST) {
                                listener.onChangeTestOption(it)
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SwitchCheckedColor,
                            checkedTrackColor = SwitchCheckedColor
                        )
                    )
                }
                // This divider sits inside the mode check, so in EXAM or PRACTICE mode no
                // separator appears above the explanation row.
                Divider(modifier = Modifier.padding(start = 16.dp))
            }
            // In this sheet the explanation row is shown in every mode, unlike ExamSettingsSheet,
            // which checks showAutoShowDescription.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = ResourceIds.auto_show_description),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = AppTheme.colors.primaryText,
                    fontSize = 14.sp
                )
                // Only this inner Row, the value label and chevron, is clickable; the title text
                // on the left is not. A tap calls onClickAutoShowDescription, which makes the
                // explanation page visible.
                Row(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp)
                        .clickable { listener.onClickAutoShowDescription() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This when has no else branch, so adding a value to ExplanationDisplayMode
                    // stops it compiling until a label is added here. It reads the session value
                    // autoShowDescriptionSetting, the same value SettingsSheetContent edits.
                    val label = when (uiState.autoShowDescriptionSetting) {
                        ExplanationDisplayMode.ALL -> stringResource(id = ResourceIds.auto_show_description_all)
                        ExplanationDisplayMode.ONLY_MISTAKE -> stringResource(id = ResourceIds.auto_show_description_only_mistake)
                        ExplanationDisplayMode.NOT_SHOW -> stringResource(id = ResourceIds.auto_show_description_not_show)
                    }
                    // The resolved string goes through toDisplayLabel before it is shown, in the
                    // accent colour.
                    Text(
                        text = toDisplayLabel(label),
                        color = AppTheme.colors.accentText,
                        fontSize = 14.sp
                    )
                    Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
                }
            }
        }
        // 32dp separates the mode card from the sound section.
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = ResourceIds.test_setting_sound_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // The padding is applied before clickable, so the 16dp side padding lies outside the
            // tap target. A tap calls onClickSoundSetting, which sets only the sound page flag.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .clickable { listener.onClickSoundSetting() },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = ResourceIds.test_setting_sound),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = TextPrimary,
                    fontSize = 14.sp
                )
                // The chevron marks this row as leading to another page.
                Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = ResourceIds.test_setting_report_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // The report row calls onClickReport. The caller turns that into a URI from the view
            // model and opens it through the platform URI handler.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .clickable { listener.onClickReport() },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = ResourceIds.test_setting_report),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = TextPrimary,
                    fontSize = 14.sp
                )
                Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
            }
        }
        // The 20dp spacer leaves room below the last card.
        Spacer(modifier = Modifier.size(20.dp))
    }
}

/**
 * Draws the main page of ShowTestSettingDialog. Its layout matches StudySettingsSheet with two
 * differences: the explanation row appears only when uiState.showAutoShowDescription is true, and
 * it shows defaultAutoShowDescriptionSetting, the value AutoShowSettingsSheet edits. The close
 * button goes to onCloseButtonClick, which in the dialog variant dismisses the dialog.
 */
@Composable
private fun ExamSettingsSheet(uiState: TestSettingSheetUiState, listener: TestSettingListener) {
    Column(modifier = Modifier.fillMaxWidth().background(SheetBackground)) {
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = listener::onCloseButtonClick) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(id = ResourceIds.test_setting_title),
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Divider(color = DividerColor)
        Spacer(modifier = Modifier.size(20.dp))
        Text(
            text = stringResource(id = ResourceIds.test_setting_mode_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // This uses the same mode check as the study sheet: the learn and test rows are hidden
            // in EXAM and PRACTICE mode.
            if (uiState.mode != TestMode.EXAM && uiState.mode != TestMode.PRACTICE) {
                BlurredContent(blurred = uiState.mode != TestMode.LEARN) {
                    Column(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_learn_title),
                            color = TextPrimary,
                            fontSize = 14.sp
                        )
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_learn_description),
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    // The learn switch reports only in LEARN mode, and otherwise the tap is
                    // dropped while checked keeps showing the stored value.
                    Switch(
                        checked = uiState.isLearnOptionEnabled,
                        onCheckedChange = {
                            if (uiState.mode == TestMode.LEARN) {
                                listener.onChangeLearnOption(it)
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SwitchCheckedColor,
                            checkedTrackColor = SwitchCheckedColor
                        )
                    )
                }
                Divider(modifier = Modifier.padding(start = 16.dp))
                BlurredContent(blurred = uiState.mode != TestMode.TEST) {
                    Column(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Row(horizontalArrangement = Arrangement.Center) {
                            Text(
                                text = stringResource(id = ResourceIds.test_setting_test_title),
                                color = TextPrimary,
                                fontSize = 14.sp
                            )
                            // The badge depends only on the plan equalling PlanType.free.
                            if (uiState.plan == PlanType.free) {
                                Spacer(modifier = Modifier.size(4.dp))
                                Image(
                                    painter = painterResource(id = DrawableIds.ic_premium_badge),
                                    contentDescription = null
                                )
                            }
                        }
                        Text(
                            text = stringResource(id = ResourceIds.test_setting_test_description),
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    // The test switch reports only in TEST mode, and its checked state comes from
                    // uiState.isTestOptionEnabled.
                    Switch(
                        checked = uiState.isTestOptionEnabled,
                        onCheckedChange = {
                            if (uiState.mode == TestMode.TEST) {
                                listener.onChangeTestOption(it)
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SwitchCheckedColor,
                            checkedTrackColor = SwitchCheckedColor
                        )
                    )
                }
                Divider(modifier = Modifier.padding(start = 16.dp))
            }
            // If this flag is false in EXAM or PRACTICE mode, the card Column has no children. Its
            // padding is only horizontal, so the white card then takes no height.
            if (uiState.showAutoShowDescription) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = ResourceIds.auto_show_description),
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        color = AppTheme.colors.primaryText,
                        fontSize = 14.sp
                    )
                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 16.dp)
                            .clickable { listener.onClickAutoShowDescription() },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This reads the default setting, not the session setting, so the label
                        // shows what AutoShowSettingsSheet saved. The when is exhaustive in the
                        // same way as in the study sheet.
                        val label = when (uiState.defaultAutoShowDescriptionSetting) {
                            ExplanationDisplayMode.ALL -> stringResource(id = ResourceIds.auto_show_description_all)
                            ExplanationDisplayMode.ONLY_MISTAKE -> stringResource(id = ResourceIds.auto_show_description_only_mistake)
                            ExplanationDisplayMode.NOT_SHOW -> stringResource(id = ResourceIds.auto_show_description_not_show)
                        }
                        Text(
                            text = toDisplayLabel(label),
                            color = AppTheme.colors.accentText,
                            fontSize = 14.sp
                        )
                        Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
                    }
                }
            }
        }
        // The sound and report sections below match the study sheet and call the same listener
        // methods.
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = ResourceIds.test_setting_sound_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // The sound row opens the sound page through onClickSoundSetting, and its tap area
            // excludes the 16dp side padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .clickable { listener.onClickSoundSetting() },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = ResourceIds.test_setting_sound),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = TextPrimary,
                    fontSize = 14.sp
                )
                Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = ResourceIds.test_setting_report_header),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            color = TextSecondary,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // The report row calls onClickReport. In the dialog variant the URL is built from
            // bookName, chapterName and the id.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .clickable { listener.onClickReport() },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = ResourceIds.test_setting_report),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = TextPrimary,
                    fontSize = 14.sp
                )
                Image(painter = painterResource(id = DrawableIds.ic_chevron_right), contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.size(20.dp))
    }
}

/**
 * Draws the sound page, titled with the test_setting_sound string. It has a sound-effect volume
 * slider, a pronunciation volume slider and a sound switch, each reporting to the listener. Both
 * TestSettingSheet and ShowTestSettingDialog use it as their sound page, and its back arrow clears
 * both page flags.
 */
@Composable
private fun ExplainOptionsSheet(uiState: TestSettingSheetUiState, listener: TestSettingListener) {
    Column(modifier = Modifier.fillMaxWidth().background(SheetBackground)) {
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onBackByExplain resets both the explanation flag and the sound flag, so this
                // arrow also returns to the main page.
                IconButton(onClick = listener::onBackByExplain) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(id = ResourceIds.test_setting_sound),
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Divider(color = DividerColor)
        Spacer(modifier = Modifier.size(20.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // Slider positions are kept locally and reported when dragging ends
            var localSeSliderPosition by remember { mutableStateOf(uiState.seVolume) }
            // The remember has no key, so the start position is read from uiState.seVolume only
            // when this page enters composition. AnimatedVisibility drops the page after it exits,
            // so reopening the page reads the stored value again.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(id = ResourceIds.test_setting_se_volume))
                Image(painter = painterResource(id = DrawableIds.ic_volume_low), contentDescription = null)
                // The Slider has no valueRange, so it uses Material's default of 0f to 1f: a thumb
                // halfway along reports 0.5f. onValueChange only moves the local state, and the
                // view model hears one value per drag, on onValueChangeFinished. weight(1f, false)
                // sizes the slider from the width the label and both icons leave over but does not
                // force it to fill that width.
                Slider(
                    value = localSeSliderPosition,
                    onValueChange = { localSeSliderPosition = it },
                    modifier = Modifier.weight(1f, false),
                    onValueChangeFinished = { listener.onChangeSeVolume(localSeSliderPosition) },
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = SliderActiveTrackColor,
                        inactiveTrackColor = SliderInactiveTrackColor
                    )
                )
                Image(painter = painterResource(id = DrawableIds.ic_volume_high), contentDescription = null)
            }
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            // This is a separate local position for the pronunciation slider. It is read from
            // uiState.pronounceVolume on entering composition in the same way.
            var localPronounceSliderPosition by remember { mutableStateOf(uiState.pronounceVolume) }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(id = ResourceIds.test_setting_pronounce_volume))
                Spacer(modifier = Modifier.size(14.dp))
                Image(painter = painterResource(id = DrawableIds.ic_volume_low), contentDescription = null)
                // This slider behaves like the one above: it stays in the 0f to 1f range and
                // reports once, when the drag ends, through onChangePronounceVolume.
                Slider(
                    value = localPronounceSliderPosition,
                    onValueChange = { localPronounceSliderPosition = it },
                    modifier = Modifier.weight(1f, false),
                    onValueChangeFinished = { listener.onChangePronounceVolume(localPronounceSliderPosition) },
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = SliderActiveTrackColor,
                        inactiveTrackColor = SliderInactiveTrackColor
                    )
                )
                Image(painter = painterResource(id = DrawableIds.ic_volume_high), contentDescription = null)
            }
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = stringResource(id = ResourceIds.test_setting_sound_switch_title),
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(id = ResourceIds.test_setting_sound_switch_description),
                        color = TextPrimary,
                        fontSize = 12.sp
                    )
                }
                // The sound switch is controlled by uiState.isSoundEnabled and is not gated by any
                // mode. Every tap is forwarded to onChangeSoundEnabled.
                Switch(
                    checked = uiState.isSoundEnabled,
                    onCheckedChange = { listener.onChangeSoundEnabled(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = SwitchCheckedColor,
                        checkedTrackColor = SwitchCheckedColor
                    )
                )
            }
        }
    }
}

/**
 * Draws the explanation page of ShowTestSettingDialog. It offers the same three modes as
 * SettingsSheetContent but reads and writes defaultAutoShowDescriptionSetting, and it sends
 * choices through onSelectDefaultAutoShowDescription. No callback reaches the dialog's caller.
 */
@Composable
private fun AutoShowSettingsSheet(uiState: TestSettingSheetUiState, listener: TestSettingListener) {
    Column(modifier = Modifier.fillMaxWidth().background(SheetBackground)) {
        Box(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = listener::onBackByExplain) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(id = ResourceIds.auto_show_description),
                color = AppTheme.colors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Divider(color = DividerColor)
        Spacer(modifier = Modifier.size(20.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // A row is checked when its key matches the default setting's key. The Boolean from
            // the switch is ignored, so any tap, even on the checked row, sends that row's mode.
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_all),
                checked = uiState.defaultAutoShowDescriptionSetting.key == ExplanationDisplayMode.ALL.key,
                onCheckedChange = { listener.onSelectDefaultAutoShowDescription(ExplanationDisplayMode.ALL) }
            )
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_only_mistake),
                checked = uiState.defaultAutoShowDescriptionSetting.key == ExplanationDisplayMode.ONLY_MISTAKE.key,
                onCheckedChange = { listener.onSelectDefaultAutoShowDescription(ExplanationDisplayMode.ONLY_MISTAKE) }
            )
            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
            SettingSwitch(
                text = stringResource(id = ResourceIds.auto_show_description_not_show),
                checked = uiState.defaultAutoShowDescriptionSetting.key == ExplanationDisplayMode.NOT_SHOW.key,
                onCheckedChange = { listener.onSelectDefaultAutoShowDescription(ExplanationDisplayMode.NOT_SHOW) }
            )
        }
    }
}

/**
 * Hosts the sheet inside an AppCompatActivity. It keeps two remembered flags that pick one of
 * three pages and builds one listener that turns page events into flag changes, view model updates
 * and caller callbacks. currentAutoShowDescriptionSetting is pushed into the view model when the
 * sheet first appears and on every later change of that argument. A choice made on the explanation
 * page also goes to onClickExplainCallBack.
 */
@Composable
fun TestSettingSheet(
    title: String = "",
    subtitle: String = "",
    questionUnitOrDisplayId: String,
    currentAutoShowDescriptionSetting: ExplanationDisplayMode,
    onCloseButtonClick: () -> Unit,
    onClickExplainCallBack: (ExplanationDisplayMode) -> Unit
) {
    // If the composition's context is not an AppCompatActivity, the function returns before
    // drawing anything, so the sheet is then empty.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val uriHandler = LocalUriHandler.current
    // Passing the activity as owner scopes the view model to the activity rather than to this
    // composable. Its state therefore outlives closing the sheet and is shared with any other
    // screen that asks the same activity for it.
    val viewModel: TestSettingSheetViewModel = hiltViewModel(activity)
    // Both page flags use remember, not rememberSaveable, so they start as false whenever this
    // composable enters composition and the main page shows first.
    val isExplainVisible = remember { mutableStateOf(false) }
    val isSoundSettingVisible = remember { mutableStateOf(false) }
    // A new listener object is created on each recomposition. It holds the remembered flag
    // objects, so every version writes to the same state.
    val listener = object : TestSettingListener {
        // Clearing both flags returns to the main page from either sub-page.
        override fun onBackByExplain() {
            isExplainVisible.value = false
            isSoundSettingVisible.value = false
        }

        override fun onCloseButtonClick() {
            onCloseButtonClick.invoke()
        }

        override fun onClickAutoShowDescription() {
            isExplainVisible.value = true
        }

        override fun onClickSoundSetting() {
            isSoundSettingVisible.value = true
        }

        // The report URI comes from the view model's reportUrl, built from the title, the subtitle
        // and the id, and LocalUriHandler opens it.
        override fun onClickReport() {
            uriHandler.openUri(viewModel.reportUrl(title, subtitle, questionUnitOrDisplayId))
        }

        // The view model is updated first, and then the caller is told the same mode. For example,
        // picking ALL stores ALL and then calls onClickExplainCallBack(ALL).
        override fun onSelectAutoShowDescription(mode: ExplanationDisplayMode) {
            viewModel.updateAutoShowDescriptionSetting(mode)
            onClickExplainCallBack(mode)
        }

        override fun onSelectDefaultAutoShowDescription(mode: ExplanationDisplayMode) {
            viewModel.updateDefaultAutoShowDescriptionSetting(mode)
        }

        override fun onChangeLearnOption(enabled: Boolean) {
            viewModel.updateLearnOption(enabled)
        }

        // Unlike the other update calls, the test option update also receives the activity.
        override fun onChangeTestOption(enabled: Boolean) {
            viewModel.updateTestOption(activity, enabled)
        }

        override fun onChangeSeVolume(volume: Float) {
            viewModel.updateSeVolume(volume)
        }

        override fun onChangePronounceVolume(volume: Float) {
            viewModel.updatePronounceVolume(volume)
        }

        override fun onChangeSoundEnabled(enabled: Boolean) {
            viewModel.updateSoundEnabled(enabled)
        }
    }
    // Keyed on the argument, this effect runs on first composition and again whenever the caller
    // passes a different mode. For example, if the caller passes ONLY_MISTAKE and the user then
    // picks ALL, the view model holds ALL until the caller passes a changed value, which is stored
    // again.
    LaunchedEffect(currentAutoShowDescriptionSetting) {
        viewModel.updateAutoShowDescriptionSetting(currentAutoShowDescriptionSetting)
    }
    // The Surface fills the available space, with 4dp rounding on the top corners only.
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp),
        color = Color.White
    ) {
        // The three visibility conditions divide the flag pairs among the pages. With both flags
        // false the main page shows; with only the explanation flag set the explanation page
        // shows; with only the sound flag set the sound page shows. With both flags set no page
        // shows, but only onBackByExplain clears them and each open call sets just one flag.
        AnimatedVisibility(
            visible = !isExplainVisible.value && !isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            // Each page collects uiState on its own inside its AnimatedVisibility. Collection
            // therefore runs only while that page is composed, including during its exit
            // animation.
            val uiState by viewModel.uiState.collectAsState()
            StudySettingsSheet(uiState, listener)
        }
        // The explanation page edits the session setting through onSelectAutoShowDescription.
        AnimatedVisibility(
            visible = isExplainVisible.value && !isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            val uiState by viewModel.uiState.collectAsState()
            SettingsSheetContent(uiState, listener)
        }
        // The sound page uses ExplainOptionsSheet, with its back arrow wired to onBackByExplain.
        AnimatedVisibility(
            visible = !isExplainVisible.value && isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            val uiState by viewModel.uiState.collectAsState()
            ExplainOptionsSheet(uiState, listener)
        }
    }
}

/**
 * Shows the same three-page flow as TestSettingSheet for a dialog. It uses ExamSettingsSheet as
 * the main page and AutoShowSettingsSheet as the explanation page. The activity comes in as an
 * argument instead of from LocalContext, closing dismisses the given dialog, and no explanation
 * choice is passed back to the caller.
 */
@Composable
fun ShowTestSettingDialog(
    bookName: String,
    chapterName: String,
    questionUnitOrDisplayId: String,
    activity: FragmentActivity,
    dialog: Dialog?
) {
    // Scoping to the passed activity gives the same instance that TestSettingSheet gets for that
    // activity's view model store.
    val viewModel: TestSettingSheetViewModel = hiltViewModel(activity)
    // These remembered page flags behave as in TestSettingSheet and start false each time this
    // composable enters composition.
    val isExplainVisible = remember { mutableStateOf(false) }
    val isSoundSettingVisible = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    val listener = object : TestSettingListener {
        override fun onBackByExplain() {
            isExplainVisible.value = false
            isSoundSettingVisible.value = false
        }

        // With a null dialog the close button does nothing.
        override fun onCloseButtonClick() {
            dialog?.dismiss()
        }

        override fun onClickAutoShowDescription() {
            isExplainVisible.value = true
        }

        override fun onClickSoundSetting() {
            isSoundSettingVisible.value = true
        }

        // Here the report URI is built from the book name, the chapter name and the id.
        override fun onClickReport() {
            uriHandler.openUri(viewModel.reportUrl(bookName, chapterName, questionUnitOrDisplayId))
        }

        // This variant only updates the view model and has no outward callback.
        override fun onSelectAutoShowDescription(mode: ExplanationDisplayMode) {
            viewModel.updateAutoShowDescriptionSetting(mode)
        }

        // AutoShowSettingsSheet calls this method, so in this variant an explanation choice
        // changes the default setting.
        override fun onSelectDefaultAutoShowDescription(mode: ExplanationDisplayMode) {
            viewModel.updateDefaultAutoShowDescriptionSetting(mode)
        }

        override fun onChangeLearnOption(enabled: Boolean) {
            viewModel.updateLearnOption(enabled)
        }

        // The activity given to this function goes to the view model together with the new value.
        override fun onChangeTestOption(enabled: Boolean) {
            viewModel.updateTestOption(activity, enabled)
        }

        override fun onChangeSeVolume(volume: Float) {
            viewModel.updateSeVolume(volume)
        }

        override fun onChangePronounceVolume(volume: Float) {
            viewModel.updatePronounceVolume(volume)
        }

        override fun onChangeSoundEnabled(enabled: Boolean) {
            viewModel.updateSoundEnabled(enabled)
        }
    }
    // The Surface, page flags and slide specs match TestSettingSheet, so only one of the three
    // pages below is visible at a time.
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp),
        color = Color.White
    ) {
        // ExamSettingsSheet is the main page, shown while both flags are false.
        AnimatedVisibility(
            visible = !isExplainVisible.value && !isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            val uiState by viewModel.uiState.collectAsState()
            ExamSettingsSheet(uiState, listener)
        }
        // AutoShowSettingsSheet is the explanation page, which edits the default setting.
        AnimatedVisibility(
            visible = isExplainVisible.value && !isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            val uiState by viewModel.uiState.collectAsState()
            AutoShowSettingsSheet(uiState, listener)
        }
        // The sound page is the same ExplainOptionsSheet used by TestSettingSheet.
        AnimatedVisibility(
            visible = !isExplainVisible.value && isSoundSettingVisible.value,
            enter = slideIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                IntOffset(it.width / 2, 0)
            },
            exit = slideOut(animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                IntOffset(-it.width / 2, 0)
            }
        ) {
            val uiState by viewModel.uiState.collectAsState()
            ExplainOptionsSheet(uiState, listener)
        }
    }
}
