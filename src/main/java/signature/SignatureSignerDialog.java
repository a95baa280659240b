/*
 * Signs one signature form field inside a dialog and reports the outcome to a
 * DocumentSigningListener. show2 packs the options into the arguments bundle and hands the
 * listener and document to the instance before showing it; onCreate reads the field, signer and
 * signing data back, and onCreateDialog builds the password view. startSigningIfReady is the one
 * path into signing, reached from onDocumentReady, onCreateDialog and password entry, and acts
 * only once the view, document and signer all exist. It optionally saves the document, has the
 * signer write into a temporary file, then dismisses and passes that file's Uri or the error to
 * the listener.
 */
package signature;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.F_2;
import androidx.fragment.app.m_2;

import annotations.WidgetAnnotation;

import app.ids2.ResGroupThree;
import app.ui.visibility.DocumentSigningListener;

import com.pspdfkit.document.q_2;
import com.pspdfkit.internal.iq;
import com.pspdfkit.internal.kb_2;
import com.pspdfkit.internal.nm;
import com.pspdfkit.internal.vr;
import com.pspdfkit.internal.wn;
import com.pspdfkit.internal.wr;
import com.pspdfkit.internal.zf_2;

import disposables.Disposable;

import forms.FormElement;
import forms.SignatureFormField;

import functions.Transformation;

import schedulers.AppSchedulers;

import signature2.BiometricSignatureData;
import signature2.SignatureAppearance;
import signature2.SignatureConfig;
import signature2.SignatureRegistry;

import signers.PasswordSigner;
import signers.Signer;
import signers.SigningRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A dialog that signs a document with a given signer and reports the result to a {@link DocumentSigningListener}.
 */
public class SignatureSignerDialog extends m_2 {
    /**
     * Set only through onDocumentReady; while it is null startSigningIfReady returns without doing
     * anything.
     */
    private zf_2 document;
    private SignatureConfig signatureMetadata;
    private SignatureFormField signatureField;
    private nm formField;

    private BiometricSignatureData biometricSignatureData;
    private Signer signer;
    private SignatureAppearance signatureAppearance;
    private DocumentSigningListener signingListener;
    private boolean started = false;
    private boolean saveDocumentBeforeSigning;

    /**
     * Null until the signing chain is built; onDismiss reads null as meaning signing never began.
     */
    private Disposable signingSubscription = null;
    private wr passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // formField is assigned while the first argument is evaluated, so it is set before wn.a
        // runs.
        wn.a(
                formField = getArguments().getParcelable("PSPDFKit.FormField"),
                "parceledAnnotation",
                "Make sure to only start this dialog using SignatureSignerDialog#show(FragmentManager, Options, DocumentSigningListener)");

        // The identifier stored by show2 selects the signer from the registry; when the lookup
        // yields null the dialog dismisses itself below, and startSigningIfReady stays idle
        // because it also requires a signer.
        signer = SignatureRegistry.getSigners().get(getArguments().getString("PSPDFKit.SignerIdentifier"));
        biometricSignatureData = getArguments().getParcelable("PSPDFKit.BiometricSignatureData");
        signatureAppearance = getArguments().getParcelable("PSPDFKit.SignatureAppearance");
        signatureMetadata = getArguments().getParcelable("PSPDFKit.SignatureMetadata");
        if (signer == null) {
            dismissAllowingStateLoss();
        }
        saveDocumentBeforeSigning = getArguments().getBoolean("PSPDFKit.SaveDocumentBeforeSigning");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view must exist before startSigningIfReady is called below, because that method
        // returns early while passwordView is null.
        passwordView = new wr(requireContext());
        // Default listener: an entered password just reruns startSigningIfReady and a cancel
        // dismisses; setupPasswordListener replaces it when the signer is a PasswordSigner.
        passwordView.setListener(
                new wr.b_2() {
                    @Override
                    public void onPasswordEntered(String password) {
                        resumeSigning();
                    }

                    @Override
                    public void onPasswordCanceled() {
                        dismiss();
                    }
                });

        // When show2 attached the document before the dialog was created, this call is where
        // signing actually starts.
        startSigningIfReady();

