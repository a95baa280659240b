/*
 * Hosts the home screen, a navigation drawer whose list picks either a fragment for the container
 * or an activity to start. selectedNavItem holds the chosen drawer id. showDestination swaps
 * content and updates it, and updateToolbar reads it for the title, so the id is set before the
 * toolbar is redrawn. onCreate binds the views and adds the top fragment on a fresh start. It then
 * sends the messaging token to the backend and stores any destination from the launch intent
 * before setupNavigationDrawer reads it. Activities started with request code 1 report back
 * through onActivityResult, which selects the returned item and may offer a reminder dialog. Back
 * presses step from the open drawer, to an overlay, to the main item, and only then leave.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import link.mikan.mikanandroid.PrirovexApplication;
import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest;
import link.mikan.mikanandroid.domain.analytics.AnalyticsLogger;
import link.mikan.mikanandroid.domain.analytics.LocalPushLauncher;
import link.mikan.mikanandroid.domain.analytics.MenuAnalytics;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.domain.model.helper.DeviceInfo;
import link.mikan.mikanandroid.domain.model.helper.DrawerDestination;
import link.mikan.mikanandroid.data.model.utils.LegacyUserChecker;
import link.mikan.mikanandroid.notification.local.LocalNotificationManager;
import link.mikan.mikanandroid.ui.NavigationItem;
import link.mikan.mikanandroid.ui.NavigationListAdapter;
import link.mikan.mikanandroid.ui.home.menus.category_list.CategoryTagsFragment;
import link.mikan.mikanandroid.ui.home.menus.notification.NotificationFragment;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestMenuFragment;
import link.mikan.mikanandroid.ui.home.menus.user_generated_category.LegacyEditUGWordActivity;
import link.mikan.mikanandroid.ui.home.other.menu.OtherMenuFragment;
import link.mikan.mikanandroid.ui.pro.MyPageActivity;
import link.prirovex.mikanandroid.ui.setup.LearningReminderActivity;
import link.mikan.mikanandroid.utils.ActivityResultHelper;
import link.mikan.mikanandroid.utils.BackPressInterceptor;
import link.mikan.mikanandroid.utils.ErrorHandler;
import link.mikan.mikanandroid.utils.NavigationHelper;
import link.mikan.mikanandroid.utils.ReviewHelper;
import link.mikan.mikanandroid.utils.ScreenNameProvider;

public class DrawerActivity extends BaseActivity {
    /**
     * Explicit intent with no extras. It opens on the main item unless a stored destination says
     * otherwise.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DrawerActivity.class);
    }

    /** The name TutorialRegisterSchoolActivity starts it by. */
    public static Intent newIntent(Context context) {
        // Same intent as createIntent.
        return createIntent(context);
    }

    /**
     * Filled by ButterKnife.bind in onCreate, so these stay null until that call.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title_view) TextView toolbarTitle;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.nav_header) RelativeLayout navHeader;
    @BindView(R.id.nav_footer) ImageView navigationFooter;
    @BindView(R.id.nav_menu_items) ListView navListView;

    /**
     * Every showDestination call sends a screen-view hit through this.
     */
    Tracker tracker;

    /**
     * Holds the Rx subscriptions for the footer banner, the user update and the review request. It
     * is disposed in onDestroy so none of their callbacks run against a destroyed activity.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Created in setupNavigationDrawer. Code that highlights items can only run after onCreate has
     * reached that call.
     */
    private NavigationListAdapter navigationAdapter;
    /**
     * Set in onCreate; onCreate also declares a local of the same name, which the token callback
     * captures.
     */
    private UserManager preferences;

    /**
     * Drawer id of what is shown. updateToolbar, onBackPressed and the result handling branch on
     * it. Outside code can change it through setSelectedItem and goToTop.
     */
    public int selectedNavItem = R.id.nav_main;
    /**
     * Built in onCreate. It decides whether the reminder dialog appears after a purchase.
     */
    private ReminderPolicy reminderPolicy;

    private void setupNavigationDrawer() {

        // This one list feeds the adapter and the click lambda, so a clicked position indexes the
        // same item the row shows.
        final List<NavigationItem> navItems = NavigationHelper.createItems(this);
        navListView.setDivider(null);
        navigationAdapter = new NavigationListAdapter(this, navItems);
        navListView.setAdapter(navigationAdapter);
        navListView.setOnItemClickListener((parent, view, i, l) -> onNavigationItemClicked(navItems, parent, view, i, l));

        // The URL is fetched on the io scheduler and applied on the main thread, because both
        // callbacks write to the footer ImageView.
        subscriptions.add(NavigationHelper.loadFooterBannerUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadFooterBanner, this::onFooterBannerError));
        navigationFooter.setOnClickListener(this::onFooterClicked);

        // Main is highlighted first, so it stays highlighted when no other stored destination is
        // applied.
        navigationAdapter.selectItemById(R.id.nav_main);

        // Open the destination that was stored before launch
        DrawerDestination.Companion companion = DrawerDestination.Companion;
        // This may be the value handleDestinationExtra just saved from the launch intent.
        DrawerDestination.Destination destination = companion.load(this);
        DrawerDestination.Destination drawerDestination = DrawerDestination.Destination.NavMain;
        // A stored destination other than NavMain is reset to NavMain before navigating, so it
        // opens only once. For example, a stored notification destination is replaced by NavMain,
        // then the notification item is shown.
        if (destination != drawerDestination) {
            companion.save(drawerDestination, this);
            selectNavItem(DrawerDestination.Destination.Companion.toNavItemId(destination));
        }
    }

    /**
     * Every tap closes the drawer. When the row id equals selectedNavItem nothing else happens.
     */
    private void onNavigationItemClicked(List<NavigationItem> navItems, AdapterView<?> parent, View view, int i, long id) {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (id == selectedNavItem) {
            return;
        }

        // Position i maps to the item's resource id, which selectNavItem dispatches on.
        selectNavItem(navItems.get(i).getId());
    }

    /**
     * If Picasso cannot load the URL, the bundled banner drawable is shown instead.
     */
    private void loadFooterBanner(String url) throws Exception {
        Picasso.get().load(url)
                .error(R.drawable.banner_my_vocabulary)
                .into(navigationFooter);
    }

    /**
     * Covers the case where getting the URL itself fails, with the same fallback image.
     */
    private void onFooterBannerError(Throwable error) throws Exception {
        navigationFooter.setImageResource(R.drawable.banner_my_vocabulary);
    }

    /**
     * After the helper acts, the toolbar is redrawn from the current selectedNavItem.
     */
    private void onFooterClicked(View v) {
        NavigationHelper.openFooterDestination(this, drawerLayout);
        updateToolbar();
    }

    /**
     * Runs when the token task finishes; a failed task sends nothing. The request carries the
     * nickname, token, auth uid and course id, plus the stored endpoint ARN when there is one. It
     * is PUT under the stored user id on the io scheduler. Success is ignored and errors go to
     * ErrorHandler.
     */
    private void registerUser(UserManager preferences, Integer courseId, Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        UserRequest req = new UserRequest()
                .withNickname(preferences.getNickname(this))
                .withFirebaseToken(task.getResult())
                .withFirebaseUid(FirebaseAuth.getInstance().getUid());
        req.setCourseId(courseId);
        if (preferences.hasEndPointArn(this)) {
            req.setEndPointArn(preferences.getEndPointArn(this));
        }
        subscriptions.add(PrirovexV1ServiceCreator.getService(this)
                .putUserRx(preferences.getUserId(this), req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((r) -> {}, ErrorHandler::handle));
    }

    /**
     * Logs acceptance with the same parameter map used when the dialog was shown, then opens the
     * reminder setup screen.
     */
    private void onReminderConfirmed(HashMap<String, String> eventParams, DialogInterface dialogInterface, int i) {
        AnalyticsLogger.PurchaseNavigator.logReminderAccepted(eventParams);
        startActivity(new Intent(this, LearningReminderActivity.class));
    }

    /**
     * Tapping the main toolbar title jumps to the category list. Category always returns true from
     * showDestination, so it is highlighted directly here.
     */
    private void onCategoryTitleClicked(View v) {
        showDestination(R.id.nav_category);
        navigationAdapter.selectItemById(R.id.nav_category);
    }

    /**
     * The highlight moves only when showDestination returns true. The branches that return false
     * set selection and toolbar themselves.
     */
    private void selectNavItem(int resId) {
        if (showDestination(resId)) {
            navigationAdapter.selectItemById(resId);
        }
    }

    // ThisActivity shows only Drawer-item. Draw drawer item into the container.
    private boolean showDestination(int destinationResId) {
        // GA
        tracker.setScreenName(ScreenNameProvider.getScreenName(this));
        // A hit is sent on every call, including calls that end up returning false.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The previous selection lets the locked branch tell whether main was already showing.
        int pre = selectedNavItem;
        // nav_my_page becomes the selection only for pro users. For others the previous id stays,
        // so a user on the category list keeps the category title while MyPageActivity opens.
        if (destinationResId != R.id.nav_my_page || preferences.isPro(this)) {
            selectedNavItem = destinationResId;
        }

        switch (destinationResId) {
            case R.id.nav_main: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The "top_fragment" tag is what onBackPressed looks up to find this fragment.
                ft.replace(R.id.fragment_container, new TopFragment(), "top_fragment");
                ft.commit();
                updateToolbar();
                break;
            }

            case R.id.nav_my_page: {
                Intent intent = MyPageActivity.createIntent(this);
                // Request code 1. The chosen drawer id comes back in onActivityResult under
                // "key_select_drawer".
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.nav_user_generated_category:
                // When locked, selection falls back to main. If main was already showing, the call
                // stops here. Otherwise it continues below with selectedNavItem already set to
                // main.
                if (preferences.isUserGeneratedCategoryLocked(this)) {
                    selectedNavItem = R.id.nav_main;
                    updateToolbar();
                    navigationAdapter.selectItemById(selectedNavItem);
                    if (pre == R.id.nav_main) {
                        return false;
                    }
                }

                boolean isLegacyUser;
                // Try-with-resources closes the Realm instance once the check is done.
                try (Realm realm = Realm.getDefaultInstance()) {
                    isLegacyUser = LegacyUserChecker.isLegacyUser(realm);
                }
                // A legacy user gets category 1 saved and is marked as migrated. They are shown
                // the top fragment instead of the editor. Returning false stops selectNavItem from
                // highlighting the user-generated item.
                if (isLegacyUser) {
                    UserManager preferences = UserManager.getInstance();
                    preferences.saveCategorySelection(this, 1, true);
                    preferences.setLegacyDataMigrated(this, true);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.replace(R.id.fragment_container, new TopFragment(), "top_fragment");
                    ft.commit();
                    selectedNavItem = R.id.nav_main;
                    updateToolbar();
                    return false;
                }

                // Otherwise the editor activity opens with request code 1, and the container keeps
                // its current fragment.
                Intent intent = LegacyEditUGWordActivity.createIntent(this, true);
                startActivityForResult(intent, 1);
                break;

            case R.id.nav_category: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // This and the later branches replace without the "top_fragment" tag. After the
                // replace, that tag finds nothing, and back presses take the second path in
                // onBackPressed.
                ft.replace(R.id.fragment_container, new CategoryTagsFragment());
                ft.commit();
                updateToolbar();
                // Logged after the commit, only when the category list is opened through this
                // method.
                MenuAnalytics.CategoryEvents.logCategoryOpened(this);
                break;
            }

            case R.id.nav_notification: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.fragment_container, new NotificationFragment());
                ft.commit();
                updateToolbar();
                break;
            }

            case R.id.nav_other: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.fragment_container, new OtherMenuFragment());
                ft.commit();
                updateToolbar();
                break;
            }

            case R.id.nav_online_test: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.fragment_container, new OnlineTestMenuFragment());
                ft.commit();
                updateToolbar();
                break;
            }
        }

        // An id matching no case still returns true, after selectedNavItem has been set to it.
        return true;
    }

    private void showPurchaseReminderDialog() {
        // The policy decides from application-level state. When it declines, no event is logged
        // and nothing is shown.
        if (!reminderPolicy.shouldShowReminder(getApplicationContext())) {
            return;
        }

        String abValue = PrirovexApplication.from(this)
                                      .getExperimentValue("ab_recommend_reminder_after_purchase");
        // Stored as the string "true" or "false".
        String enabledRedesign = String.valueOf(UserManager.getInstance().isRedesignEnabled(this));
        // One map is shared by the shown, accepted and declined events, so all three carry the
        // same experiment and redesign values.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("ab_recommend_reminder_after_purchase", abValue);
        eventParams.put("enabled_redesign_for_android", enabledRedesign);
        AnalyticsLogger.PurchaseNavigator.logReminderShown(eventParams);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert_title_reminder_after_pro));
        builder.setMessage(getString(R.string.alert_message_reminder_after_pro));
        builder.setPositiveButton(getString(R.string.alert_positive_reminder_after_pro), (dialogInterface, i) -> onReminderConfirmed(eventParams, dialogInterface, i));
        builder.setNegativeButton(getString(R.string.alert_negative_reminder_after_pro), (dialogInterface, i) -> AnalyticsLogger.PurchaseNavigator.logReminderDeclined(eventParams));
        builder.show();
    }

    /**
     * Acts only when the launch intent has a notification id. A missing title or text becomes ""
     * and a missing push time becomes 0 in the logged event.
     */
    private void handleLocalPushIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        if (!extras.containsKey("key_notification_id")) {
            return;
        }
        int notification_id = extras.getInt("key_notification_id", 0);

        String title = extras.getString("local_push_title", "");
        String content_text = extras.getString("local_push_content_text", "");
        long millsUntilMorning = extras.getLong("key_push_time_in_millis", 0L);

        LocalPushLauncher.Events.logOpened(title, content_text, millsUntilMorning, notification_id);
    }

    /**
     * Saves the destination named in the launch intent, and setupNavigationDrawer opens it later
     * in onCreate. Enum valueOf needs the exact constant name; any other string, including "",
     * throws IllegalArgumentException.
     */
    private void handleDestinationExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        if (!extras.containsKey("key_drawer_navigation_destination")) {
            return;
        }

        String destinationName = extras.getString("key_drawer_navigation_destination", "");
        DrawerDestination.Destination destination = DrawerDestination.Destination.valueOf(destinationName);
        DrawerDestination.Companion.save(destination, this);
    }

    private void maybeRequestReview() {
        if (ReviewHelper.shouldRequestReview(this)) {
            // The shared CompositeDisposable is passed in so the review work is disposed with the
            // activity.
            ReviewHelper.requestReview(this, subscriptions, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from MyPageActivity and the user-generated word editor. Request 2 is
        // treated as a sign-in result.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1) {
            Bundle extras = data.getExtras();
            // getInt yields 0 when the key is absent, and 0 matches no drawer case in
            // showDestination.
            int id = extras.getInt("key_select_drawer");
            if (id != R.id.nav_my_page) navigationAdapter.selectItemById(id);
            selectNavItem(id);
            // A missing flag counts as false, so the reminder dialog appears only when the flag is
            // present and true.
            Boolean fromPurchase = extras.getBoolean("key_from_purchase", false);
            if (fromPurchase) {
                showPurchaseReminderDialog();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ActivityResultHelper.handleSuccess(this, data);
                preferences.setSignInCompleted(this, true);
            } else {
                ActivityResultHelper.handleFailure(this);
            }
        }
        // The toolbar is redrawn after every result, whatever the request code.
        updateToolbar();
    }

    @Override
    public void onBackPressed() {
        // Only a TopFragment added or replaced with this tag can be found here.
        Fragment topFragment = getSupportFragmentManager().findFragmentByTag("top_fragment");
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // instanceof is false for null, so once another fragment has replaced the tagged one, the
        // second path below runs.
        if (topFragment instanceof BackPressInterceptor) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
            // The fragment gets the press first. A false result consumes it without leaving.
            if (!((BackPressInterceptor) topFragment).allowBackPress()) {
                // fragmentでback-stackの場合に先に処理させる
                return;
            }

            super.onBackPressed();
            return;
        }

        // A visible fragment with this tag is removed instead of leaving the screen.
        Fragment readerFragment = getSupportFragmentManager().findFragmentByTag("pro_recommend_fragment");
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (readerFragment != null && readerFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(readerFragment);
            fragmentTransaction.commit();
        } else if (selectedNavItem == R.id.nav_main) {
            super.onBackPressed();
        } else {
            // From any other item, back returns to main by re-adding the tagged TopFragment. No
            // screen-view hit is sent here, unlike showDestination.
            selectedNavItem = R.id.nav_main;
            navigationAdapter.selectItemById(R.id.nav_main);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.fragment_container, new TopFragment(), "top_fragment");
            ft.commit();
            updateToolbar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Created before anything can reach showPurchaseReminderDialog through onActivityResult.
        this.reminderPolicy = new ReminderPolicy(new LocalNotificationManager());

        // Binding must come before setSupportActionBar and the drawer toggle, which use the bound
        // toolbar and drawer.
        ButterKnife.bind(this);
        preferences = UserManager.getInstance();
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's navigation icon to the drawer. syncState sets the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // On recreation the fragment manager restores its own fragments. Adding another
        // TopFragment only on a fresh start avoids stacking duplicates.
        if (savedInstanceState == null) {
            // Show default fragment
            selectedNavItem = R.id.nav_main;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.fragment_container, new TopFragment(), "top_fragment");
            ft.commit();
        }

        maybeRequestReview();

        UserManager preferences = UserManager.getInstance();
        preferences.saveDeviceInfo(this, DeviceInfo.create());

        // Register the cloud messaging token with the user
        Integer courseId = preferences.isPro(this) ? 2 : 1;
        // The token arrives asynchronously. registerUser runs when the task completes, whether it
        // succeeded or failed.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener((task) -> registerUser(preferences, courseId, task));

        // handleDestinationExtra must run before setupNavigationDrawer, which loads the stored
        // destination and resets it to NavMain.
        handleDestinationExtra();
        setupNavigationDrawer();
        handleLocalPushIntent();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so pending banner, user and review callbacks do not
        // fire afterwards.
        this.subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toolbar and drawer header are refreshed on every resume, so a nickname or category
        // changed elsewhere shows up when the activity returns.
        updateToolbar();
        TextView textView = ((TextView) navHeader.findViewById(R.id.nav_header_text_view));
        // The nickname is formatted into the nav_header_text string resource.
        textView.setText(String.format(getString(R.string.nav_header_text), preferences.getNickname(this)));
        TextView subTextView = ((TextView) navHeader.findViewById(R.id.nav_header_sub_text_view));
        subTextView.setText("今日も一日頑張ろう！");
    }

    /**
     * Changes selection and toolbar only; it neither moves the drawer highlight nor swaps
     * fragments.
     */
    void setSelectedItem(int item) {
        selectedNavItem = item;
        updateToolbar();
    }

    /**
     * Resets selection, highlight and toolbar to main, but replaces no fragment.
     */
    public void goToTop() {
        selectedNavItem = R.id.nav_main;
        navigationAdapter.selectItemById(R.id.nav_main);
        updateToolbar();
    }

    public void updateToolbar() {
        // The title is cleared and the custom title view hidden first, so nothing from the
        // previous item remains. Ids with no case here, such as nav_my_page, leave an empty title.
        toolbar.setTitle(null);

        toolbarTitle.setVisibility(View.GONE);
        switch (selectedNavItem) {
            case R.id.nav_category:
                toolbar.setTitle(R.string.toolbar_title_category);
                break;
            case R.id.nav_notification:
                toolbar.setTitle(R.string.toolbar_title_notification);
                break;
            case R.id.nav_online_test:
                toolbar.setTitle("mikanテスト一覧");
                break;
            case R.id.nav_other:
                toolbar.setTitle("その他");
                break;
            case R.id.nav_main: {
                toolbarTitle.setVisibility(View.VISIBLE);
                WordCategory category = preferences.getCurrentCategory(this);
                // With no current category, a placeholder string is shown instead of a name.
                if (category != null) {
                    toolbarTitle.setText(category.getName());
                    toolbarTitle.setSelected(true);
                } else {
                    toolbarTitle.setText(R.string.toolbar_title_no_category);
                }
                // Re-set on each main redraw. Tapping the category name opens the category list.
                toolbarTitle.setOnClickListener(this::onCategoryTitleClicked);
                break;
            }
        }
    }
}
