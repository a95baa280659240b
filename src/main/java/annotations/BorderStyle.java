package annotations;

/** The style of the border around the annotation. */
public enum BorderStyle {
  /**
   * No border is drawn around the annotation.
   */
  NONE,
  /**
   * Draw the border as a solid line.
   */
  SOLID,
  /**
   * Draw the border as a dashed line.
   */
  DASHED,
  /**
   * Draw the border as a beveled line
   */
  BEVELED,

  /**
   * Draw the border as an inset line.
   */
  INSET,

  /**
   * Draw the border as an underline, meaning only the bottom part.
   */
  UNDERLINE,

  /**
   * Unrecognized border style.
   */
  UNKNOWN
}
