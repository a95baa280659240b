/*
 * Builds the settings screen from an XML preference resource. Each entry's summary or switch state
 * comes from default SharedPreferences, the AppPreferences singleton, Firebase Auth or the view
 * model, and click or change handlers mostly start other activities. onCreatePreferences does the
 * first fill, and onResume repeats much of it so that edits made in launched activities appear on
 * return. The Dalsarex and ads switches are kept in fields because later code sets them outside
 * the preference callbacks: an observer registered in onCreate, onResume, and a coroutine after a
 * network call. A change handler that returns false rejects the flip, so the preference library
 * does not store the new value.
 */
package link.mikan.mikanandroid.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.util.ConnectivityHelper
import app.util.SupportManager
import app.util.getGraduationLabel
import app.util.logDebug
import analytics.UiElement
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.prirovex.mikanandroid.legacy.ui.TimeLimitPreference
import link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivity
import link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import link.mikan.mikanandroid.ui.subscribe.isProPlus
import repository.BrabeBexRepository

@AndroidEntryPoint
class SettingPreferencesFragment : Hilt_SettingPreferencesFragment() {
    /**
     * The same value goes into LearnSettingActivity.createIntent and serves as the request code.
     * The call is made on the host activity, so that activity's onActivityResult gets the result,
     * not this fragment's.
     */
    private val requestCode = 1

    private val viewModel by viewModels<SettingPrefViewModel>()

    /**
     * These stay null if the XML lacks the key, and every later access goes through a null check
     * or a safe call.
     */
    private var dalsaRexPreference: SwitchPreference? = null
    private var adsPreference: SwitchPreference? = null

    @Inject
    lateinit var brabeBexRepository: BrabeBexRepository

    @Inject
    lateinit var prirovexService: PrirovexV1Service

