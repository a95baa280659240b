package annotations;

/** Describes the vertical alignment for annotations. */
public enum VerticalAlignment {
  /**
   * Order of constants matters if ordinals are stored or compared.
   */
  TOP,
  CENTER,
  BOTTOM
}
