/*
 * Feeds a RecyclerView with ranking rows: school ranking entries, user ranking entries and user
 * data entries all share one row layout, optionally preceded by a single header view. Items sit in
 * one untyped list, and every adapter position is shifted by the header count, 0 or 1, before it
 * is used as an index. getItemViewType picks a number from the item's runtime class, and
 * onCreateViewHolder builds a row or header holder for that number. onBindViewHolder casts the
 * item back and calls the matching bind method; icons are looked up by name in statically held
 * drawables.
 */
package link.prirovex.mikanandroid.ui.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.School;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.UserData;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolRankingResponse;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserRankingResponse;
import link.prirovex.mikanandroid.utils.DateParser;

class RankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private View header = null;
    /**
     * Holds rows of mixed response types in display order, offset by the header.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * These fields are static, so every adapter instance shares them, and each construction
     * reloads them from the given context.
     */
    private static Drawable defaultIcon1;
    private static Drawable defaultIcon2;
    private static Drawable defaultIcon3;
    private static Drawable defaultIcon4;
    private static Drawable bearIcon;
    private static Drawable catIcon;
    private static Drawable pandaIcon;
    private static Drawable penguinIcon;
    private static Drawable pigIcon;

    RankingListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // drawable resource ids of the profile icons
        defaultIcon1 = z1.a_2.f(context, 2131230929);
        defaultIcon2 = z1.a_2.f(context, 2131230930);
        defaultIcon3 = z1.a_2.f(context, 2131230931);
        defaultIcon4 = z1.a_2.f(context, 2131230932);
        bearIcon = z1.a_2.f(context, 2131230826);
        catIcon = z1.a_2.f(context, 2131230904);
        pandaIcon = z1.a_2.f(context, 2131231244);
        penguinIcon = z1.a_2.f(context, 2131231245);
        pigIcon = z1.a_2.f(context, 2131231246);
    }

    /**
     * Offset between adapter positions and list indexes: 1 while a header view is set, else 0.
     */
    private int getHeaderCount() {
        return header == null ? 0 : 1;
    }

    /**
     * Maps an icon name to a loaded drawable; null and any unknown name fall back to defaultIcon1.
     * The keys mix file names such as default_2.png with bare names such as cat.
     */
    private static Drawable getDrawableForIcon(String value) {
        if (value == null)
            return defaultIcon1;
        switch (value) {
            case "default_1.png":
                return defaultIcon1;
            case "default_2.png":
                return defaultIcon2;
            case "default_3.png":
                return defaultIcon3;
            case "default_4.png":
                return defaultIcon4;
            case "cat":
                return catIcon;
            case "bear":
                return bearIcon;
            case "panda":
                return pandaIcon;
            case "pig":
                return pigIcon;
            case "penguin":
                return penguinIcon;
            default:
                return defaultIcon1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header; with a header set, position 3 reads items.get(2).
        // Items of neither ranking-response class, such as UserData, get type 3.
        if (position < 1 && header != null)
            return 2;
        Object item = items.get(position - getHeaderCount());
        if (item instanceof SchoolRankingResponse.RankingData)
            return 0;
        if (item instanceof UserRankingResponse.RankingData)
            return 1;
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The case numbers follow getItemViewType, and each case casts the item to the class that
        // produced its number. No case handles 2, the number given to the header.
        switch (holder.q()) {
            case 0: {
                RankingDataViewHolder rankingViewHolder = (RankingDataViewHolder) holder;
                SchoolRankingResponse.RankingData item =
                        (SchoolRankingResponse.RankingData) getItem(holder.n());
                if (item != null)
                    rankingViewHolder.bindSchoolRanking(context, item);
                break;
            }
            case 1: {
                RankingDataViewHolder rankingViewHolder = (RankingDataViewHolder) holder;
                UserRankingResponse.RankingData item =
                        (UserRankingResponse.RankingData) getItem(holder.n());
                if (item != null)
                    rankingViewHolder.bindUserRankingResponse(context, item);
                break;
            }
            case 3: {
                RankingDataViewHolder rankingViewHolder = (RankingDataViewHolder) holder;
                UserData item = (UserData) getItem(holder.n());
                if (item != null)
                    rankingViewHolder.bindUserRanking(context, item);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Numbers 0, 1 and 3 share the list_row_ranking layout and holder class and differ only in
        // which bind method runs. Number 2 wraps the one header view, and any other number yields
        // null.
        switch (type) {
            case 0:
            case 1:
            case 3:
                return new RankingDataViewHolder(inflater.inflate(R.layout.list_row_ranking, parent, false));
            case 2:
                return new HeaderViewHolder(header);
        }
        return null;
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View headerView) {
        // The first call runs only when a header was already present, and the second only when the
        // new view is non-null. Replacing a header therefore makes both calls, removing one makes
        // only the first, and adding one where there was none makes only the second.
        if (getHeaderCount() > 0)
            M(0, 1);
        header = headerView;
        if (getHeaderCount() > 0)
            L(0, 1);
    }

    public void addItems(final Collection<?> newItems) {
        // This is computed before addAll, so it is the adapter position of the first new row; with
        // a header and 5 items, adding 3 gives L(6, 3).
        final int startPos = getHeaderCount() + items.size();
        items.addAll(newItems);
        L(startPos, newItems.size());
    }

    public Object getItem(int pos) {
        // Takes an adapter position, not a list index; with a header set, position 0 gives index
        // -1 and ArrayList throws IndexOutOfBoundsException.
        return items.get(pos - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size();
    }

    public void clearItems() {
        // The range is captured before clear(); with a header and 4 items it is start 1 and count
        // 4, and the header stays.
        final int startPos = getHeaderCount();
        final int endPos = startPos + items.size();
        items.clear();
        M(startPos, endPos - startPos);
    }

    static Drawable getIconDrawable(String iconName) {
        return getDrawableForIcon(iconName);
    }

    /**
     * One holder class serves all three row kinds. ButterKnife fills its six views in the
     * constructor, so the bind methods can use them as soon as the holder exists.
     */
    static class RankingDataViewHolder extends RecyclerView.ViewHolder {

        @BindView
        TextView rankTextView;
        @BindView
        ImageView profileImageView;
        @BindView
        AppCompatTextView nameTextView;
        @BindView
        AppCompatTextView descriptionTextView;
        @BindView
        AppCompatTextView subDescriptionTextView;
        @BindView
        TextView pointTextView;

        RankingDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The rank is shown as plain digits, the standard score through String.format on a
         * resource template, and the score as a getString format argument.
         */
        public void bindUserRanking(Context context, UserData userData) {
            User user = userData.getUser();
            rankTextView.setText(String.valueOf(userData.getRank()));
            nameTextView.setText(user.getNickname());
            descriptionTextView.setText(String.format(context.getString(R.string.text_label_user_ranking_standard_score), userData.getStandardScore()));
            pointTextView.setText(context.getString(R.string.text_label_user_ranking_point, userData.getScore()));
            profileImageView.setImageDrawable(getIconDrawable(user.getIconName()));
            School school = user.getSchool();
            Integer classYear = user.getClassYear();
            String subDescription;
            // With both a school and a class year, the text is the school name, a full-width space
            // and the formatted year; with neither, it is the independent label.
            if (school != null && classYear != null) {
                subDescription = school.getName() + "　" + DateParser.formatClassYear(classYear);
            } else if (school != null) {
                subDescription = school.getName();
            } else if (classYear != null) {
                subDescription = DateParser.formatClassYear(classYear);
            } else {
                subDescription = context.getString(R.string.independent);
            }
            subDescriptionTextView.setText(subDescription);
        }

        public void bindSchoolRanking(Context context,
                                      SchoolRankingResponse.RankingData rankingData) {
            rankTextView.setText(String.valueOf(rankingData.getRank()));
            // The school object supplies both the shown name and the icon name.
            nameTextView.setText(rankingData.getSchool().getName());
            descriptionTextView.setText(context.getString(R.string.text_label_row_school_ranking_student_num, rankingData.getStudentCount()));
            pointTextView.setText(context.getString(R.string.text_label_row_school_ranking_point, rankingData.getScore()));
            profileImageView.setImageDrawable(getIconDrawable(rankingData.getSchool().getIconName()));
        }

        public void bindUserRankingResponse(Context context, UserRankingResponse.RankingData rankingData) {
            UserRankingResponse.User user = rankingData.getUser();
            rankTextView.setText(String.valueOf(rankingData.getRank()));
            nameTextView.setText(user.getName());
            pointTextView.setText(context.getString(R.string.text_label_row_school_ranking_point, rankingData.getScore()));
            profileImageView.setImageDrawable(getIconDrawable(user.getIconName()));
            // The description line carries the school name or the independent label, and the
            // sub-description always carries the formatted class year.
            SchoolRankingResponse.School school = user.getSchool();
            String schoolName;
            if (school != null) {
                schoolName = school.getName();
            } else {
                schoolName = context.getString(R.string.independent);
            }
            descriptionTextView.setText(schoolName);
            subDescriptionTextView.setText(DateParser.formatClassYear(user.getClassYear()));
        }
    }

    /**
     * Wraps the single header view unchanged; it has no fields to bind.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