    /**
     * TimeLimitPreference entries use this fragment's own dialog, keyed by the preference key.
     * Every other dialog preference falls back to the library default.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is TimeLimitPreference) {
            val key = preference.getKey()
            val fragment = TimeLimitDialogFragment.newInstance(key)
            // The target fragment with request code 0 lets the dialog reach back here. The dialog
            // is shown on the activity's fragment manager under an empty tag.
            fragment.setTargetFragment(this, 0)
            fragment.show(requireActivity().supportFragmentManager, "")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * addPreferencesFromResource must run before any findPreference. Without it every lookup
     * returns null, and each block below silently does nothing.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Preference keys persist to the default SharedPreferences, so reading with a preference's
        // own key returns its saved value.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())

        addPreferencesFromResource(R.xml.setting_preferences)

        // ユーザー名
        val accountPreference = findPreference<Preference>(getString(R.string.key_feedback))
        // The summary shows the Firebase user's displayName. It is empty when nobody is signed in
        // or the name is null. Tapping the entry copies debug info rather than editing anything.
        if (accountPreference != null) {
            val currentUser = FirebaseAuth.getInstance().currentUser
            var currentUserId = ""
            if (currentUser != null) {
                currentUserId = currentUser.displayName ?: ""
            }
            accountPreference.summary = currentUserId
        }
        accountPreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                onFeedbackClick(
                    preference
                )
            }


        // 学習設定
        val parentPreferenceCategory =
            findPreference<Preference>(getString(R.string.key_preference_learning))
        parentPreferenceCategory?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openLearnSetting(
                    preference
                )
            }

        // ニックネーム
        val nicknamePreference =
            findPreference<Preference>(getText(R.string.key_preference_nickname))
        // This first nickname comes from SharedPreferences under the preference key. onResume then
        // overwrites it with AppPreferences.getNickname.
        if (nicknamePreference != null) {
            nicknamePreference.summary =
                sharedPreferences.getString(nicknamePreference.key, "")
        }
        nicknamePreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openNicknameEdit(
                    preference
                )
            }

        // サブスクリプション
        val subscribePreference =
            findPreference<Preference>(getText(R.string.key_preference_subscription))
        // The order of checks decides the text. isProPlus is tested first, so a status that would
        // also satisfy isPro or isProExceptBooks still gets a pro-plus summary. onResume repeats
        // this chain, so keep the two in step.
        val appPreferences = AppPreferences.getInstance()
        val status = appPreferences.getSubscriptionStatus(requireContext())
        if (isProPlus(status)) {
            if (viewModel.isSubscriptionActive) {
                subscribePreference?.summary = getString(
                    R.string.pro_subscribed
                )
                // An active pro-plus subscription disables the entry, so openSubscribe cannot be
                // reached from it.
                subscribePreference?.isEnabled = false
            } else {
                subscribePreference?.summary = if (viewModel.isPremiumUser) getString(
                    R.string.premium_member_in_pro_plus
                ) else getString(R.string.pro_member_in_pro_plus)
            }
        } else if (isPro(status)) {
            subscribePreference?.summary = getString(
                R.string.pro_member
            )
        } else if (isProExceptBooks(status)) {
            subscribePreference?.summary = getString(
                R.string.premium_member
            )
        } else {
            // Any status that matches none of the three checks shows as free.
            subscribePreference?.summary = getString(R.string.free_member)
        }

        subscribePreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openSubscribe(
                    preference
                )
            }

        // 他のアカウント連携
        val otherProvidersPreference =
            findPreference<Preference>("key_preference_login_with_providers")
        // This entry is looked up by a literal key string, not a string resource, so renaming the
        // key in the XML breaks it silently.
        otherProvidersPreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openLoginWithProviders(
                    preference
                )
            }

        // 発音
        val pronunciationPreference =
            findPreference<ListPreference>(getText(R.string.key_preference_pronunciation))
        // The summary starts as the stored string, or empty if nothing is stored yet.
        if (pronunciationPreference != null) {
            pronunciationPreference.summary = sharedPreferences.getString(
                pronunciationPreference.key, ""
            )
        }
        // For a ListPreference, newValue is the selected entry value, not its label. If the XML
        // gives them different text, the summary shows the value.
        pronunciationPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                updateListSummary(
                    preference,
                    newValue
                )
            }

        // 地域
        val localityPreference =
            findPreference<ListPreference>(getText(R.string.key_preference_region))
        if (localityPreference != null) {
            localityPreference.summary = sharedPreferences.getString(
                localityPreference.key, ""
            )
        }
        localityPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                updateRegionSummary(
                    preference,
                    newValue
                )
            }

        // wifi以外での家庭学習動画ダウンロード
        val downloadVideoPreference =
            findPreference<SwitchPreference>(getString(R.string.key_download_home_study_video))
        // A value never stored reads as true, so downloads outside wifi default to on.
        if (downloadVideoPreference != null) {
            downloadVideoPreference.isChecked = sharedPreferences.getBoolean(
                downloadVideoPreference.key, true
            )
        }
        // acceptSwitchChange always returns true, so the library stores every flip unchanged.
        downloadVideoPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                acceptSwitchChange(
                    preference,
                    newValue
                )
            }

        // プッシュ通知はSwitchPreferenceではないので注意
        val pushNotificationPreference =
            findPreference<Preference>(getText(R.string.key_preference_notification))
        pushNotificationPreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openPushNotificationSettings(
                    preference
                )
            }

        // The field keeps this switch so that updateDalsaRexSwitch and onResume can re-check it
        // later.
        val registerDalsaRexPreference =
            findPreference<SwitchPreference>(getText(R.string.key_preference_register_dalsarex))
        dalsaRexPreference = registerDalsaRexPreference
        // The checked state comes from AppPreferences.isRegisterDalsaRex, not from the switch's
        // own SharedPreferences key.
        if (dalsaRexPreference != null) {
            dalsaRexPreference!!.isChecked =
                appPreferences.isRegisterDalsaRex(requireContext())
        }
        dalsaRexPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                handleDalsaRexChange(
                    preference,
                    newValue
                )
            }

        // 広告
        val registerAdsPreference =
            findPreference<SwitchPreference>(getText(R.string.key_preference_ads))
        adsPreference = registerAdsPreference
        if (adsPreference != null) {
            // The switch mirrors whether a BrabeBex user key is present. A blank or
            // whitespace-only key counts as off.
            adsPreference!!.isChecked = !appPreferences.getUserKeyBrabeBex(requireContext()).isBlank()
        }
        adsPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                handleAdsChange(
                    preference,
                    newValue
                )
            }

        // ログイン情報変更
        val changeAccountPreference =
            findPreference<Preference>(getString(R.string.key_preference_account))
        // Both login entries use LoginActivity.createSchoolIntent: this one passes true, the
        // providers entry passes false.
        changeAccountPreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openLoginScreen(
                    preference
                )
            }

        // 学校登録
        val schoolRegisterPreference =
            findPreference<Preference>(getString(R.string.key_preference_school))

        schoolRegisterPreference?.onPreferenceClickListener =
            OnPreferenceClickListener { preference: Preference ->
                openPrefectureSelection(
                    preference
                )
            }

        // アプリバージョン
        val appVersionPreference =
            findPreference<Preference>(getString(R.string.key_preference_app_version))
        // The version summary is a fixed string literal and has to be edited by hand.
        appVersionPreference?.summary = "7.21.0(14532)"

        // テスト用修正の有効化
        val fixModePreference =
            findPreference<SwitchPreference>(getString(R.string.key_preference_mode_fix))
        // The test-fix switch defaults to off when never stored, and acceptChange accepts every
        // flip.
        if (fixModePreference != null) {
            fixModePreference.isChecked = sharedPreferences.getBoolean(
                fixModePreference.key, false
            )
            fixModePreference.onPreferenceChangeListener =
                OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                    acceptChange(
                        preference,
                        newValue
                    )
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to the fragment's lifecycle and is registered before any view
        // exists. Each emission makes updateDalsaRexSwitch re-read the stored flag; the emitted
        // value is ignored.
        viewModel.dalsaRexAuth.observe(this) { updateDalsaRexSwitch() }
    }

    override fun onPause() {
        // The view model call comes before super.onPause.
        viewModel.setPronunciationVolume()
        super.onPause()
    }

    override fun onResume() {
        viewModel.refreshSubscription()
        // Re-syncs the Dalsarex switch with the stored flag when the screen returns to the
        // foreground, for example after the auth flow or another screen changed it.
        if (dalsaRexPreference != null) {
            val appPreferences = AppPreferences.getInstance()
            dalsaRexPreference!!.isChecked = appPreferences.isRegisterDalsaRex(requireContext())
        }

        if (dalsaRexPreference != null) {
            val appPreferences = AppPreferences.getInstance()
            adsPreference!!.isChecked = !appPreferences.getUserKeyBrabeBex(requireContext()).isBlank()
        }


        // The autoplay summary falls back to the "off" title string when no value is stored.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        // 自動再生
        val autoPlayPreference = findPreference<Preference>(getText(R.string.key_preference_autoplay))

        if (autoPlayPreference != null) {
            autoPlayPreference.summary = sharedPreferences.getString(
                autoPlayPreference.key,
                getString(R.string.title_preference_auto_video_play_off)
            )
        }

        // 学校
        val schoolPreference = findPreference<Preference>(getText(R.string.key_preference_school))

        val settingPrefs = AppPreferences.getInstance()
        val schoolName = settingPrefs.getSchoolName(requireContext())
        // The graduation label is joined straight after the school name with no separator. With no
        // class year stored, graduation is "", so the summary is just the school name.
        val graduation = if (settingPrefs.hasClassYear(requireContext())) {
            getGraduationLabel(settingPrefs.getClassYear(requireContext()))
        } else {
            ""
        }
        // When no school name is stored, the summary keeps whatever text it already had.
        if (schoolName != null && schoolPreference != null) {
            schoolPreference.summary = schoolName + graduation
        }

        val subscribePreference = findPreference<Preference>(
            getText(R.string.key_preference_subscription)
        )
        val appPreferences = AppPreferences.getInstance()
        val status = appPreferences.getSubscriptionStatus(requireContext())

        // Same rank chain as in onCreatePreferences, recomputed so a purchase made in
        // SubscribeActivity shows on return.
        if (isProPlus(status)) {
            if (viewModel.isSubscriptionActive) {
                subscribePreference?.summary = getString(
                    R.string.pro_subscribed
                )
                subscribePreference?.isEnabled = false
            } else {
                subscribePreference?.summary = if (viewModel.isPremiumUser) getString(
                    R.string.premium_member_in_pro_plus
                ) else getString(R.string.pro_member_in_pro_plus)
            }
        } else if (isPro(status)) {
            subscribePreference?.summary = getString(
                R.string.pro_member
            )
        } else if (isProExceptBooks(status)) {
            subscribePreference?.summary = getString(
                R.string.premium_member
            )
        } else {
            subscribePreference?.summary = getString(R.string.free_member)
        }
        // ニックネーム
        val nickname = AppPreferences.getInstance().getNickname(requireContext())
        val nicknamePreference =
            findPreference<Preference>(getText(R.string.key_preference_nickname))
        if (nicknamePreference != null) {
            nicknamePreference.summary = nickname
        }
        // super.onResume runs last, after all summaries and switches are refreshed.
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer goes away with the view. Each emission of
        // pronunciationVolume shows the toast and triggers a reload.
        viewModel.pronunciationVolume.observe(viewLifecycleOwner) {
            onSyncStateChanged()
        }
    }

    /**
     * Only a host that is a SettingPreferencesActivity gets reloadSettings; any other host sees
     * just the toast.
     */
    private fun onSyncStateChanged() {
        Toast.makeText(requireContext(), getString(R.string.synchronized_fail), Toast.LENGTH_SHORT).show()
        val activity = requireActivity()
        if (activity is SettingPreferencesActivity) {
            activity.reloadSettings()
        }
    }

