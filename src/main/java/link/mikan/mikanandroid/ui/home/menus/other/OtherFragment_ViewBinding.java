/*
 * Connects OtherFragment to its inflated layout. The constructor looks up each clickable row by
 * id, stores the for-school TextView in the fragment's field, and gives each row a
 * DebouncingOnClickListener that calls the matching handler. Each row view is also kept in a field
 * so that unbind can detach the listeners and drop the references. unbind may run once; afterwards
 * the fragment's field is null again.
 */
package link.mikan.mikanandroid.ui.home.menus.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OtherFragment_ViewBinding implements Unbinder {
  private OtherFragment target;

  /**
   * Row views are held so unbind can remove their click listeners; unbind sets these fields back
   * to null.
   */
  private View prirovexForSchoolView;

  private View contactIdView;

  private View settingsView;

  private View twitterView;

  private View howToUseView;

  private View licenseView;

  private View lineView;

  private View faqView;

  public OtherFragment_ViewBinding(final OtherFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.prirovex_for_school_text_view, "field 'forSchoolTextView' and method 'onClickPrirovexForSchool'");
    // The same view serves as both the bound TextView field and the click target, so the cast
    // checks that it really is a TextView.
    target.forSchoolTextView = Utils.castView(view, R.id.prirovex_for_school_text_view, "field 'forSchoolTextView'", TextView.class);
    prirovexForSchoolView = view;
    // DebouncingOnClickListener guards against repeated taps in quick succession, so a double tap
    // does not run the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrirovexForSchool();
      }
    });
    // The remaining rows bind only a click handler and no field, following the same find, remember
    // and listen steps.
    view = Utils.findRequiredView(source, R.id.other_how_to_use_text_view, "method 'onClickHowToUse'");
    howToUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHowToUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_faq_text_view, "method 'onClickFAQ'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_twitter_text_view, "method 'onClickTwitter'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_line_text_view, "method 'onClickLine'");
    lineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_settings_text_view, "method 'onClickSettings'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_license_text_view, "method 'onClickLicense'");
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLicense();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_contact_id_text_view, "method 'onClickContactID'");
    contactIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactID();
      }
    });
  }

  @Override
  public void unbind() {
    OtherFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding counts as unbound from here on, even while the rest
    // of the method runs.
    this.target = null;

    target.forSchoolTextView = null;

    // Removing the listeners keeps detached views from calling back into a fragment whose view is
    // gone.
    prirovexForSchoolView.setOnClickListener(null);
    prirovexForSchoolView = null;
    howToUseView.setOnClickListener(null);
    howToUseView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    lineView.setOnClickListener(null);
    lineView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
    contactIdView.setOnClickListener(null);
    contactIdView = null;
  }
}
