/*
 * Connects LegacyLearnSettingActivity to its layout. The constructor finds each required view in
 * source and casts it into the matching activity field. For clickable views it sets a listener
 * that calls the activity's handler. Views that carry a listener are also kept in this object, so
 * unbind() can remove each listener after clearing the activity's fields.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import link.mikan.mikanandroid.R;

/**
 * ButterKnife binding for the activity. It looks up the views, assigns the annotated fields and
 * wires the click handlers. unbind() undoes the binding and may run only once.
 */
public class LegacyLearnSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a later unbind() checks for that and refuses.
     */
    private LegacyLearnSettingActivity target;

    /**
     * Views with click listeners are kept here so unbind() can detach each listener from the same view.
     */
    private View cardOnView;
    private View testOnView;
    private View minusView;
    private View plusView;
    private View englishToJapaneseView;
    private View japaneseToEnglishView;
    private View listeningView;
    private View dalsaRexView;
    private View dailyPlusView;
    private View dailyMinusView;

    /**
     * findRequiredView throws when an id is missing from source, and castView throws when the view
     * has a different type; the quoted strings name the field and method in that message. Views
     * are bound in a fixed order, so such a failure stops binding partway.
     */
    public LegacyLearnSettingActivity_ViewBinding(LegacyLearnSettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.card_on_text_view, "field 'cardOnTextView' and method 'onClickCardOnButton'");
        target.cardOnTextView = Utils.castView(view, R.id.card_on_text_view, "field 'cardOnTextView'", TextView.class);
        cardOnView = view;
        // The debouncing listener passes one click and ignores further clicks until it re-enables
        // itself on a later main-thread post, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCardOnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.test_on_text_view, "field 'testOnTextView' and method 'onClickTestOnButton'");
        target.testOnTextView = Utils.castView(view, R.id.test_on_text_view, "field 'testOnTextView'", TextView.class);
        testOnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTestOnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_minus, "field 'minusButton' and method 'onClickMinusButton'");
        target.minusButton = Utils.castView(view, R.id.button_minus, "field 'minusButton'", ImageButton.class);
        minusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMinusButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_plus, "field 'plusButton' and method 'onClickPlusButton'");
        target.plusButton = Utils.castView(view, R.id.button_plus, "field 'plusButton'", ImageButton.class);
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlusButton();
            }
        });
        // A field without a handler uses findRequiredViewAsType, which finds and casts in one call
        // and keeps no view reference here.
        target.wordCountTextView = Utils.findRequiredViewAsType(source, R.id.word_count_text_view, "field 'wordCountTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView' and method 'onClickEnglishToJapaneseButton'");
        target.englishToJapaneseTextView = Utils.castView(view, R.id.english_to_japanese_text_view, "field 'englishToJapaneseTextView'", TextView.class);
        englishToJapaneseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEnglishToJapaneseButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView' and method 'onClickJapaneseToEnglishButton'");
        target.japaneseToEnglishTextView = Utils.castView(view, R.id.japanese_to_english_text_view, "field 'japaneseToEnglishTextView'", TextView.class);
        japaneseToEnglishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickJapaneseToEnglishButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.listening_text_view, "field 'listeningTextView' and method 'onClickListeningButton'");
        target.listeningTextView = Utils.castView(view, R.id.listening_text_view, "field 'listeningTextView'", TextView.class);
        listeningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickListeningButton();
            }
        });
        target.dailyGoalWordCountTextView = Utils.findRequiredViewAsType(source, R.id.daily_goal_word_count_text_view, "field 'dailyGoalWordCountTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_post_record_study_plus, "field 'dalsaRexButton' and method 'onClickPostRecordToDalsaRex'");
        target.dalsaRexButton = Utils.castView(view, R.id.button_post_record_study_plus, "field 'dalsaRexButton'", ImageButton.class);
        dalsaRexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPostRecordToDalsaRex();
            }
        });
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.redSheetSwitch = Utils.findRequiredViewAsType(source, R.id.switch_red_sheet, "field 'redSheetSwitch'", SwitchCompat.class);
        target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", RelativeLayout.class);
        target.navListView = Utils.findRequiredViewAsType(source, R.id.nav_menu_items, "field 'navListView'", ListView.class);
        target.navigationFooter = Utils.findRequiredViewAsType(source, R.id.nav_footer, "field 'navigationFooter'", ImageView.class);
        // These two buttons have a handler but no activity field, so only the view reference is
        // kept.
        view = Utils.findRequiredView(source, R.id.button_daily_plus, "method 'onClickDailyPlusButton'");
        dailyPlusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDailyPlusButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_daily_minus, "method 'onClickDailyMinusButton'");
        dailyMinusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDailyMinusButton();
            }
        });
        // All three icons are required, so each lookup either returns a view or throws;
        // listFilteringNull builds the activity's list from them.
        target.ic_pro_only_keys = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key1, "field 'ic_pro_only_keys'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key2, "field 'ic_pro_only_keys'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ic_pro_only_key3, "field 'ic_pro_only_keys'", ImageView.class));
    }

    @Override
    public void unbind() {
        LegacyLearnSettingActivity target = this.target;
        // Because the first call cleared target, a second call throws instead of touching the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity must not use its bound fields, because each one is null.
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
        target.drawerLayout = null;
        target.navigationView = null;
        target.toolbar = null;
        target.redSheetSwitch = null;
        target.navHeader = null;
        target.navListView = null;
        target.navigationFooter = null;
        target.ic_pro_only_keys = null;

        // Each listener is removed from the same view it was set on. The anonymous listeners
        // capture target, so this stops those views from keeping the activity reachable.
        cardOnView.setOnClickListener(null);
        cardOnView = null;
        testOnView.setOnClickListener(null);
        testOnView = null;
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
