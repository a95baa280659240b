package signature2;

import com.pspdfkit.internal.gj;

import signers.Signer;

import java.util.Map;

/**
 * Public access to signature-related registries.
 */
public final class SignatureRegistry {

  /**
   * Get a map of available signers, if any.
   *
   * @return Keys and values of available signers.
   */
  public static Map<String, Signer> getSigners() {
    // Returns whatever map gj.t().d() holds. It may be empty when no signers are available.
    return gj.t().d();
  }

}
