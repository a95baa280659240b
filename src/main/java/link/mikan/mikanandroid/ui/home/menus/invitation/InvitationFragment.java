/*
 * Displays the invitation menu. onCreateView inflates the layout, binds the RecyclerView through
 * ButterKnife, adds a divider decoration and installs a fresh InvitationAdapter, and onDestroyView
 * releases the binding. Each view creation builds a new adapter bound to the hosting activity.
 */
package link.mikan.mikanandroid.ui.home.menus.invitation;

import android.app.Fragment;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import link.mikan.mikanandroid.R;
import ui.places.DividerItemDecoration;

public class InvitationFragment extends Fragment {

  @BindView(R.id.invitation_list_view) RecyclerView listView;
  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_invitation, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Must follow ButterKnife.bind, which is what assigns listView; before that call the field is
    // null.
    listView.addItemDecoration(new DividerItemDecoration(getActivity()));
    setupAdapter();
    return view;
  }

  private void setupAdapter() {
    InvitationAdapter adapter = new InvitationAdapter(getActivity());
    listView.setAdapter(adapter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this call listView is null, so nothing may touch it between onDestroyView and the next
    // onCreateView.
    unbinder.unbind();
  }
}
