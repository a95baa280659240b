package annotations

import android.graphics.RectF
import measurements.ResizeAction
import com.pspdfkit.internal.er
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import com.pspdfkit.utils.Size

/**
 * This abstract class is used to identify annotations which are resizable and allow processing of resizing passed [RectF]
 */
public abstract class ResizableAnnotation : AbstractAnnotation, AnnotationMarker {
    internal constructor(pageIndex: Int) : super(pageIndex)
    internal constructor(accessor: p1_2, shouldNativeAnnotation: Boolean) : super(
        accessor,
        shouldNativeAnnotation
    )

    override fun adjustBounds(newBoundingBox: RectF, oldBoundingBox: RectF) {
        wn.a(newBoundingBox, "newBoundingBox", null)
        wn.a(oldBoundingBox, "oldBoundingBox", null)
    }

    /**
     * Measurement support depends only on whether a ResizeAction is stored under property key
     * 11002; the stored value itself is not inspected.
     */
    override fun supportsMeasurement(): Boolean {
        return propertyManager.a(
            11002,
            ResizeAction::class.java
        ) != null
    }

    override fun getDefaultSize(): Size {
        // Twice the value from er.a, so the default box can hold that amount on both sides; the
        // larger of this and the shared default wins per axis.
        val minBoundingBoxDimension =
            2.0f * er.a(this)

        val defaultSize = AbstractAnnotation.DEFAULT_SIZE

        // Never smaller than the shared default size.
        return Size(
            Math.max(defaultSize.width, minBoundingBoxDimension),
            Math.max(defaultSize.height, minBoundingBoxDimension)
        )
    }
}