        return new androidx.appcompat.app.c_2.a_2(requireContext())
                .b(true)
                .q(ResGroupThree.signingDialogTitle)
                .setView(passwordView)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        iq.a(signingSubscription);
        signingSubscription = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // After signing starts, the success and failure handlers report the result themselves, so
        // a dismiss then is not a cancel; before that, dismissing a started dialog that has a
        // listener reports onSigningCancelled.
        if (started && signingSubscription == null && signingListener != null) {
            signingListener.onSigningCancelled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        started = false;
    }

    private void setDocumentSigningListener(DocumentSigningListener signingListener) {
        this.signingListener = signingListener;
    }

    private void startSigningIfReady() {
        if (passwordView == null || document == null || signer == null) {
            // Either the dialog is still not created, or the signer or document are not available yet.
            return;
        }

        // Resolve the signature form field from the parceled widget annotation.
        if (signatureField == null) {
            // The value reached from formField and the document is cast to WidgetAnnotation here,
            // outside the try below, so a failed cast propagates to the caller instead of reaching
            // the listener.
            WidgetAnnotation widgetAnnotation = (WidgetAnnotation) formField.a(document).c();

            FormElement formElement = widgetAnnotation.getFormElement();
            // Without a form element there is no field to sign, so the dialog closes without
            // building a signing chain.
            if (formElement == null) {
                dismissAllowingStateLoss();
                return;
            }
            signatureField = (SignatureFormField) formElement.getFormField();
        }

        // Any exception from here until the chain is built goes to onDocumentSigningError, and is
        // dropped when no listener is set.
        try {
            // Obtain a temporary file to write the signed document to.
            String tempFile = kb_2.b(requireContext(), "pdf");
            // A null path is turned into an IOException so it takes the same error route as the
            // other failures below.
            if (tempFile == null) {
                throw new IOException("Could not create temporary file for document signing.");
            }

            File tempSignedFile = new File(tempFile);
            // Every call, including each rerun from the default password listener, creates a new
            // temporary file and opens a new stream on it; FileNotFoundException from opening also
            // lands in the catch.
            FileOutputStream tempOutputStream = new FileOutputStream(tempSignedFile);

            // Must run before the chain starts so that, for a PasswordSigner, a password typed
            // while signing goes to enterPassword instead of restarting this method.
            setupPasswordListener();

            // With saving turned off, the single built by w_2.z from Boolean.TRUE takes the save
            // step's place, so the rest of the chain is the same either way.
            io.reactivex.rxjava3.core.w_2<Boolean> saveDocumentSingle =
                    saveDocumentBeforeSigning
                            ? document.saveIfModifiedAsync()
                            : io.reactivex.rxjava3.core.w_2.z(Boolean.TRUE);

            // The request targets the resolved field and writes into tempOutputStream; biometric
            // data, appearance and metadata may each be null since the options leave them
            // optional.
            SigningRequest signingRequest =
                    new SigningRequest.Builder(signatureField, tempOutputStream)
                            .withBiometricSignatureData(biometricSignatureData)
                            .withSignatureAppearance(signatureAppearance)
                            .withSignatureMetadata(signatureMetadata)
                            .build();

            // Storing the chain here marks signing as started for onDismiss. The save result flows
            // into signDocument, and the last two arguments route completion to onSigningSucceeded
            // with the temporary file, or errors to onSigningFailed.
            signingSubscription =
                    saveDocumentSingle
                            .t((Transformation<Boolean, io.reactivex.rxjava3.core.f_2>) documentSaved -> signDocument(signingRequest, documentSaved))
                            .D(document.c(3))
                            .w(AppSchedulers.mainThread())
                            .B(
                                    () -> onSigningSucceeded(tempSignedFile),
                                    this::onSigningFailed);
        } catch (Exception e) {
            if (signingListener != null) {
                signingListener.onDocumentSigningError(e);
            }
        }
    }

    /**
     * Called from show2 and attachDocument; storing the document and retrying lets signing begin
     * in whichever order the document and the dialog become available.
     */
    private void onDocumentReady(final zf_2 document) {
        this.document = document;
        startSigningIfReady();
    }

    private void resumeSigning() {
        startSigningIfReady();
    }

    /**
     * Start signing the document data with the selected signer.
     */
    private io.reactivex.rxjava3.core.f_2 signDocument(final SigningRequest signingRequest, final Boolean documentSaved) throws Throwable {
        // documentSaved is not consulted, so signing proceeds whatever Boolean the save step
        // produced.
        return signer.sign(signingRequest);
    }

