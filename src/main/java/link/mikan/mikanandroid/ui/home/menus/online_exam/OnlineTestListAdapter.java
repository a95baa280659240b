/*
 * Builds a sectioned list from one flat list of tests. setTests sorts them by status into opening,
 * future and closed lists and recomputes the flags that shape the layout. Rows run in this order:
 * an opening header, then either a no-tests row or the opening tests, then a future header and
 * future tests if any exist, then either a show-closed button or a closed header followed by every
 * closed test. All position helpers derive section boundaries from the same sizes and flags, so
 * getItemCount, getItemViewType and testAt must change together.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.api.v1.model.Test;

public class OnlineTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by statusStyleAt as 0 for opening, 1 for future and 2 for closed, which is the order
     * createStatusStyles adds them.
     */
    private static final List<StatusStyle> STATUS_STYLES = createStatusStyles();

    private final Context context;
    private final LayoutInflater inflater;

    private List<Test> openingTests = new ArrayList<Test>();
    private List<Test> futureTests = new ArrayList<Test>();
    private List<Test> closedTests = new ArrayList<Test>();

    /**
     * setTests sets hasOpeningTests to true when the opening list is empty, and that adds the
     * no-tests row plus a one-row headerOffset. hasFutureTests is true when at least one future
     * test exists.
     */
    private boolean hasOpeningTests;
    private boolean hasFutureTests;
    /**
     * Once set to true, this stays true, because setTests does not reset it.
     */
    private boolean closedShown;

    OnlineTestListAdapter(final Context context) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The rows before the first closed test are the opening and future tests plus 3 header rows,
     * or 2 without a future section, plus the no-tests row if present. With 2 opening tests and 1
     * future test, position 6 gives 6 - (3 + 3) - 0 = 0.
     */
    private int closedPosition(final int position) {

        int startOfClosed = this.openingTests.size() + this.futureTests.size();
        startOfClosed += this.hasFutureTests ? 3 : 2;

        return position - startOfClosed - this.headerOffset();
    }

    /**
     * With 2 opening tests and a future section, the future header sits at 3, and position 4 maps
     * to 4 - (2 + 2) - 0 = 0.
     */
    private int futurePosition(final int position) {

        int startOfFuture = this.openingTests.size();
        startOfFuture += this.hasFutureTests ? 2 : 1;

        return position - startOfFuture - this.headerOffset();
    }

    private String formatDate(final Date date) {

        // Gives month and day only, two digits each, separated by a slash.
        return DateFormat.format("MM/dd", date).toString();
    }

    /**
     * Position 0 always gets the opening style, even when the no-tests row follows it. The closed
     * header, the only other header left, falls through to the closed style.
     */
    private StatusStyle statusStyleAt(final int position) {

        if (this.isHeaderRow(position)) {
            return STATUS_STYLES.get(0);
        }
        if (this.isFutureHeaderRow(position)) {
            return STATUS_STYLES.get(1);
        }

        return STATUS_STYLES.get(2);
    }

    private int headerOffset() {

        return this.hasOpeningTests ? 1 : 0;
    }

    private boolean isHeaderRow(final int position) {

        return position == 0;
    }

    private int openingIndex(final int position) {

        // Position 1 is the first opening test, right after the header at 0.
        return position - 1;
    }

    private boolean isOpeningRow(final int position) {

        // When no opening tests exist, this is true only for position 0, which callers have
        // already classed as the header.
        return position < this.openingTests.size() + 1;
    }

    private boolean isNoTestsRow(final int position) {

        // Matches only the row right after the opening header, and only when the opening list is
        // empty.
        return this.hasOpeningTests && position == 1;
    }

    private boolean isFutureHeaderRow(final int position) {

        // For example, 2 opening tests and no no-tests row put the future header at 2 + 0 + 1 = 3.
        return this.hasFutureTests && position == this.openingTests.size() + this.headerOffset() + 1;
    }

    private boolean isFutureRow(final int position) {

        // The upper bound is one past the last future row, and the 2 covers the opening and future
        // headers.
        return this.hasFutureTests && !this.isOpeningRow(position)
                && position < this.openingTests.size() + this.futureTests.size() + this.headerOffset() + 2;
    }

    private Test testAt(final int position) {

        if (this.isOpeningRow(position)) {
            return this.openingTests.get(this.openingIndex(position));
        }
        if (this.isFutureRow(position)) {
            return this.futureTests.get(this.futurePosition(position));
        }

        // Any row after the future section is read from the closed list; this method is only
        // called for rows of type 0, 1 or 2.
        return this.closedTests.get(this.closedPosition(position));
    }

    private boolean isClosedToggleRow(final int position) {

        // The closed header sits right after the future tests and exists only while closed tests
        // are shown. Before that, the same slot holds the show-closed button.
        final int startOfClosed = this.openingTests.size() + this.futureTests.size()
                + (this.hasFutureTests ? 2 : 1);

        return this.closedShown && position == startOfClosed + this.headerOffset();
    }

    /**
     * Overridable hook for taps on a test row. The body here is empty, so a tap has no effect
     * unless a subclass overrides it.
     */
    protected void onTestClicked(@NonNull final Test test) {

    }

    private void onShowClosedClicked(@NonNull final View v) {

        // Turning this on grows the list by the closed tests and swaps the button's slot for the
        // closed header, so the whole data set is reported as changed.
        this.closedShown = true;
        this.notifyDataSetChanged();
    }

    /**
     * Reads each status's color resource and label once, when the class loads.
     */
    private static List<StatusStyle> createStatusStyles() {

        List<StatusStyle> statusStyles = new ArrayList<>();
        Test.Status status = Test.Status.OPENING;
        statusStyles.add(new StatusStyle(status.getColorCode(), status.getString()));
        status = Test.Status.FUTURE;
        statusStyles.add(new StatusStyle(status.getColorCode(), status.getString()));
        status = Test.Status.CLOSED;
        statusStyles.add(new StatusStyle(status.getColorCode(), status.getString()));

        return statusStyles;
    }

    @Override
    public int getItemViewType(final int position) {

        // Header checks must run first, because position 0 also passes isOpeningRow and the future
        // header also passes isFutureRow.
        if (this.isHeaderRow(position) || this.isFutureHeaderRow(position)
                || this.isClosedToggleRow(position)) {
            return 3; // This is header
        } else if (this.isNoTestsRow(position)) {
            return 4; // This is no tests
        } else if (this.isOpeningRow(position)) {
            return 0; // Opening test
        } else if (this.isFutureRow(position)) {
            return 1; // Oncoming test
        } else {
            // Closed test, or the button that shows closed tests
            return this.closedShown ? 2 : 5;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        OnlineTestViewHolder view;
        HeaderViewHolder viewHolder;
        // Types 4 and 5 carry no data, so they reach no case and nothing is bound.
        switch (holder.getItemViewType()) {
            case 0: // Opening test
            case 1: // Oncoming test
            case 2: // Closed test
                view = (OnlineTestViewHolder) holder;
                final Test test = this.testAt(position);
                view.bind(this.context, test);
                break;
            case 3: // Header
                viewHolder = (HeaderViewHolder) holder;
                final StatusStyle statusStyle = this.statusStyleAt(position);
                viewHolder.bind(this.context, statusStyle);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {

        View view;
        switch (viewType) {
            case 0: // Opening test
            case 1: // Oncoming test
            case 2: // Closed test
                view = inflater.inflate(R.layout.list_row_online_test_item, parent, false);
                return new OnlineTestViewHolder(view);
            case 3: // Header
                view = inflater.inflate(R.layout.list_row_online_test_header, parent, false);
                return new HeaderViewHolder(view);
            case 4: // no tests
                view = inflater.inflate(R.layout.list_row_online_test_no_tests, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for
                // these fixed rows.
                return new RecyclerView.ViewHolder(view) {
                };
            case 5: // show closed tests
                view = inflater.inflate(R.layout.list_row_online_test_show_online_test_closed,
                        parent, false);
                // The listener is set once, at creation, because this row has no per-position data
                // to bind.
                view.setOnClickListener(this::onShowClosedClicked);
                return new RecyclerView.ViewHolder(view) {
                };
        }

        return null;
    }

    void setTests(List<Test> tests) {

        // Clearing first makes each call replace the previous tests instead of adding to them. A
        // test whose status matches none of the three cases lands in no list.
        this.openingTests.clear();
        this.futureTests.clear();
        this.closedTests.clear();
        for (final Test test : tests) {
            switch (test.getStatus()) {
                case OPENING:
                    this.openingTests.add(test);
                    break;
                case FUTURE:
                    this.futureTests.add(test);
                    break;
                case CLOSED:
                    this.closedTests.add(test);
                    break;
            }
        }

        this.hasOpeningTests = this.openingTests.isEmpty();
        this.hasFutureTests = !this.futureTests.isEmpty();

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 2 opening, 1 future and 3 closed tests and closed hidden, this gives 2 + 1 + 3 + 0
        // = 6 rows: header, two opening rows, future header, one future row and the button.
        // Showing closed raises the count to 9.
        int count = 0;
        if (this.hasFutureTests) {
            count += 2; // Opening header and future header
        } else {
            count += 1;
        }

        if (this.closedShown) {
            count += this.closedTests.size();
            count += 1;
        } else {
            count += 1;
        }

        count += this.openingTests.size() + this.futureTests.size();
        return count + this.headerOffset();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        ViewGroup container;

        @BindView(R.id.title)
        TextView title;

        HeaderViewHolder(final View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final Context context, final StatusStyle statusStyle) {

            // colorCode holds a color resource id, which ContextCompat turns into the actual color
            // value.
            this.container.setBackgroundColor(
                    ContextCompat.getColor(context, statusStyle.colorCode()));
            this.title.setText(statusStyle.label());
        }
    }

    /**
     * Not static, so bind and onItemClicked can reach the adapter's formatDate and onTestClicked.
     */
    class OnlineTestViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_text_view)
        TextView titleTextView;

        @BindView(R.id.examinee_num_text_view)
        TextView examineeNumTextView;

        @BindView(R.id.period_text_view)
        TextView periodTextView;

        @BindView(R.id.circle)
        View circle;

        OnlineTestViewHolder(final View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final Context context, final Test test) {

            this.titleTextView.setText(test.getName());
            this.examineeNumTextView
                    .setText(String.format(context.getString(R.string.text_label_test_info),
                            test.getUserCount()));
            final String beginDate = OnlineTestListAdapter.this.formatDate(test.getBeginDatetime());
            final String endDate = OnlineTestListAdapter.this.formatDate(test.getEndDatetime());
            String period = context.getString(R.string.test_label_online_test_list_period, beginDate, endDate);
            this.periodTextView.setText(period);
            // The listener is replaced on every bind so that a recycled row reports the test it
            // now shows.
            this.itemView
                    .setOnClickListener(v -> this.onItemClicked(test, v));

            final boolean isNotTaken = test.isNotTaken();
            // INVISIBLE keeps the circle's space in the layout. The circle appears only for an
            // opening test that has a teacher and is not yet taken.
            this.circle.setVisibility(
                    (test.getStatus() == Test.Status.OPENING && test.getTeacher() != null &&
                            isNotTaken) ? View.VISIBLE : View.INVISIBLE);
        }

        private void onItemClicked(final Test test, final View v) {

            OnlineTestListAdapter.this.onTestClicked(test);
        }
    }

    /**
     * Pairs a status color resource with its label for one section header.
     */
    private static class StatusStyle {

        private final int colorCode;
        private final String label;

        public StatusStyle(final int colorCode, final String label) {

            this.colorCode = colorCode;
            this.label = label;
        }

        public int colorCode() {

            return this.colorCode;
        }

        public String label() {

            return this.label;
        }
    }
}
