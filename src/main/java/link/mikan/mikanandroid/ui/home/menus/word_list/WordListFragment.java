/*
 * Shows a category's words in a paged RecyclerView. onCreateView binds the list. onActivityCreated
 * then opens Realm, reads the category argument, loads the first 20 words through WordQuery, and
 * installs a WordListAdapter with evaluation icons off and a loading footer. An
 * EndlessScrollListener requests further pages as the user scrolls, and a tap on a word opens it
 * through WordDetailNavigator. onDestroyView releases the bindings, and onDestroy closes Realm.
 */
package link.mikan.mikanandroid.ui.home.menus.word_list;

import android.app.Fragment;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;

import java.util.List;

import link.mikan.mikanandroid.EndlessScrollListener;
import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.dao.WordQuery;
import link.mikan.mikanandroid.data.model.ScoreDetail;
import link.mikan.mikanandroid.data.local.WordCategory;
import ui.places.DividerItemDecoration;
import link.mikan.mikanandroid.utils.WordDetailNavigator;

public class WordListFragment extends Fragment {

    @BindView(R.id.word_list_view)
    RecyclerView list;

    private Unbinder unbinder;
    private WordCategory category;
    private List<ScoreDetail> words;
    /**
     * Index of the last page loaded: 0 for the first 20 words, advanced by onLoadMore.
     */
    private int pageIndex;
    private Realm realm;
    private WordListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check keeps one Realm across repeated onActivityCreated calls; it is closed in
        // onDestroy.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        Bundle arguments = getArguments();
        // The arguments must carry a parcelable under category; without arguments getArguments
        // returns null and this line throws.
        category = arguments.getParcelable("category");

        pageIndex = 0;
        words = WordQuery.find(realm, category, null, 0, 20);

        list.addItemDecoration(new DividerItemDecoration(getActivity()));

        // With no words, the list gets no adapter, footer or scroll listener.
        if (words == null)
            return;

        // The anonymous subclass sends word taps to the detail screen through WordDetailNavigator.
        adapter = new WordListAdapter(getActivity(), realm, false) {
            @Override
            protected void onWordClicked(ScoreDetail scoreDetail) {
                super.onWordClicked(scoreDetail);

                WordDetailNavigator.getInstance().show(WordListFragment.this.getActivity(), scoreDetail);
            }
        };
        list.setAdapter(adapter);
        adapter.addItems(words);

        // Inflated with the list as parent but not attached to it; the adapter places it in a
        // footer holder.
        View footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.loading_footer, list, false);
        list.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Pages hold 20 words; the loading footer goes away once the category is exhausted
                pageIndex++;
                // The page already shown is page 0, so the next starts 20 words on, at 20, then 40.
                int start = pageIndex * 20;
                // Compared against the category's total word count; with 45 words, page 1 starts
                // at 20 and loads, page 2 at 40 loads, and page 3 at 60 removes the footer.
                if (start >= category.getWordCount()) {
                    adapter.removeFooterViews();
                } else {
                    adapter.addItems(WordQuery.find(realm, category, null, start, start + 20));
                }
            }
        });
        // The footer is added after the first page, so it follows those items, and later addItems
        // calls insert before it.
        adapter.addFooterView(footerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_list, container, false);

        unbinder = ButterKnife.bind(this, view);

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
