/*
 * Shows one test as a list: a header row with its name, description and optional image, followed
 * by ten labelled rows of statistics and rules. The constructor fixes the test, so the row count
 * is eleven; position 0 goes to TestHeaderViewHolder and positions 1 to 10 map in order onto
 * detailItems. The user's own results arrive later through updateResults, which stores them and
 * rebinds every row. Until then, the best score and tried count rows show placeholder text.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.api.v1.model.OnlineTestResult;
import link.mikan.mikanandroid.data.api.v1.model.Test;
import link.mikan.mikanandroid.data.api.v1.model.TestCoverage;
import link.mikan.mikanandroid.data.api.v1.response.UserTestResultsResponse;
import link.mikan.mikanandroid.utils.S3Manager;
import link.mikan.mikanandroid.utils.RankUtils;
import link.mikan.mikanandroid.utils.DateFormatter;
import link.mikan.mikanandroid.utils.ErrorHandler;
import link.mikan.mikanandroid.storage.realm.query.CategoryQueries;

public class OnlineTestDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Holds only the test passed to the constructor, and its size is the number of header rows ahead
   * of the detail rows.
   */
  private final List<Test> tests = new ArrayList<>();
  /**
   * The order of these entries is the order the detail rows appear on screen, and the list size
   * feeds getItemCount directly.
   */
  private final List<DetailItem> detailItems = new ArrayList<DetailItem>() {
    {
      add(DetailItem.BEST_SCORE);
      add(DetailItem.AVERAGE);
      add(DetailItem.USER_COUNT);
      add(DetailItem.OPENING_PERIOD);
      add(DetailItem.CATEGORIES);
      add(DetailItem.TEST_TYPE);
      add(DetailItem.QUESTIONS);
      add(DetailItem.TIME_LIMIT);
      add(DetailItem.TRIAL_LIMITS);
      add(DetailItem.TRIED_COUNT);
    }
  };
  private Context context;
  private LayoutInflater inflater;
  private Test test;
  /**
   * Both stay null until updateResults runs, and the detail rows treat null as meaning no data
   * yet.
   */
  private List<OnlineTestResult> testResults;
  private List<Integer> qualificationIds;

  public OnlineTestDetailListAdapter(Context context, Test test) {

    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.test = test;
    this.tests.add(test);
  }

  @Override
  public int getItemViewType(int position) {

    // With one test, position 0 is type 0 (header) and every later position is type 1 (detail).
    if (position < tests.size()) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    switch (holder.getItemViewType()) {
      case 0: {
        TestHeaderViewHolder headerViewHolder = (TestHeaderViewHolder) holder;
        // A null test passed to the constructor still counts as a row, so the header is left
        // unbound instead of failing on test.getName().
        if (test != null) {
          headerViewHolder.bind(context, test);
        }
        break;
      }
      case 1: {
        TestDetailViewHolder detailViewHolder = (TestDetailViewHolder) holder;
        // Subtracting the header count turns the adapter position into an index into detailItems.
        // For example, position 3 gives index 2, which is USER_COUNT.
        DetailItem item = detailItems.get(position - tests.size());
        if (item != null) {
          detailViewHolder.bind(context, test, item, testResults, qualificationIds);
        }
        break;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    switch (viewType) {
      case 0: {
        View view = inflater.inflate(R.layout.list_row_test_detail_header, parent, false);
        return new TestHeaderViewHolder(view);
      }
      case 1: {
        View view = inflater.inflate(R.layout.list_row_test_detail, parent, false);
        return new TestDetailViewHolder(view);
      }
    }
    // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
    return null;
  }

  public void updateResults(UserTestResultsResponse userTestResultsResponse) {

    // Replaces both lists wholesale; notifyDataSetChanged makes rows that are already bound
    // recompute their text from the new data.
    testResults = userTestResultsResponse.getOnlineTestResults();
    qualificationIds = userTestResultsResponse.getTestQualificationIds();

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // With one test and ten detail items, this returns 11.
    int count = 0;
    count += tests.size();
    count += detailItems.size();
    return count;
  }

  public static class TestHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.description_text_view)
    TextView descriptionTextView;

    @BindView(R.id.image)
    ImageView image;

    public TestHeaderViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    public void bind(Context context, Test test) {

      titleTextView.setText(test.getName());
      descriptionTextView.setText(test.getDescription());

      String imageName = test.getDescriptionImageName();

      // With no image name, no URL is requested and the image view's visibility is left unchanged.
      if (imageName != null) {
        // The URL is resolved asynchronously: loadImage runs when it arrives, and any error goes
        // to ErrorHandler.handle.
        S3Manager.getImageUrl(context, imageName)
            .subscribe(url -> loadImage(imageName, url), ErrorHandler::handle);
      }
    }

    private void loadImage(String imageName, String url)
        throws Exception {

      RequestCreator creator = Picasso.get().load(url);
      // stableKey makes Picasso cache the image under its name instead of the URL, so the same
      // image reached through a different URL can come from the cache.
      creator.stableKey(imageName);
      creator.into(image);

      // The view is shown only after a URL has been obtained and the load has been started.
      image.setVisibility(View.VISIBLE);
    }
  }

  public static class TestDetailViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.description_text_view)
    TextView descriptionTextView;

    public TestDetailViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * Sets the row title from the item, then fills the description according to which item it is.
     * Each case reads either the test itself or the user's results.
     */
    private void bind(Context context, Test test, DetailItem item, List<OnlineTestResult> testResults,
                      List<Integer> qualificationIds) {

      titleTextView.setText(item.getTitle());

      switch (item) {
        case BEST_SCORE: {
          if (testResults == null) {
            descriptionTextView.setText(R.string.test_label_online_test_detail_best_score_null);
            return;
          }

          // Because max starts at 0, an empty result list shows 0. Results of 40, 75 and 60 end
          // with max 75.
          int max = 0;
          for (OnlineTestResult onlineTestResult : testResults) {
            if (max < onlineTestResult.getScore()) {
              max = onlineTestResult.getScore();
            }
          }

          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_best_score, max));
          break;
        }
        case AVERAGE: {
          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_average, test.getMean()));
          break;
        }
        case OPENING_PERIOD: {
          String beginDateTime = DateFormatter.format(test.getBeginDatetime());
          String endDateTime = DateFormatter.format(test.getEndDatetime());
          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_opening_period, beginDateTime, endDateTime));
          break;
        }
        case USER_COUNT: {
          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_user_count, test.getUserCount()));
          break;
        }
        case CATEGORIES: {
          List<String> categoryNames = new ArrayList<>();
          // The Realm opened here is closed after the loop, once every coverage has been checked
          // against the stored ranks of its category.
          Realm realm = Realm.getDefaultInstance();
          for (TestCoverage testCoverage : test.getTestCoverages()) {
            String c = testCoverage.getCategory().getDisplayName();
            boolean isIdentical = CategoryQueries.coversAllRanks(realm, testCoverage.getCategory().getId(),
                testCoverage.getRanks());
            // When a coverage spans only some ranks of its category, the rank labels are appended,
            // joined by commas. A full coverage shows the bare category name.
            if (!isIdentical) {
              c += context.getString(R.string.text_prirovex_test_categories_description,
                  TextUtils.join(", ", RankUtils.toLabels(testCoverage.getRanks())));
            }
            categoryNames.add(c);
          }
          realm.close();

          // Each covered category becomes one line of the description.
          descriptionTextView.setText(TextUtils.join("\n", categoryNames));
          break;
        }
        case TEST_TYPE: {
          descriptionTextView.setText(test.getTestType().getName());
          break;
        }
        case QUESTIONS: {
          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_questions, test.getNumQuestions()));
          break;
        }
        case TIME_LIMIT: {
          descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_time_limit, test.getInitialTimeLimit()));
          break;
        }
        case TRIAL_LIMITS: {
          // A null limit gets its own text, separate from the formatted numeric limit.
          if (test.getTrialLimits() == null) {
            descriptionTextView.setText(R.string.test_label_online_test_detail_trial_limits_null);
          } else {
            descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_trial_limits, test.getTrialLimits()));
          }
          break;
        }
        case TRIED_COUNT: {
          if (qualificationIds == null) {
            descriptionTextView.setText(R.string.test_label_online_test_detail_tried_count_null);
          } else {
            // The tried count shown is the number of qualification ids in the response.
            descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_tried_count, qualificationIds.size()));
          }
        }
        break;
      }
    }
  }
}
