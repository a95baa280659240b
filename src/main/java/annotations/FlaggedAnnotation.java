package annotations;

import com.pspdfkit.internal.p1_2;

import java.util.EnumSet;

import actions.AnnotationFlag;

/**
 * Abstract base class for annotations that keep a set of flags.
 */
public abstract class FlaggedAnnotation extends AnnotationCore {

    private final static PopupMode defaultMode = PopupMode.USE_ANNOTATION_RECTANGLE;

    FlaggedAnnotation(p1_2 p, boolean l, String nativeClass) {
        super(p, l, nativeClass);
    }

    /**
     * Returns the set flags for the annotation. Each flag is represented by
     * values of the {@link AnnotationFlag}
     * enumeration.
     */
    public EnumSet<AnnotationFlag> getFlags() {
        EnumSet<AnnotationFlag> result = properties.a(7001, EnumSet.class);
        // Never returns null. No stored flags gives an empty set; otherwise a copy is returned, so
        // editing the result leaves the annotation unchanged.
        if (result == null) {
            return EnumSet.noneOf(AnnotationFlag.class);
        }
        else {
            return EnumSet.copyOf(result);
        }
    }
}
