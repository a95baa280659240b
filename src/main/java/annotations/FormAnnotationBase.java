/*
 * A link-type annotation whose action is read and written straight through getNativeAnnotation(),
 * so no copy of it is held here. Bounds passed to adjustBounds are left as the client gave them,
 * and setPageIndex only defers to the superclass.
 */
package annotations;

import android.graphics.RectF;

import com.pspdfkit.internal.p1_2;

import actions.AdditionalAction;

/**
 * Annotation of type LINK that carries an action.
 */
public class FormAnnotationBase extends AbstractAnnotation {

    @Override
    public void adjustBounds(RectF clientSuppliedRect, RectF adjustedRect) {
        // Bounds are not adjusted.
    }

    @Override
    public AnnotationType getType() {
        return AnnotationType.LINK;
    }

    public FormAnnotationBase(int pageIndex) {
        super(pageIndex);
    }

    public FormAnnotationBase(p1_2 p, boolean l) {
        super(p, l);
    }

    /**
     * getAction and setAction both go through the same native object, so a value set here is what
     * the next get returns.
     */
    public AdditionalAction getAction() {
        return this.getNativeAnnotation().getAction();
    }

    public void setAction(AdditionalAction action) {
        this.getNativeAnnotation().setAction(action);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        super.setPageIndex(pageIndex);
    }
}
