/*
 * Hosts the history chart list: it inflates the layout, binds the RecyclerView, pads every item by
 * 32 pixels on each side and fills the adapter with all stored learning logs. The same log list is
 * passed twice, one copy per chart row, so the word-count and study-time charts read the same
 * records.
 */
package link.mikan.mikanandroid.ui.pro;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Arrays;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.LearningLog;

public class HistoryPagerFragment extends Fragment {

  private Unbinder unbinder;
  @BindView(R.id.list_view) RecyclerView listView;

  public static HistoryPagerFragment newInstance() {
    Bundle args = new Bundle();

    HistoryPagerFragment fragment = new HistoryPagerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_history, container, false);
    unbinder = ButterKnife.bind(this, view);
    listView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = 32;
        // Each side gets 32, so two neighbouring items end up 64 pixels apart.
        outRect.set(space, space, space, space);
      }
    });
    HistoryListAdapter adapter = new HistoryListAdapter(getContext());
    listView.setAdapter(adapter);

    List<LearningLog> log = link.mikan.mikanandroid.data.model.dao.LearningLogDao.findAll();
    adapter.addGroups(Arrays.asList(log, log));

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding after the view is destroyed drops the fragment's reference to the RecyclerView.
    unbinder.unbind();
  }
}
