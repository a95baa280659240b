/*
 * RecyclerView adapter that shows a block of achievement cards between lists of header and footer
 * views. Positions run headers first, then achievementCount card rows, then footers.
 * getItemViewType marks cards as 0 and every other row as 1, and onCreateViewHolder builds an
 * inflated card or an empty FrameLayout to match. onBindViewHolder fills a card from the current
 * AchievementData, or moves the matching header or footer view into the frame. setData swaps the
 * data source and asks for the header and card rows to be rebound; touching a card shows a short
 * popup whose text comes from buildProgressText.
 */
package link.mikan.mikanandroid.ui.home.menus.achievement;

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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.home.AchievementData;
import link.mikan.mikanandroid.utils.DebugLog;

public class AchievementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty AchievementData so that rows bound before setData still have a data
     * source to query.
     */
    private AchievementData data = new AchievementData();
    private final List<View> footerViews = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of card rows between headers and footers; the constructor sets it to 6, and every
     * position calculation in this class uses it.
     */
    private int achievementCount;

    public AchievementListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.achievementCount = 6;
    }

    /**
     * Fills the progress string resource with the remaining count first and the position's
     * description second; with needCount 3 the resource's first placeholder receives 3.
     */
    private final String buildProgressText(int position, int needCount) {
        String description = this.data.getDescription(position);
        return String.format(this.context.getString(R.string.toast_text_achievement_progress), Integer.valueOf(needCount), description);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return 1;
        }
        if (position >= headerViews.size() + achievementCount) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            AchievementViewHolder holder = (AchievementViewHolder) viewHolder;
            // Card data is looked up with the adapter position exactly as passed in, both here and
            // in the getters below.
            int count = getAchievedCount(position);
            // A negative count makes the bind return without touching the views, so a recycled
            // holder keeps whatever it showed before.
            if (count < 0)
                return;
            String title = this.data.getTitle(position);
            String dummy = this.data.getCountText(position);
            final int max = this.data.getStepSize(position);

            // Remaining count to the next step: count 7 with step size 5 gives 7 % 5 = 2 and needs
            // 3, while count 10 gives 0 and needs a full 5. A step size of 0 makes the modulo
            // throw ArithmeticException.
            final int needCount = max - count % max;
            holder.achievementCardTitle.setText(String.format("%s", title));
            // The count text is parsed as HTML, so markup in the string from the data shows as
            // styled text.
            holder.achievementCardCount.setText(androidx.core.text.HtmlCompat.fromHtml(String.format("%s", dummy), androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
            holder.achievementCardIcon.setImageResource(R.drawable.img_card_on);

            holder.achievementProgressBar.setMax(max);
            // The bar shows progress inside the current step only: count 7 with step 5 shows 2 of
            // 5.
            holder.achievementProgressBar.setProgress(count % max);

            // Completed steps as a fraction: count 7 with step 5 gives a rating of 1.4.
            holder.achievementRatingStar.setRating((float) count / max);
            holder.achievementCardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DebugLog.log("Touch rating start");
                        final PopupWindow popup = new PopupWindow(AchievementListAdapter.this.context);
                        View popupView = AchievementListAdapter.this.inflater.inflate(R.layout.achievement_popup, null);
                        TextView popupText = (TextView) popupView.findViewById(R.id.achievement_popup_text);
                        // position and needCount are the values captured from this bind call.
                        String popupTextString = AchievementListAdapter.this.buildProgressText(position, needCount);
                        popupText.setText(popupTextString);
                        popup.setContentView(popupView);
                        popup.setOutsideTouchable(true);
                        popup.setWidth(600);
                        popup.setHeight(90);
                        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The popup is centred in the window that holds the count view, with no
                        // offset.
                        popup.showAtLocation(holder.achievementCardCount, Gravity.CENTER, 0, 0);
                        // The dismiss is posted on the popup's own content view and runs after
                        // 3000 ms.
                        popup.getContentView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popup.dismiss();
                            }
                        }, 3000);
                    }
                    // Returning true consumes every touch event, including ACTION_DOWN. Without
                    // that, the gesture would not reach ACTION_UP, and the card's own touch
                    // handling never receives these events.
                    return true;
                }
            });
        } else {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            View v;
            // Header rows use the position directly; footer rows subtract headers and cards, so
            // with 1 header and 6 cards position 8 maps to footer index 1.
            if (position < headerViews.size()) {
                v = headerViews.get(position);
            } else {
                v = footerViews.get(position - (headerViews.size() + achievementCount));
            }
            // A view can have only one parent, so it is detached from any frame that held it
            // before. Otherwise addView would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            holder.container.addView(v);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = this.inflater.inflate(R.layout.list_row_menu_achievement, parent, false);
            return new AchievementViewHolder(view);
        } else {
            // Frame rows fill the list's width and take the height of the view placed in them.
            FrameLayout v = new FrameLayout(parent.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FrameViewHolder(v);
        }
    }

    public void setData(AchievementData data) {
        // Only header and card positions are counted, so footer rows are not notified and not
        // rebound by this call.
        final int oldCount = headerViews.size() + achievementCount;
        this.data = data;

        notifyItemRangeChanged(0, oldCount);
    }

    public int getAchievedCount(int position) {
        return data.getCount(position);
    }

    @Override
    public int getItemCount() {
        // Headers, the fixed card count and footers together; with no headers or footers this is
        // 6.
        return headerViews.size() + achievementCount + footerViews.size();
    }

    /**
     * The annotated fields are filled by ButterKnife.bind through the generated binding class, so
     * they are non-null between bind and unbind.
     */
    static class AchievementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievement_card_view)
        CardView achievementCardView;

        @BindView(R.id.achievement_card_title)
        TextView achievementCardTitle;

        @BindView(R.id.achievement_card_count)
        TextView achievementCardCount;

        @BindView(R.id.achievement_card_icon)
        ImageView achievementCardIcon;

        @BindView(R.id.achievement_progress_bar)
        ProgressBar achievementProgressBar;

        @BindView(R.id.achievement_rating_star)
        RatingBar achievementRatingStar;

        public AchievementViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The cast relies on onCreateViewHolder passing the FrameLayout it creates as the item view.
     */
    private static class FrameViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;

        public FrameViewHolder(View v) {
            super(v);
            container = (FrameLayout) v;
        }
    }
}
