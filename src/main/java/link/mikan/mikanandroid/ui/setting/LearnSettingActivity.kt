/*
 * Lets the user change study settings on one screen, and each change is written to SettingsStore
 * or AppPreferences at once, with no separate save step. onCreate loads the stored values into the
 * Int fields and the views, then wires each control to a private handler. Each handler updates its
 * field, persists it and refreshes the matching view. Subscription status is read again from
 * AppPreferences at every decision point. Free users are held to English-to-Japanese with the red
 * sheet off, and a request for more opens SubscribeActivity with an extra naming the requested
 * feature.
 */
package link.mikan.mikanandroid.ui.setting

import analytics.EventTracker2
import analytics.IntentExtraKey
import analytics.ScreenEvents
import analytics.UiElement
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import app.databinding.MainContentBinding
import app.model.StudyFormat
import app.study.input.SubscriptionStatus
import app.dalsarex.PostRecordToDalsaRexDialogFragment
import app.util.ConnectivityHelper
import app.util.SettingsStore
import javax.inject.Inject
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity

class LearnSettingActivity : Hilt_LearnSettingActivity() {


    private lateinit var userManager: AppPreferences

    /**
     * Holds 2 or 3 after a mode tap, and the select methods compare against it so a repeat tap on
     * the active mode does nothing.
     */
    private var currentMode: Int = 0
    /**
     * The volume buttons move this in steps of 10, and their bounds checks keep it between 10 and
     * 1000 when the starting value is a multiple of 10.
     */
    private var volume: Int = 0
    private var studyCount: Int = 0
    private var dailyLimit: Int = 0

