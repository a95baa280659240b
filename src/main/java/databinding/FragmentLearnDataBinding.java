/*
 * Inflates the learning figures layout and keeps the title, four panels of streak and word
 * figures, the weekly bar chart and its empty note, each found once by id in the constructor. The
 * panel and chart fields are typed to the app's own view classes, so each id must name a view of
 * that class, or the assignment fails with ClassCastException. getRoot returns what inflate
 * returned, which is the parent itself when attachToParent is true.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.ui.learn_history.WeeklyBarChart;
import link.prirovex.mikanandroid.ui.pro.MyPagePanelView;

/**
 * View binding of fragment_learn_data, written from its caller (LearnDataFragment): the header, the
 * four figure panels and the week's chart with its empty note, looked up by id.
 */
public final class FragmentLearnDataBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView titleText;
  @NonNull public final MyPagePanelView maxStreakPanel;
  @NonNull public final MyPagePanelView currentStreakPanel;
  @NonNull public final MyPagePanelView totalWordsPanel;
  @NonNull public final MyPagePanelView weeklyWordsPanel;
  @NonNull public final WeeklyBarChart barChart;
  @NonNull public final TextView chartEmptyText;

  private FragmentLearnDataBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.titleText = rootView.findViewById(R.id.title_text);
    this.maxStreakPanel = rootView.findViewById(R.id.max_streak_panel);
    this.currentStreakPanel = rootView.findViewById(R.id.current_streak_panel);
    this.totalWordsPanel = rootView.findViewById(R.id.total_words_panel);
    this.weeklyWordsPanel = rootView.findViewById(R.id.weekly_words_panel);
    this.barChart = rootView.findViewById(R.id.bar_chart);
    this.chartEmptyText = rootView.findViewById(R.id.chart_empty_text);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLearnDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent lets the root's XML layout attributes take effect; with attachToParent
    // true, the returned root is the parent and not this layout.
    return new FragmentLearnDataBinding(inflater.inflate(R.layout.fragment_learn_data, parent, attachToParent));
  }
}
