/*
 * Shows online tests in a RecyclerView as one flat list split into three sections: tests being
 * held, upcoming tests and closed tests. setTests sorts the input into three lists and sets two
 * flags, and every position lookup is derived from those list sizes and flags, so the count, view
 * types and index helpers must all agree on one layout. The closed section starts collapsed behind
 * a single tap row, and tapping it expands the section and rebuilds the list. Row holders call
 * back into the adapter for date formatting and tap handling.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import colorsupport.ColorResolver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test;

/**
 * オンラインテストのリストを一覧で表示するためのAdapter
 */
public class OnlineTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Shared by all adapters, with index 0 for opening, 1 for future and 2 for closed; headerAt
   * relies on this order.
   */
  private static final List<StatusHeader> statusHeaders = createStatusHeaders();
  /**
   * Once true it stays true, because setTests does not reset it, so the closed section remains
   * expanded when new data arrives.
   */
  private boolean closedExpanded;
  private final LayoutInflater inflater;
  /**
   * When true, a single placeholder row takes position 1 and shifts every later section down by
   * one.
   */
  private boolean noOpeningTests;
  private List<Test> openingTests = new ArrayList<>();
  private List<Test> futureTests = new ArrayList<>();
  private List<Test> closedTests = new ArrayList<>();
  /**
   * Decides whether the future header and its tests take any rows; without future tests, the
   * closed section moves up by one.
   */
  private boolean hasFutureTests;
  private final Context context;

  OnlineTestListAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * Subtracts every row above the first closed test. For example, with 2 opening and 3 future
   * tests and no placeholder, position 8 gives 8-2-3-3-0 = 0.
   */
  private int closedIndex(int position) {
    int offset = hasFutureTests ? 3 : 2;
    return position - openingTests.size() - futureTests.size() - offset - offsetForNoOpening();
  }

  /**
   * Offset 2 covers the opening and future headers. With 2 opening tests, position 4 gives 4-2-2 =
   * 0, the first future test.
   */
  private int futureIndex(int position) {
    int offset = hasFutureTests ? 2 : 1;
    return position - openingTests.size() - offset - offsetForNoOpening();
  }

  /**
   * Keeps only two-digit month and day, so a period shows no year or time.
   */
  private String formatDate(Date date) {
    return DateFormat.format("MM/dd", date).toString();
  }

  /**
   * Any position that is neither the opening nor the future header is treated as the closed
   * header, so only header rows may be passed.
   */
  private StatusHeader headerAt(int position) {
    if (isOpeningHeaderRow(position)) {
      return statusHeaders.get(0);
    } else if (isFutureHeaderRow(position)) {
      return statusHeaders.get(1);
    }
    return statusHeaders.get(2);
  }

  private int offsetForNoOpening() {
    return noOpeningTests ? 1 : 0;
  }

  /**
   * Skips the opening header at position 0.
   */
  private int openingIndex(int position) {
    return position - 1;
  }

  /**
   * Anything past the future range falls through to the closed list, so this is valid only for
   * test rows.
   */
  private Test testAt(int position) {
    if (isOpeningTestRow(position)) {
      return openingTests.get(openingIndex(position));
    } else if (isFutureTestRow(position)) {
      return futureTests.get(futureIndex(position));
    }
    return closedTests.get(closedIndex(position));
  }

  /**
   * The same position holds the closed header only when the section is expanded; when collapsed,
   * it is the show-closed row.
   */
  private boolean isShowClosedRow(int pos) {
    int offset = hasFutureTests ? 2 : 1;
    return closedExpanded &&
      pos == openingTests.size() + futureTests.size() +
        offset + offsetForNoOpening();
  }

  private boolean isFutureHeaderRow(int pos) {
    return hasFutureTests && pos == openingTests.size() + offsetForNoOpening() + 1;
  }

  /**
   * The upper bound is the first row of the closed section.
   */
  private boolean isFutureTestRow(int position) {
    return hasFutureTests && !isOpeningTestRow(position) &&
      position < openingTests.size() + futureTests.size() + offsetForNoOpening() + 2;
  }


  private boolean isNoTestsRow(int pos) {
    return this.noOpeningTests && pos == 1;
  }

  private boolean isOpeningHeaderRow(int pos) {
    return pos == 0;
  }

  private boolean isOpeningTestRow(int pos) {
    return pos < openingTests.size() + 1;
  }

  /**
   * getItemCount grows by the number of closed tests, so the whole list has to be refreshed.
   */
  private void onShowClosedClicked(View view) {
    closedExpanded = true;
    notifyDataSetChanged();
  }

  /**
   * Does nothing here; an override receives each test tapped in OnlineTestViewHolder.
   */
  protected void onTestClicked(Test test) {

  }

  /**
   * Lets the inner holder reach the outer adapter's private formatter.
   */
  static String formatAdapterDate(OnlineTestListAdapter adapter, Date date) {
    return adapter.formatDate(date);
  }

  private static List<StatusHeader> createStatusHeaders() {
    ArrayList<StatusHeader> list = new ArrayList<>();
    Test.Status status = Test.Status.OPENING;
    list.add(new StatusHeader(status.getColorCode(), status.getString()));
    status = Test.Status.FUTURE;
    list.add(new StatusHeader(status.getColorCode(), status.getString()));
    status = Test.Status.CLOSED;
    list.add(new StatusHeader(status.getColorCode(), status.getString()));
    return list;
  }

  /**
   * Example with 2 opening, 3 future and 4 closed tests, expanded: 0 opening header, 1-2 opening,
   * 3 future header, 4-6 future, 7 closed header, 8-11 closed. When collapsed, 7 is the
   * show-closed row (type 5) and the list ends there. Header and placeholder checks must come
   * first, because isOpeningTestRow and isFutureTestRow also match those positions.
   */
  @Override
  public int getItemViewType(int position) {
    if (isOpeningHeaderRow(position) || isFutureHeaderRow(position) ||
        isShowClosedRow(position)) {
      return 3;
    }

    if (isNoTestsRow(position)) {
      return 4;
    } else if (isOpeningTestRow(position)) {
      return 0;
    } else if (isFutureTestRow(position)) {
      return 1;
    } else if (closedExpanded) {
      return 2;
    }

    return 5;
  }

  /**
   * Types 4 and 5 are fixed layouts with nothing to bind.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case 1:
      case 0:
      case 2:
        OnlineTestViewHolder vh = (OnlineTestViewHolder) holder;
        Test test = testAt(position);
        vh.bind(context, test);
        break;
      case 3:
        HeaderViewHolder hh = (HeaderViewHolder) holder;
        StatusHeader header = headerAt(position);
        hh.bind(context, header);
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
    ViewGroup parent,
    int viewType) {
    View v;
    switch (viewType) {
      case 0:
      case 1:
      case 2: {
        v = inflater.inflate(R.layout.list_row_online_test_item, parent, false);
        return new OnlineTestViewHolder(v);
      }
      case 3: {
        v = inflater.inflate(R.layout.list_row_online_test_header, parent, false);
        return new HeaderViewHolder(v);
      }
      case 4:
        v = inflater.inflate(R.layout.list_row_online_test_no_tests, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
      case 5:
        v = inflater.inflate(R.layout.list_row_online_test_show_online_test_closed,
          parent, false);
        // This is the only listener set at creation time; it expands the closed section.
        v.setOnClickListener(v1 -> onShowClosedClicked(v1));
        return new RecyclerView.ViewHolder(v) {
        };
    }
    return null;
  }

  /**
   * Each test goes into the list for its status, keeping input order. A status outside these three
   * cases lands in no list and is never shown.
   */
  void setTests(List<Test> onlineTests) {
    openingTests.clear();
    futureTests.clear();
    closedTests.clear();
    for (Test test : onlineTests) {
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

    noOpeningTests = openingTests.isEmpty();
    hasFutureTests = !futureTests.isEmpty();

    notifyDataSetChanged();
  }

  /**
   * Counts the opening header, the optional future header, the placeholder, the closed header or
   * show-closed row, and the tests. With 2/3/4 tests that is 8 when collapsed and 12 when
   * expanded.
   */
  @Override
  public int getItemCount() {
    int noOpeningCount = offsetForNoOpening();
    return (hasFutureTests ? 2 : 1) + noOpeningCount +
      (closedExpanded ? 1 + closedTests.size() : 1) + openingTests.size() +
      futureTests.size();
  }

  /**
   * Holds the color code and label for one section header, built from a Test.Status.
   */
  private static class StatusHeader {
    private final int colorCode;
    private final String label;

    public StatusHeader(int colorCode, String label) {
      this.colorCode = colorCode;
      this.label = label;
    }


    public int getColorCode2() {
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

    OnlineTestViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * The click listener is set again on every bind because a recycled holder may show a different
     * test.
     */
    void bind(Context context, Test test) {
      titleTextView.setText(test.getName());
      examineeNumTextView.setText(
        String.format(context.getString(R.string.text_label_test_info),
          test.getUserCount()));
      String begin = formatAdapterDate(OnlineTestListAdapter.this, test.getBeginDatetime());
      String end = formatAdapterDate(OnlineTestListAdapter.this, test.getEndDatetime());
      periodTextView.setText(context.getString(R.string.test_label_online_test_list_period,
        begin, end));
      itemView.setOnClickListener(v -> onItemClicked(test, v));
      // Shown only for opening tests that have a teacher and are not yet taken; INVISIBLE keeps
      // the marker's space.
      circle.setVisibility(test.getStatus() == Test.Status.OPENING &&
        test.getTeacher() != null && test.isNotTaken() ?
        View.VISIBLE : View.INVISIBLE);
    }

    private void onItemClicked(Test test, View view) {
      OnlineTestListAdapter.this.onTestClicked(test);
    }
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.title)
    TextView title;

    HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * The stored code is resolved to a color through ColorResolver with the given context before
     * it is applied.
     */
    void bind(Context context, StatusHeader header) {
      container.setBackgroundColor(
        ColorResolver.getColor(context, header.getColorCode2()));
      title.setText(header.getLabel());
    }
  }
}
