package annotations;

/**
 * Marker interface for annotations.
 */
public interface AnnotationMarker {}
