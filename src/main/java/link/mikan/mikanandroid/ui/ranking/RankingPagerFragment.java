/*
 * Shows one page of rankings in a RecyclerView whose adapter carries a header view. When the
 * bundle read in onCreateView() holds a test, the header is a banner fetched from the service and
 * the list shows that test's rankings. Otherwise the header holds a period spinner and an
 * attribute spinner, and the list shows user or school rankings chosen by the mode and category
 * values. Swipe refresh, spinner selection and the end of onCreateView all call reloadRanking(),
 * which picks the request. Every request subscription goes into one shared CompositeDisposable
 * that h() passes to c() before unbinding the views.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.manager.AccountManager;
import link.mikan.mikanandroid.data.api.v1.PrirovexV1ServiceCreator;
import link.mikan.mikanandroid.data.api.v1.model.Test;
import link.mikan.mikanandroid.ui.home.DividerItemDecoration;
import link.mikan.mikanandroid.utils.S3Manager;
import link.mikan.mikanandroid.utils.UrlOpener;
import link.mikan.mikanandroid.utils.ErrorHandler;

public class RankingPagerFragment extends Fragment {

    private RankingListAdapter adapter;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.ranking_list_view)
    RecyclerView listView;

    /**
     * Both spinners are set only on the non-test branch, so they stay null on an online-test page;
     * reloadRanking() reads them only after checking that test is null.
     */
    private BottomDialogSpinner periodSpinner;
    private BottomDialogSpinner attributeSpinner;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private Unbinder unbinder;

    /**
     * Read from the bundle in onCreateView(); newInstance() stores only these two and
     * newOnlineTestInstance() stores only the test, so a page made by either factory has either
     * the test or these two set.
     */
    private RankingActivity.RankingMode rankingMode;
    private RankingActivity.RankingCategory rankingCategory;

    private Test test;

    /**
     * Stores the test under the key "test" and leaves mode and type absent, so onCreateView()
     * takes the online-test branch.
     */
    public static RankingPagerFragment newOnlineTestInstance(Test test) {
        Bundle args = new Bundle();
        args.putSerializable("test", test);
        RankingPagerFragment fragment = new RankingPagerFragment();
        fragment.g(args);
        return fragment;
    }

    /**
     * The category is stored under the key "type", which onCreateView() reads back as the
     * RankingCategory.
     */
    public static RankingPagerFragment newInstance(RankingActivity.RankingMode mode, RankingActivity.RankingCategory category) {
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putSerializable("type", category);
        RankingPagerFragment fragment = new RankingPagerFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Bundle.getSerializable returns null for an absent key and the casts accept null, so the
        // branch on test below can tell the two kinds of page apart.
        final Bundle args = j();
        rankingMode = (RankingActivity.RankingMode) args.getSerializable("mode");
        rankingCategory = (RankingActivity.RankingCategory) args.getSerializable("type");
        test = (Test) args.getSerializable("test");

        adapter = new RankingListAdapter(n());

        if (test == null) {
            adapter.setHeaderView(LayoutInflater.from(n()).inflate(R.layout.header_ranking, null));

            periodSpinner = (BottomDialogSpinner) adapter.getHeaderView().findViewById(R.id.period_spinner);
            attributeSpinner = (BottomDialogSpinner) adapter.getHeaderView().findViewById(R.id.attribute_spinner);

            periodSpinner.setOnItemSelectedListener(spinnerListener);
            attributeSpinner.setOnItemSelectedListener(spinnerListener);

            // School rankings take no attribute filter, so this spinner is hidden with INVISIBLE,
            // which keeps its space in the header layout, unlike GONE.
            if (rankingMode == RankingActivity.RankingMode.SCHOOL) {
                attributeSpinner.setVisibility(View.INVISIBLE);
            }
        } else {
            adapter.setHeaderView(LayoutInflater.from(n()).inflate(R.layout.header_ranking_online, null));

            final ImageView bannerView = (ImageView) adapter.getHeaderView().findViewById(R.id.banner);
            // This banner request is added to disposables, so it is disposed in h() with the
            // ranking loads.
            disposables.a(PrirovexV1ServiceCreator.getService(n()).getBanner("prirovex-test", test.getId())
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(bannerResponse -> {
                    // The banner's image name is the key passed to S3Manager to get the image URL,
                    // while the click handler opens the banner's own URL rather than the image.
                    final String key = bannerResponse.getBanner().getImageName();
                    S3Manager.getObjectUrl(n(), key)
                        .a(url -> {
                            Picasso.with(n())
                                .a(url)
                                .a(key)
                                .a(bannerView);
                            bannerView.setOnClickListener(v -> new UrlOpener(bannerResponse.getBanner().getUrl()).open(n()));
                        }, ErrorHandler::handle);
                }, ErrorHandler::handle));
        }

        listView.setAdapter(adapter);
        listView.a(new DividerItemDecoration(n()));

        swipeRefreshLayout.setOnRefreshListener(this::reloadRanking);
        reloadRanking();

        return view;
    }

    /**
     * Chooses the request from the current state. Period position 1 gives "monthly", 2 gives
     * "annual", and any other position, including 0, gives "daily"; isPrefecture is 1 only for the
     * PREFECTURE category. For example, a mode other than SCHOOL with category CLASSMATE, period 1
     * and attribute 2 calls loadUserRanking("monthly", 0, 0, 1, 1).
     */
    private void reloadRanking() {
        if (test != null) {
            loadOnlineTestRanking(test);
        } else {
            // With either value missing nothing is requested, so the list keeps its current rows.
            if (rankingCategory == null || rankingMode == null) return;
            final String term;
            switch (periodSpinner.getSelectedItemPosition()) {
                case 1:
                    term = "monthly";
                    break;
                case 2:
                    term = "annual";
                    break;
                default:
                    term = "daily";
                    break;
            }
            final int isPrefecture = rankingCategory == RankingActivity.RankingCategory.PREFECTURE ? 1 : 0;
            switch (rankingMode) {
                case SCHOOL:
                    loadSchoolRanking(term, isPrefecture);
                    break;
                default:
                    // Attribute position 1 sets only the male flag and position 2 only the female
                    // flag, so both are 0 at position 0 and they are never both 1.
                    final int isOnlyMale = attributeSpinner.getSelectedItemPosition() == 1 ? 1 : 0;
                    final int isOnlyFemale = attributeSpinner.getSelectedItemPosition() == 2 ? 1 : 0;
                    final int isClassmate = rankingCategory == RankingActivity.RankingCategory.CLASSMATE ? 1 : 0;
                    loadUserRanking(term, isOnlyMale, isPrefecture, isOnlyFemale, isClassmate);
                    break;
            }
        }
    }

    /**
     * Shows the progress bar, then requests the user ranking with the five filters. Each response
     * clears the adapter's rows, sets the new ones and redraws the whole list. The progress bar
     * and swipe indicator are hidden in the error callback and in the no-argument callback, and
     * the error callback also hands the throwable to ErrorHandler.
     */
    private void loadUserRanking(String term, int isOnlyMale,
                                 int isPrefecture, int isOnlyFemale,
                                 int isClassmate) {
        progressBar.setVisibility(View.VISIBLE);
        disposables.a(PrirovexV1ServiceCreator.getService(n()).getUserRanking(
            term, isOnlyMale, isPrefecture, isOnlyFemale, isClassmate
        )
            .b(Schedulers.c())
            .a(AndroidSchedulers.mainThread())
            .a(userRankingResponse -> {
                adapter.clearData();
                adapter.setData(userRankingResponse.getData());
                adapter.notifyDataSetChanged();
            }, throwable -> {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                ErrorHandler.handle(n(), throwable);
            }, () -> {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }));
    }

    /**
     * Follows the same callback pattern as loadUserRanking() but sends only the period and the
     * prefecture flag.
     */
    private void loadSchoolRanking(String term, int isPrefecture) {
        progressBar.setVisibility(View.VISIBLE);
        disposables.a(PrirovexV1ServiceCreator.getService(n()).getSchoolRanking(
            term, isPrefecture
        )
            .b(Schedulers.c())
            .a(AndroidSchedulers.mainThread())
            .a(schoolRankingResponse -> {
                adapter.clearData();
                adapter.setData(schoolRankingResponse.getData());
                adapter.notifyDataSetChanged();
            }, throwable -> {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                ErrorHandler.handle(n(), throwable);
            }, () -> {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }));
    }

    /**
     * Requests rankings by the test's id and fills the adapter from getUserDataList(), with the
     * same progress and refresh handling as the other loads.
     */
    private void loadOnlineTestRanking(Test test) {
        progressBar.setVisibility(View.VISIBLE);
        disposables.a(PrirovexV1ServiceCreator.getService(n()).getOnlineTestRankings(test.getId())
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(testRankingsResponse -> {
                    adapter.clearData();
                    adapter.setData(testRankingsResponse.getUserDataList());
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    ErrorHandler.handle(n(), throwable);
                }, () -> {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    /**
     * One listener serves both spinners, and the spinner argument tells them apart. Choosing
     * position 2 of the attribute spinner without a school id shows a toast, empties the list and
     * skips the reload, so no request is made. Every other choice reloads using the spinners' new
     * positions.
     */
    private final BottomDialogSpinner.OnSpinnerItemSelectedListener spinnerListener = new BottomDialogSpinner.OnSpinnerItemSelectedListener() {
        @Override
        public void onItemSelected(BottomDialogSpinner spinner, int position) {
            if (spinner == attributeSpinner && position == 2) {
                if (!AccountManager.getInstance().hasSchoolId(n())) {
                    Toast.makeText(n(), R.string.ranking_alert_has_no_school_id, Toast.LENGTH_SHORT).show();
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            reloadRanking();
        }
    };

    /**
     * c() is called on the subscriptions before unbind(), which sets progressBar,
     * swipeRefreshLayout and listView to null while request callbacks still refer to them;
     * super.h() runs last.
     */
    @Override
    public void h() {
        disposables.c();
        unbinder.unbind();
        super.h();
    }
}
