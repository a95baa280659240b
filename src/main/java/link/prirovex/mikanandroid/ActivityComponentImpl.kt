package link.prirovex.mikanandroid

import android.app.Activity
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.HomeActivityInjector
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.migration.BraviNexActivity
import link.prirovex.mikanandroid.ui.migration.MigrationActivityInjector
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity
import link.prirovex.mikanandroid.ui.login.LoginInjector
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivityInjector
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivityComponent
import link.prirovex.mikanandroid.ui.setup.SetupUserActivityInjector
import link.prirovex.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivityInjector
import link.mikan.mikanandroid.ui.book_detail.BookAchievementActivity
import link.prirovex.mikanandroid.ui.book_detail.BookAchievementActivityInjector
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity
import link.prirovex.mikanandroid.ui.book_detail.ChapterAchievementActivityInjector

/**
 * The activity component (Hilt's ActivityC), one per activity instance. It injects the activities
 * listed in the BaseActivity aggregator and hands out the view-model factory.
 *
 * To inject a new activity: add its `XInjector` to BaseActivity's list and an
 * `override fun inject(activity: X)` here that sets its fields (through its MembersInjector when
 * it has one), taking objects from [app] or [activity].
 */
class ActivityComponentImpl(
    val app: AppComponent,
    val retained: RetainedComponent,
    val activity: Activity,
) : BaseActivity(), AgreeTermsOfServiceActivityInjector, SetupUserActivityInjector, LoginInjector,
    MigrationActivityInjector, BaseActivityInjector, OnboardingActivityInjector, OnboardSearchActivityComponent,
    link.prirovex.mikanandroid.ui.pdf.PdfReaderActivityComponent,
    BookAchievementActivityInjector,
    link.prirovex.mikanandroid.ui.mypage.SuccessExperienceInjector, link.mikan.mikanandroid.ui.announcement.AnnouncementActivityInjector, link.mikan.mikanandroid.ui.announcement.AnnouncementDetailActivityInjector, link.mikan.mikanandroid.ui.quiz.QuizWebActivityInjector,
    // settings
    link.mikan.mikanandroid.ui.setting.SettingPreferencesActivityInjector, link.mikan.mikanandroid.ui.setting.LearnSettingActivityInjector,
    link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivityInjector,
    link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationActivityInjector,
    link.prirovex.mikanandroid.ui.setup.LearningReminderActivityInjector,
    ChapterAchievementActivityInjector,
    link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivityInjector,
    link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookActivityInjector,
    HomeActivityInjector, link.prirovex.mikanandroid.ui.subscribe.SubscribeActivityInjector,
    link.prirovex.mikanandroid.ui.prirovex_free_trial.FreeTrialActivityInjector,
    link.prirovex.mikanandroid.ui.toeic.ToeicTestActivityInjector, link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestActivityComponent,
    link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivityInjector,
    link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivityInjector,
    link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestActivityInjector, link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultActivityInjector,
    link.prirovex.mikanandroid.ui.exam.ExamActivityInjector,
    link.prirovex.mikanandroid.ui.learn.card.BrimeTecInjector, link.prirovex.mikanandroid.ui.four_choices.FourChoicesInjector,
    link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultInjector,
    link.mikan.mikanandroid.ui.ranking.RankingActivityInjector, link.prirovex.mikanandroid.ui.for_school.WebForSchoolExamInjector,
    link.mikan.mikanandroid.ui.setting.SelectClassYearActivityInjector, link.prirovex.mikanandroid.ui.debug.DebugActivityInjector,
    link.prirovex.mikanandroid.ui.maintenance.MaintenanceInjector {

    // ---- injectors ----
    // the card learning screen has no injected fields (its view model comes from the factory)
    override fun injectActivity(brimeTecActivity: link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity) = Unit
    // the four-choice quiz and its result have no injected fields (their view models come from the factory)
    override fun injectActivity(fourChoicesActivity: link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity) = Unit
    override fun injectResultActivity(fourChoicesResultActivity: link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultActivity) = Unit
    // lead: the launcher screen has no injected fields (its view model comes from the factory)
    override fun inject(activity: link.mikan.mikanandroid.MainActivity) = Unit
    // account: the terms, setup and login screens have no injected fields (their view models come from the factory)
    override fun inject(activity: AgreeTermsOfServiceActivity) = Unit

    override fun inject(activity: SetupUserActivity) = Unit

    override fun injectActivity(loginActivity: LoginActivity) = Unit

    override fun injectMigrationActivity(activity: BraviNexActivity) = Unit

    // onboard: no injected fields (its view model comes from the factory)
    override fun injectOnboardingActivity(activity: OnboardingActivity) = Unit

    override fun injectOnboardSearchActivity(scopedActivity: OnboardSearchActivity) = Unit

    // the reader has no injected fields (its view model comes from the factory)
    override fun injectPdfReaderActivity(scopedActivity: link.prirovex.mikanandroid.ui.pdf.PdfReaderActivity) = Unit

    // bookdetail: no injected fields (the view model comes from the factory)
    override fun injectBookAchievementActivity(achievementBookActivity: BookAchievementActivity) = Unit

    // the success stories page and the announcements list and detail pages have no injected fields
    override fun injectSuccessExperienceActivity(activity: link.mikan.mikanandroid.ui.mypage.SuccessExperienceActivity) = Unit
    override fun inject(activity: link.mikan.mikanandroid.ui.announcement.AnnouncementActivity) = Unit
    override fun inject(activity: link.mikan.mikanandroid.ui.announcement.AnnouncementDetailActivity) = Unit
    override fun inject(activity: link.mikan.mikanandroid.ui.quiz.QuizWebActivity) = Unit

    // settings: only the learning settings screen has an injected field (its event tracker)
    override fun inject(target: link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity) = Unit

    override fun inject(target: link.mikan.mikanandroid.ui.setting.LearnSettingActivity) =
        link.mikan.mikanandroid.ui.setting.LearnSettingInjections.injectDependency(target, app.eventTracker2)

    override fun inject(activity: link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivity) = Unit

    override fun inject(activity: link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerActivity) = Unit

    override fun inject(activity: link.prirovex.mikanandroid.ui.setup.LearningReminderActivity) = Unit

    override fun injectChapterAchievementActivity(achievementBookActivity: ChapterAchievementActivity) = Unit
    // the question detail has no injected fields (its view model comes from the factory)
    override fun injectActivity(questionDetailActivity: link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity) = Unit
    // the my words book has no injected fields (its view models come from the factory)
    override fun inject(activity: link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookActivity) = Unit

    // the home screen has no injected fields (its view models come from the factory)
    override fun inject(activity: HomeActivity) = Unit

    // start2: the subscribe screen has no injected fields (its view models come from the factory)
    override fun inject(activity: link.mikan.mikanandroid.ui.subscribe.SubscribeActivity) = Unit
    // the free trial expired notice has no injected fields (its view model comes from the factory)
    override fun injectFreeTrialActivity(activity: link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity) = Unit

    // the practice screen has no injected fields (its view models come from the factory)
    override fun inject(activity: link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity) = Unit
    override fun injectPersonalizeToeicTestActivity(scopedActivity: link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestActivity) = Unit
    // the level course host has no injected fields (its view models come from the factory)
    override fun injectIxsanexActivity(ixsanexActivity: link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivity) = Unit

    // the daily goal screen has no injected fields (its view model comes from the factory)
    override fun injectDailyGoalAchieveActivity(dailyGoalAchieveActivity: link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity) = Unit
    // the rank-up test and its result have no injected fields (their view models come from the factory)
    override fun inject(target: link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestActivity) = Unit
    override fun inject(target: link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultActivity) = Unit
    // the exam host has no injected fields (its view models come from the factory)
    override fun injectExamActivity(examActivity: link.prirovex.mikanandroid.ui.exam.ExamActivity) = Unit

    // the ranking screen has no injected fields; its pages get the REST service
    override fun inject(target: link.mikan.mikanandroid.ui.ranking.RankingActivity) = Unit
    override fun injectActivity(webForSchoolExamActivity: link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity) = Unit
    override fun inject(target: link.mikan.mikanandroid.ui.setting.SelectClassYearActivity) {
        link.mikan.mikanandroid.ui.setting.SelectClassYearInjections.injectService(
            target, link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app.application))
        link.mikan.mikanandroid.ui.setting.SelectClassYearInjections.injectModel(target, app.appPreferences)
    }
    override fun injectDebugActivity(debugActivity: link.mikan.mikanandroid.ui.home.menus.setting.DebugMenuActivity) = Unit
    // the maintenance screen has no injected fields (its view model comes from the factory)
    override fun injectActivity(maintenanceActivity: link.prirovex.mikanandroid.ui.maintenance.MaintenanceActivity) = Unit

    // ---- Hilt entry points ----
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, viewModelComponentBuilder)

    override fun getViewModelKeys(): Map<Class<*>, Boolean> = ViewModelComponentImpl.keys(app, retained)

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelComponentImpl.Builder(app, retained)

    override fun fragmentComponentBuilder(): FragmentComponentBuilder =
        object : FragmentComponentBuilder {
            private var fragment: Fragment? = null
            override fun fragment(fragment: Fragment) = apply { this.fragment = fragment }
            override fun build() = FragmentComponentImpl(this@ActivityComponentImpl, checkNotNull(fragment))
        }
}
