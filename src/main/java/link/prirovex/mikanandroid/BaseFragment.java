package link.prirovex.mikanandroid;

import worddetail.WordDetailFragmentInjector;
import worddetail.PersonalizeUiState;

import link.prirovex.mikanandroid.ui.book_detail.ChapterSheetInjector;
import link.prirovex.mikanandroid.ui.book_detail.ProgressSheetInjector;
import link.prirovex.mikanandroid.ui.book_detail.AchievementSheetInjector;
import link.prirovex.mikanandroid.ui.book_detail.BookSheetInjector;
import link.prirovex.mikanandroid.ui.book_detail.ReadingSheetInjector;
import link.prirovex.mikanandroid.ui.onboarding.OnboardingFragmentInjector;
import link.prirovex.mikanandroid.ui.BottomSheetFragmentInjector;
import link.prirovex.mikanandroid.ui.setting.SettingFragmentInjector;

import bookdetail.SentenceParts;
import bookdetail.FillQuestionFragmentInjector;
import bookdetail.FillQuestionResultSummaryFragmentInjector;

/**
 * Aggregates the fragment-level injector and entry-point interfaces so one component type serves
 * every listed fragment and sheet. A new fragment's injector must be added to this list to be
 * injectable.
 */
public abstract class BaseFragment implements components.FragmentComponent, lifecycle.ViewModelFactories.FragmentEntryPoint, generated.GeneratedComponent, BottomSheetFragmentInjector, link.prirovex.mikanandroid.ui.audio.BottomSheetBaseInjector, link.prirovex.mikanandroid.ui.audio.BottomSheetFragmentInjector, link.prirovex.mikanandroid.ui.audio.AudioPlayerFragmentInjector, BookSheetInjector, ProgressSheetInjector, AchievementSheetInjector, ReadingSheetInjector, ChapterSheetInjector, bookindex.BookIndexFragmentInjector, bookindex.BookIndexSheetInjector, chapterlist.ChapterListFragmentInjector, review.ReviewFragmentInjector, link.prirovex.mikanandroid.ui.book_detail.practice.PracticeBookDetailFragmentInjector, practice.PracticeFragmentInjector, PersonalizeUiState, WordDetailFragmentInjector, FillQuestionFragmentInjector, FillQuestionResultSummaryFragmentInjector, SentenceParts, link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedDetailInjector, link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragmentInjector, link.prirovex.mikanandroid.ui.book_list.FragmentInjectorEntryPoint, link.prirovex.mikanandroid.ui.book_list.HomeBookListFragmentInjector, link.prirovex.mikanandroid.ui.book_list_by_tag.BookListByTagEntryPoint, link.prirovex.mikanandroid.ui.book_list_search.BookListSearchFragmentInjector, onboardingpages.OnboardingPageFragmentInjector, link.prirovex.mikanandroid.ui.for_school.ForSchoolBookListScreenInjector, link.prirovex.mikanandroid.ui.mypage.MyPageFragmentInjector, OnboardingFragmentInjector, link.prirovex.mikanandroid.ui.personalize.PersonalizeFragmentComponent, link.prirovex.mikanandroid.ui.personalize.PersonalizeBottomSheetComponent, wordlist.WordListFragmentInjector, levels.LevelSelectFragmentInjector, link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListFragmentInjector, link.prirovex.mikanandroid.ui.ranking.RankingFragmentInjector, SettingFragmentInjector, link.prirovex.mikanandroid.ui.study_data.StudyDataFragmentInjector, dalsarex.DalsarexFragmentInjector, testsetting.TestSettingFragmentInjector, link.prirovex.mikanandroid.ui.toeic.book_list_by_tag.BookListByTagFragmentInjector {
}
