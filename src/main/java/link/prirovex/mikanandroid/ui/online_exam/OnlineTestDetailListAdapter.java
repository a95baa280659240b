/*
 * Shows one test's details as a RecyclerView list. The list starts with one header row holding the
 * test's name, its description and an optional image, followed by one row for each entry of a
 * fixed list of detail items such as scores, period, categories and limits. getItemViewType splits
 * positions by the size of the tests list, and onBindViewHolder hands each detail row to a static
 * helper that fills a title text and a value text. Per-user data arrives later through
 * updateResults, which stores the results and qualification ids and then redraws every row. Until
 * then, the rows that depend on that data show their placeholder strings.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.TestCoverage;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserTestResultsResponse;
import link.prirovex.mikanandroid.utils.DateParser;
import link.prirovex.mikanandroid.utils.S3Manager;

import helper.ErrorLogger;
import helper.RankFormatter;

import database.CategoryCoverageChecker;

public class OnlineTestDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions below tests.size() are header rows, and every later position is a detail row.
     */
    private static final int VIEW_TYPE_TEST_HEADER = 0;
    private static final int VIEW_TYPE_TEST_DETAIL = 1;

    /**
     * Holds only the test passed to the constructor. Its size, 1, is both the number of header
     * rows and the offset subtracted from a position to index details.
     */
    private final List<Test> tests = new ArrayList<>();
    /**
     * Fixed row order of the detail section. With the single header, position 1 shows BEST_SCORE
     * and position 10 shows TRIED_COUNT, for 11 rows in all.
     */
    private final List<DetailItem> details = new ArrayList<DetailItem>() {{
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
    }};

    private LayoutInflater inflater;
    private Context context;
    private Test test;
    /**
     * Both stay null until updateResults runs. bindField checks them for null to choose the
     * placeholder texts for best score and tried count.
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
        if (position < tests.size()) {
            return VIEW_TYPE_TEST_HEADER;
        } else {
            return VIEW_TYPE_TEST_DETAIL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_TEST_HEADER:
                TestHeaderViewHolder headerViewHolder = (TestHeaderViewHolder) viewHolder;
                // The header is only filled when a test was given; a null test leaves the row's
                // views as they were inflated.
                Test test = this.test;
                if (test != null) {
                    headerViewHolder.bind(context, test);
                }
                break;
            case VIEW_TYPE_TEST_DETAIL:
                TestDetailViewHolder sectionViewHolder = (TestDetailViewHolder) viewHolder;
                // Subtracting the header count turns a list position into an index in details. For
                // example, position 3 minus 1 gives index 2, which is USER_COUNT.
                DetailItem item = details.get(position - tests.size());
                if (item != null) {
                    TestDetailViewHolder
                            .bindDetail(
                                    sectionViewHolder,
                                    context,
                                    this.test,
                                    item,
                                    testResults,
                                    qualificationIds
                            );
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_TEST_HEADER:
                view = inflater.inflate(R.layout.list_row_test_detail_header, parent, false);
                return new TestHeaderViewHolder(view);
            case VIEW_TYPE_TEST_DETAIL:
                view = inflater.inflate(R.layout.list_row_test_detail, parent, false);
                return new TestDetailViewHolder(view);
        }
        return null;
    }

    /**
     * body must be non-null, since it is dereferenced at once. The results and qualification ids
     * are stored and then every row is redrawn, because best score and tried count depend on them.
     * A null list inside the body keeps the matching row on its placeholder text.
     */
    public void updateResults(UserTestResultsResponse body) {
        testResults = body.getOnlineTestResults();
        qualificationIds = body.getTestQualificationIds();
        OnlineTestDetailListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Header row with the test's title, its description and an image that is only made visible by
     * loadImage.
     */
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

        /**
         * Sends the URL to Picasso, which loads it into the image view, and then makes the view
         * visible right after the request is made.
         */
        private void loadImage(String imageName, String url) throws Exception {
            // The image name keeps the cache key stable while the presigned URL changes
            Picasso
                    .get()
                    .load(url)
                    .stableKey(imageName)
                    .into(image);
            image.setVisibility(View.VISIBLE);

        }

        /**
         * Sets both texts at once. Only when the test names a description image does it ask
         * S3Manager for a presigned URL and load it. A failure of that request goes to ErrorLogger
         * and leaves the image view untouched.
         */
        public void bind(Context context, Test test) {
            titleTextView.setText(test.getName());
            descriptionTextView.setText(test.getDescription());

            String imageName = test.getDescriptionImageName();
            if (imageName != null) {
                S3Manager
                        .fetchPresignedUrl(context, imageName)
                        .subscribe(
                                (presignedUrl) -> loadImage(imageName, presignedUrl),
                                ErrorLogger::log
                        );
            }
        }
    }

    /**
     * Detail row that shows one item's title and its formatted value.
     */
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
         * Writes the item's title first, then picks the value text by item. testResults is only
         * read for BEST_SCORE and qualificationIds only for TRIED_COUNT. An item without its own
         * case leaves the previous description text in place.
         */
        private void bindField(Context context, Test test, DetailItem item, List<OnlineTestResult> testResults, List<Integer> qualificationIds) {
            titleTextView.setText(item.getTitle());

            switch (item) {
                case TIME_LIMIT:
                    descriptionTextView
                            .setText(
                                    context.getString(
                                            R.string.test_label_online_test_detail_time_limit,
                                            test.getInitialTimeLimit()
                                    )
                            );
                    break;
                case BEST_SCORE:
                    if (testResults == null) {
                        descriptionTextView
                                .setText(R.string.test_label_online_test_detail_best_score_null);
                    } else {
                        // The maximum starts at 0, so an empty result list shows 0 and scores
                        // below 0 never win. For example, scores 60, 85 and 70 give 85.
                        int bestScore = 0;
                        for (OnlineTestResult result : testResults) {
                            bestScore = bestScore < result.getScore() ? result.getScore() : bestScore;
                        }

                        descriptionTextView.setText(
                                context.getString(
                                        R.string.test_label_online_test_detail_best_score,
                                        bestScore
                                )
                        );
                    }
                    break;
                case USER_COUNT:
                    descriptionTextView
                            .setText(
                                    context.getString(
                                            R.string.test_label_online_test_detail_user_count,
                                            test.getUserCount()
                                    )
                            );
                    break;
                case AVERAGE:
                    descriptionTextView
                            .setText(
                                    context.getString(
                                            R.string.test_label_online_test_detail_average,
                                            test.getMean()
                                    )
                            );
                    break;
                case OPENING_PERIOD:
                    // Both ends of the period go through DateParser.format before they are placed
                    // into the period string.
                    String beginDatetime = DateParser.format(test.getBeginDatetime());
                    String endDatetime = DateParser.format(test.getEndDatetime());
                    descriptionTextView
                            .setText(
                                    context.getString(
                                            R.string.test_label_online_test_detail_opening_period,
                                            beginDatetime,
                                            endDatetime
                                    )
                            );
                    break;
                case CATEGORIES:
                    List<String> categoryNameList = new ArrayList<>();
                    // One default Realm instance serves the coverage check for every category and
                    // is closed once the loop ends.
                    Realm realm = Realm.getDefaultInstance();
                    for (TestCoverage testCoverage : test.getTestCoverages()) {
                        String categoryName = testCoverage.getCategory().getDisplayName();
                        // List the covered ranks unless the whole category is covered
                        if (!CategoryCoverageChecker.coversAllRanks(realm, testCoverage.getCategory().getId(), testCoverage.getRanks())) {
                            // The rank labels are joined with ", " and wrapped by the description
                            // string before being appended to the category name.
                            String ranks = TextUtils.join(", ", RankFormatter.toLabels(testCoverage.getRanks()));
                            categoryName += context.getString(R.string.text_prirovex_test_categories_description, ranks);
                        }
                        categoryNameList.add(categoryName);
                    }
                    realm.close();
                    // Each category, with or without its rank suffix, gets its own line.
                    String categoryListLabel = TextUtils.join("\n", categoryNameList);

                    descriptionTextView.setText(categoryListLabel);
                    break;
                case TEST_TYPE:
                    descriptionTextView.setText(test.getTestType().getName());
                    break;
                case QUESTIONS:
                    descriptionTextView
                            .setText(
                                    context.getString(
                                            R.string.test_label_online_test_detail_questions,
                                            test.getNumQuestions()
                                    )
                            );
                    break;
                case TRIAL_LIMITS:
                    // A null trial limit selects the placeholder string; otherwise the limit is
                    // formatted into the label.
                    if (test.getTrialLimits() == null) {
                        descriptionTextView.setText(
                                R.string.test_label_online_test_detail_trial_limits_null
                        );
                    } else {
                        descriptionTextView
                                .setText(
                                        context.getString(
                                                R.string.test_label_online_test_detail_trial_limits,
                                                test.getTrialLimits()
                                        )
                                );
                    }
                    break;
                case TRIED_COUNT:
                    // Tried count is the number of qualification ids. Before updateResults runs
                    // the list is null and the placeholder is shown, while an empty list shows 0.
                    if (qualificationIds == null) {
                        descriptionTextView.setText(
                                R.string.test_label_online_test_detail_tried_count_null
                        );
                    } else {
                        descriptionTextView
                                .setText(
                                        context.getString(
                                                R.string.test_label_online_test_detail_tried_count,
                                                qualificationIds.size()
                                        )
                                );
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Static entry point used by onBindViewHolder; it passes everything on to bindField of the
         * given holder. The lists are raw types, so their element types are not checked at this
         * call.
         */
        static void bindDetail(
                TestDetailViewHolder sectionViewHolder,
                Context context,
                Test test,
                DetailItem item,
                List testResults,
                List qualificationIds
        ) {
            sectionViewHolder.bindField(context, test, item, testResults, qualificationIds);
        }
    }

    @Override
    public int getItemCount() {
        // One row per header test plus one per detail item, which is 11 with the single
        // constructor test.
        return tests.size() + details.size();
    }
}
