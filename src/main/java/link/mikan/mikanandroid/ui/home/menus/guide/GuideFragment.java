/*
 * Shows a guide menu of five actions: two open URLs from string resources, one launches Twitter,
 * one shares the current user through LINE, and one starts the license screen. ButterKnife binds
 * the layout and its click handlers in onCreateView, and the matching Unbinder is released in
 * onDestroyView. A Realm instance is opened on the first view creation and kept across view
 * recreations until onDestroy closes it. The LINE handler reads the user from that instance.
 */
package link.mikan.mikanandroid.ui.home.menus.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.realm.Realm;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.LicenseActivity;
import link.mikan.mikanandroid.utils.TwitterLauncher;
import link.mikan.mikanandroid.utils.ShareHelper;
import common.UrlOpener;
import repository.UserRepository;

public class GuideFragment extends Fragment {
  private Unbinder unbinder;
  /**
   * Lives longer than the view: it is opened at most once in onCreateView and closed only in
   * onDestroy.
   */
  private Realm realm;

  @OnClick
  void onClickFAQ() {
    String url = getString(R.string.url_prirovex_link_faq);
    new UrlOpener(url).open(getActivity());
  }

  @OnClick
  void onClickHowToUse() {
    String url = getString(R.string.url_for_other_menu_top);
    new UrlOpener(url).open(getActivity());
  }

  @OnClick
  void onClickTwitter() {
    TwitterLauncher.launch(getActivity());
  }

  @OnClick
  void onClickLine() {
    // Depends on realm having been opened by onCreateView, which runs before any button can be
    // clicked.
    ShareHelper.shareOnLine(getActivity(), UserRepository.Companion.getUser(realm));
  }

  @OnClick
  void onClickLicense() {
    startActivity(LicenseActivity.createIntent(getActivity()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_guide, container, false);
    unbinder = ButterKnife.bind(this, view);
    // The null check keeps a re-created view from opening a second Realm instance that onDestroy
    // would never close.
    if (realm == null) {
      realm = Realm.getDefaultInstance();
    }
    return view;
  }

  @Override
  public void onDestroy() {
    if (realm != null) {
      realm.close();
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
