/*
 * Wires LearnSettingActivity to its layout: the constructor looks up each view by id in source,
 * assigns it to the activity's field and attaches a click listener that calls the matching
 * handler. The clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners. unbind then nulls every activity field and view reference, and it can succeed
 * only once.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class LearnSettingActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a second unbind finds it null and throws.
	 */
	private LearnSettingActivity target;

	/**
	 * Views kept only so that unbind can remove their listeners; the activity has no fields for
	 * the two daily-goal buttons.
	 */
	private View viewCardOn;
	private View viewTestOn;
	private View viewMinus;
	private View viewPlus;
	private View viewEnglishToJapanese;
	private View viewJapaneseToEnglish;
	private View viewListening;
	private View viewDalsaRex;
	private View viewDailyPlus;
	private View viewDailyMinus;

	public LearnSettingActivity_ViewBinding(LearnSettingActivity target, View source) {
		this.target = target;

		View view;
		// The description string names the field and method for the error raised when the id is
		// missing or the view has the wrong type.
		view = Utils.findRequiredView(source, R.id.card_on_text_view, "field 'cardOnTextView' and method 'onClickCardOnButton'");
		target.cardOnTextView = Utils.castView(view, R.id.card_on_text_view, "field 'cardOnTextView'", TextView.class);
		viewCardOn = view;
		// ButterKnife's debouncing listener filters out rapid repeat clicks before calling the
		// handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickCardOnButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.test_on_text_view, "field 'testOnTextView' and method 'onClickTestOnButton'");
		target.testOnTextView = Utils.castView(view, R.id.test_on_text_view, "field 'testOnTextView'", TextView.class);
		viewTestOn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickTestOnButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_minus, "field 'minusButton' and method 'onClickMinusButton'");
		target.minusButton = Utils.castView(view, R.id.button_minus, "field 'minusButton'", ImageButton.class);
		viewMinus = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickMinusButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_plus, "field 'plusButton' and method 'onClickPlusButton'");
		target.plusButton = Utils.castView(view, R.id.button_plus, "field 'plusButton'", ImageButton.class);
		viewPlus = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickPlusButton();
			}
		});
		// Display-only view: it is found and cast in one step and gets no listener.
		target.wordCountTextView = Utils.findRequiredViewAsType(source, R.id.word_count_text_view, "field 'wordCountTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView' and method 'onClickEnglishToJapaneseButton'");
		target.englishToJapaneseTextView = Utils.castView(view, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView'", TextView.class);
		viewEnglishToJapanese = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickEnglishToJapaneseButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView' and method 'onClickJapaneseToEnglishButton'");
		target.japaneseToEnglishTextView = Utils.castView(view, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView'", TextView.class);
		viewJapaneseToEnglish = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickJapaneseToEnglishButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.listening_text_view, "field 'listeningTextView' and method 'onClickListeningButton'");
		target.listeningTextView = Utils.castView(view, R.id.listening_text_view, "field 'listeningTextView'", TextView.class);
		viewListening = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickListeningButton();
			}
		});
		target.dailyGoalWordCountTextView = Utils.findRequiredViewAsType(source, R.id.daily_goal_word_count_text_view, "field 'dailyGoalWordCountTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.button_post_record_study_plus, "field 'dalsaRexButton' and method 'onClickPostRecordToDalsaRex'");
		target.dalsaRexButton = Utils.castView(view, R.id.button_post_record_study_plus, "field 'dalsaRexButton'", ImageButton.class);
		viewDalsaRex = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickPostRecordToDalsaRex();
			}
		});
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.redSheetSwitch = Utils.findRequiredViewAsType(source, R.id.switch_red_sheet, "field 'redSheetSwitch'", SwitchCompat.class);
		// The daily-goal buttons bind only a method, so the view is never cast or stored on the
		// activity.
		view = Utils.findRequiredView(source, R.id.button_daily_plus, "method 'onClickDailyPlusButton'");
		viewDailyPlus = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickDailyPlusButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_daily_minus, "method 'onClickDailyMinusButton'");
		viewDailyMinus = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickDailyMinusButton();
			}
		});
		// Each of the three key icons must exist as an ImageView. The result is assigned to
		// ic_pro_only_keys, which onCreate iterates to hide them for pro users.
		target.ic_pro_only_keys = Utils.g(new ImageView[]{
			Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key1, "field 'ic_pro_only_keys'", ImageView.class),
			Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key2, "field 'ic_pro_only_keys'", ImageView.class),
			Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key3, "field 'ic_pro_only_keys'", ImageView.class)});
	}

	@Override
	public void unbind() {
		LearnSettingActivity target = this.target;
		// Guards against a second unbind, because target was nulled by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Dropping the activity's view references lets the views be released with the layout.
		target.cardOnTextView = null;
		target.testOnTextView = null;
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

		// The anonymous listeners capture target, so each one is removed here before the view
		// reference is cleared.
		viewCardOn.setOnClickListener(null);
		viewCardOn = null;
		viewTestOn.setOnClickListener(null);
		viewTestOn = null;
		viewMinus.setOnClickListener(null);
		viewMinus = null;
		viewPlus.setOnClickListener(null);
		viewPlus = null;
		viewEnglishToJapanese.setOnClickListener(null);
		viewEnglishToJapanese = null;
		viewJapaneseToEnglish.setOnClickListener(null);
		viewJapaneseToEnglish = null;
		viewListening.setOnClickListener(null);
		viewListening = null;
		viewDalsaRex.setOnClickListener(null);
		viewDalsaRex = null;
		viewDailyPlus.setOnClickListener(null);
		viewDailyPlus = null;
		viewDailyMinus.setOnClickListener(null);
		viewDailyMinus = null;
	}
}
