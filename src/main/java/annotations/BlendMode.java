package annotations;

/** Annotation blend mode. */
public enum BlendMode {

  /**
   * Selects the source color, ignoring the backdrop.
   */
  NORMAL,

  /**
   * Multiplies the backdrop and source color values.
   */
  MULTIPLY,

  /**
   * Multiply the complements of the backdrop and source color values, then complement the result.
   */
  SCREEN,

  /**
   * Multiplies or screens the colors, depending on the backdrop color value.
   */
  OVERLAY,

  /**
   * Selects the darker of the backdrop and source colors
   */
  DARKEN,

  /**
   * Selects the lighter of the backdrop and source colors.
   */
  LIGHTEN,

  /**
   * Brightens the backdrop color to reflect the source color.
   */
  COLOR_DODGE,

  /**
   * Darkens the backdrop color to reflect the source color.
   */
  COLOR_BURN,

  /**
   * Darkens or lightens the colors, depending on the source color value.
   */
  SOFT_LIGHT,

  /**
   * Multiplies or screens the colors, depending on the source color value.
   */
  HARD_LIGHT,

  /**
   * Subtracts the darker of the two constituent colors from the lighter color.
   */
  DIFFERENCE,

  /**
   * Exclusion produces an effect similar to that produced by DIFFERENCE, but appears
   * as lower contrast.
   */
  EXCLUSION
}
