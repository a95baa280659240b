/*
 * Dialog that lists available versions and offers an update button and, except at the "high"
 * level, a cancel button. The Builder packs the versions and level into the arguments through
 * newInstance, marks a "high" dialog as not cancelable and attaches the cancel listener.
 * onCreateDialog reads the arguments back, fills the list and hides cancel at "high", and
 * onActivityCreated then widens the window. Cancelling dismisses first and then calls the
 * listener, while the update button leaves the dialog open.
 */
package link.mikan.mikanandroid.ui.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version;
import ui.places.DividerItemDecoration;

public class UpdateDialogFragment extends DialogFragment {

    @BindView(R.id.list_view)
    RecyclerView listView;

    @BindView(R.id.update_button)
    Button updateButton;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    @OnClick(R.id.update_button)
    void onClickUpdateButton() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_play_store))
        );
        // Sends the view intent to the Play Store app first, falling back to any handler below.
        intent.setPackage("com.android.vending");
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The store app is not installed; let any app that handles the link open it.
            intent.setPackage(null);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // Nothing can open the link; the dialog stays shown.
            }
        }
    }

    @OnClick(R.id.cancel_button)
    void onClickCancelButton() {
        dismiss();
        // Runs after dismiss, so a listener that opens another screen and finishes the activity
        // does so while the dialog is already closing.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Kept only in this field, not in the arguments bundle, so a fragment recreated by the
     * framework has no listener.
     */
    private CancelListener cancelListener;

    public static UpdateDialogFragment newInstance(List<Version> versions, String emergencyLevel) {
        final Bundle args = new Bundle();
        // The cast needs an ArrayList or null; any other List type throws ClassCastException here.
        args.putSerializable("versions", (ArrayList<Version>) versions);
        args.putString("emergency_level", emergencyLevel);

        final UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Unbinder unbinder;
    private String emergencyLevel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_update, null, false);
        unbinder = ButterKnife.bind(this, view);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A missing or non-ArrayList "versions" entry, or a missing level, makes this method
        // return null in place of a dialog.
        if (getArguments().getSerializable("versions") instanceof ArrayList) {
            final ArrayList<Version> versions = (ArrayList<Version>) getArguments().getSerializable("versions");
            emergencyLevel = getArguments().getString("emergency_level");

            if (emergencyLevel != null && versions != null) {

                if (emergencyLevel.equals("high")) {
                    // With this button gone and the Builder's setCancelable(false), a "high"
                    // dialog has no control that closes it.
                    cancelButton.setVisibility(View.GONE);
                }

                listView.addItemDecoration(new DividerItemDecoration(getActivity()));
                VersionListAdapter versionListAdapter = new VersionListAdapter(getActivity());
                versionListAdapter.addVersions(versions);
                listView.setAdapter(versionListAdapter);

                dialog.setContentView(view);
            } else {
                dialog = null;
            }
        } else {
            dialog = null;
        }

        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, "UpdateDialogFragment");
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Uses 90% of the screen width, truncated to an int; on a 1080-pixel-wide screen this
        // gives 972.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        unbinder.unbind();
    }

    public static class Builder {
        private List<Version> versions;
        private String emergencyLevel;
        private CancelListener cancelListener;

        Builder setVersions(List<Version> versions) {
            this.versions = versions;
            return this;
        }

        Builder setEmergencyLevel(String emergencyLevel) {
            this.emergencyLevel = emergencyLevel;
            return this;
        }

        Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public UpdateDialogFragment build() {
            final UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(versions, emergencyLevel);
            // emergencyLevel must be set before build, since a null level throws here.
            if (emergencyLevel.equals("high")) {
                // A non-cancelable dialog ignores Back and outside touches, so those never reach
                // cancelListener.
                updateDialogFragment.setCancelable(false);
            }
            updateDialogFragment.setCancelListener(cancelListener);
            return updateDialogFragment;
        }
    }
}
