/*
 * Connects RequestInterviewDialogFragment to its inflated layout. The constructor looks up each
 * required view by id, stores the four text views in the fragment's fields, and attaches click
 * listeners that call the fragment's three button handlers. unbind reverses this and may run only
 * once per instance.
 */
package link.mikan.mikanandroid.ui.interview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class RequestInterviewDialogFragment_ViewBinding implements Unbinder {
  private RequestInterviewDialogFragment target;

  private View permitButtonView;

  private View detailButtonView;

  private View denyButtonView;

  public RequestInterviewDialogFragment_ViewBinding(final RequestInterviewDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type.
    target.nicknameTextView = Utils.findRequiredViewAsType(source, R.id.nickname_text_view, "field 'nicknameTextView'", NicknameTextView.class);
    target.schoolNameTextView = Utils.findRequiredViewAsType(source, R.id.school_name_text_view, "field 'schoolNameTextView'", SchoolNameTextView.class);
    target.studentNumTextView = Utils.findRequiredViewAsType(source, R.id.student_num_text_view, "field 'studentNumTextView'", StudentNumTextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", RequestInterviewMessageTextView.class);
    view = Utils.findRequiredView(source, R.id.permit_button, "method 'onClickPermitButton'");
    permitButtonView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops rapid repeat clicks, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPermitButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_button, "method 'onClickDetailButton'");
    detailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDetailButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.deny_button, "method 'onClickDenyButton'");
    denyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDenyButton();
      }
    });
  }

  @Override
  public void unbind() {
    RequestInterviewDialogFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameTextView = null;
    target.schoolNameTextView = null;
    target.studentNumTextView = null;
    target.messageTextView = null;

    // Detaching the listeners drops their references to the fragment, and nulling the fields lets
    // the views be collected once the view is destroyed.
    permitButtonView.setOnClickListener(null);
    permitButtonView = null;
    detailButtonView.setOnClickListener(null);
    detailButtonView = null;
    denyButtonView.setOnClickListener(null);
    denyButtonView = null;
  }
}
