/*
 * Backs a RecyclerView of word rows, with header views before them and footer views after them.
 * Positions run headers first, then items, then footers, and getItemViewType, getItem and the
 * notify calls all rely on that order. Items may be ScoreDetail rows, which have an archive check
 * box, an evaluation icon and selection, or CustomWord rows. Taps and long presses, depending on
 * AccountManager and on selection mode, collect ScoreDetail rows in a position-keyed selection
 * that drives row styling and the listener's count. Archive changes are written to Realm through
 * WordUpdater, and subclasses react by overriding the empty hook methods.
 */
package link.mikan.mikanandroid.ui.home.menus.word_list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.dao.WordUpdater;
import link.mikan.mikanandroid.data.model.CustomWord;
import link.mikan.mikanandroid.data.local.AccountManager;
import link.mikan.mikanandroid.data.model.ScoreDetail;
import link.mikan.mikanandroid.data.type.SortMode;
import link.prirovex.mikanandroid.ui.HistoryQuestionDetailActivity;
import link.prirovex.mikanandroid.ui.user_generated.EditUGWordActivity;
import link.prirovex.mikanandroid.ui.word_list.WordListActivity;
import common.UrlOpener;
import link.mikan.mikanandroid.ui.FeatureFlags;

import me.grantland.widget.AutofitTextView;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: ScoreDetail rows, CustomWord rows, and any position outside the item range,
     * since headers and footers share FOOTER_VIEW_TYPE.
     */
    private static final int WORD_VIEW_TYPE = 0;
    private static final int CUSTOM_WORD_VIEW_TYPE = 1;
    private static final int FOOTER_VIEW_TYPE = 2;

    /**
     * Holds ScoreDetail and CustomWord objects; an item's adapter position is headerViews.size()
     * plus its index here.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();

    /**
     * Evaluation icons, loaded once per adapter from the activity and shared by all rows.
     */
    private final Drawable excellentIcon;
    private final Drawable greatIcon;
    private final Drawable goodIcon;
    private final Drawable badIcon;

    /**
     * Selected words keyed by adapter position, counting headers, as given by getAdapterPosition;
     * onBindViewHolder looks them up by the position being bound.
     */
    private SparseArray<ScoreDetail> selectedWords = new SparseArray<>();
    /**
     * True while at least one word is selected; toggleSelection derives it from the map size, and
     * clearSelection resets it.
     */
    private boolean selectionMode = false;

    private Activity activity;
    private LayoutInflater inflater;
    private OnSelectionChangedListener listener;
    /**
     * Realm handed in by the owner; the adapter writes through it but does not open or close it.
     */
    private Realm realm;

    private boolean showEvaluation;

    /**
     * With showEvaluation false, the evaluation icon is hidden on every ScoreDetail row.
     */
    public WordListAdapter(Activity activity, Realm realm, boolean showEvaluation) {
        this.activity = activity;
        this.realm = realm;
        this.inflater = LayoutInflater.from(activity);
        this.showEvaluation = showEvaluation;

        excellentIcon = ContextCompat.getDrawable(activity, R.drawable.excellent);
        greatIcon = ContextCompat.getDrawable(activity, R.drawable.great);
        goodIcon = ContextCompat.getDrawable(activity, R.drawable.good);
        badIcon = ContextCompat.getDrawable(activity, R.drawable.bad);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Ends selection mode, reports a count of 0 and redraws every row, so highlights and detail
     * buttons return to normal.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedWords.clear();
        if (listener != null) {
            listener.onSelectionCountChanged(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Hook for subclasses, empty here; it is called when a ScoreDetail row is tapped outside
     * selection mode.
     */
    protected void onWordClicked(ScoreDetail scoreDetail) {
    }

    /**
     * Hook for subclasses, called when a CustomWord row is tapped.
     */
    protected void onCustomWordClicked(CustomWord customWord) {
    }

    /**
     * Hook for subclasses, called on a long press of a ScoreDetail row's check box.
     */
    protected void onSelectionLongPressed() {
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Copies the selection out in SparseArray key order, which is ascending adapter position; an
     * empty selection gives an empty list.
     */
    public List<ScoreDetail> getSelectedWords() {
        List<ScoreDetail> list = new ArrayList<>(selectedWords.size());
        for (int i = 0; i < selectedWords.size(); i++) {
            int key = selectedWords.keyAt(i);
            list.add(selectedWords.get(key));
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Listeners are attached once per holder here and find their word through
        // getAdapterPosition at click time, because a holder is reused for different rows.
        switch (viewType) {
            case WORD_VIEW_TYPE: {
                final View view = inflater.inflate(R.layout.list_row_word, parent, false);
                final WordViewHolder wordViewHolder = new WordViewHolder(view);
                wordViewHolder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScoreDetail scoreDetail = (ScoreDetail) getItem(wordViewHolder.getAdapterPosition());
                        if (scoreDetail != null) {
                            // The check box's new state becomes the word's archived flag and is
                            // saved at once through WordUpdater as a one-element list, before the
                            // subclass hook sees the word.
                            scoreDetail.setArchived(wordViewHolder.getCheckBox().isChecked());
                            WordUpdater.update(realm, new ArrayList<ScoreDetail>() {{add(scoreDetail);}});
                            onCheckBoxClicked(scoreDetail);
                        }
                    }
                });
                wordViewHolder.getCheckBox()
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onSelectionLongPressed();
                                // Returning true consumes the long press, so no click follows it.
                                return true;
                            }
                        });

                wordViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ScoreDetail scoreDetail = (ScoreDetail) getItem(wordViewHolder.getAdapterPosition());
                        if (scoreDetail != null) {
                            // In history mode the detail button opens
                            // HistoryQuestionDetailActivity for the word; otherwise it opens
                            // weblio_base_url with the word's English text filled in.
                            if (FeatureFlags.isHistoryMode()) {
                                Intent intent = HistoryQuestionDetailActivity.Companion.createIntent(activity, new model.HistoryItem(scoreDetail.toWord(), scoreDetail.getTestType(), scoreDetail.isUserGenerated()));
                                activity.startActivity(intent);
                            } else {
                                String url = String.format(activity.getString(R.string.weblio_base_url), scoreDetail.getEnglish());

                                UrlOpener urlOpener = new UrlOpener(url);
                                urlOpener.open(activity);
                            }
                        }
                    }
                });

                // The edit button shows only when the account can edit words and the host is a
                // WordListActivity; INVISIBLE rather than GONE keeps its space in the row.
                boolean showEditButton = AccountManager.getInstance().canEditWords(activity) &&
                        activity instanceof WordListActivity;
                wordViewHolder.editButton.setVisibility(showEditButton?View.VISIBLE:View.INVISIBLE);
                wordViewHolder.editButton.setOnClickListener(v -> {
                    ScoreDetail scoreDetail = (ScoreDetail) getItem(wordViewHolder.getAdapterPosition());
                    if (scoreDetail != null) {
                        // Request code 10 identifies this edit result when it comes back to the
                        // host activity's onActivityResult.
                        activity.startActivityForResult(EditUGWordActivity.Companion.createEditIntent(activity, scoreDetail), 10);
                    }
                });

                holder = wordViewHolder;
            }
            break;
            // CustomWord rows reuse the list_row_word layout without a check box listener; the
            // check box is hidden on bind, and a tap on the row goes to onCustomWordClicked.
            case CUSTOM_WORD_VIEW_TYPE: {
                final View view = inflater.inflate(R.layout.list_row_word, parent, false);
                final WordViewHolder wordViewHolder = new WordViewHolder(view);
                wordViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomWord customWord = (CustomWord) getItem(wordViewHolder.getAdapterPosition());
                        if (customWord != null) {
                            String url = String.format(activity.getString(R.string.weblio_base_url), customWord.getEnglish());

                            UrlOpener urlOpener = new UrlOpener(url);
                            urlOpener.open(activity);
                        }
                    }
                });
                wordViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomWord customWord = (CustomWord) getItem(wordViewHolder.getAdapterPosition());
                        if (customWord != null) {
                            onCustomWordClicked(customWord);
                        }
                    }
                });

                holder = wordViewHolder;
            }
            break;
            default: {
                // Headers and footers share one empty FrameLayout holder; onBindViewHolder puts
                // the actual view into it on each bind.
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                holder = new FooterViewHolder(container);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The selection styling below applies to both word types; the per-type blocks after it
        // fill in the content.
        int viewType = holder.getItemViewType();

        if (viewType == WORD_VIEW_TYPE || viewType == CUSTOM_WORD_VIEW_TYPE) {
            WordViewHolder wordViewHolder = ((WordViewHolder) holder);
            // The lookup uses the bound position, which matches the keys that toggleSelection
            // stores.
            ScoreDetail selected = selectedWords.get(position);
            boolean isSelected = (selected != null);

            // While selecting, the detail button is not clickable: a selected row gets the clicked
            // style and the other rows a transparent circle, so taps go to the row instead.
            if (isSelected) {
                wordViewHolder.itemView.setBackgroundColor(ContextCompat
                        .getColor(activity, R.color.selected));
                wordViewHolder.detailButton.setClickable(false);
                wordViewHolder.detailButton.setBackgroundResource(R.drawable.clicked_word_list_detail_button);
                wordViewHolder.detailButton.setText("");
            } else {
                wordViewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(activity, android.R.color.transparent));
                if (selectionMode) {
                    wordViewHolder.detailButton.setClickable(false);

                    wordViewHolder.detailButton.setBackgroundResource(R.drawable.transparent_circle);
                    wordViewHolder.detailButton.setText("");
                } else {
                    wordViewHolder.detailButton.setClickable(true);

                    wordViewHolder.detailButton.setBackgroundResource(R.drawable.button_accent_circle);
                    if (FeatureFlags.isHistoryMode()) {
                        wordViewHolder.detailButton.setText(activity.getString(R.string.button_title_word_list_detail_history));
                    } else {
                        wordViewHolder.detailButton.setText(activity.getString(R.string.button_title_word_list_detail));
                    }
                }
            }
        }

        if (viewType == WORD_VIEW_TYPE) {
            final WordViewHolder wordViewHolder = ((WordViewHolder) holder);
            final ScoreDetail scoreDetail = (ScoreDetail) getItem(position);

            if (scoreDetail != null) {
                // These lambdas read the holder's current position when the row is pressed.
                wordViewHolder.itemView.setOnLongClickListener(view -> {
                    AccountManager accountManager = AccountManager.getInstance();
                    // A long press starts or extends selection only for accounts that cannot edit
                    // words; the press is consumed either way.
                    if (!accountManager.canEditWords(activity)) {
                        toggleSelection(wordViewHolder.getAdapterPosition(), scoreDetail);
                    }

                    return true;
                });

                wordViewHolder.itemView.setOnClickListener(view -> {
                    // Once any word is selected, taps toggle rows; outside selection mode a tap
                    // goes to onWordClicked.
                    if (selectionMode) {
                        toggleSelection(wordViewHolder.getAdapterPosition(), scoreDetail);
                    } else {
                        onWordClicked(scoreDetail);
                    }
                });

                // In history mode the first text view shows the Japanese text and the second is
                // hidden.
                if (FeatureFlags.isHistoryMode()) {
                    wordViewHolder.EnglishTextView.setText(scoreDetail.getJapanese());
                    wordViewHolder.japaneseTextView.setVisibility(View.INVISIBLE);
                } else {
                    wordViewHolder.EnglishTextView.setText(scoreDetail.getEnglish());
                    wordViewHolder.japaneseTextView.setText(scoreDetail.getJapanese());
                }

                wordViewHolder.checkBox.setChecked(scoreDetail.isArchived());
                // With showEvaluation false the icon is hidden and the rest of the bind is
                // skipped.
                if (!showEvaluation) {
                    wordViewHolder.imageView.setVisibility(View.INVISIBLE);
                    return;
                }

                // Unanswered words show no icon, wrong answers the bad icon, correct ones an icon by answer time
                if (!scoreDetail.isAnswered()) {
                    wordViewHolder.imageView.setImageDrawable(null);
                } else if (!scoreDetail.isCorrect()) {
                    wordViewHolder.imageView.setImageDrawable(badIcon);
                } else {
                    // The answer time is multiplied by 1000 and truncated, so 1.25 becomes 1250
                    // and falls in the great band of 1000 to 1999; below 1000 is excellent, and
                    // 2000 or more is good.
                    int averageCorrectTime = (int)(scoreDetail.getAnswerTime() * 1000.0);
                    if (averageCorrectTime < 1000) {
                        wordViewHolder.imageView.setImageDrawable(excellentIcon);
                    } else if (averageCorrectTime < 2000) {
                        wordViewHolder.imageView.setImageDrawable(greatIcon);
                    } else {
                        wordViewHolder.imageView.setImageDrawable(goodIcon);
                    }
                }
            }
        } else if (viewType == CUSTOM_WORD_VIEW_TYPE) {
            WordViewHolder wordViewHolder = ((WordViewHolder) holder);
            CustomWord customWord = (CustomWord) getItem(position);

            if (customWord != null) {
                wordViewHolder.EnglishTextView.setText(customWord.getEnglish());
                wordViewHolder.japaneseTextView.setText(customWord.getJapanese());
                // CustomWord rows have no archive state, so their check box is hidden.
                wordViewHolder.getCheckBox().setVisibility(View.INVISIBLE);
            }
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            View view;
            // Positions below the header count are headers; any other position reaching here is a
            // footer, indexed after headers and items. With 1 header and 20 items, position 21 is
            // footer 0.
            if(position < headerViews.size()) {
                view = headerViews.get(position);
            }else {
                view = footerViews.get(position - (headerViews.size() + items.size()));
            }
            // A view can have only one parent, so it is detached from any container it was shown
            // in before it is added here.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
            // A recycled container may still hold a different header or footer view.
            footerViewHolder.container.removeAllViews();
            footerViewHolder.container.addView(view);
        }
    }

    /**
     * Adds the word at this position to the selection or removes it, reports the new count, and
     * sets selectionMode from whether anything is left; removing the last selected word ends
     * selection mode.
     */
    private void toggleSelection(int position, ScoreDetail scoreDetail) {
        ScoreDetail selected = selectedWords.get(position);
        boolean isSelected = (selected != null);

        if (isSelected) {
            selectedWords.remove(position);
        } else {
            selectedWords.put(position, scoreDetail);
        }

        if (listener != null) {
            listener.onSelectionCountChanged(selectedWords.size());
        }

        selectionMode = selectedWords.size() != 0;

        // A full redraw is needed because entering or leaving selection mode changes the detail
        // button of every row.
        notifyDataSetChanged();
    }

    /**
     * Clears the archived flag of every ScoreDetail in items and saves them all in one WordUpdater
     * call, then drops the selection and reports a count of 0.
     */
    protected void unselectAll() {
        List<ScoreDetail> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ScoreDetail) {
                ((ScoreDetail) item).setArchived(false);
                list.add((ScoreDetail) item);
            }
        }

        WordUpdater.update(realm, list);

        selectedWords.clear();

        if (listener != null) {
            listener.onSelectionCountChanged(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 3 items, positions 0 to 1 and 5 onward are FOOTER_VIEW_TYPE, while
        // positions 2 to 4 depend on the class of the item.
        if(position < headerViews.size() || position >= headerViews.size() + items.size()){
            return FOOTER_VIEW_TYPE;
        } else if (items.get(position - headerViews.size()) instanceof ScoreDetail) {
            return WORD_VIEW_TYPE;
        }

        return CUSTOM_WORD_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + items.size() + footerViews.size();
    }

    /**
     * Takes an adapter position, not an item index; a header or footer position falls outside
     * items, and the list access throws.
     */
    public Object getItem(int position) {
        return items.get(position - headerViews.size());
    }

    public void addFooterView(View view) {
        // The new footer goes after the items and after any footers already present.
        int position = headerViews.size() + items.size() + footerViews.size();
        footerViews.add(view);
        notifyItemRangeInserted(position, 1);
    }

    /**
     * Footers sit right after the items, so the removed range starts at headers plus items; with
     * no footers the range is empty.
     */
    public void removeFooterViews() {
        int position = headerViews.size() + items.size();
        int count = footerViews.size();
        footerViews.clear();
        notifyItemRangeRemoved(position, count);
    }

    /**
     * New items land after the existing items and before any footers, so only that range is
     * announced.
     */
    public void addItems(Collection<?> objects) {
        int position = headerViews.size() + items.size();
        items.addAll(objects);
        notifyItemRangeInserted(position, objects.size());
    }

    public void addHeaderView(View view){
        headerViews.add(view);
        // A new header is inserted after the headers already present.
        notifyItemRangeInserted(headerViews.size() - 1, 1);
    }

    public void clearItems() {
        // The count is taken before clearing, so a single range removal from 0 covers headers,
        // items and footers together.
        int count = headerViews.size() + items.size() + footerViews.size();
        items.clear();
        headerViews.clear();
        footerViews.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Matches items by getId and skips non-ScoreDetail items; if several items share the id, the
     * last match is the one replaced.
     */
    public void replaceItem(ScoreDetail newScoreDetail) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof ScoreDetail) {
                if (((ScoreDetail)object).getId() == newScoreDetail.getId()) {
                    index = i;
                }
            }
        }
        if (index != -1) {
            items.set(index, newScoreDetail);
            // The item index is offset by the header count to give the adapter position.
            notifyItemChanged(headerViews.size() + index);
        }
    }

    // The legacy word list's (LegacyWordListActivity) forms of the members above: a checked row
    // hands its word on, a swiped word is marked (archived) and saved, the rows' marks are saved when
    // the list pauses, and words are added, removed, refreshed and cleared.
    protected void onCheckBoxClicked(ScoreDetail scoreDetail) {
    }

    public void onWordSwiped(ScoreDetail scoreDetail) {
        scoreDetail.setArchived(true);
        WordUpdater.update(realm, new ArrayList<ScoreDetail>() {{add(scoreDetail);}});
        notifyItemChanged(headerViews.size() + items.indexOf(scoreDetail));
    }

    public void onActivityPause() {
        List<ScoreDetail> words = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ScoreDetail) words.add((ScoreDetail) item);
        }
        WordUpdater.update(realm, words);
    }

    /** The list keeps the words' order as given (SortMode.DEFAULT, the one mode). */
    public void setSortMode(SortMode sortMode) {
        notifyDataSetChanged();
    }

    public void addWords(Collection<? extends ScoreDetail> words) { addItems(words); }

    /**
     * Removes the word only when it is found; the notified position adds the header count to the
     * item index.
     */
    public void removeWord(ScoreDetail scoreDetail) {
        int index = items.indexOf(scoreDetail);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(headerViews.size() + index);
        }
    }

    /**
     * first and last are inclusive adapter positions, so 3 to 7 refreshes 5 rows; a negative
     * first, or a last before first, does nothing.
     */
    public void refreshVisibleItems(int first, int last) {
        if (first >= 0 && last >= first) notifyItemRangeChanged(first, last - first + 1);
    }

    public void refreshWords() { notifyDataSetChanged(); }

    public void clearWords() { clearItems(); }

    /**
     * The methods from here down pass straight through to the selection members above under other
     * names.
     */
    public void setOnSelectedCountChangedListener(OnSelectionChangedListener listener) { setOnSelectionChangedListener(listener); }

    public void exitSelectMode() { clearSelection(); }

    public boolean isSelectMode() { return isSelectionMode(); }

    /**
     * Holds one list_row_word row; ButterKnife fills the annotated fields in the constructor.
     */
    public static class WordViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.english_text_view)
        AutofitTextView EnglishTextView;
        @BindView(R.id.japanese_text_view)
        AutofitTextView japaneseTextView;
        @BindView(R.id.archive_check_box)
        CheckBox checkBox;
        @BindView(R.id.button_detail)
        Button detailButton;
        @BindView(R.id.evaluation_image_view)
        ImageView imageView;
        @BindView(R.id.edit_button)
        ImageButton editButton;

        public WordViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's item view cast to FrameLayout, which onBindViewHolder fills; building a
         * holder from any other view type throws ClassCastException.
         */
        private final FrameLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }

    /**
     * Receives the selected-word count after each toggle, and 0 after clearSelection or
     * unselectAll.
     */
    public interface OnSelectionChangedListener {

        void onSelectionCountChanged(int count);
    }
}
