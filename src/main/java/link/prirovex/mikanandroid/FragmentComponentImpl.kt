package link.prirovex.mikanandroid

import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import link.mikan.mikanandroid.ui.book_detail.BookDetailSheet
import link.prirovex.mikanandroid.ui.book_detail.AchievementSheetInjector
import link.prirovex.mikanandroid.ui.book_detail.BookDetailBottomSheet
import link.prirovex.mikanandroid.ui.book_detail.ChapterSheetInjector
import link.prirovex.mikanandroid.ui.book_detail.FileSizeConfirmBottomSheet
import link.prirovex.mikanandroid.ui.book_detail.ReadingSheetInjector

import link.mikan.mikanandroid.ui.published_book_list.PublishedBookListScreenFragment
import link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListFragmentInjector

import link.mikan.mikanandroid.ui.book_list.HomeBookListFragment
import link.prirovex.mikanandroid.ui.book_list.HomeBookListFragmentInjector

/**
 * The fragment component (Hilt's FragmentC), one per fragment instance.
 *
 * To inject a new fragment: add its `XInjector` to BaseFragment's list and an
 * `override fun inject(fragment: X)` here, taking objects from [activityComponent] (and its
 * `app`) or [fragment].
 */
class FragmentComponentImpl(
    val activityComponent: ActivityComponentImpl,
    val fragment: Fragment,
) : BaseFragment(), AchievementSheetInjector, ChapterSheetInjector, ReadingSheetInjector,
    link.prirovex.mikanandroid.ui.mypage.MyPageFragmentInjector,
    link.mikan.mikanandroid.ui.setting.SettingFragmentInjector,
    link.prirovex.mikanandroid.ui.book_list_search.BookListSearchFragmentInjector,
    link.prirovex.mikanandroid.ui.book_list_by_tag.BookListByTagEntryPoint,
    link.prirovex.mikanandroid.ui.toeic.book_list_by_tag.BookListByTagFragmentInjector, // the question book list by tag
    link.prirovex.mikanandroid.ui.for_school.ForSchoolBookListScreenInjector, // the for-school book list
    link.prirovex.mikanandroid.ui.book_detail.ProgressSheetInjector,
    link.prirovex.mikanandroid.ui.book_detail.BookSheetInjector,
    link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragmentInjector,
    link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedDetailInjector,
    app.bookdetail.SheetInjectableAlt, // the user-generated book's question list sheet
    app.bookdetail.DialogInjectable, // the practice book's question list sheet
    link.prirovex.mikanandroid.ui.book_detail.practice.PracticeBookDetailFragmentInjector,
    link.mikan.mikanandroid.ui.BottomSheetFragmentInjector,
    PublishedBookListFragmentInjector, HomeBookListFragmentInjector,
    link.prirovex.mikanandroid.ui.book_list.FragmentInjectorEntryPoint, // the home's favourite sheet
    // the audio player and its sheets
    link.prirovex.mikanandroid.ui.audio.AudioPlayerFragmentInjector, link.prirovex.mikanandroid.ui.audio.BottomSheetFragmentInjector,
    link.prirovex.mikanandroid.ui.audio.BottomSheetBaseInjector,
    link.mikan.mikanandroid.ui.ranking.RankingFragmentInjector,
    link.prirovex.mikanandroid.ui.onboarding.OnboardingFragmentInjector, link.prirovex.mikanandroid.ui.study_data.StudyDataFragmentInjector,
    link.prirovex.mikanandroid.ui.personalize.PersonalizeBottomSheetComponent,
    link.prirovex.mikanandroid.ui.personalize.PersonalizeFragmentComponent {

    val app: AppComponent get() = activityComponent.app

    // bookdetail: the book detail sheets have no injected fields (view models come from the factory)
    override fun injectAchievementSheet(achievementSheet: FileSizeConfirmBottomSheet) = Unit

    override fun injectChapterSheet(achievementBookSheet: BookDetailBottomSheet) = Unit

    override fun injectReadingSheet(achievementBookSheet: BookDetailSheet) = Unit

    // the personalize info sheet has no injected fields
    override fun injectPersonalizeBottomSheet(scopedBottomSheet: link.prirovex.mikanandroid.ui.personalize.PersonalizeBottomSheetDialog) = Unit
    // the personalize fragment has no injected fields (its view model is the activity's)
    override fun injectPersonalizeFragment(scopedFragment: link.prirovex.mikanandroid.ui.personalize.PersonalizeFragment) = Unit

    // settings: the settings list's study-time repository and REST service
    override fun inject(target: link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment) {
        link.mikan.mikanandroid.ui.setting.SettingFragmentInjections.injectHelper(target, app.brabeBexRepository)
        link.mikan.mikanandroid.ui.setting.SettingFragmentInjections.injectService(
            target, link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app.application))
    }

    // the offline notice has no injected fields (its view model comes from the factory)
    override fun inject(fragment: link.mikan.mikanandroid.ui.InfoDialogFragment) = Unit

    // the home's favourite sheet has no injected fields
    override fun injectFragment(fragment: link.prirovex.mikanandroid.ui.book_list.FavoriteBottomSheetFragment) = Unit

    // the for-school book list has no injected fields (its view models come from the factory)
    override fun injectFragment(fragment: link.prirovex.mikanandroid.ui.for_school.ForSchoolBookListScreenFragment) = Unit

    // the question book list by tag gets its adapter
    override fun inject(fragment: link.prirovex.mikanandroid.ui.toeic.book_list_by_tag.QuestionBookListByTagFragment) =
        link.prirovex.mikanandroid.ui.toeic.book_list_by_tag.BookListByTagFragmentHelper.assignQuestionBookListByTagAdapter(fragment,
            link.prirovex.mikanandroid.ui.toeic.book_list_by_tag.QuestionBookListByTagAdapter())

    // the home book list has no injected fields (its view model is the activity's)
    override fun injectHomeBookListFragment(homeBookListFragment: HomeBookListFragment) = Unit

    // the audio player and its sheets have no injected fields (their view model comes from the factory)
    override fun injectAudioPlayerFragment(audioPlayerFragment: link.prirovex.mikanandroid.ui.audio.AudioPlayerFragment) = Unit
    override fun injectBottomSheetFragment(audioSheetFragment: link.prirovex.mikanandroid.ui.audio.AudioSheetFragment) = Unit
    override fun injectBottomSheetBase(audioPlayerBottomSheet: link.prirovex.mikanandroid.ui.audio.AudioPlayerBottomSheet) = Unit

    // ---- Hilt entry points ----
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activityComponent.hiltInternalFactoryFactory

    // ---- tabs: screens of the home tabs ----
    override fun inject(fragment: PublishedBookListScreenFragment) = Unit

    // the my page tab's event tracker
    override fun injectMyPageFragment(fragment: link.mikan.mikanandroid.ui.mypage.MyPageFragment) =
        link.prirovex.mikanandroid.ui.mypage.MyPageFragmentFieldInjector.setFragmentField(fragment, app.eventTracker2)

    // the home search screen has no injected fields; its view models come from the factory
    override fun injectBookListSearchFragment(homeBookListSearchFragment: link.mikan.mikanandroid.ui.book_list_search.HomeBookListSearchFragment) = Unit
    // the tag book list's adapter of book rows
    override fun injectBookListByTagFragment(bookListByTagFragment: link.prirovex.mikanandroid.ui.book_list_by_tag.BookListByTagFragment) =
        link.prirovex.mikanandroid.ui.book_list_by_tag.BookListByTagFragmentInjector.injectFragment(
            bookListByTagFragment, link.prirovex.mikanandroid.ui.book_list_by_tag.BookListByTagAdapter())
    // the reset-progress sheet has no injected fields; its view models are the activity's
    override fun injectProgressSheet(achievementBookFragment: link.prirovex.mikanandroid.ui.book_detail.BookDetailFragment) = Unit
    // the word book detail's campaign sheet has no injected fields; its view model comes from the factory
    override fun injectBookSheet(book: link.prirovex.mikanandroid.ui.book_detail.CampaignDialogFragment) = Unit
    // the word book detail has no injected fields; its view model comes from the factory
    override fun injectFragment(fragment: link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragment) = Unit
    override fun injectFragment(userGeneratedBookDetailFragment: link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailFragment) = Unit
    override fun onInject(sheet: app.bookdetail.UserGeneratedQuestionListDialog) = Unit // its view model comes from the activity's factory
    override fun onInject(sheet: app.bookdetail.PracticeQuestionListSheet) = Unit // its view model is the activity's
    // the practice book detail has no injected fields; its view model is the activity's
    override fun inject(fragment: link.prirovex.mikanandroid.ui.book_detail.practice.PracticeBookDetailFragment) = Unit
    // the reminder time page has no injected fields
    override fun injectOnboardingFragment(fragment: link.mikan.mikanandroid.ui.onboarding.ReminderTimeFragment) = Unit
    // the study data screen has no injected fields; its view model comes from the factory
    override fun inject(fragment: link.mikan.mikanandroid.ui.study_data.StudyDataFragment) = Unit
    // a ranking page's REST service
    override fun inject(target: link.mikan.mikanandroid.ui.ranking.RankingPagerFragment) =
        link.mikan.mikanandroid.ui.ranking.RankingFragmentInjections.injectService(
            target, link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app.application))
}
