package annotations;

import android.graphics.RectF;

import com.pspdfkit.internal.p1_2;

import java.util.List;

/** Represents the HighlightAnnotation annotation. It highlights a marked text on a page. */
public class HighlightAnnotation extends TextMarkupAnnotation {

    @Override
    public AnnotationType getType() {
        return AnnotationType.HIGHLIGHT;
    }

    public HighlightAnnotation(final p1_2 p, boolean l) {
        super(p, l);
    }

    /**
     * Constructs a new highlight annotation for a specific page of a document.
     *
     * @param pageIndex Page index where the annotation will be added. Starts with 0.
     * @param quads A list that consists of {@link android.graphics.RectF} objects each of which should
     *              define the bounding box of the text markup.
     */
    public HighlightAnnotation(final int pageIndex, List<RectF> quads) {
        // Quads are set after the page-only super constructor, so each RectF becomes one bounding
        // box of the highlighted text.
        super(pageIndex);
        setQuadPoints(quads);
    }
}