    @Inject
    lateinit var eventTracker: EventTracker2
    private lateinit var binding: MainContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ScreenEvents.trackScreen(eventTracker, "screen_study_settings", null)
        userManager = AppPreferences.instance
        dailyLimit = userManager.getDailyGoal(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        currentMode = SettingsStore.getMode(this)
        // Only stored modes 2 and 3 preselect a button; any other value leaves both unselected
        // until the user taps one.
        when (currentMode) {
            2 -> {
                binding.hintText.isSelected = true
            }
            3 -> {
                binding.titleText.isSelected = true
            }
        }

        volume = SettingsStore.getVolume(this)
        binding.footerText.text = volume.toString()
        val studyMode = SettingsStore.getStudyMode(this)
        // A null study mode becomes a string that matches no case, so updateStudyModeUi saves
        // EN_TO_JA as the format, stores that string back as the mode and selects no format
        // button.
        updateStudyModeUi(studyMode ?: "")


        studyCount = userManager.getDailyGoal(this)
        binding.emailText.text = studyCount.toString()


        binding.closeButton.visibility = View.VISIBLE
        if (userManager.isRegisterDalsaRex(this)) {
            binding.closeButton.visibility = View.VISIBLE
        } else {
            binding.closeButton.visibility = View.GONE
        }

        // The checked state is restored before the listener is attached, so this assignment does
        // not run saveRedSheetSetting.
        binding.enableSwitch.isChecked = SettingsStore.isRedSheetEnabled(this)
        binding.enableSwitch.setOnCheckedChangeListener { _, _ ->
            saveRedSheetSetting()
        }

        // Any status other than free hides these three images; for free users they keep the
        // visibility set in the layout.
        if (userManager.getSubscriptionStatus(this) != SubscriptionStatus.free) {
            binding.avatarImage.visibility = View.GONE
            binding.bannerImage.visibility = View.GONE
            binding.iconImage.visibility = View.GONE
        }

        binding.titleText.setOnClickListener {
            selectModeThree()
        }
        binding.hintText.setOnClickListener {
            selectModeTwo()
        }

        binding.shareButton.setOnClickListener {
            increaseVolume()
        }
        binding.deleteButton.setOnClickListener {
            decreaseVolume()
        }

        binding.statusText.setOnClickListener {
            selectEnglishToJapanese()
        }
        binding.summaryText.setOnClickListener {
            selectJapaneseToEnglish()
        }
        binding.captionText.setOnClickListener {
            selectListening()
        }
        binding.editButton.setOnClickListener {
            increaseStudyCount()
        }
        binding.backButton.setOnClickListener {
            decreaseStudyCount()
        }

        binding.closeButton.setOnClickListener {
            showDalsaRexRecordDialog()
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and only closes this screen; every other
     * item gets the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun selectModeTwo() {
        if (currentMode == 2) return
        currentMode = 2

        SettingsStore.setMode(this, 2)

        binding.hintText.isSelected = true
        binding.titleText.isSelected = false

        binding.captionText.visibility = View.VISIBLE

        val status = userManager.getSubscriptionStatus(this)
        binding.bannerImage.visibility = if (status == SubscriptionStatus.free) View.VISIBLE else View.GONE
    }

    private fun selectModeThree() {
        if (currentMode == 3) return
        currentMode = 3

        SettingsStore.setMode(this, 3)

        binding.hintText.isSelected = false
        binding.titleText.isSelected = true

        binding.captionText.visibility = View.GONE
        binding.bannerImage.visibility = View.GONE
    }

    /**
     * The cap is checked before adding, so 990 becomes 1000 and later taps do nothing; each
     * accepted step is saved immediately.
     */
    private fun increaseVolume() {
        if (volume >= 1000) return
        volume += 10
        SettingsStore.setVolume(this, volume)
        binding.footerText.text = volume.toString()
    }

    /**
     * The floor works the same way: 20 becomes 10, and a tap at 10 returns without saving.
     */
    private fun decreaseVolume() {
        if (volume <= 10) return
        volume -= 10
        SettingsStore.setVolume(this, volume)
        binding.footerText.text = volume.toString()
    }

    private fun increaseStudyCount() {
        studyCount += 10
        userManager.setDailyGoal(this, studyCount)
        binding.emailText.text = "$studyCount"
    }

    /**
     * The daily goal gets the same floor as volume, so 20 becomes 10 and further taps at 10 are
     * ignored.
     */
    private fun decreaseStudyCount() {
        if (studyCount <= 10) return
        studyCount -= 10
        userManager.setDailyGoal(this, studyCount)
        binding.emailText.text = "$studyCount"
    }

    private fun selectEnglishToJapanese() {
        requestStudySetting("EnglishToJapanese")
    }

    private fun selectJapaneseToEnglish() {
        requestStudySetting("JapaneseToEnglish")
    }

    private fun selectListening() {
        requestStudySetting("Listening")
    }

    /**
     * All three format buttons come through here, and the free-plan check is repeated in
     * updateStudyModeUi. Returning early leaves the previous selection and the stored format
     * unchanged.
     */
    private fun requestStudySetting(type: String) {
        val status = userManager.getSubscriptionStatus(this)

        // Free users may only pick English-to-Japanese; other formats lead to the subscription screen
        if (status == SubscriptionStatus.free && type != "EnglishToJapanese") {
            // Any type other than JapaneseToEnglish maps to the listening extra, and with the
            // shown callers only the two paid format names reach this branch.
            val extra = when (type) {
                "JapaneseToEnglish" -> IntentExtraKey.EXTRA_STUDY_SETTING_JP_TO_EN
                else -> IntentExtraKey.EXTRA_STUDY_SETTING_LISTENING
            }
            val extras: HashMap<IntentExtraKey, String> = HashMap()
            extras[IntentExtraKey.EXTRA_STUDY_SETTING] = extra.stringVal
            startActivity(
                SubscribeActivity.createIntent(
                    this,
                    UiElement.STUDY_DETAIL_SETTING,
                    extras
                )
            )
            return
        }

        updateStudyModeUi(type)
    }

    /**
     * The decision uses the stored value, not the switch, so the blocked case is a free user
     * turning the switch from off to on. Turning it off, or any change by a non-free user, is
     * saved as the switch now reads.
     */
    private fun saveRedSheetSetting() {
        if (!SettingsStore.isRedSheetEnabled(this)) {
            val status = userManager.getSubscriptionStatus(this)
            if (status == SubscriptionStatus.free) {
                // Reset without firing the listener again, which would open subscribe twice.
                binding.enableSwitch.setOnCheckedChangeListener(null)
                binding.enableSwitch.isChecked = false
                binding.enableSwitch.setOnCheckedChangeListener { _, _ -> saveRedSheetSetting() }
                val extras: HashMap<IntentExtraKey, String> = HashMap()
                extras[IntentExtraKey.EXTRA_STUDY_SETTING] = IntentExtraKey.EXTRA_STUDY_SETTING_REDSHEET.stringVal
                startActivity(
                    SubscribeActivity.createIntent(
                        this,
                        UiElement.STUDY_DETAIL_SETTING,
                        extras
                    )
                )
                return
            }
        }

        SettingsStore.setRedSheetEnabled(this, binding.enableSwitch.isChecked)
    }

    /**
     * Maps the string key to a StudyFormat and stores the enum's name; any unrecognised string
     * falls back to EN_TO_JA.
     */
    private fun saveStudyMode(type: String) {
        val studyFormat = when (type) {
            "JapaneseToEnglish" -> StudyFormat.JA_TO_EN
            "Listening" -> StudyFormat.LISTENING
            else -> StudyFormat.EN_TO_JA
        }
        userManager.setStudyFormat(this, studyFormat.name)
    }

    /**
     * onCreate also calls this with the stored value, so a stored paid format is replaced by
     * EnglishToJapanese whenever the status is free. Both stores are written before the buttons
     * change, which keeps the AppPreferences format and the SettingsStore mode in step.
     */
    private fun updateStudyModeUi(type: String) {
        val safeType = if (userManager.getSubscriptionStatus(this) == SubscriptionStatus.free &&
            (type == "JapaneseToEnglish" || type == "Listening")
        ) {
            "EnglishToJapanese"
        } else {
            type
        }

        saveStudyMode(safeType)
        SettingsStore.setStudyMode(this, safeType)

        when (safeType) {
            "JapaneseToEnglish" -> {
                binding.summaryText.isSelected = true
                binding.captionText.isSelected = false
                binding.statusText.isSelected = false
            }
            "Listening" -> {
                binding.statusText.isSelected = false
                binding.summaryText.isSelected = false
                binding.captionText.isSelected = true
            }
            "EnglishToJapanese" -> {
                binding.statusText.isSelected = true
                binding.summaryText.isSelected = false
                binding.captionText.isSelected = false
            }
        }
    }

    /**
     * Connectivity is checked first, so a tap while offline shows a short toast and no dialog. The
     * fragment manager tags the dialog with its class's simple name.
     */
    private fun showDalsaRexRecordDialog() {
        if (!ConnectivityHelper.isConnected(this)) {
            Toast.makeText(this, getString(ResourceIds.no_connection_message), Toast.LENGTH_SHORT).show()
            return
        }
        val df = PostRecordToDalsaRexDialogFragment()
        df.show(supportFragmentManager, PostRecordToDalsaRexDialogFragment::class.simpleName)
    }

    companion object {
        /**
         * Builds the launch intent and carries the caller's Int under the key key_from_activity.
         */
        fun createIntent(context: Context, fromActivity: Int): Intent {
            return Intent(context, LearnSettingActivity::class.java).apply {
                putExtra("key_from_activity", fromActivity)
            }
        }
    }

}
