/*
 * Presents achievement progress as a RecyclerView list of cards, which header and footer views can
 * optionally surround. Positions fall into three bands: headers first, then a fixed block of
 * pageSize achievement rows, then footers. getItemViewType maps a position to type 0 for a row and
 * type 1 for a header or footer slot. onCreateViewHolder builds a card holder or an empty
 * FrameLayout holder to match, and onBindViewHolder fills it. Row content comes from the
 * AchievementStats passed to setAchievementStats, and touching a card shows a short-lived popup
 * with the remaining progress.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.achievement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.home.AchievementStats;

import util.Logger;

public class AchievementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer views are placed into FrameLayout slots at bind time. When both lists are
     * empty, every position is an achievement row.
     */
    private final List<View> footerViews = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Starts as an empty AchievementStats, so the adapter has stats to read before
     * setAchievementStats is called.
     */
    private AchievementStats achievementStats = new AchievementStats();
    private Context context;
    /**
     * The number of achievement rows, set to 6 by the constructor. It gives both the size of the
     * row band and the offset where footers begin.
     */
    private int pageSize;

    public AchievementListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.pageSize = 6;
    }

    public void setAchievementStats(AchievementStats achievementStats) {
        // The header count and row count are captured before the stats are replaced, and both are
        // passed to L.
        int oldHeaderSize = headerViews.size();
        int oldPageSize = pageSize;
        this.achievementStats = achievementStats;
        this.L(oldHeaderSize, oldPageSize);
    }

    public int getProgress(int index){
       return achievementStats.getProgress(index);
    }

    /**
     * Formats toast_text_achievement_progress with the remaining count first and the stats' method
     * text for the same index second, so the format string must take an integer argument followed
     * by a string argument.
     */
    private String buildProgressText(int index, int achievementProgress){
        String method = achievementStats.getMethod(index);
        return String.format(context.getString(R.string.toast_text_achievement_progress),achievementProgress, method);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 gets an inflated achievement row. Every other type gets a fresh full-width,
        // wrap-content FrameLayout, into which a header or footer view is placed during binding.
        if(viewType == 0) {
            View view = inflater.inflate(R.layout.list_row_menu_achievement, parent, false);
            return new AchievementViewHolder(view);
        } else {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FrameViewHolder(frameLayout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers and 1 footer: positions 0 and 1 are headers, 2 through 7 are the
        // six rows, and 8 is the footer, since 8 is not below 2 + 6.
        if(position < headerViews.size()) {
            return 1;
        } else if (position >= (headerViews.size() + pageSize)){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.q() == 0) {
            final AchievementViewHolder holder = (AchievementViewHolder) viewHolder;
            // The adapter position itself is used as the stats index. A negative progress leaves
            // the row's views as inflated, with no text, progress or touch listener set.
            final int achievementProgress = getProgress(position);

            if(achievementProgress >= 0) {
                String typeTitle = achievementStats.getTypeTitle(position);
                String title = achievementStats.getTitle(position);
                // maxProgress must be nonzero, because it divides both the remainder and the
                // rating. For example, progress 7 with max 5 gives nextProgress 2, a bar at 2 of
                // 5, a rating of 1.4 and a popup value of 5 - 2 = 3.
                final int maxProgress = achievementStats.getMaxProgress(position);
                final int nextProgress = achievementProgress % maxProgress;
                holder.achievementCardTitle.setText(String.format("%s", typeTitle));
                holder.achievementCardCount.setText(HtmlCompat.fromHtml(String.format("%s", title), HtmlCompat.FROM_HTML_MODE_COMPACT));
                holder.achievementCardIcon.setImageResource(2131231125);

                holder.achievementProgressBar.setMax(maxProgress);
                holder.achievementProgressBar.setProgress(nextProgress);
                holder.achievementRatingStar.setRating((float) achievementProgress / maxProgress);
                // Returning true consumes every touch on the card, but only ACTION_UP opens a
                // popup, so one popup appears per completed touch.
                holder.achievementCardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            Logger.debug("Touch rating start");
                            final PopupWindow popupWindow = new PopupWindow(context);
                            View popUpView = inflater.inflate(R.layout.achievement_popup, null);
                            TextView popupText = popUpView.findViewById(R.id.achievement_popup_text);
                            popupText.setText(buildProgressText(position, maxProgress - nextProgress));
                            popupWindow.setContentView (popUpView);
                            popupWindow.setOutsideTouchable(true);
                            // Width and height are in pixels. The popup is centered in the window
                            // of the count view and is dismissed after 3000 ms by a runnable
                            // posted on its own content view.
                            popupWindow.setWidth(600);
                            popupWindow.setHeight(90);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            popupWindow.showAtLocation (holder.achievementCardCount, Gravity.CENTER, 0, 0);

                            popUpView.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                               popupWindow.dismiss();
                               }
                            },3000);
                        }
                        return true;
                    }
                });
            }

        } else {
            final FrameViewHolder holder = (AchievementListAdapter.FrameViewHolder) viewHolder;
            View v;
            if (position < headerViews.size()) {
                v = headerViews.get(position);
            } else {
                // The footer index is the position minus the headers and the row block; with 2
                // headers and pageSize 6, position 8 maps to footer 0.
                v = footerViews.get(position - (headerViews.size() + pageSize));
            }
            // A View can have only one parent, and addView throws if it already has one, so a
            // header or footer that a new slot reuses is first detached from its previous frame.
            ViewGroup parent = (ViewGroup) v.getParent();
            if(parent != null) {
                parent.removeView(v);
            }
            holder.frameLayout.addView(v);
        }
    }

    @Override
    public int getItemCount() {
        // The total is the headers plus the fixed row block plus the footers; with no headers or
        // footers, this is 6.
        return 0 + headerViews.size() + pageSize + footerViews.size();
    }

    /**
     * The six fields are assigned by AchievementListAdapter$AchievementViewHolder_ViewBinding,
     * which looks each one up in the row view.
     */
    static class AchievementViewHolder extends RecyclerView.ViewHolder {
        @BindView
        CardView achievementCardView;
        @BindView
        TextView achievementCardTitle;
        @BindView
        TextView achievementCardCount;
        @BindView
        ImageView achievementCardIcon;
        @BindView
        ProgressBar achievementProgressBar;
        @BindView
        RatingBar achievementRatingStar;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            ButterKnife.c(this, itemView);
        }
    }

    /**
     * Wraps the FrameLayout created in onCreateViewHolder so that onBindViewHolder can add a
     * header or footer view to it.
     */
    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout frameLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameLayout = (FrameLayout) itemView;
        }
    }

}