    private fun updateListSummary(preference: Preference, newValue: Any?): Boolean {
        // The cast throws ClassCastException if newValue is not a CharSequence. ListPreference
        // supplies a String, so it passes here.
        preference.summary = newValue as CharSequence
        return true
    }

    private fun updateRegionSummary(preference: Preference, newValue: Any?): Boolean {
        preference.summary = newValue as CharSequence
        return true
    }

    private fun acceptSwitchChange(preference: Preference, newValue: Any?): Boolean {
        return true
    }

    private fun handleAdsChange(preference: Preference, newValue: Any?): Boolean {
        // Offline, both directions are refused and the switch keeps its current state.
        if (!ConnectivityHelper.isConnected(
                requireContext()
            )
        ) {
            Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return false
        }
        val appPreferences = AppPreferences.getInstance()
        // The ads switch counts as on whenever a non-blank BrabeBex user key is stored (see the
        // isChecked setup). Turning it off returns true at once, so the switch flips before the
        // network call finishes. The key is cleared only after patchSynchronize succeeds. On
        // failure the switch is turned back on, since the key remains.
        return if (!appPreferences.getUserKeyBrabeBex(requireContext()).isBlank()) {
            // The coroutine runs on IO inside lifecycleScope. If the fragment is destroyed first,
            // the job is cancelled and neither the key clear nor a toast happens.
            lifecycleScope.launch(Dispatchers.IO) {
                val result = brabeBexRepository.patchSynchronize(requireContext())
                // A Result is either success or failure, so exactly one of these two blocks runs.
                // UI work and the key write switch to Main.
                if (result.isSuccess) {
                    withContext(Dispatchers.Main) {
                        appPreferences.setUserKeyBrabeBex(requireContext(), "")
                        Toast.makeText(requireContext(), getString(
                            R.string.ads_off_success), Toast.LENGTH_SHORT).show()
                    }
                }
                val ex = result.exceptionOrNull()
                if (ex != null) {
                    withContext(Dispatchers.Main) {
                        adsPreference?.isChecked = true
                        Toast.makeText(requireContext(), getString(
                            R.string.ads_off_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            true
        } else {
            // With no key stored, turning the ads switch on only opens a fixed link through
            // ACTION_VIEW. Returning false keeps the switch off; it is checked only by a later
            // read of a non-blank key.
            openAdjustLink()
            false
        }
    }

    private fun openAdjustLink() {
        val openIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://8lnt.adj.st/brabebex/app_link?adj_t=YOUR_ADJUST_TRACKER_TOKEN&adj_adgroup=NTA4LTE3MjEzNTgxNTY%3D")
        )
        startActivity(openIntent)
    }

    /**
     * The switch only changes if the stored flag was already updated when the observer fires.
     */
    private fun updateDalsaRexSwitch() {
        // If onCreatePreferences did not find the Dalsarex switch, nothing is updated.
        dalsaRexPreference?.isChecked =
            AppPreferences.getInstance().isRegisterDalsaRex(requireContext())
    }

    private fun handleDalsaRexChange(preference: Preference, newValue: Any?): Boolean {
        // Offline, the toast is shown and false leaves the switch unchanged in either direction.
        if (!ConnectivityHelper.isConnected(
                requireContext()
            )
        ) {
            Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return false
        }

        val preferences = AppPreferences.getInstance()
        // Logs the flag before the branch reads it again.
        logDebug("userManager.isRegisterDalsaRex(getActivity()) = " + preferences.isRegisterDalsaRex(requireContext()))
        // Turning Dalsarex off only clears the local flag and accepts the change. Turning it on
        // starts the view model's auth flow and returns false, so the switch stays off for now. It
        // is checked later by the auth observer registered in onCreate.
        if (preferences.isRegisterDalsaRex(requireContext())) {
            preferences.setRegisterDalsaRex(requireContext(), false)
            return true
        } else {
            viewModel.dalsaRexAuthSubscription(requireActivity())
            return false
        }
    }

    private fun acceptChange(preference: Preference, newValue: Any?): Boolean {
        return true
    }

    private fun openLearnSetting(preference: Preference): Boolean {
        val activity = activity
        // The activity property can be null once the fragment is detached, and then nothing
        // starts. The intent itself uses requireActivity.
        activity?.startActivityForResult(LearnSettingActivity.createIntent(requireActivity(), requestCode), requestCode)
        return true
    }

    private fun openNicknameEdit(preference: Preference): Boolean {
        // NicknameEditActivity is named by its full path even though it is also imported.
        startActivity(link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivity.createIntent(requireActivity()))
        return true
    }

    private fun onFeedbackClick(preference: Preference): Boolean {
        // Tapping the account entry copies debug info to the clipboard and confirms with a toast.
        // It opens no account screen.
        SupportManager.copyDebugInfoToClipboard(requireActivity())
        Toast.makeText(activity, R.string.copy_debug_info, Toast.LENGTH_SHORT).show()
        return true
    }

    private fun openSubscribe(preference: Preference): Boolean {
        // Passes UiElement.SETTING, null, CampaignStatus.NO_CAMPAIGNS and true to
        // SubscribeActivity's factory.
        startActivity(
            SubscribeActivity.createIntent(
                requireActivity(),
                UiElement.SETTING,
                null,
                app.util.CampaignStatus.NO_CAMPAIGNS,
                true
            )
        )
        return true
    }

    private fun openLoginWithProviders(preference: Preference): Boolean {
        startActivity(LoginActivity.createSchoolIntent(requireContext(), false))
        return true
    }

    private fun openPushNotificationSettings(preference: Preference): Boolean {
        startActivity(PushNotificationManagerActivity.createIntent(requireContext()))
        return true
    }

    private fun openLoginScreen(preference: Preference): Boolean {
        startActivity(LoginActivity.createSchoolIntent(requireContext(), true))
        return true
    }

    private fun openPrefectureSelection(preference: Preference): Boolean {
        // The school entry opens the prefecture picker. The school and graduation summary it
        // changes are re-read in onResume.
        startActivity(SelectPrefectureActivity.createIntent(requireActivity()))
        return true
    }
}
