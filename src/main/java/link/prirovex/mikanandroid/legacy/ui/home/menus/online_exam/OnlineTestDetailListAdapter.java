/*
 * Lays out one online test's detail screen as a RecyclerView list: a header row for the test, then
 * a detail row for each OnlineTestDetailType, in the order of detailTypes. The view type depends
 * only on position, and onCreateViewHolder and onBindViewHolder switch on the same 0 and 1 codes.
 * The best-score and tried-count rows read the user's results. Until setUserTestResults stores
 * those results and triggers a full rebind, these rows show placeholder text. The header fetches a
 * presigned image URL asynchronously and loads the image with Picasso.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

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

import helpers.ErrorHandler;
import helpers.RankFormatter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.OnlineTestResult;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.TestCoverage;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserTestResultsResponse;
import link.prirovex.mikanandroid.legacy.utils.DateFormatter;
import link.prirovex.mikanandroid.utils.S3Manager;

import ranks.TestRankChecker;

public class OnlineTestDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the constructor adds to this list, so it holds exactly one test. Its size is the number
     * of header positions before the detail rows.
     */
    private final List<Test> tests = new ArrayList<>();
    /**
     * This order is the on-screen order of the detail rows. Adding a type adds a row, and
     * bindDetail then needs a matching case, or only the row's title is set.
     */
    private final List<OnlineTestDetailType> detailTypes = new ArrayList<OnlineTestDetailType>() {{
        add(OnlineTestDetailType.BEST_SCORE);
        add(OnlineTestDetailType.AVERAGE);
        add(OnlineTestDetailType.USER_COUNT);
        add(OnlineTestDetailType.OPENING_PERIOD);
        add(OnlineTestDetailType.CATEGORIES);
        add(OnlineTestDetailType.TEST_TYPE);
        add(OnlineTestDetailType.QUESTIONS);
        add(OnlineTestDetailType.TIME_LIMIT);
        add(OnlineTestDetailType.TRIAL_LIMITS);
        add(OnlineTestDetailType.TRIED_COUNT);
    }};
    private Context context;
    private LayoutInflater inflater;
    private Test test;
    /**
     * These stay null until setUserTestResults runs; null selects the placeholder text in
     * bindDetail.
     */
    private List<OnlineTestResult> testResults;
    private List<Integer> qualificationIds;

    public OnlineTestDetailListAdapter(Context context, Test test) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.test = test;
        tests.add(test);
    }

    // 0: header rows for the tests, 1: detail rows that follow them
    @Override
    public int getItemViewType(int position) {
        // With one test, position 0 returns 0, and positions 1 through 10 return 1.
        if (position < tests.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        switch (type) {
            case 0:
                TestHeaderViewHolder testVH = (TestHeaderViewHolder) viewHolder;
                // The header binds this.test, not an entry of tests. If the test is null, the
                // row's views are left as they were.
                if (this.test != null) {
                    testVH.bind(context, this.test);
                }
                break;
            case 1:
                TestDetailViewHolder testDetailVH = (TestDetailViewHolder) viewHolder;
                // Detail positions are shifted down by the header count; with one header, position
                // 4 maps to index 3, OPENING_PERIOD.
                OnlineTestDetailType detailType = detailTypes.get(position - tests.size());
                if (detailType != null) {
                    testDetailVH.bindDetail(context, this.test, detailType, testResults, qualificationIds);
                }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.list_row_test_detail_header, parent, false);
                return new TestHeaderViewHolder(view);
            case 1:
                view = inflater.inflate(R.layout.list_row_test_detail, parent, false);
                return new TestDetailViewHolder(view);
        }
        // getItemViewType returns only 0 or 1, so this line is reached only for an unknown type.
        return null;
    }

    /**
     * results must be non-null. notifyDataSetChanged rebinds every row, including the best-score
     * and tried-count rows, which depend on these lists.
     */
    public void setUserTestResults(UserTestResultsResponse results) {
        testResults = results.getOnlineTestResults();
        qualificationIds = results.getTestQualificationIds();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One header plus ten detail types gives 11 rows.
        return tests.size() + detailTypes.size();
    }

    public static class TestHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView TextView titleTextView;
        @BindView TextView descriptionTextView;
        @BindView ImageView image;

        public TestHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Context context, Test test) {
            titleTextView.setText(test.getName());
            descriptionTextView.setText(test.getDescription());
            String imageName = test.getDescriptionImageName();
            if (imageName != null) {
                // A success callback loads the image; an error goes to ErrorHandler.handle.
                // Without an image name, nothing is fetched and the image view keeps its current
                // visibility.
                S3Manager.fetchPresignedUrl(context, imageName).subscribe(url -> {
                    loadImage(imageName, url);
                }, ErrorHandler::handle);
            }
        }

        private void loadImage(String imageName, String url) throws Exception {
            // The image name serves as the cache key, since the fetched URL differs on each request
            Picasso.get().load(url).stableKey(imageName).into(image);
            // The image view is made visible once a URL has arrived, while Picasso is still
            // loading it in the background.
            image.setVisibility(View.VISIBLE);
        }
    }

    public static class TestDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView TextView titleTextView;
        @BindView TextView descriptionTextView;

        public TestDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindDetail(Context context, Test test, OnlineTestDetailType detailType, List<OnlineTestResult> testResults, List<Integer> qualificationIds) {
            // The label is set before the switch, so every row gets a title even when no case
            // below sets its description.
            titleTextView.setText(detailType.getLabelRes());
            switch (detailType) {
                case BEST_SCORE: {
                    if (testResults == null) {
                        descriptionTextView.setText(R.string.test_label_online_test_detail_best_score_null);
                    } else {
                        // The maximum starts at 0, so an empty result list, or one with only
                        // negative scores, shows 0. Scores of 40, 75 and 60 show 75.
                        int bestScore = 0;
                        for (OnlineTestResult result : testResults) {
                            if (bestScore < result.getScore()) {
                                bestScore = result.getScore();
                            }
                        }
                        descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_best_score, bestScore));
                    }
                    break;
                }
                case AVERAGE:
                    descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_average, test.getMean()));
                    break;
                case OPENING_PERIOD: {
                    // Both ends of the period are formatted the same way before being placed into
                    // one string.
                    String beginDateTime = DateFormatter.formatDateTime(test.getBeginDatetime());
                    String endDateTime = DateFormatter.formatDateTime(test.getEndDatetime());
                    descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_opening_period, beginDateTime, endDateTime));
                    break;
                }
                case USER_COUNT:
                    descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_user_count, test.getUserCount()));
                    break;
                case CATEGORIES: {
                    List<String> strings = new ArrayList<>();
                    // The default Realm instance is opened once for all rank checks and closed
                    // after the loop, before the text is set.
                    Realm realm = Realm.getDefaultInstance();
                    for (TestCoverage coverage : test.getTestCoverages()) {
                        String categoryText = coverage.getCategory().getDisplayName();
                        // A category whose ranks are not cleared gets its formatted ranks, joined
                        // by ", ", appended through a description string. Each category goes on
                        // its own line.
                        boolean isCleared = TestRankChecker.isCleared(realm, coverage.getCategory().getId(), coverage.getRanks());
                        if (!isCleared) {
                            categoryText += context.getString(R.string.text_prirovex_test_categories_description, TextUtils.join(", ", RankFormatter.format(coverage.getRanks())));
                        }
                        strings.add(categoryText);
                    }
                    realm.close();
                    descriptionTextView.setText(TextUtils.join("\n", strings));
                    break;
                }
                case TEST_TYPE:
                    descriptionTextView.setText(test.getTestType().getName());
                    break;
                case QUESTIONS:
                    descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_questions, test.getNumQuestions()));
                    break;
                case TIME_LIMIT:
                    descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_time_limit, test.getInitialTimeLimit()));
                    break;
                case TRIAL_LIMITS:
                    // A null trial limit selects a separate placeholder string rather than
                    // formatting a number.
                    if (test.getTrialLimits() == null) {
                        descriptionTextView.setText(R.string.test_label_online_test_detail_trial_limits_null);
                    } else {
                        descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_trial_limits, test.getTrialLimits()));
                    }
                    break;
                case TRIED_COUNT:
                    // The tried count is the number of qualification ids; three ids show 3.
                    if (qualificationIds == null) {
                        descriptionTextView.setText(R.string.test_label_online_test_detail_tried_count_null);
                    } else {
                        descriptionTextView.setText(context.getString(R.string.test_label_online_test_detail_tried_count, qualificationIds.size()));
                    }
                    break;
            }
        }

    }
}
