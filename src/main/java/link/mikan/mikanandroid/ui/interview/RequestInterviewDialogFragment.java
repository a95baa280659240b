/*
 * Builds a dialog, closed only by its buttons, that asks the user to permit an interview; it shows
 * their nickname, an optional school name and student count, and a message. onCreateDialog
 * inflates the layout, binds the views with ButterKnife and fills them. onActivityCreated then
 * widens the window, and onDestroyView releases the bindings.
 */
package link.mikan.mikanandroid.ui.interview;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.AppPreferences;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingSchoolsResponse;

public class RequestInterviewDialogFragment extends DialogFragment {

    /**
     * Fired when the permit button is pressed, before the dialog is dismissed; nothing is notified
     * if no listener is assigned.
     */
    public interface PermitListener {
        void onPermit();
    }

    private PermitListener permitListener;

    @BindView(R.id.nickname_text_view)
    NicknameTextView nicknameTextView;

    @BindView(R.id.school_name_text_view)
    SchoolNameTextView schoolNameTextView;

    @BindView(R.id.student_num_text_view)
    StudentNumTextView studentNumTextView;

    @BindView(R.id.message_text_view)
    RequestInterviewMessageTextView messageTextView;
    
    @OnClick(R.id.permit_button)
    void onClickPermitButton() {
        if (permitListener != null) {
            permitListener.onPermit();
        }
        dismiss();
    }

    @OnClick(R.id.detail_button)
    void onClickDetailButton() {
        // The dialog stays open after the link is launched, so the user can come back and still
        // choose.
        Uri uri = Uri.parse(getString(R.string.url_prirovex_good_shop));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.deny_button)
    void onClickDenyButton() {
        // The toast uses requireContext() after the dialog is closed, which relies on the host context still
        // being available.
        dismiss();
        Toast.makeText(requireContext(), R.string.toast_text_request_interview_deny, Toast.LENGTH_LONG).show();
    }

    private Unbinder unbinder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because setContentView below makes the dialog the view's
        // container.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_request_interview,
                null, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields and listeners.
        unbinder = ButterKnife.bind(this, view);

        // Arguments must be present. The "args_school" entry may be absent, which leads to the
        // null branch and the placeholder texts.
        Bundle args = getArguments();
        PythonRankingSchoolsResponse.SchoolData schoolData =
                (PythonRankingSchoolsResponse.SchoolData) args.getSerializable("args_school");

        nicknameTextView.showNickname(requireContext(), AppPreferences.getInstance().getNickname(requireContext()));

        if (schoolData != null) {
            schoolNameTextView.showSchoolName(requireContext(), schoolData.getSchool().getName());
            studentNumTextView.showStudentNum(requireContext(), schoolData.getStudentCount());
        } else {
            schoolNameTextView.showSchoolName(requireContext(), null);
            studentNumTextView.showStudentNum(requireContext(), null);
        }
        messageTextView.setMessage(requireContext());

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // With setCanceledOnTouchOutside(false) above, neither the back key nor an outside touch
        // closes the dialog; closing is left to the buttons that call dismiss().
        setCancelable(false);

        return dialog;
    }

    // Dialogの幅を画面幅の90%に変更
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // On a screen 1080 pixels wide this gives 972 pixels; the cast drops any fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
