package signature2;

import forms.PlaybackStatus;

/**
 * Interface for removing a signature form field on a document.
 */
public interface SignatureFormFieldRemover {
  /**
   * Removes the signature form field.
   *
   * @param signatureFormFieldFqn The form field to remove.
   */
  void removeSignatureFormField(PlaybackStatus signatureFormFieldFqn);
}
