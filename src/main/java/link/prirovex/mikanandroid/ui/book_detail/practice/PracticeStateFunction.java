/*
 * Captures the practice book detail state, its comment, submission and media sources, their
 * callbacks and three counts, and hands all of them to PracticeBookDetailScreen each time invoke
 * runs. The constructor stores seventeen values in public final fields that never change, so
 * showing different state needs a new instance. invoke adds the two call arguments it receives,
 * cast to M.j_2 and Integer, and returns whatever the screen function returns.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState;

import rb.l_2;
import rb.p_2;

public final class PracticeStateFunction implements p_2 {
  public PracticeStateFunction(BookDetailUiState.PracticeBookDetailUiState bookDetailUiState,
      rb.a_2 dailyCommentsSource, l_2 onActionCommentsFetched,
      l_2 onPersonalCommentFetched, rb.a_2 personalCommentSource,
      rb.a_2 prirovexCommentSource, l_2 onPrirovexCommentFetched,
      rb.a_2 reviewBookCommentsSource, l_2 onReviewBookCommentFetched,
      l_2 onWordbookCommentFetched, rb.a_2 問題SetSubmissionSource,
      rb.a_2 mediaSource, l_2 onMediaFetched,
      rb.a_2 language, int certificationCount, int totalCorrectTopicCount, int totalPageCount) {
    this.bookDetailUiState = bookDetailUiState;
    this.dailyCommentsSource = dailyCommentsSource;
    this.onActionCommentsFetched = onActionCommentsFetched;
    this.onPersonalCommentFetched = onPersonalCommentFetched;
    this.personalCommentSource = personalCommentSource;
    this.prirovexCommentSource = prirovexCommentSource;
    this.onPrirovexCommentFetched = onPrirovexCommentFetched;
    this.reviewBookCommentsSource = reviewBookCommentsSource;
    this.onReviewBookCommentFetched = onReviewBookCommentFetched;
    this.onWordbookCommentFetched = onWordbookCommentFetched;
    this.問題SetSubmissionSource = 問題SetSubmissionSource;
    this.mediaSource = mediaSource;
    this.onMediaFetched = onMediaFetched;
    this.language = language;
    this.certificationCount = certificationCount;
    this.totalCorrectTopicCount = totalCorrectTopicCount;
    this.totalPageCount = totalPageCount;
  }

  /**
   * Fixed at construction; every field is public and read directly by invoke.
   */
  public final BookDetailUiState.PracticeBookDetailUiState bookDetailUiState;

  public final rb.a_2 dailyCommentsSource;

  public final l_2 onActionCommentsFetched;

  public final l_2 onPersonalCommentFetched;

  public final rb.a_2 personalCommentSource;

  public final rb.a_2 prirovexCommentSource;

  public final l_2 onPrirovexCommentFetched;

  public final rb.a_2 reviewBookCommentsSource;

  public final l_2 onReviewBookCommentFetched;

  public final l_2 onWordbookCommentFetched;

  public final rb.a_2 問題SetSubmissionSource;

  public final rb.a_2 mediaSource;

  public final l_2 onMediaFetched;

  public final rb.a_2 language;

  /**
   * Passed through unchanged with no range check, so zero or negative counts reach the screen as
   * given.
   */
  public final int certificationCount;

  public final int totalCorrectTopicCount;

  public final int totalPageCount;

  @Override
  public final Object invoke(Object composer, Object changed) {
    // Arguments follow the constructor's order, and many share a type, so reordering either side
    // would mismatch them with no compile error. A composer that is not an M.j_2, or a changed
    // value that is not an Integer, throws ClassCastException.
    return PracticeBookDetailScreenKt.PracticeBookDetailScreen(bookDetailUiState, dailyCommentsSource, onActionCommentsFetched, onPersonalCommentFetched, personalCommentSource, prirovexCommentSource, onPrirovexCommentFetched, reviewBookCommentsSource, onReviewBookCommentFetched, onWordbookCommentFetched, 問題SetSubmissionSource, mediaSource, onMediaFetched, language, certificationCount, totalCorrectTopicCount, totalPageCount, (M.j_2) composer, (Integer) changed);
  }
}
