package annotations;

/** Describes the annotation flags. */
public enum AnnotationFlag {
  /**
   * Order of constants matters if ordinals are stored or compared.
   */
  INVISIBLE,
  HIDDEN,
  PRINT,
  NOZOOM,
  NOROTATE,
  NOVIEW,
  READONLY,
  LOCKED,
  TOGGLENOVIEW,
  LOCKEDCONTENTS
}
