package signature2;

/**
 * State of signature validation process.
 */
public enum ValidationState {
  /** The signature is valid. */
  VALID,
  /** The validity of the signature cannot be asserted. */
  WARNING,
  /** The signature is invalid. */
  ERROR,
}