    private void onSigningSucceeded(File signedDocFile) throws Throwable {
        // The dialog is dismissed before the listener hears the result; onDismiss skips its cancel
        // report whenever signingSubscription is non-null.
        dismiss();
        if (signingListener != null) {
            signingListener.onDocumentSigned(Uri.fromFile(signedDocFile));
        }
    }

    private void onSigningFailed(Throwable error) throws Throwable {
        dismiss();
        if (signingListener != null) {
            signingListener.onDocumentSigningError(error);
        }
    }

    public static void attachDocument(@NonNull F_2 fragmentManager, @NonNull final q_2 document) {
        // Looks up the dialog with the same tag string show2 passes when showing it; a null result
        // means nothing is attached.
        SignatureSignerDialog signatureSignerDialog = (SignatureSignerDialog) fragmentManager
                .k0("com.pspdfkit.ui.dialog.SignatureSignerDialog.FRAGMENT_TAG");
        if (signatureSignerDialog != null) {
            // The document must be a zf_2 at runtime, or this cast throws ClassCastException.
            signatureSignerDialog.onDocumentReady((zf_2) document);
        }
    }

    public static void attachSigningListener(@NonNull F_2 fragmentManager, @NonNull final DocumentSigningListener documentSigningListener) {
        // Same tag lookup as attachDocument; lets a listener be set on a dialog that already
        // exists.
        SignatureSignerDialog signatureSignerDialog = (SignatureSignerDialog) fragmentManager
                .k0("com.pspdfkit.ui.dialog.SignatureSignerDialog.FRAGMENT_TAG");
        if (signatureSignerDialog != null) {
            signatureSignerDialog.setDocumentSigningListener(documentSigningListener);
        }
    }

