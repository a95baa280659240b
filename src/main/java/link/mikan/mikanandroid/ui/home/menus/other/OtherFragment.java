/*
 * Shows the other-menu screen, whose rows call click handlers that open URLs from string
 * resources, start activities, share through ShareHelper, or swap in SchoolFragment. onCreateView
 * inflates the layout, binds the views through ButterKnife and opens a Realm. onClickLine and
 * onClickContactID read the user from that Realm, so they depend on onCreateView having run.
 * onDestroyView releases the view bindings, and onDestroy closes the Realm.
 */
package link.mikan.mikanandroid.ui.home.menus.other;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.realm.Realm;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.local.AccountManager;
import link.mikan.mikanandroid.ui.LicenseActivity;
import link.prirovex.mikanandroid.ui.setting.RegisterRoomsActivity;
import link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity;
import link.mikan.mikanandroid.ui.home.menus.school.SchoolFragment;
import link.mikan.mikanandroid.utils.TwitterLauncher;
import link.mikan.mikanandroid.utils.ShareHelper;
import common.UrlOpener;
import repository.UserRepository;

public class OtherFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * Realm from Realm.getDefaultInstance(), opened in onCreateView and read by the share
     * handlers; it is null until the first view is created.
     */
    private Realm realm;

    @BindView(R.id.prirovex_for_school_text_view)
    TextView forSchoolTextView;

    @OnClick
    void onClickHowToUse() {
        String url = getString(R.string.url_for_other_menu_top);

        // The URL comes from a string resource, so changing the destination needs no code change;
        // the same pattern serves onClickFAQ.
        UrlOpener urlOpener = new UrlOpener(url);
        urlOpener.open(getActivity());
    }

    @OnClick
    void onClickFAQ() {
        String url = getString(R.string.url_prirovex_link_faq);

        UrlOpener urlOpener = new UrlOpener(url);
        urlOpener.open(getActivity());
    }

    @OnClick
    void onClickTwitter() {
        TwitterLauncher.launch(getActivity());
    }

    @OnClick
    void onClickLine() {
        // UserRepository looks the user up in this fragment's Realm, so a click before
        // onCreateView has opened it would pass a null Realm.
        ShareHelper.shareToLine(getActivity(), UserRepository.Companion.getUser(realm));
    }

    @OnClick
    void onClickSettings() {
        startActivity(new Intent(getActivity(), SettingPreferencesActivity.class));
    }

    @OnClick
    void onClickPrirovexForSchool() {
        AccountManager accountManager = AccountManager.getInstance();
        // With rooms registered, SchoolFragment replaces the content of fragment_container and the
        // transaction joins the back stack, so Back returns to this menu; without them the user is
        // sent to RegisterRoomsActivity instead.
        if (accountManager.hasRegisteredRooms(getActivity())) {
            getFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, new SchoolFragment())
                    .commit();
        } else {
            Intent intent = RegisterRoomsActivity.createIntent(getActivity());
            startActivity(intent);
        }
    }

    @OnClick
    void onClickLicense() {
        Intent intent = LicenseActivity.createIntent(getActivity());
        startActivity(intent);
    }

    @OnClick
    void onClickContactID() {
        // The toast is shown once ShareHelper.shareContactId has returned, as a confirmation after
        // the share call.
        ShareHelper.shareContactId(getActivity(), UserRepository.Companion.getUser(realm));

        Toast.makeText(getActivity(), R.string.toast_text_other_contact_id,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_other, container, false);
        // The Unbinder kept here is released in onDestroyView, when the bound views go away.
        unbinder = ButterKnife.bind(this, view);

        // Realm is opened per view creation; an instance left from an earlier view is closed
        // first, and the last one is closed in onDestroy.
        if (realm != null) {
            realm.close();
        }
        realm = Realm.getDefaultInstance();

        return view;
    }

    @Override
    public void onDestroy() {
        // Closes the Realm of the most recent onCreateView; any earlier instance was closed there
        // before a new one was opened.
        if (realm != null) {
            realm.close();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view field and the row click listeners bound in onCreateView; a second unbind
        // on the same binder throws.
        unbinder.unbind();
    }
}
