package signature2;

/**
 * Digest algorithm used in signing. The names encode the hash output size.
 */
public enum DigestAlgorithm {
  /** Message-Digest algorithm with a 128-bit hash value. */
  MD5,
  /** Secure Hash Algorithm with a 160-bit hash value. */
  SHA160,
  /** Secure Hash Algorithm with a 224-bit hash value. */
  SHA224,
  /** Secure Hash Algorithm with a 256-bit hash value. */
  SHA256,
  /** Secure Hash Algorithm with a 384-bit hash value. */
  SHA384,
  /** Secure Hash Algorithm with a 512-bit hash value. */
  SHA512,
}