    private void setupPasswordListener() {
        // Non-password signers keep the default view listener, which reruns startSigningIfReady on
        // entry.
        if (signer instanceof PasswordSigner) {
            final PasswordSigner passwordSigner = (PasswordSigner) signer;
            passwordSigner.setListener(
                    new PasswordSigner.Listener() {
                    });

            // Replaces the default view listener, so later passwords are passed to the signer
            // rather than restarting signing.
            passwordView.setListener(
                    new wr.b_2() {
                        @Override
                        public void onPasswordEntered(String password) {
                            passwordSigner.enterPassword(password);
                        }

                        @Override
                        public void onPasswordCanceled() {
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Used to specify options for a {@link SignatureSignerDialog#show2} call.
     */
    public static class SignerOptions {
        public final q_2 document;
        public final SignatureFormField formField;
        public final String signerIdentifier;
        public final BiometricSignatureData biometricSignatureData;
        public final SignatureAppearance signatureAppearance;
        public final SignatureConfig signatureMetadata;
        public final boolean saveDocumentBeforeSigning;

        /**
         * document, formField and signerIdentifier are required and passed through wn.a first; the
         * other three may be null, and saveDocumentBeforeSigning is copied as given.
         */
        private SignerOptions(
                @NonNull final q_2 document,
                @NonNull final SignatureFormField formField,
                @NonNull final String signerIdentifier,
                @Nullable final BiometricSignatureData biometricSignatureData,
                @Nullable final SignatureAppearance signatureAppearance,
                @Nullable final SignatureConfig signatureMetadata,
                final boolean saveDocumentBeforeSigning) {
            wn.a(document, "document");
            wn.a(formField, "formField");
            wn.a((Object) signerIdentifier, "signerIdentifier");
            this.document = document;
            this.formField = formField;
            this.signerIdentifier = signerIdentifier;
            this.biometricSignatureData = biometricSignatureData;
            this.signatureAppearance = signatureAppearance;
            this.signatureMetadata = signatureMetadata;
            this.saveDocumentBeforeSigning = saveDocumentBeforeSigning;
        }

        /**
         * A helper class for building signer options in a fluent way.
         */
        public static class Builder {
            private final q_2 document;
            private final SignatureFormField formField;
            private final String signerIdentifier;

            private BiometricSignatureData biometricSignatureData;
            private SignatureAppearance signatureAppearance;
            private SignatureConfig signatureMetadata;
            private boolean saveDocumentBeforeSigning;

            /**
             * Creates a new signer options builder, with the mandatory properties for signing a document.
             */
            public Builder(
                    @NonNull final q_2 document,
                    @NonNull final SignatureFormField formField,
                    @NonNull final Signer signer) {
                wn.a(document, "document");
                wn.a(formField, "formField");
                wn.a(signer, "signer");
                // The signer is kept only as its identifier, which the dialog later resolves
                // through SignatureRegistry; the message passed along says the signer must be
                // registered first.
                String signerIdentifier =
                        wn.a(
                                vr.a(signer),
                                "signerIdentifier",
                                "The provided signer must be registered with the SignatureManager using SignatureManager#addSigner().");

                // Saving before signing is on by default and stays on unless
                // withSaveDocumentBeforeSigning(false) is called.
                this.saveDocumentBeforeSigning = true;
                this.document = document;
                this.formField = formField;
                this.signerIdentifier = signerIdentifier;
            }

            /**
             * Sets the biometric signature data.
             */
            public Builder withBiometricSignatureData(
                    BiometricSignatureData biometricSignatureData) {
                this.biometricSignatureData = biometricSignatureData;
                return this;
            }

            /**
             * Sets the signature appearance.
             */
            public Builder withSignatureAppearance(SignatureAppearance signatureAppearance) {
                this.signatureAppearance = signatureAppearance;
                return this;
            }

            /**
             * Sets whether the document should be saved before signing.
             */
            public Builder withSaveDocumentBeforeSigning(boolean saveDocumentBeforeSigning) {
                this.saveDocumentBeforeSigning = saveDocumentBeforeSigning;
                return this;
            }

            /**
             * Sets the desired, digital signature metadata.
             */
            public Builder withSignatureMetadata(SignatureConfig signatureMetadata) {
                this.signatureMetadata = signatureMetadata;
                return this;
            }

            /**
             * Builds the signer options.
             *
             * @return The created {@link SignerOptions} object.
             */
            public SignerOptions build() {
                return new SignerOptions(
                        document,
                        formField,
                        signerIdentifier,
                        biometricSignatureData,
                        signatureAppearance,
                        signatureMetadata,
                        saveDocumentBeforeSigning);
            }
        }
    }

    /**
     * Shows the signer dialog, creating it first if it isn't attached to the fragment manager yet.
     */
    public static void show2(
            @NonNull final F_2 fragmentManager,
            @NonNull final SignerOptions options,
            @NonNull final DocumentSigningListener signingListener) {
        // An existing dialog found under the tag keeps its original arguments, listener and
        // document; the new options and signingListener are then ignored.
        SignatureSignerDialog signatureSignerDialog = (SignatureSignerDialog) fragmentManager.k0("com.pspdfkit.ui.dialog.SignatureSignerDialog.FRAGMENT_TAG");

        if (signatureSignerDialog == null) {
            signatureSignerDialog = new SignatureSignerDialog();

            Bundle args = new Bundle();
            // The field travels as an nm built from its widget annotation, read back in onCreate
            // under the same key; a field with no form element fails here with
            // NullPointerException.
            args.putParcelable(
                    "PSPDFKit.FormField",
                    new nm(options.formField.getFormElement().getAnnotation()));
            args.putString("PSPDFKit.SignerIdentifier", options.signerIdentifier);
            args.putParcelable(
                    "PSPDFKit.BiometricSignatureData", options.biometricSignatureData);
            args.putParcelable("PSPDFKit.SignatureAppearance", options.signatureAppearance);
            args.putParcelable("PSPDFKit.SignatureMetadata", options.signatureMetadata);
            args.putBoolean(
                    "PSPDFKit.SaveDocumentBeforeSigning", options.saveDocumentBeforeSigning);

            signatureSignerDialog.setArguments(args);
            // The listener is set directly on the instance because it is not part of the arguments
            // bundle.
            signatureSignerDialog.setDocumentSigningListener(signingListener);
            // At this point passwordView is still null, so this stores the document and returns
            // early; signing then starts from onCreateDialog.
            signatureSignerDialog.onDocumentReady((zf_2) options.document);
        }

        if (!signatureSignerDialog.isAdded()) {
            signatureSignerDialog.show(fragmentManager, "com.pspdfkit.ui.dialog.SignatureSignerDialog.FRAGMENT_TAG");
        }
    }
}
