package signature2;

/**
 * Key algorithm of a signing key.
 */
public enum KeyAlgorithm {
  /** RSA. */
  RSA,
  /** Digital Signature Algorithm. */
  DSA,
  /** Elliptic Curve Digital Signature Algorithm. */
  ECDSA,
}
