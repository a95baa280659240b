/*
 * Ranking screen with a navigation drawer and a tabbed ViewPager. A switch in the options menu
 * flips rankMode between USER and SCHOOL; onCheckedChanged then retitles the action bar and tells
 * RankingPagerAdapter to rebuild, and because getItemPosition always answers POSITION_NONE, every
 * page is replaced. hasSchool, read in onCreate and rechecked in onResume, decides whether pages
 * show RegisterSchoolFragment instead of a ranking. Choosing a drawer item ends the activity with
 * that item's id as its result, and the footer banner URL is loaded off the main thread and shown
 * on it.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.v_2;
import androidx.viewpager.widget.ViewPager;

import reactive.DisposableBag;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.NavigationItem;
import link.prirovex.mikanandroid.legacy.ui.NavigationListAdapter;

import account.AccountManager;

import util.NavigationHelper;
import util.SpeechPlayer;

public class LegacyRankingActivity
	extends AppCompatActivity
	implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Builds an explicit Intent for this activity with no extras.
	 */
	public static Intent createIntent(@NonNull final Context context) {
		return new Intent(context, LegacyRankingActivity.class);
	}

	@BindView(R.id.tabs)
	TabLayout tabLayout;

	@BindView(R.id.pager)
	ViewPager viewPager;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;

	@BindView(R.id.nav_view)
	NavigationView navigationView;

	@BindView(R.id.nav_header)
	RelativeLayout navHeader;

	@BindView(R.id.nav_menu_items)
	ListView navListView;

	@BindView(R.id.nav_footer)
	ImageView navigationFooter;

	private final DisposableBag disposables = new DisposableBag();
	private RankingPagerAdapter pagerAdapter;
	/**
	 * Starts as USER, so the first pages are the classmate, prefecture and world rankings.
	 */
	private RankMode rankMode = RankMode.USER;
	/**
	 * Read in onCreate after the adapter is set up and refreshed in onResume; only a change from
	 * false to true triggers a rebuild.
	 */
	private boolean hasSchool = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_legacy_ranking);
		final ActionBar actionBar;

		ButterKnife.bind(this);

		this.setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.t(true);
		}

		this.updateTitle();
		this.setupNavigation();

		this.pagerAdapter = new RankingPagerAdapter(this);
		viewPager.setAdapter(this.pagerAdapter);
		// Computed once here while rankMode is USER: 3 pages give a limit of 2, so every page
		// stays alive beside the current one.
		viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount() - 1);
		tabLayout.setupWithViewPager(viewPager);

		if (!AccountManager.getInstance().isSchoolRegistered(this)) {
			TabLayout.Tab tab = tabLayout.getTabAt(2);
			if (tab != null) {
				tab.k();
			}
		}

		SpeechPlayer.getInstance().onRankingOpened(this);
		this.hasSchool = AccountManager.getInstance().isSchoolRegistered(this);
	}

	//region Navigation

	private void setupNavigation() {
		final TextView headerLabel = navHeader.findViewById(R.id.nav_header_text_view);
		final TextView headerTextView = navHeader.findViewById(R.id.nav_header_sub_text_view);
		headerLabel.setText(String.format(getString(R.string.nav_header_text), AccountManager.getInstance().getUserName(this)));
		headerTextView.setText("今日も一日頑張ろう！");

		final List<NavigationItem> items = NavigationHelper.getNavigationItems(this);
		navListView.setDivider(null);
		final NavigationListAdapter adapter = new NavigationListAdapter(this, items);
		navListView.setAdapter(adapter);
		// The lambda holds the same items list the adapter shows, so pos indexes it directly.
		navListView.setOnItemClickListener((parent, view, pos, id) -> this.onNavItemClick(items, parent, view, pos, id));

		// Added to disposables so the subscription is disposed in onDestroy; the URL is fetched on
		// a background scheduler and applied on the main thread.
		disposables.add(
			NavigationHelper
				.getFooterBannerUrl(this)
				.subscribeOn(scheduling.WorkerSchedulers.background())
				.observeOn(mainscheduling.MainThreadSchedulers.mainThread())
				.subscribe(
					url -> this.loadNavFooterImage(url),
					e -> this.onNavFooterLoadError(e)
				)
		);
		navigationFooter.setOnClickListener(view -> this.onNavFooterClick(view));

		adapter.selectById(R.id.nav_main);
	}

	private void onNavItemClick(List<NavigationItem> items, AdapterView<?> parent, View view, int pos, long viewId) {
		final int destFunc = items.get(pos).getId();
		this.finishWithSelection(destFunc);
	}

	private void loadNavFooterImage(String url) throws Exception {
		Picasso
			.get()
			.load(url)
			.c(R.drawable.banner_my_vocabulary)
			.into(navigationFooter);
	}

	/**
	 * On any error the footer falls back to the same drawable that loadNavFooterImage passes to
	 * Picasso.
	 */
	private void onNavFooterLoadError(Throwable e) throws Exception {
		navigationFooter.setImageResource(R.drawable.banner_my_vocabulary);
	}

	private void onNavFooterClick(View view) {
		NavigationHelper.handleFooterClick(this, drawerLayout);
	}

	//endregion


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.ranking_menu, menu);

		final Switch modeSwitch = menu
			.findItem(R.id.menu_ranking)
			.getActionView()
			.findViewById(R.id.mode_switch);
		// The activity itself is the switch's listener, which routes changes to onCheckedChanged.
		modeSwitch.setOnCheckedChangeListener(this);

		return true;
	}

	@Override
	protected void onDestroy() {
		this.disposables.dispose();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isLimitedMode) {
		// Checked means SCHOOL; unchecked returns to USER.
		this.rankMode = isLimitedMode
			? RankMode.SCHOOL
			: RankMode.USER;
		this.updateTitle();
		// getCount changes with the mode (3 for USER, 2 for SCHOOL), so the pager must be told the
		// data changed.
		this.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers returning from school registration: pages are rebuilt once when the account gains
		// a school, never when it loses one.
		if (!this.hasSchool && AccountManager.getInstance().isSchoolRegistered(this)) {
			this.hasSchool = true;
			this.pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when there is no action bar; otherwise picks the title string for the current
	 * rankMode.
	 */
	private void updateTitle() {
		final ActionBar actionBar = this.getSupportActionBar();
		if (actionBar == null) return;

		final int titleResId;
		switch (this.rankMode) {
			case SCHOOL:
				titleResId = R.string.ranking_title_action_bar_school;
				break;
			case USER:
			default:
				titleResId = R.string.ranking_title_action_bar_user;
				break;
		}

		actionBar.y(titleResId);
	}


	/**
	 * ドロワーで選ばれた項目を結果として返し、この画面を閉じる
	 */
	public boolean finishWithSelection(@IdRes final int navigationItemId) {
		drawerLayout.d(GravityCompat.START);

		final Intent result = new Intent();
		// The caller reads the chosen drawer item's id under "key_select_drawer", together with
		// RESULT_OK.
		result.putExtra("key_select_drawer", navigationItemId);
		this.setResult(RESULT_OK, result);
		this.finish();
		return true;
	}


	/**
	 * Ranking scope per tab; SCHOOL mode uses only PREFECTURE and WORLD.
	 */
	public enum RankScope {
		CLASSMATE, // クラスメート
		PREFECTURE, // 都道府県
		WORLD, // 全都道府県
	}


	public enum RankMode {
		USER, // 個人
		SCHOOL, // 団体
	}


	/**
	 * Builds a new Fragment for each page from the current rankMode and hasSchool.
	 */
	private class RankingPagerAdapter extends v_2 {
		RankingPagerAdapter(final AppCompatActivity activity) {
			super(activity.getSupportFragmentManager(), 1);
		}

		@Override
		public Fragment getItem(final int position) {
			// 登録されてないときは、特別ページ
			if (!hasSchool && (
				rankMode == RankMode.SCHOOL ||
					(rankMode == RankMode.USER && (position == 0 || position == 1))
				)
			) {
				// Without a school, SCHOOL mode shows this on every page and USER mode on
				// positions 0 and 1; for example, USER position 2 still gets the WORLD ranking.
				return new RegisterSchoolFragment();
			}

			final RankScope rankScope = this.scopeForPosition(position);
			return RankingFragment.newInstance(rankMode, rankScope);
		}

		@Override
		public int getItemPosition(@NonNull final Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
			// instead of keeping old fragments.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			// Titles follow scopeForPosition, so tab 0 reads classmate in USER mode but prefecture
			// in SCHOOL mode.
			final RankScope scope = this.scopeForPosition(position);
			final String title;
			switch (scope) {
				case CLASSMATE:
					title = getString(R.string.ranking_title_page_classmate);
					break;

				case PREFECTURE:
					title = getString(R.string.ranking_title_page_prefecture);
					break;

				case WORLD:
				default:
					title = getString(R.string.ranking_title_page_world);
					break;
			}

			return title;
		}

		@Override
		public int getCount() {
			final int count;
			switch (rankMode) {
				case SCHOOL:
					// 学校ランキングは全体・都道府県
					count = 2;
					break;

				case USER:
				default:
					// 個人ランキングはクラスメイト・都道府県・全体
					count = 3;
					break;
			}
			return count;
		}

		/**
		 * Positions past the last case fall to WORLD; for example, SCHOOL position 1 and USER
		 * position 2 both map to WORLD.
		 */
		private RankScope scopeForPosition(final int position) {
			switch (rankMode) {
				case SCHOOL:
					// 学校ランキングは全体・都道府県
					switch (position) {
						case 0:
							return RankScope.PREFECTURE;
						case 1:
						default:
							return RankScope.WORLD;
					}

				case USER:
				default:
					// 個人ランキングはクラスメイト・都道府県・全体
					switch (position) {
						case 0:
							return RankScope.CLASSMATE;
						case 1:
							return RankScope.PREFECTURE;
						case 2:
						default:
							return RankScope.WORLD;
					}
			}
		}
	}
}
