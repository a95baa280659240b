package annotations;

/** Describes the visual appearance of the annotation border. */
public enum BorderEffect {
  /** No effect. */
  NO_EFFECT,
  /** Cloudy border around the annotation. */
  CLOUDY
}
