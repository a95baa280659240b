/*
 * Holds every view of the book detail page: the header with cover, blurred cover, tags, title and
 * progress; a chapter list; and two separate chapter panels, locked and unlocked, the latter with
 * a pie chart, counts and study buttons. inflate builds the layout, and the constructor looks up
 * each view once by id, so the caller reads fields instead of searching the tree. Unlike the data
 * bindings in this package, these lookups use plain findViewById and do not throw. A field whose
 * id the layout lacks ends up null rather than failing.
 */
package link.mikan.mikanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.PieChart;

import link.mikan.mikanandroid.R;

/** View binding of book_detail, written from its caller (home/book_detail/BookDetailFragment). */
public final class BookDetailBinding implements ViewBinding {
  @NonNull private final View rootView;
  /**
   * Fields are grouped by id prefix into locked panel, unlocked panel and header, and each is
   * found once in the constructor.
   */
  @NonNull public final TextView bookDetailChapterLockedContentBookTitle;
  @NonNull public final Button bookDetailChapterLockedContentButton;
  @NonNull public final TextView bookDetailChapterLockedContentChapterTitle;
  /**
   * Container of the locked-chapter panel, typed as plain View, so only View members such as
   * visibility are reachable without a cast.
   */
  @NonNull public final View bookDetailChapterLockedContentLayout;
  @NonNull public final Button bookDetailChapterLockedContentLockedButton;
  @NonNull public final RecyclerView bookDetailChapterRecyclerView;
  @NonNull public final Button bookDetailChapterUnlockedContentAddWords;
  @NonNull public final TextView bookDetailChapterUnlockedContentBookTitle;
  @NonNull public final TextView bookDetailChapterUnlockedContentChapterTitle;
  /**
   * A PieChart from the charting library; the number shown at its centre is a separate TextView
   * field, not part of the chart.
   */
  @NonNull public final PieChart bookDetailChapterUnlockedContentGraph;
  @NonNull public final TextView bookDetailChapterUnlockedContentGraphCenterNumberText;
  /**
   * Container of the unlocked-chapter panel, typed as plain View like its locked counterpart; the
   * two panels are separate subtrees of the same root.
   */
  @NonNull public final View bookDetailChapterUnlockedContentLayout;
  @NonNull public final Button bookDetailChapterUnlockedContentListButton;
  @NonNull public final Button bookDetailChapterUnlockedContentNotRememberButton;
  @NonNull public final TextView bookDetailChapterUnlockedContentNotRememberNumberText;
  @NonNull public final ImageView bookDetailChapterUnlockedContentProBannerImage;
  @NonNull public final Button bookDetailChapterUnlockedContentRankUpButton;
  @NonNull public final TextView bookDetailChapterUnlockedContentRememberNumberText;
  @NonNull public final Button bookDetailChapterUnlockedContentReviewButton;
  @NonNull public final Button bookDetailChapterUnlockedContentUnlearnedButton;
  @NonNull public final TextView bookDetailChapterUnlockedContentUnlearnedNumberText;
  /**
   * Scroll container typed as plain View; scrolling it needs a cast to its concrete class.
   */
  @NonNull public final View bookDetailContentScrollView;
  /**
   * The blurred copy and the plain cover are separate ImageViews, each filled by the caller.
   */
  @NonNull public final ImageView bookDetailHeaderBookBlurredImage;
  @NonNull public final ImageView bookDetailHeaderBookImage;
  @NonNull public final TextView bookDetailHeaderBookProTag;
  @NonNull public final TextView bookDetailHeaderBookProgress;
  @NonNull public final TextView bookDetailHeaderBookTag;
  @NonNull public final TextView bookDetailHeaderBookTitle;
  @NonNull public final Button bookDetailRelearnButton;
  /**
   * The circular progress indicator, also a plain View, so showing or hiding it goes through View
   * visibility.
   */
  @NonNull public final View progressCircular;

  /**
   * Takes an already inflated tree. Each findViewById searches the whole subtree from the root,
   * the root included, and the results are cached in the final fields.
   */
  private BookDetailBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.bookDetailChapterLockedContentBookTitle = rootView.findViewById(R.id.book_detail_chapter_locked_content_book_title);
    this.bookDetailChapterLockedContentButton = rootView.findViewById(R.id.book_detail_chapter_locked_content_button);
    this.bookDetailChapterLockedContentChapterTitle = rootView.findViewById(R.id.book_detail_chapter_locked_content_chapter_title);
    this.bookDetailChapterLockedContentLayout = rootView.findViewById(R.id.book_detail_chapter_locked_content_layout);
    this.bookDetailChapterLockedContentLockedButton = rootView.findViewById(R.id.book_detail_chapter_locked_content_locked_button);
    this.bookDetailChapterRecyclerView = rootView.findViewById(R.id.book_detail_chapter_recycler_view);
    this.bookDetailChapterUnlockedContentAddWords = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_add_words);
    this.bookDetailChapterUnlockedContentBookTitle = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_book_title);
    this.bookDetailChapterUnlockedContentChapterTitle = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_chapter_title);
    this.bookDetailChapterUnlockedContentGraph = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_graph);
    this.bookDetailChapterUnlockedContentGraphCenterNumberText = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_graph_center_number_text);
    this.bookDetailChapterUnlockedContentLayout = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_layout);
    this.bookDetailChapterUnlockedContentListButton = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_list_button);
    this.bookDetailChapterUnlockedContentNotRememberButton = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_not_remember_button);
    this.bookDetailChapterUnlockedContentNotRememberNumberText = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_not_remember_number_text);
    this.bookDetailChapterUnlockedContentProBannerImage = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_pro_banner_image);
    this.bookDetailChapterUnlockedContentRankUpButton = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_rank_up_button);
    this.bookDetailChapterUnlockedContentRememberNumberText = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_remember_number_text);
    this.bookDetailChapterUnlockedContentReviewButton = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_review_button);
    this.bookDetailChapterUnlockedContentUnlearnedButton = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_unlearned_button);
    this.bookDetailChapterUnlockedContentUnlearnedNumberText = rootView.findViewById(R.id.book_detail_chapter_unlocked_content_unlearned_number_text);
    this.bookDetailContentScrollView = rootView.findViewById(R.id.book_detail_content_scroll_view);
    this.bookDetailHeaderBookBlurredImage = rootView.findViewById(R.id.book_detail_header_book_blurred_image);
    this.bookDetailHeaderBookImage = rootView.findViewById(R.id.book_detail_header_book_image);
    this.bookDetailHeaderBookProTag = rootView.findViewById(R.id.book_detail_header_book_pro_tag);
    this.bookDetailHeaderBookProgress = rootView.findViewById(R.id.book_detail_header_book_progress);
    this.bookDetailHeaderBookTag = rootView.findViewById(R.id.book_detail_header_book_tag);
    this.bookDetailHeaderBookTitle = rootView.findViewById(R.id.book_detail_header_book_title);
    this.bookDetailRelearnButton = rootView.findViewById(R.id.book_detail_relearn_button);
    this.progressCircular = rootView.findViewById(R.id.progress_circular);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent and attachToParent go straight to LayoutInflater. With a parent and false, layout
    // params come from the parent but the view is not added. With true, the returned view is the
    // parent itself, so the constructor's lookups run from the parent and getRoot returns it.
    return new BookDetailBinding(inflater.inflate(R.layout.book_detail, parent, attachToParent));
  }
}
