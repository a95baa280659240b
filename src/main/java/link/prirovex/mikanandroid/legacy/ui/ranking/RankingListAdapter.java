/*
 * Feeds a RecyclerView with ranking rows of three kinds (school ranking entries, user ranking
 * entries and UserData) plus an optional single header view at position 0. Every adapter position
 * is shifted by getHeaderCount(), which is 1 while a header is set and 0 otherwise.
 * getItemViewType picks the row kind from the runtime class of the stored item. All three kinds
 * share one row layout and RankingDataViewHolder, which fills the same views differently per kind,
 * with icons from resolveIconDrawable.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.School;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.User;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.UserData;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.SchoolRankingResponse;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserRankingResponse;
import link.prirovex.mikanandroid.legacy.utils.DateFormatter;

class RankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes from getItemViewType, switched on when creating and binding holders; only
     * the header type has its own view.
     */
    private static final int VIEW_TYPE_SCHOOL = 0;
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_USER_DATA = 3;

    /**
     * Static, so all adapter instances share these and each new instance reloads all nine from its
     * own Context; that is what lets resolveIconDrawable be static.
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

    private View headerView = null;
    /**
     * Mixed types: anything not a school or user ranking entry is treated as UserData, so only
     * those three types may be appended or binding fails its cast.
     */
    private final List<Object> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    RankingListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        defaultIcon1 = ContextCompat.getDrawable(context, 2131230929);
        defaultIcon2 = ContextCompat.getDrawable(context, 2131230930);
        defaultIcon3 = ContextCompat.getDrawable(context, 2131230931);
        defaultIcon4 = ContextCompat.getDrawable(context, 2131230932);
        bearIcon = ContextCompat.getDrawable(context, 2131230826);
        catIcon = ContextCompat.getDrawable(context, 2131230904);
        pandaIcon = ContextCompat.getDrawable(context, 2131231244);
        penguinIcon = ContextCompat.getDrawable(context, 2131231245);
        pigIcon = ContextCompat.getDrawable(context, 2131231246);
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * @param iconName ユーザのアイコン名
     * @return 画像 Drawable
     */
    private static Drawable resolveIconDrawable(String iconName) {
        // Matching is exact and case-sensitive: "cat" gives catIcon, while null, "Cat" or
        // "default_5.png" all fall back to defaultIcon1.
        if (iconName == null) {
            return defaultIcon1;
        }
        switch (iconName) {
            case "default_1.png":
                return defaultIcon1;
            case "default_2.png":
                return defaultIcon2;
            case "default_3.png":
                return defaultIcon3;
            case "default_4.png":
                return defaultIcon4;
            case "bear":
                return bearIcon;
            case "cat":
                return catIcon;
            case "panda":
                return pandaIcon;
            case "penguin":
                return penguinIcon;
            case "pig":
                return pigIcon;
            default:
                return defaultIcon1;
        }
    }

    /**
     * Position 0 is the header whenever one is set; otherwise the list index is position minus the
     * header count, e.g. with a header, position 3 reads items.get(2).
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 1 && headerView != null) {
            return VIEW_TYPE_HEADER;
        }
        Object item = items.get(position - getHeaderCount());
        if (item instanceof SchoolRankingResponse.RankingData) {
            return VIEW_TYPE_SCHOOL;
        } else if (item instanceof UserRankingResponse.RankingData) {
            return VIEW_TYPE_USER;
        }
        // A null item also lands here, and onBindViewHolder then skips it through its null check.
        return VIEW_TYPE_USER_DATA;
    }

    /**
     * No case handles VIEW_TYPE_HEADER, so header rows are never rebound; each data branch casts
     * to the class getItemViewType checked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.q()) {
            case VIEW_TYPE_USER_DATA: {
                RankingDataViewHolder viewHolder = (RankingDataViewHolder) holder;
                UserData data = (UserData) getItem(holder.n());
                if (data != null) {
                    viewHolder.bindUserData(context, data);
                }
                break;
            }
            case VIEW_TYPE_SCHOOL: {
                RankingDataViewHolder viewHolder = (RankingDataViewHolder) holder;
                SchoolRankingResponse.RankingData data = (SchoolRankingResponse.RankingData) getItem(holder.n());
                if (data != null) {
                    viewHolder.bindSchoolData(context, data);
                }
                break;
            }
            case VIEW_TYPE_USER: {
                RankingDataViewHolder viewHolder = (RankingDataViewHolder) holder;
                UserRankingResponse.RankingData data = (UserRankingResponse.RankingData) getItem(holder.n());
                if (data != null) {
                    viewHolder.bindUserRankingData(context, data);
                }
            }
        }
    }

    /**
     * Data rows inflate list_row_ranking without attaching it, leaving that to the RecyclerView;
     * the header holder wraps the one headerView instead of inflating.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_USER_DATA:
            case VIEW_TYPE_SCHOOL:
            case VIEW_TYPE_USER: {
                View view = inflater.inflate(R.layout.list_row_ranking, parent, false);
                return new RankingDataViewHolder(view);
            }
            case VIEW_TYPE_HEADER: {
                return new HeaderViewHolder(headerView);
            }
            default:
                return null;
        }
    }

    /**
     * lastPosition is taken before addAll, so it is the adapter position of the first new item:
     * with a header and 5 items it is 6, and 3 appended items fill positions 6 to 8.
     */
    public void appendItems(Collection<?> items) {
        int lastPosition = getHeaderCount() + this.items.size();
        this.items.addAll(items);
        L(lastPosition, items.size());
    }

    /**
     * Both counts are read before the clear, since size is 0 afterwards; with a header and 4 items
     * this covers positions 1 to 4, and the header row stays.
     */
    public void clearItems() {
        int headerCount = getHeaderCount();
        int size = this.items.size();
        items.clear();
        M(headerCount, size);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Takes an adapter position, not a list index, so it must be a data row: position 0 with a
     * header set gives index -1 and throws.
     */
    public Object getItem(int position) {
        int headerCount = getHeaderCount();
        return items.get(position - headerCount);
    }

    /**
     * Reports the old header's row removed and the new one's inserted at position 0.
     */
    public void setHeaderView(View headerView) {
        // The count is read before and after the assignment, so null removes the header row, a
        // first non-null view adds one, and swapping headers does both.
        if (getHeaderCount() > 0)
            M(0, 1);
        this.headerView = headerView;
        if (getHeaderCount() > 0)
            L(0, 1);
    }

    @Override public int getItemCount() {
        return getHeaderCount() + items.size();
    }

    /**
     * Wraps headerView as is; since it is never bound, its content is up to whoever supplied it.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class RankingDataViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rank_text_view) TextView rankTextView;
        @BindView(R.id.profile_image_view) ImageView profileImageView;
        @BindView(R.id.name_text_view) AppCompatTextView nameTextView;
        @BindView(R.id.description_text_view) AppCompatTextView descriptionTextView;
        @BindView(R.id.sub_description_text_view) AppCompatTextView subDescriptionTextView;
        @BindView(R.id.point_text_view) TextView pointTextView;

        RankingDataViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through
            // RankingListAdapter$RankingDataViewHolder_ViewBinding, which throws if the row lacks
            // any of these ids.
            ButterKnife.bind(this, itemView);
        }

        /**
         * @param data ランキングの各行データ
         */
        public void bindUserData(Context context, UserData data) {
            // The user is read without a null check for its nickname and icon, so UserData rows
            // need one.
            User user = data.getUser();
            // ランキング順位
            rankTextView.setText(String.valueOf(data.getRank()));
            // ユーザのニックネーム
            nameTextView.setText(user.getNickname());
            // レーティング
            descriptionTextView.setText(
                String.format(context.getString(R.string.text_label_user_ranking_standard_score), data.getStandardScore()));
            // ポイント
            pointTextView.setText(
                context.getString(R.string.text_label_user_ranking_point, data.getScore()));
            // アイコン
            profileImageView.setImageDrawable(resolveIconDrawable(user.getIconName()));
            // 高校名 + 卒業年度
            String schoolAndClassYear;
            // Uses whichever of school and class year exist, joined by a full-width space when
            // both do; with neither, the independent string is shown.
            School school = user.getSchool();
            Integer classYear = user.getClassYear();
            if (school != null && classYear != null) {
                schoolAndClassYear = school.getName() + "　" + DateFormatter.formatClassYear(classYear);
            } else if (school != null) {
                schoolAndClassYear = school.getName();
            } else if (classYear != null) {
                schoolAndClassYear = DateFormatter.formatClassYear(classYear);
            } else {
                schoolAndClassYear = context.getString(R.string.independent);
            }
            subDescriptionTextView.setText(schoolAndClassYear);
        }

        /**
         * @param data ランキングの各行データ
         */
        public void bindSchoolData(Context context, SchoolRankingResponse.RankingData data) {
            // The school is dereferenced twice without a check; student count and score are passed
            // as format arguments to the label strings.
            rankTextView.setText(String.valueOf(data.getRank()));
            nameTextView.setText(data.getSchool().getName());
            descriptionTextView.setText(context.getString(R.string.text_label_row_school_ranking_student_num, data.getStudentCount()));
            pointTextView.setText(context.getString(R.string.text_label_row_school_ranking_point, data.getScore()));
            profileImageView.setImageDrawable(resolveIconDrawable(data.getSchool().getIconName()));
        }

        /**
         * @param data ランキングの各行データ
         */
        public void bindUserRankingData(Context context, UserRankingResponse.RankingData data) {
            // A missing school shows the independent string, while the class year goes straight to
            // DateFormatter.formatClassYear.
            UserRankingResponse.User user = data.getUser();
            // ランキング順位
            rankTextView.setText(String.valueOf(data.getRank()));
            // ユーザ名
            nameTextView.setText(user.getName());
            // 高校名
            descriptionTextView.setText(user.getSchool() == null ?
                context.getString(R.string.independent) :
                user.getSchool().getName());
            // 卒業年度
            subDescriptionTextView.setText(DateFormatter.formatClassYear(user.getClassYear()));
            // ポイント
            pointTextView.setText(
                context.getString(R.string.text_label_row_school_ranking_point, data.getScore()));
            // アイコン
            profileImageView.setImageDrawable(resolveIconDrawable(user.getIconName()));
        }
    }
}
