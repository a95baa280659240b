/*
 * Launch screen that records where a dynamic link came from, runs startup work, makes sure the
 * device has a server-side user, and then checks for app updates before moving on. onCreate asks
 * the App Invite API for the link that opened the app and logs an analytics event named from the
 * link's campaign or source. Each onPostResume registers the user when none is stored, and both
 * the success path and the error path go on to checkForUpdates. That check either opens the next
 * screen and finishes this one, or shows UpdateDialogFragment, whose cancel path leads to the same
 * openSetup call.
 */
package link.mikan.mikanandroid.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.mikan.mikanandroid.PrirovexApplication;
import link.mikan.mikanandroid.R;
import account.AccountManager;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest;
import link.mikan.mikanandroid.utils.ErrorHandler;
import app.util.Logger;
import link.mikan.mikanandroid.utils.ScreenTracker;
import link.mikan.mikanandroid.utils.StartupHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the update-check subscription so that onDestroy can dispose of it once the activity is
     * gone.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public static Intent newIntent(Context context) {
        return new Intent(context, SetupUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Gives Firebase Performance's app start trace the moment this activity's onCreate begins,
        // keyed by its full class name; onStart and onResume do the same for their own stages.
        AppStartTrace.setLauncherActivityOnCreateTime("link.mikan.mikanandroid.ui.setup.MainActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // dynamic deep link の計測
        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(AppInvite.API)
                .build();

        // Passing false means the lookup does not launch the deep link itself; the result is only
        // read for analytics.
        AppInvite.AppInviteApi.getInvitation(client, this, false)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                // Without a successful lookup, for example when the app was opened
                                // without a link, nothing is logged.
                                if (result.getStatus().isSuccess()) {
                                    Intent intent = result.getInvitationIntent();
                                    String deepLink = AppInviteReferral.getDeepLink(intent);

                                    Bundle bundle = new Bundle();
                                    // Example: "...&utm_campaign=spring" logs
                                    // "dynamic_link_open_spring". The group stops at the next '&', so
                                    // parameters after the campaign stay out of the event name.
                                    Matcher mather = Pattern.compile("&utm_campaign=([^&]+)").matcher(deepLink);
                                    if (mather.find()) {
                                        PrirovexApplication.getAnalytics(MainActivity.this).logEvent("dynamic_link_open_" + mather.group(1), bundle);
                                    } else {
                                        // Fallback for when no campaign is present. The group runs
                                        // to the end of the link, so a source of
                                        // "link.mikan.news.top" logs "dynamic_link_open_news_top".
                                        mather = Pattern.compile("&utm_source=(.+)").matcher(deepLink);
                                        if (mather.find()) {
                                            PrirovexApplication.getAnalytics(MainActivity.this).logEvent("dynamic_link_open_" + mather.group(1).replace("link.mikan.", "").replaceAll("\\.", "_"), bundle);
                                        }
                                    }
                                }
                            }
                        });

        // The invitation lookup above only queues a callback, so startup work runs here without
        // waiting for the lookup's result.
        StartupHelper.run(StartupHelper.load(this));
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
        //現在のスクリーンを登録
        ScreenTracker.getInstance().trackScreen(getApplicationContext(), "");

        final AccountManager accountManager = AccountManager.instance();

        // A registered user skips the network call and goes straight to the update check.
        if (accountManager.isUserRegistered(this)) {

            checkForUpdates();
        } else {
            // ユーザー登録
            String uuid = accountManager.getUuid(this);
            // The request carries the stored UUID together with the device name and the Android
            // release string.
            final UserRequest userRequest = new UserRequest().withUuid(uuid).withPlatform(Build.DEVICE).withOs(Build.VERSION.RELEASE);
            PrirovexV1ServiceCreator.getService(this).postUserRx(userRequest)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                // An error in the response body is only logged, and no user ID is
                                // saved in that case.
                                if (response.getError() != null) {
                                    Logger.INSTANCE.error(response.getError());
                                } else {
                                    //成功したらユーザーIDを保存
                                    accountManager.saveUserId(this, response.getUser().getId());
                                }
                                // The update check runs whether or not registration succeeded, so
                                // a failed registration never keeps the app from moving on.
                                checkForUpdates();
                            },
                            e -> {
                                ErrorHandler.handle(e);
                                checkForUpdates();
                            }
                    );
        }
    }

    /**
     * Hands off to the setup screen and finishes this one, so Back from there does not return
     * here.
     */
    private void openSetup() {
        startActivity(SetupUserActivity.Companion.createIntent(this));
        finish();
    }

    /**
     * Asks the server for newer versions and reduces them to a single emergency level, "middle" or
     * "high", starting from "low". Example: levels low, middle, low give "middle"; levels middle,
     * high, middle stop the loop at "high". An empty list stays at "low" and opens setup directly.
     */
    private void checkForUpdates() {
        disposables.add(PrirovexV1ServiceCreator.getService(this).checkNewVersions()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String runningEmergencyLevel = "low";
                    for (Version version : response.getVersions()) {
                        // Only "middle" and "high" overwrite the running level; any other value
                        // leaves it as it was.
                        switch (version.getEmergencyLevel()) {
                            case "middle":
                                runningEmergencyLevel = version.getEmergencyLevel();
                                break;
                            case "high":
                                runningEmergencyLevel = version.getEmergencyLevel();
                                break;
                        }
                        // "high" is the top level, so the remaining versions need not be read.
                        if (runningEmergencyLevel.equals("high")) {
                            break;
                        }
                    }

                    switch (runningEmergencyLevel) {
                        case "middle":
                            // At "middle", AccountManager decides from the version list whether
                            // the dialog is shown; otherwise setup opens directly.
                            if (AccountManager.instance().shouldShowUpdateDialog(MainActivity.this, response.getVersions())) {
                                showUpdateDialog(response.getVersions(), runningEmergencyLevel);
                            } else {
                                openSetup();
                            }
                            break;
                        case "high":
                            // At "high" the dialog is shown with no further check.
                            showUpdateDialog(response.getVersions(), runningEmergencyLevel);
                            break;
                        default:
                            // lowはダイアログを出さない
                            openSetup();
                            break;
                    }
                }, e -> {
                    // A failed check still leads to setup, so the app does not stay on this screen
                    // when the version request fails.
                    e.printStackTrace();
                    openSetup();
                }));
    }

    /**
     * Builds the dialog from the versions and the reduced level; cancelling it continues to setup.
     */
    private void showUpdateDialog(List<Version> versions, String emergencyLevel) {
        UpdateDialogFragment dialogFragment = (new UpdateDialogFragment.Builder())
                .setVersions(versions)
                .setEmergencyLevel(emergencyLevel)
                .setCancelListener(
                        new UpdateDialogFragment.CancelListener() {
                            @Override
                            public void onCancel() {
                                openSetup();
                            }
                        }
                )
                .build();

        // Uses the framework fragment manager because UpdateDialogFragment extends
        // android.app.DialogFragment.
        dialogFragment.showDialog(getFragmentManager());
    }

    @Override
    protected void onDestroy() {

        // Disposing before teardown keeps a late update response from calling openSetup or showing
        // a dialog on a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        AppStartTrace.setLauncherActivityOnResumeTime("link.mikan.mikanandroid.ui.setup.MainActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {

        AppStartTrace.setLauncherActivityOnStartTime("link.mikan.mikanandroid.ui.setup.MainActivity");
        super.onStart();
    }
}
