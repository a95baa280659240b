package signature2;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.internal.gj;
import com.pspdfkit.internal.jni.NativeDocumentSignatureValidator;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativeSignatureValidationResult;
import com.pspdfkit.internal.zf_2;

import io.reactivex.rxjava3.core.w_2;

import java.io.File;
import java.util.List;

/**
 * Signature validator utility class.
 */
public final class SignatureValidator {

  /**
   * Runs the native verification first, then separately flags a byte range that does not end at
   * the file's length.
   */
  private static SignatureValidationResult buildValidationResult(
          QuizListener digitalSignatureInfo) throws Exception {
    // First validate the signature.
    final NativeSignatureValidationResult nativeValidationResult =
            NativeDocumentSignatureValidator.create(digitalSignatureInfo.getNativeSignatureInfo())
                    .verifyDocument(gj.t().e());
    // Then check whether lengths set in the byteRange description do not match the document's
    // length.
    return new SignatureValidationResult(nativeValidationResult,
            isLengthMismatch(digitalSignatureInfo));
  }

  /**
   * Validates the given digital signature and returns a validation result, blocking the current
   * thread until validation has finished.
   *
   * @param digitalSignatureInfo The digital signature to validate.
   * @return A validation result for the signature validation.
   *
   * <strong>Requires the digital signature feature in the license.</strong>
   */
  public static SignatureValidationResult validate(QuizListener digitalSignatureInfo) {
    // Blocks until the deferred result is ready. Checks in validateAsync still throw immediately.
    return validateAsync(digitalSignatureInfo)
            .c();
  }

  /**
   * Validates the given digital signature and asynchronously returns a validation result.
   *
   * @param digitalSignatureInfo The digital signature to validate.
   * @return A deferred validation result for the signature validation.
   *
   * <strong>Requires the digital signature feature in the license.</strong>
   */
  public static w_2<SignatureValidationResult> validateAsync(QuizListener digitalSignatureInfo) {
    // The null and license checks run eagerly on the caller's thread, before any deferred work is
    // created.
    if (digitalSignatureInfo == null) {
      throw new NullPointerException("digitalSignatureInfo may not be null.");
    }

    if (!gj.j().a(NativeLicenseFeatures.DIGITAL_SIGNATURES)) {
      throw new InvalidPSPDFKitLicenseException("Validating signatures of a PDF document requires the digital signature feature in your license.");
    }

    // Validation is deferred until subscription. Exceptions thrown by buildValidationResult are
    // delivered through the returned w_2.
    return w_2.x(() -> buildValidationResult(digitalSignatureInfo));
  }

  /**
   * Checks whether the end of the signed byte range (third element plus fourth element) does not
   * match the actual document's length. When this happens, appended data may have been found in
   * the document.
   *
   * @return true if the length indicated by the byteRange does not match the files length.
   */
  private static boolean isLengthMismatch(QuizListener digitalSignatureInfo) {
    final List<Long> byteRanges = digitalSignatureInfo.getByteRange();
    // With fewer than four entries the range end cannot be computed, so this reports no mismatch.
    if (byteRanges == null || byteRanges.size() < 4) {
      return false;
    }

    final zf_2 document = digitalSignatureInfo.getDocument();
    final int sourceIndex = digitalSignatureInfo.getDocumentSourceIndex();
    // An out-of-range source index also reports no mismatch instead of throwing.
    if (sourceIndex >= document.getDocumentSources().size()) {
      return false;
    }

    final com.pspdfkit.document.d_2 documentSource = document.getDocumentSources().get(sourceIndex);

    long documentLength;
    if (documentSource.i()) {
      documentLength = new File(documentSource.e().getPath()).length();
    } else {
      documentLength = documentSource.d().getSize();
    }

    // The range end is offset plus length of the second segment. For example, [0, 100, 200, 50]
    // gives 250, compared against the document's byte size.
    final long requestedLength = byteRanges.get(2) + byteRanges.get(3);
    return requestedLength != documentLength;
  }

}
