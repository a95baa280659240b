/*
 * Lists tests grouped by status in a single RecyclerView. The list runs: an opening header; the
 * opening tests, or a no-tests row; a future header and the future tests when any exist; and
 * finally either a row that reveals closed tests, or a closed header followed by the closed tests.
 * setTests sorts the tests into three lists and sets the openingEmpty and hasFuture flags. The
 * position helpers compute each section's boundaries from those list sizes and flags, so
 * getItemViewType, testAt, statusInfoAt and getItemCount all depend on the same layout. Tapping
 * the reveal row sets showClosed and redraws the list.
 */
package link.prirovex.mikanandroid.ui.online_exam;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test;

public class OnlineTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_OPENING = 0;
    private static final int VIEW_TYPE_FUTURE = 1;
    private static final int VIEW_TYPE_CLOSED = 2;
    private static final int VIEW_TYPE_HEADER = 3;
    private static final int VIEW_TYPE_OPENING_EMPTY = 4;
    private static final int VIEW_TYPE_SHOW_CLOSED = 5;

    /**
     * Header styles in fixed order: index 0 is opening, 1 is future and 2 is closed. statusInfoAt
     * depends on this order.
     */
    private final static List<StatusInfo> statusStyles = createStatusInfos();
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * openingEmpty adds the no-tests row after the first header through headerOffset, and
     * hasFuture adds the future header.
     */
    private boolean openingEmpty;
    private boolean hasFuture;
    /**
     * Set to true by a tap on the reveal row. Nothing in this class sets it back, so later
     * setTests calls keep the closed tests shown.
     */
    private boolean showClosed;

    private List<Test> openingTests = new ArrayList<>();
    private List<Test> futureTests = new ArrayList<>();
    private List<Test> closedTests = new ArrayList<>();

    OnlineTestListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * closedHeaderIndex counts the headers before the first closed test: opening, future when
     * present, and closed. For example, with 2 opening tests, 1 future test and no empty row,
     * position 6 gives 6 - 2 - 1 - 3 - 0 = 0.
     */
    private int closedIndex(int position) {
        int closedHeaderIndex = hasFuture ? 3 : 2;
        return position - openingTests.size() - futureTests.size() - closedHeaderIndex - headerOffset();
    }

    /**
     * Subtracts the opening rows, the opening header, the future header and the no-tests row. For
     * example, with 2 opening tests and no empty row, position 4 gives 4 - 2 - 2 - 0 = 0.
     */
    private int futureIndex(int position) {
        int futureHeaderIndex = hasFuture ? 2 : 1;
        return position - openingTests.size() - futureHeaderIndex - headerOffset();
    }

    private String formatDate(Date date) {
        // Two-digit month, a slash and a two-digit day, with no year.
        return DateFormat.format("MM/dd", date).toString();
    }

    private StatusInfo statusInfoAt(int position) {
        // Position 0 takes the opening style and the future header the future style. Any other
        // header, which can only be the closed header, takes the closed style.
        if (isHeaderItem(position)) {
            return statusStyles.get(0);
        } else if (isFutureHeader(position))
            return statusStyles.get(1);
        return statusStyles.get(2);
    }

    private int headerOffset() {
        // Is 1 while the no-tests row takes position 1, which pushes every later section down by
        // one.
        return openingEmpty ? 1 : 0;
    }

    private Test testAt(int position) {
        // Checked in section order, so any position past the future range is read from
        // closedTests. Callers only pass positions of test rows.
        if (isOpeningItem(position)) {
            return openingTests.get(openingIndex(position));
        } else if (isFutureItem(position)) {
            return futureTests.get(futureIndex(position));
        } else {
            return closedTests.get(closedIndex(position));
        }
    }

    private int openingIndex(int position) {
        // Opening tests start right after the header at position 0.
        return position - 1;
    }

    private boolean isShowClosedItem(int position) {
        // The closed header sits right after the last future test, or after the last opening row
        // when there is no future section. While showClosed is false, that same position is the
        // reveal row instead.
        int presentCount = hasFuture ? 2 : 1;
        return showClosed ? position == openingTests.size() + futureTests.size() + presentCount + headerOffset() : false;
    }

    private boolean isFutureHeader(int position) {
        // The future header comes directly after the opening rows. For example, 2 opening tests
        // and no empty row put it at position 3.
        return hasFuture ? position == openingTests.size() + headerOffset() + 1 : false;
    }

    private boolean isFutureItem(int position) {
        // Covers every position up to the row before the closed section. The future header's
        // position also passes, which getItemViewType handles by testing headers first.
        return hasFuture ?
                !isOpeningItem(position) && position < openingTests.size() + futureTests.size() + headerOffset() + 2 : false;
    }

    private boolean isHeaderItem(int position) {
        return position == 0;
    }

    private boolean isOpeningEmptyItem(int position) {
        return openingEmpty ? position == 1 : false;
    }

    /**
     * Does nothing here; a subclass can override it to react when a test row is tapped.
     */
    protected void onTestClick(Test test) {

    }

    private void onShowClosedClick(View view) {
        // Once this is set, getItemCount grows by the number of closed tests, and the reveal row's
        // position becomes the closed header.
        showClosed = true;
        notifyDataSetChanged();
    }

    private boolean isOpeningItem(int position) {
        // Also matches position 0, so headers must be tested first. With no opening tests, only
        // position 0 passes.
        return position < openingTests.size() + 1;
    }

    private static List<StatusInfo> createStatusInfos() {
        List<StatusInfo> statusStyles = new ArrayList<>();
        statusStyles.add(new StatusInfo(Test.Status.OPENING.getColorCode(), Test.Status.OPENING.getString()));
        statusStyles.add(new StatusInfo(Test.Status.FUTURE.getColorCode(), Test.Status.FUTURE.getString()));
        statusStyles.add(new StatusInfo(Test.Status.CLOSED.getColorCode(), Test.Status.CLOSED.getString()));
        return statusStyles;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderItem(position) || isFutureHeader(position) || isShowClosedItem(position)) {
            return VIEW_TYPE_HEADER;
        } else if (isOpeningEmptyItem(position)) {
            return VIEW_TYPE_OPENING_EMPTY;
        } else if (isOpeningItem(position)) {
            return VIEW_TYPE_OPENING;
        } else if (isFutureItem(position)) {
            return VIEW_TYPE_FUTURE;
        } else if (showClosed) {
            return VIEW_TYPE_CLOSED;
        }
        return VIEW_TYPE_SHOW_CLOSED;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only test rows and headers need data; the reveal row and the no-tests row are fully
        // defined by their layouts.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_OPENING:
            case VIEW_TYPE_FUTURE:
            case VIEW_TYPE_CLOSED:
                OnlineTestViewHolder onlineTestViewHolder = (OnlineTestViewHolder) viewHolder;
                Test test = testAt(position);
                onlineTestViewHolder.bind(context, test);
                break;
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                StatusInfo drawerViewStyle = statusInfoAt(position);
                headerViewHolder.bind(context, drawerViewStyle);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_OPENING:
            case VIEW_TYPE_FUTURE:
            case VIEW_TYPE_CLOSED:
                view = inflater.inflate(R.layout.list_row_online_test_item, parent, false);
                return new OnlineTestViewHolder(view);
            case VIEW_TYPE_HEADER:
                view = inflater.inflate(R.layout.list_row_online_test_header, parent, false);
                return new HeaderViewHolder(view);
            case VIEW_TYPE_SHOW_CLOSED:
                view = inflater.inflate(R.layout.list_row_online_test_show_online_test_closed, parent, false);
                // The reveal row's whole view is the click target.
                view.setOnClickListener(this::onShowClosedClick);
                return new RecyclerView.ViewHolder(view) {
                };
            case VIEW_TYPE_OPENING_EMPTY:
                view = inflater.inflate(R.layout.list_row_online_test_no_tests, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
        }
        return null;
    }

    void setTests(List<Test> tests) {
        // All three lists are cleared first, so each call replaces the previous tests. A test
        // whose status matches none of the three cases is not added anywhere.
        openingTests.clear();
        futureTests.clear();
        closedTests.clear();
        for (Test test : tests) {
            switch (test.getStatus()) {
                case OPENING:
                    openingTests.add(test);
                    break;
                case FUTURE:
                    futureTests.add(test);
                    break;
                case CLOSED:
                    closedTests.add(test);
                    break;
            }
        }
        openingEmpty = openingTests.isEmpty() ? true : false;
        hasFuture = futureTests.isEmpty() ? false : true;

        OnlineTestListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 2 opening, 1 future and 3 closed tests with showClosed false give 2 + 0 + 1 + 2
        // + 1 = 6 rows. Once showClosed is true, the count is 2 + 0 + 4 + 2 + 1 = 9.
        int headerCount = hasFuture ? 2 : 1;
        int showClosedCount = showClosed ? 1 + closedTests.size() : 1;

        int itemCount = headerCount + headerOffset() + showClosedCount + openingTests.size() + futureTests.size();

        return itemCount;
    }

    /**
     * colorCode is passed to ContextCompat.getColor, so it must be a color resource id; label is
     * the header text.
     */
    private static class StatusInfo {
        private final int colorCode;
        private final String label;

        public StatusInfo(int colorCode, String label) {
            this.colorCode = colorCode;
            this.label = label;
        }

        public int getColorCode3() {
            return colorCode;
        }

        public String getLabel() {
            return label;
        }
    }

    class OnlineTestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_text_view)
        TextView titleTextView;
        @BindView(R.id.examinee_num_text_view)
        TextView examineeNumTextView;
        @BindView(R.id.period_text_view)
        TextView periodTextView;
        @BindView(R.id.circle)
        View circle;

        OnlineTestViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onClick(Test test, View view) {
            OnlineTestListAdapter.this.onTestClick(test);
        }

        void bind(Context context, Test test) {
            titleTextView.setText(test.getName());
            // The user count is filled into a format string read from resources.
            examineeNumTextView.setText(String.format(context.getString(R.string.text_label_test_info), test.getUserCount()));
            String fromDate = formatDate(test.getBeginDatetime());
            String toDate = formatDate(test.getEndDatetime());
            periodTextView.setText(context.getString(R.string.test_label_online_test_list_period, fromDate, toDate));

            // The listener is replaced on every bind, so a recycled row reports the test it
            // currently shows.
            itemView.setOnClickListener(view -> onClick(test, view));

            // The circle marks an opening test that has a teacher and is not yet taken. INVISIBLE
            // rather than GONE keeps the circle's space, so the row layout does not shift.
            if (test.getStatus() == Test.Status.OPENING && test.getTeacher() != null && test.isNotTaken()) {
                circle.setVisibility(View.VISIBLE);
            } else {
                circle.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        ViewGroup container;
        @BindView(R.id.title)
        TextView title;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(Context context, StatusInfo statusStyle) {
            container.setBackgroundColor(ContextCompat.getColor(context, statusStyle.getColorCode3()));
            title.setText(statusStyle.getLabel());
        }
    }
}
