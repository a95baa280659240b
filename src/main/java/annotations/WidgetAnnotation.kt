package annotations

import android.graphics.RectF
import com.pspdfkit.internal.a0_2
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import forms.FormElement
import actions.AdditionalAction
import actions.TriggerEvent
import io.reactivex.rxjava3.core.l_2

/**
 * A [WidgetAnnotation] is an annotation that provides a widget for displaying an interactive form field in an AcroForm document.
 */
public open class WidgetAnnotation : FormAnnotationBase {

    /**
     * The annotation resource is attached only when a form element name is given; a null name
     * leaves the accessor unchanged.
     */
    public constructor(accessor: p1_2, shouldNativeAnnotation: Boolean, formElementName: String?) : super(accessor, shouldNativeAnnotation) {
        if (formElementName != null) {
            accessor().setAnnotationResource(a0_2(this, formElementName))
        }
    }

    /**
     * @param pageIndex Index of the page the widget is placed on.
     * @param boundingBox Bounding box of the widget.
     */
    public constructor(pageIndex: Int, boundingBox: RectF) : super(pageIndex) {
        wn.a(boundingBox, "boundingBox")
        propertyManager.a(9, boundingBox)
    }


    /**
     * Returns the additional action stored for the given trigger event, if any.
     */
    public fun getAdditionalAction(triggerEvent: TriggerEvent): AdditionalAction? {
        wn.a(triggerEvent, "triggerEvent", null)
        return accessor().getAdditionalAction(triggerEvent)
    }


    /**
     * Returns form field custom font size.
     *
     * @return Float Font Size.
     */
    public val fontSize: Float
        get() = propertyManager.a(1002, 0.0f)

    /**
     * Get the [FormElement] associated with this widget, or null if the annotation is not attached to a document.
     */
    public val formElement: FormElement?
        get() {
            // Detached annotations have no document, so the lookup is skipped and null is returned
            // instead of failing.
            val document = document ?: return null
            return document.e().getFormElementForAnnotation(this)
        }

    /**
     * Get the [FormElement] associated with this widget asynchronously. Returns an empty result if the annotation
     * is not attached to a document.
     *
     * If you need this synchronously, see [WidgetAnnotation.formElement].
     */
    public val formElementAsync: l_2<FormElement>
        get() {
            val document = document
            return if (document != null) {
                // When detached, an empty l_2 is returned, so subscribers complete without a value
                // rather than erroring.
                document.e().getFormElementForAnnotationAsync(this)
            } else l_2.k()
        }

    /**
     * Get the current alignment of the widget content.
     *
     * @return The [VerticalAlignment].
     */
    public val alignment: VerticalAlignment
        get() = VerticalAlignment.values()[propertyManager.a(1006, Byte::class.javaObjectType, 0.toByte()).toInt()]

    public override val annotationType: AnnotationType
        get() = AnnotationType.WIDGET

    public override var fieldFlags: Int
        get() = propertyManager.a(13, 0)
        /**
         * The flag bits are stored as given, e.g. 0x00000003 stays 0x00000003.
         */
        public set(fieldFlags) {
            propertyManager.a(13, fieldFlags as Any)
        }

    private fun accessor() = accessor
}
