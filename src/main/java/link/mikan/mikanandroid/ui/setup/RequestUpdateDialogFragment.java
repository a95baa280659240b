/*
 * A dialog that asks the user to update and gives them no way to close it: the close button is
 * hidden when the view is built, Back only shows a toast, and touches outside do not cancel it.
 * The update button opens a store page and then dismisses the dialog. ButterKnife binds the four
 * views and both click handlers when the layout is inflated and clears them in onDestroyView.
 */
package link.mikan.mikanandroid.ui.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.mikan.mikanandroid.R;
import app.util.Logger;

public class RequestUpdateDialogFragment extends DialogFragment {

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.message_text_view)
    TextView messageTextView;

    @BindView(R.id.close_button)
    Button closeButton;

    @BindView(R.id.update_button)
    Button updateButton;

    @OnClick(R.id.close_button)
    void onClickCloseButton() {
        // The listener is optional; with none set, the button only dismisses.
        if (closeListener != null) {
            closeListener.onClose();
        }
        dismiss();
    }

    @OnClick(R.id.update_button)
    void onClickUpdateButton() {
        // setPackage limits the intent to the Play Store app. If that app is not installed, any
        // app that handles the link opens it.
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.example.android")
        );
        intent.setPackage("com.android.vending");
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // Nothing can open the link.
            }
        }
        // Dismisses whether or not any app could open the link.
        dismiss();
    }

    public interface CloseListener {
        void onClose();
    }

    private CloseListener closeListener;
    private Unbinder unbinder;

    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_request_update, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Because the button is hidden here, onClickCloseButton can only run if other code makes
        // it visible again.
        closeButton.setVisibility(View.GONE);

        // A null or empty message keeps the text that comes from the layout.
        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                Logger.debug("onBackPressed");
                Toast.makeText(getActivity(), R.string.toast_text_request_update_back_button, Toast.LENGTH_LONG).show();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Clears the bound views and listeners; a second unbind on the same binding throws.
        unbinder.unbind();
    }
}
