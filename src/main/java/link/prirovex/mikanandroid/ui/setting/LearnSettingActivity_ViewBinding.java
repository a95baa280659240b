/*
 * Binds the learning-settings screen's views to a LearnSettingActivity. The constructor looks up
 * each view by id in the source hierarchy, stores the typed reference in the matching activity
 * field, and gives clickable views a ClickHandler that forwards taps to the activity's handler
 * method. Each clickable view is also kept in a field here, because unbind needs it to detach the
 * listener. unbind clears the activity's fields and those listeners, and only the first call
 * succeeds.
 */
package link.prirovex.mikanandroid.ui.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import binding.ClickHandler;
import binding.ViewBindingUtils;

import link.prirovex.mikanandroid.R;

public class LearnSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private LearnSettingActivity target;

  /**
   * This and the other View fields below exist only so unbind can remove the click listener it
   * attached; there is one per clickable view.
   */
  private View cardOnView;

  private View testOnView;

  private View speakingOnView;

  private View minusView;

  private View plusView;

  private View englishToJapaneseView;

  private View japaneseToEnglishView;

  private View listeningView;

  private View dalsaRexView;

  private View dailyPlusView;

  private View dailyMinusView;

  public LearnSettingActivity_ViewBinding(LearnSettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the activity's field, saved
    // in this object's field, and given a listener.
    View view;
    // The description string names both the activity field and the handler method this view
    // serves, so one lookup covers both uses.
    view = ViewBindingUtils.findRequiredView(source, R.id.card_on_text_view, "field 'cardOnTextView' and method 'onClickCardOnButton'");
    target.cardOnTextView = ViewBindingUtils.castView(view, R.id.card_on_text_view, "field 'cardOnTextView'", TextView.class);
    cardOnView = view;
    // The handler uses the constructor's target parameter, not this.target, so clearing
    // this.target would not stop taps; unbind removes the listener instead.
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickCardOnButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.test_on_text_view, "field 'testOnTextView' and method 'onClickTestOnButton'");
    target.testOnTextView = ViewBindingUtils.castView(view, R.id.test_on_text_view, "field 'testOnTextView'", TextView.class);
    testOnView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickTestOnButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.speaking_on_text_view, "field 'speakingOnTextView' and method 'onClickSpeakingOnButton'");
    target.speakingOnTextView = ViewBindingUtils.castView(view, R.id.speaking_on_text_view, "field 'speakingOnTextView'", TextView.class);
    speakingOnView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickSpeakingOnButton();
      }
    });
    // The minus and plus image buttons follow the same lookup, cast and listener steps as the text
    // views, with ImageButton as the cast type.
    view = ViewBindingUtils.findRequiredView(source, R.id.button_minus, "field 'minusButton' and method 'onClickMinusButton'");
    target.minusButton = ViewBindingUtils.castView(view, R.id.button_minus, "field 'minusButton'", ImageButton.class);
    minusView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickMinusButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.button_plus, "field 'plusButton' and method 'onClickPlusButton'");
    target.plusButton = ViewBindingUtils.castView(view, R.id.button_plus, "field 'plusButton'", ImageButton.class);
    plusView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickPlusButton();
      }
    });
    // This view has no click handler, so it is fetched directly as a TextView and no View field is
    // kept for it.
    target.wordCountTextView = ViewBindingUtils.findRequiredViewAsType(source, R.id.word_count_text_view, "field 'wordCountTextView'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView' and method 'onClickEnglishToJapaneseButton'");
    target.englishToJapaneseTextView = ViewBindingUtils.castView(view, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView'", TextView.class);
    englishToJapaneseView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickEnglishToJapaneseButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView' and method 'onClickJapaneseToEnglishButton'");
    target.japaneseToEnglishTextView = ViewBindingUtils.castView(view, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView'", TextView.class);
    japaneseToEnglishView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickJapaneseToEnglishButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.listening_text_view, "field 'listeningTextView' and method 'onClickListeningButton'");
    target.listeningTextView = ViewBindingUtils.castView(view, R.id.listening_text_view, "field 'listeningTextView'", TextView.class);
    listeningView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickListeningButton();
      }
    });
    // Like the word count view, this is display-only, so it gets a typed lookup and no saved View.
    target.dailyGoalWordCountTextView = ViewBindingUtils.findRequiredViewAsType(source, R.id.daily_goal_word_count_text_view, "field 'dailyGoalWordCountTextView'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.button_post_record_study_plus, "field 'dalsaRexButton' and method 'onClickPostRecordToDalsaRex'");
    target.dalsaRexButton = ViewBindingUtils.castView(view, R.id.button_post_record_study_plus, "field 'dalsaRexButton'", ImageButton.class);
    dalsaRexView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickPostRecordToDalsaRex();
      }
    });
    // The toolbar and the red-sheet switch are bound without listeners; nothing here reacts to the
    // switch being toggled.
    target.toolbar = ViewBindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.redSheetSwitch = ViewBindingUtils.findRequiredViewAsType(source, R.id.switch_red_sheet, "field 'redSheetSwitch'", SwitchCompat.class);
    // The activity has no field for the daily plus and minus buttons, so the saved View is the
    // only reference, and unbind uses it.
    view = ViewBindingUtils.findRequiredView(source, R.id.button_daily_plus, "method 'onClickDailyPlusButton'");
    dailyPlusView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickDailyPlusButton();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.button_daily_minus, "method 'onClickDailyMinusButton'");
    dailyMinusView = view;
    view.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View view) {
        target.onClickDailyMinusButton();
      }
    });
    // The three key icons are gathered into one list field, in the order key1, key2, key3; all
    // three share one field description.
    target.ic_pro_only_keys = ViewBindingUtils.listOf(new ImageView[]{
        ViewBindingUtils.findRequiredViewAsType(source, R.id.ic_pro_only_key1, "field 'ic_pro_only_keys'", ImageView.class), 
        ViewBindingUtils.findRequiredViewAsType(source, R.id.ic_pro_only_key2, "field 'ic_pro_only_keys'", ImageView.class), 
        ViewBindingUtils.findRequiredViewAsType(source, R.id.ic_pro_only_key3, "field 'ic_pro_only_keys'", ImageView.class)});
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing after this.target is nulled. A
    // repeat call therefore throws instead of clearing twice.
    LearnSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference this binder put into the activity, including the icon list.
    target.cardOnTextView = null;
    target.testOnTextView = null;
    target.speakingOnTextView = null;
    target.minusButton = null;
    target.plusButton = null;
    target.wordCountTextView = null;
    target.englishToJapaneseTextView = null;
    target.japaneseToEnglishTextView = null;
    target.listeningTextView = null;
    target.dailyGoalWordCountTextView = null;
    target.dalsaRexButton = null;
    target.toolbar = null;
    target.redSheetSwitch = null;
    target.ic_pro_only_keys = null;

    // Each saved view loses its listener before its own reference is dropped, so later taps no
    // longer reach the activity.
    cardOnView.setOnClickListener(null);
    cardOnView = null;
    testOnView.setOnClickListener(null);
    testOnView = null;
    speakingOnView.setOnClickListener(null);
    speakingOnView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    englishToJapaneseView.setOnClickListener(null);
    englishToJapaneseView = null;
    japaneseToEnglishView.setOnClickListener(null);
    japaneseToEnglishView = null;
    listeningView.setOnClickListener(null);
    listeningView = null;
    dalsaRexView.setOnClickListener(null);
    dalsaRexView = null;
    dailyPlusView.setOnClickListener(null);
    dailyPlusView = null;
    dailyMinusView.setOnClickListener(null);
    dailyMinusView = null;
  }
}
