package signature2;

/**
 * The result of a signing operation.
 */
public enum SigningStatus {
  /** The document was signed successfully. */
  SIGNED,

  /**
   * The signature creation on the document failed because its signature subfilter is not supported.
   */
  UNSUPPORTED_SUBFILTER_TYPE,

  /**
   * The signature creation on the document failed because the signed document cannot be saved to
   * the destination.
   */
  CANNOT_SAVE_TO_DESTINATION,

  /**
   * The signature creation on the document failed because the document could not be hashed for
   * signing.
   */
  CANNOT_HASH_DOCUMENT,

  /**
   * The signature creation on the document failed because the document byte ranges could not be
   * processed.
   */
  CANNOT_PROCESS_BYTERANGE,

  /**
   * The signature creation on the document failed because the signature attributes could not
   * be signed.
   */
  CANNOT_SIGN_ATTRIBUTES,

  /** The signature creation on the document failed because the padding could not be created. */
  CANNOT_CREATE_PADDING,

  /**
   * The signature creation on the document failed because the PKCS#7 signature could not be
   * created.
   */
  CANNOT_CREATE_PKCS7_SIGNATURE,

  /**
   * The signature creation on the document failed because a signature could not be added to the
   * PKCS#7.
   */
  CANNOT_ADD_SIGNATURE_TO_PKCS7,

  /**
   * The signature creation on the document failed because the PKCS#7 instance used for the signing
   * operation could not be initialized.
   */
  CANNOT_INIT_PKCS7,

  /**
   * The signature creation on the document failed because the PKCS#7 signature could not be
   * generated.
   */
  CANNOT_GENERATE_PKCS7_SIGNATURE,

  /**
   * The signature creation on the document failed because the PKCS#7 signature could not be written
   * to the document.
   */
  CANNOT_WRITE_PKCS7_SIGNATURE,

  /** The signature could not be verified. */
  CANNOT_VERIFY_SIGNATURE,

  /** The signature could not be found. */
  CANNOT_FIND_SIGNATURE,

  /** The PKCS#7 format is not supported. */
  UNSUPPORTED_PKCS7_FORMAT,
}
