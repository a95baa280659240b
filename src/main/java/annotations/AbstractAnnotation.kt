/*
 * Models an annotation whose state lives under numeric keys in the `properties` store: public
 * members read and write those keys, and the `accessor` object holds the lower-level operations
 * for attaching, detaching and synchronizing with a native annotation. Attaching sets `document`
 * and `nativeHolder`. While both are set and the native annotation has an id, `isAttached` is
 * true, and mutators that call synchronizeToNativeObjectIfAttached push their changes out and may
 * notify the document's annotation provider, either at once or debounced. Each key change reported
 * by the store reaches the property-change listeners. Created, updated and removed events go to a
 * separate list of update listeners, which reply links use to refresh the stored in-reply-to uuid.
 * Subclasses supply the type, the bounds adjustment and, for measurement types, the measurement
 * text.
 */
package annotations

import actions.AdditionalAction
import actions.TriggerEvent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import androidx.core.graphics.ColorUtils
import appearance.AnnotationAppearance
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException
import com.pspdfkit.internal.el
import com.pspdfkit.internal.er
import com.pspdfkit.internal.gj
import com.pspdfkit.internal.ho
import com.pspdfkit.internal.iq
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeAnnotationManager
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.jni.NativeResourceManager
import com.pspdfkit.internal.jo
import com.pspdfkit.internal.ls
import com.pspdfkit.internal.mi
import com.pspdfkit.internal.nh_2
import com.pspdfkit.internal.o_2
import com.pspdfkit.internal.oj
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.pf_2
import com.pspdfkit.internal.r1_2
import com.pspdfkit.internal.ri
import com.pspdfkit.internal.v1_2
import com.pspdfkit.internal.wn
import com.pspdfkit.internal.x1_2
import com.pspdfkit.internal.zf_2
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import io.reactivex.rxjava3.core.w_2
import measurements.MeasurementPrecision
import measurements.MeasurementType
import measurements.MeasurementValue
import measurements.ResizeAction
import rendering.RenderConfiguration
import schedulers.SchedulerProvider
import streams.EventSubject
import subscriptions.SubscriptionHandle
import variants.AnnotationVariant
import java.lang.ref.WeakReference
import java.util.EnumSet
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Base class for annotations, backed by a map of numbered properties.
 */
abstract class AbstractAnnotation {
    /**
     * The appearance of this annotation. Changing it marks the annotation for a backend sync and
     * registers or unregisters it with the annotation provider of the attached document.
     */
    var appearance: AnnotationAppearance? = null
        set(value) {
            // Equal values return early, so assigning the same appearance again neither flags a
            // backend sync nor repeats the provider registration.
            if (Objects.equals(value, field)) {
                return
            }

            field = value
            // syncToNativeAnnotation reads and clears this flag. It forces a backend sync only
            // when the flag is set and the local sync found nothing to write.
            needsNativeSync = true

            // For instant-comment annotations, key 4000 follows the appearance: it gets the
            // default intent's value when an appearance is assigned and is removed when the
            // appearance is cleared.
            if (this is InstantCommentAnnotation) {
                if (value != null) {
                    properties.a(4000, InstantCommentAnnotation.DEFAULT_INTENT.value())
                } else {
                    properties.d(4000)
                }
            }

            // A detached annotation only keeps the value; onAttachToDocument performs the provider
            // registration later if an appearance is present.
            val currentDocument = document
            if (currentDocument != null) {
                if (value != null) {
                    (currentDocument.annotationProvider as r1_2).b().a(this)
                } else {
                    (currentDocument.annotationProvider as r1_2).b()
                        .b(this)
                }
            }
        }
    /**
     * Annotation this one answers. setReplyTo keeps it in step with the in-reply-to uuid under key
     * 21, and isReply also accepts key 21 alone.
     */
    private var replyTo: AbstractAnnotation? = null
    /**
     * Kept so that setReplyTo can remove it from the previous target's update listeners before
     * linking a new target.
     */
    private var replyListener: AnnotationProvider.AnnotationListener? = null
    /**
     * Its state takes part in hasPendingChanges, needsSyncingWithCore and the sync checks. Its d()
     * is called when it is replaced and on detach.
     */
    private var resource: x1_2? = null
    /**
     * Set when a content size is stored while detached and not delayed. applyPendingFlipIfPresent
     * consumes it on attach and always clears it.
     */
    private var pendingFlip = false
    private val propertyListeners = nh_2<el>()
    private val updateListeners = nh_2<AnnotationProvider.AnnotationListener>()
    /**
     * The store reports each changed key with its old and new values through this callback, which
     * forwards them to every registered property-change listener.
     */
    private val properties = p1_2 { propertyKey, oldValue, newValue ->
        notifyPropertyChange(
            propertyKey,
            oldValue,
            newValue
        )
    }
    /**
     * Only markAsInstantCommentRoot sets this, and nothing here resets it.
     */
    private var instantCommentRoot = false
    /**
     * Set on attach and cleared on detach. It is one of the three conditions of isAttached, and
     * the provider-facing calls dereference it with !!.
     */
    internal var document: zf_2? = null
    /**
     * Released and set to null on detach, after which requireNativeAnnotation throws and
     * getNativeAnnotation returns null.
     */
    private var nativeHolder: oj? = null
    private var detachedLookupKey: Int? = null
    private var needsNativeSync = false
    /**
     * Runs only for a cloudy effect with a positive border width. It removes the stored insets
     * from the box, then grows every side by width × 4.25 and stores that same amount as the new
     * insets. For example, width 2 gives 8.5 per side. inset(-8.5, 8.5) widens left and right and
     * raises top over bottom, so the code assumes top is numerically greater than bottom.
     */
    private fun adjustCloudyBorder() {
        val width = borderWidth
        if (borderEffect === BorderEffect.CLOUDY && width > 0) {
            val box = boundingBox
            val edgeInsets = accessor.getEdgeInsets()

            // Remove the current edge insets from the bounding box.
            box.left += edgeInsets.left
            box.top -= edgeInsets.top
            box.right -= edgeInsets.right
            box.bottom += edgeInsets.bottom
            val cloudyInset = width * 4.25f
            box.inset(-cloudyInset, cloudyInset)

            // Adjust the bounding box.
            boundingBox = box

            // Save the edge insets matching the new bounding box.
            val insets = EdgeInsets(cloudyInset, cloudyInset, cloudyInset, cloudyInset)
            // The insets are written before the sync so that the native object receives the box
            // and the matching insets together.
            accessor.setEdgeInsets(insets)
            accessor.synchronizeToNativeObjectIfAttached()
        }
    }

    /**
     * Runs first in both constructors. Opacity key 12 starts at 1.0, and key 2 receives
     * accessor.getUuid(), which creates key 20 on first use. accessor is usable here because
     * property initializers run before a secondary constructor's body.
     */
    private fun setDefaultProperties() {
        properties.a(12, 1.0f as Any)
        properties.a(2, accessor.getUuid())
    }

    /**
     * Does nothing while detached. It runs a delayed, non-silent sync, which may notify the
     * provider at once, and then asks the native manager to sync to the backend. The backend sync
     * is forced only if needsNativeSync is set and the local sync reported no change.
     */
    private fun syncToNativeAnnotation() {
        if (isAttached) {
            val synced = accessor.synchronizeToNativeObjectIfAttached(true)
            val nativeAnnotation = accessor.getNativeAnnotation()
            if (nativeAnnotation != null) {
                val needsBackendSync = needsNativeSync && !synced
                accessor.getNativeAnnotationManager()
                    .synchronizeAnnotationToBackend(nativeAnnotation, needsBackendSync)
            }

            needsNativeSync = false
        }
    }

    /**
     * Does nothing for types without measurement support or without complete measurement
     * properties. A subclass that supports measurement but still returns null from
     * calculateMeasurementText makes this throw.
     */
    private fun updateMeasurementText() {
        if (!supportsMeasurement()) {
            return
        }

        val measurementPropeties = accessor.getMeasurementProperties() ?: return

        val measurementResult = calculateMeasurementText(measurementPropeties)
            ?: throw IllegalStateException("Can't update measurement text for annotation type " + this.getAnnotationType().name)
        // The subject is written only when the text differs, so an unchanged result causes no
        // store write.
        if (measurementResult.a() != subject) {
            subject = measurementResult.a()
        }
    }

    /**
     * The rect where the annotation will appear. The setter stores a copy of the given rect.
     */
    var boundingBox: RectF
        get() = getBoundingBoxInto(null)
        set(newBoundingBox) {
            // The given rect is never stored itself, so later changes by the caller leave the
            // annotation unaffected.
            wn.a(newBoundingBox, "newBoundingBox", null)

            // Store an internal copy, to sever any external dependencies.
            properties.a(9, RectF(newBoundingBox))
            val annotationType = getAnnotationType()
            // Only squares and circles derive their measurement from the box, so only they
            // recompute the text when the box changes.
            if (annotationType === AnnotationType.SQUARE || annotationType === AnnotationType.CIRCLE) {
                updateMeasurementText()
            }
        }

    /**
     * Fills outRect when one is given, otherwise a new RectF, so each read of boundingBox yields a
     * fresh object. Without key 9, a new rect comes back as 0,0,0,0 and a passed rect keeps its
     * contents.
     */
    fun getBoundingBoxInto(outRect: RectF?): RectF {
        val storedBox = properties.a(9, RectF::class.java)
        val result = outRect ?: RectF()
        if (storedBox != null) {
            result.set(storedBox)
        }
        return result
    }

    /**
     * Listeners are called synchronously on the thread that changed the property.
     */
    private fun notifyPropertyChange(propertyKey: Int, oldValue: Any?, newValue: Any?) {
        for (listener in propertyListeners) {
            listener.onAnnotationPropertyChange(this, propertyKey, oldValue, newValue)
        }
    }

    /**
     * Only logs, and only when a reply target exists, is attached and belongs to a document other
     * than targetDocument. The log names replyTo as the annotation and this as the reply.
     */
    private fun warnIfReplyDifferentDocument(targetDocument: zf_2?) {
        if (replyTo != null && targetDocument != null && replyTo!!.isAttached) {
            if (replyTo!!.document != targetDocument) {
                PdfLog.w(
                    "PSPDFKit.Annotations",
                    "Annotation and its reply are attached to different documents. " +
                            "This can produce unexpected results. Annotation: %s Reply: %s", replyTo, this
                )
            }
        }
    }

    abstract fun adjustBounds(newBounds: RectF, oldBounds: RectF)

    /**
     * @return The annotation type.
     */
    abstract fun getAnnotationType(): AnnotationType

    /**
     * New annotations start from the defaults and record their page under key 1.
     */
    internal constructor(pageIndex: Int) {
        setDefaultProperties()
        properties.a(1, pageIndex as Any)
    }

    /**
     * With copyFromProps, p goes to b(p). Otherwise it goes to a(p), followed by the same a() call
     * that clearModified makes.
     */
    internal constructor(p: p1_2, copyFromProps: Boolean) {
        setDefaultProperties()
        if (copyFromProps) {
            properties.b(p)
        } else {
            properties.a(p)
            properties.a()
        }
    }

    var strokeWidth: Float
        get() = properties.a(101, 1.0f)
        set(value) {
            properties.a(101, value as Any)
        }

    /**
     * Sets the annotation this annotation is a reply to.
     *
     * @param annotation The new reply-to annotation, which must be on the same page.
     */
    fun setReplyTo(annotation: AbstractAnnotation?) {
        // The license is checked before anything else, so even clearing a reply throws without the
        // replies feature.
        if (!gj.j().a(
                NativeLicenseFeatures.ANNOTATION_REPLIES
            )
        ) {
            throw InvalidPSPDFKitLicenseException("Your current license doesn't allow creating annotation replies.")
        }

        // The identity comparison makes re-linking the same target, or clearing an already empty
        // link, a no-op that leaves listeners and key 21 unchanged.
        if (annotation === replyTo) {
            return
        }

        // A null annotation skips this check. Otherwise the page indexes must match exactly.
        if (annotation != null && annotation.pageIndex != pageIndex) {
            throw IllegalArgumentException("The annotation that this annotation replies to must have the same page index.")
        }

        // Unhooks the listener from the old target first, so it cannot rewrite key 21 after the
        // link changes.
        if (replyTo != null && replyListener != null) {
            replyTo!!.accessor.removeOnAnnotationUpdatedListener(replyListener!!)
            replyListener = null
        }

        replyTo = annotation
        // Clearing the link removes the stored uuid and syncs immediately if attached.
        if (replyTo == null) {
            accessor.setInReplyToUuid(null)
            syncToNativeAnnotation()
        }
        if (replyTo != null) {
            warnIfReplyDifferentDocument(document)

            // Registered on the target, not on this annotation. When the target fires its created
            // notification, the reply re-reads the target's uuid into key 21 and syncs again.
            replyListener = object : AnnotationProvider.AnnotationListener {
                override fun onAnnotationCreated(createdAnnotation: AbstractAnnotation) {
                    if (createdAnnotation !== annotation) {
                        return
                    }

                    warnIfReplyDifferentDocument(document)
                    accessor.setInReplyToUuid(replyTo!!.accessor.getUuid())

                    syncToNativeAnnotation()
                }

                override fun onAnnotationUpdated(updatedAnnotation: AbstractAnnotation) {}
                override fun onAnnotationRemoved(removedAnnotation: AbstractAnnotation) {}
                override fun onAnnotationZOrderChanged(
                    pageIndex: Int,
                    oldOrder: List<AbstractAnnotation>,
                    newOrder: List<AbstractAnnotation>
                ) {
                }
            }
            // The uuid is also stored right away, so the link holds even if the target never fires
            // a created notification.
            annotation!!.accessor.addOnAnnotationUpdatedListener(replyListener!!)
            accessor.setInReplyToUuid(replyTo!!.accessor.getUuid())

            syncToNativeAnnotation()
        }
    }

    var modifiedDate: java.util.Date?
        get() = properties.a(8, java.util.Date::class.java)
        set(value) {
            properties.a(8, value)
        }
    var creationDate: java.util.Date?
        get() = properties.a(7, java.util.Date::class.java)
        set(value) {
            properties.a(7, value)
        }

    val blendMode: BlendMode
        get() = properties.a(23, BlendMode::class.java, BlendMode.NORMAL)

    /**
     * The value is written only when it changes and is stored before adjustCloudyBorder runs,
     * which reads borderEffect back. Switching to CLOUDY therefore grows the box once.
     */
    var borderEffect: BorderEffect
        get() = properties.a(24, BorderEffect::class.java, BorderEffect.NO_EFFECT)
        set(effect) {
            wn.a(effect, "borderEffect", null)
            if (borderEffect !== effect) {
                properties.a(24, effect)
                adjustCloudyBorder()
            }
        }

    /**
     * The same early return as borderEffect. A width of 0 stores the value but leaves the bounding
     * box alone, because adjustCloudyBorder requires width > 0.
     */
    var borderWidth: Float
        get() = properties.a(25, Float::class.javaObjectType, 0.0f)
        set(width) {
            if (borderWidth == width) {
                return
            }
            properties.a(25, width as Any)
            adjustCloudyBorder()
        }

    var borderStyle: BorderStyle
        get() = properties.a(14, BorderStyle::class.java, BorderStyle.NONE)
        set(style) {
            wn.a(style, "borderStyle", null)
            properties.a(14, style)
        }

    var contents: String?
        get() = properties.c(6)
        set(value) {
            properties.a(6, value)
        }

    var subject: String?
        get() = properties.c(3)
        set(value) {
            properties.a(3, value)
        }

    val author: String?
        get() = properties.c(4)
    var color: Int
        get() = properties.a(10, 0)
        set(value) {
            // Any nonzero color is made fully opaque, so 0x80FF0000 is stored as 0xFFFF0000.
            // Opacity is kept separately under key 12, and 0 is kept as is.
            properties.a(10, (if (value != 0) ColorUtils.setAlphaComponent(value, 255) else value) as Any)
        }
    /**
     * An alias that reads and writes color, including its alpha handling.
     */
    var colorValue: Int
        get() = color
        set(value) {
            color = value
        }
    var fillColor: Int
        get() = properties.a(11, 0)
        set(value) {
            // The same alpha rule as color, applied to key 11.
            properties.a(11, (if (value != 0) ColorUtils.setAlphaComponent(value, 255) else value) as Any)
        }
    var opacity: Float
        get() = properties.a(12, 1.0f)
        set(value) {
            properties.a(12, value as Any)
        }

    /**
     * The annotation flags. The getter returns a copy of the stored set.
     */
    @Suppress("UNCHECKED_CAST")
    var flags: EnumSet<AnnotationFlag>
        get() {
            // When key 16 is absent, an empty set is returned rather than null.
            val set = properties.a(
                16,
                EnumSet::class.java
            ) as EnumSet<AnnotationFlag>?
            return if (set == null) EnumSet.noneOf(AnnotationFlag::class.java) else EnumSet.copyOf(set)
        }
        set(value) {
            wn.a(value, "flags", null)
            properties.a(16, value)
        }

    @Suppress("UNCHECKED_CAST")
    var integerList: List<Int>?
        get() = properties.a(
            15,
            List::class.java
        ) as List<Int>?
        set(list) {
            properties.a(15, list)
        }
    var uuidProperty: String?
        get() = properties.c(2)
        set(value) {
            properties.a(2, value)
        }

    /**
     * Int.MIN_VALUE is what detachment and prepareForCopy write back, so it stands for no native
     * id. syncAnnotationId replaces it on attach.
     */
    val annotationId: Int
        get() = properties.a(0, Int.MIN_VALUE)

    val pageIndex: Int
        get() = properties.a(1, 0)

    /**
     * Reads key 20, generating it on first access. uuidProperty is key 2, which is filled from
     * this value at construction and in prepareForCopy.
     */
    val uuid: String
        get() = accessor.getUuid()

    /**
     * Check if the annotation contains a certain flag.
     *
     * @param flag the flag to check
     * @return true if the flag has been set, false otherwise.
     */
    fun hasFlag(flag: AnnotationFlag?): Boolean {
        wn.a(flag, "flag", null)
        val set = properties.a(
            16,
            EnumSet::class.java
        )
        // Returns false when no flag set has been stored.
        return set != null && set.contains(flag)
    }

    /**
     * Whether the [AnnotationFlag.LOCKEDCONTENTS] flag is set.
     */
    val isLockedContents: Boolean
        get() = hasFlag(AnnotationFlag.LOCKEDCONTENTS)

    /**
     * Whether the [AnnotationFlag.LOCKED] flag is set.
     */
    val isLocked: Boolean
        get() = hasFlag(AnnotationFlag.LOCKED)

    /**
     * @return true if the annotation is attached to a document.
     */
    val isAttached: Boolean
        get() {
            val nativeAnnotation = accessor.getNativeAnnotation()
            // All three must hold: a document, a bound native annotation, and a native id. A
            // holder whose native annotation has no id still counts as detached.
            return document != null && nativeAnnotation != null && nativeAnnotation.getAnnotationId() != null
        }

    /**
     * The base class returns null. Subclasses that answer true from supportsMeasurement must
     * override this, or updateMeasurementText and measurement throw.
     */
    protected open fun calculateMeasurementText(measurementProperties: ri?): mi? {
        return null
    }

    open val defaultSize: Size
        get() = DEFAULT_SIZE_IMPLEMENTATION

    /**
     * The measurement value of this annotation, or null if the annotation doesn't support measurements.
     */
    val measurement: MeasurementValue?
        get() {
            // The license check comes before the support check, so without the measurement license
            // even non-measurement annotations throw here instead of returning null.
            if (!gj.j()
                    .a(NativeLicenseFeatures.MEASUREMENT_TOOLS)
            ) {
                throw InvalidPSPDFKitLicenseException("Your current license doesn't allow for measurement tools.")
            }

            if (!supportsMeasurement()) {
                return null
            }

            val measurementProperties = accessor.getMeasurementProperties() ?: throw IllegalStateException(
                "Cannot get measurement info for measurement annotation as the measurement properties are null."
            )

            val measurementResult = calculateMeasurementText(measurementProperties)
                ?: throw IllegalStateException("Cannot calculate measurement value for measurement annotation.")
            return MeasurementValue(
                measurementProperties.c(),
                measurementProperties.b(),
                measurementProperties.a(),
                measurementResult.b(),
                subject
            )
        }
    val isSignature: Boolean
        get() = properties.b(2000)

    open fun supportsMeasurement(): Boolean {
        return false
    }

    /**
     * True either through a live link from setReplyTo or through a stored key 21 uuid alone, such
     * as one that came with copied properties.
     */
    val isReply: Boolean
        /**
         * Whether this annotation is a reply to another annotation.
         */
        get() = replyTo != null || accessor.getInReplyToUuid() != null

    open val canBeReplied: Boolean
        /**
         * Whether this annotation can be replied.
         */
        get() = true

    /**
     * True if the store reports changes through c() or e(), or if an attached resource reports
     * f().
     */
    fun hasPendingChanges(): Boolean {
        val currentResource = resource
        return ((properties.c()
                || properties.e() || currentResource != null && currentResource.f()))
    }

    fun renderToBitmap(
        bitmap: Bitmap?,
        configuration: RenderConfiguration?
    ): w_2<Bitmap> {
        wn.a(bitmap, "bitmap", null)
        wn.a(configuration, "configuration", null)

        // Rendering requires attachment; detached annotations throw before the document is used.
        if (!isAttached) {
            throw IllegalStateException("Can't render annotations that aren't attached to a document page!")
        }

        assert(document != null)
        return v1_2.a(
            document, this, bitmap, configuration
        )
    }

    internal open fun createCopy(): AbstractAnnotation? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AbstractAnnotation) {
            return false
        }
        // The identifiers (20 and 21) and the modification date (8) are not compared.
        val ignoredKeys = HashSet<Int>()
        ignoredKeys.add(20)
        ignoredKeys.add(21)
        ignoredKeys.add(8)
        return properties.a(other.properties, ignoredKeys)
    }

    override fun hashCode(): Int {
        return properties.hashCode()
    }

    override fun toString(): String {
        return "Annotation[" + getAnnotationType() + "]{" + properties.toString() + "}"
    }

    /**
     * This object is the internal interface used during attach, detach and sync. It shares the
     * outer annotation's fields, and most of its members read or write the same keys as the public
     * properties.
     */
    val accessor: pf_2 = object : pf_2 {
        // Debounced subscription created by silent syncs. It is disposed on detach and by any
        // non-silent delayed sync that notifies.
        private var syncDisposable: SubscriptionHandle? = null
        private var soundState: ls? = null
        private val changeSubject: EventSubject<AbstractAnnotation> = EventSubject.create()

        override fun getNativeAnnotation(): NativeAnnotation? {
            if (nativeHolder == null) {
                return null
            }
            return nativeHolder!!.getNativeAnnotation()
        }

        override fun getMeasurementProperties(): ri? {
            if (!supportsMeasurement()) {
                return null
            }

            // All three parts must be present. For example, a LINE with precision and scale gives
            // a DISTANCE result, while a missing precision or scale, or another type, gives null.
            val measurementPrecision = accessor.getMeasurementPrecision()
            val measurementScale = accessor.getMeasurementScale()
            val annotationType = getAnnotationType()

            var measurementType: MeasurementType? = null
            if (annotationType === AnnotationType.LINE) {
                measurementType = MeasurementType.DISTANCE
            } else if (annotationType === AnnotationType.POLYLINE) {
                measurementType = MeasurementType.PERIMETER
            } else if (annotationType === AnnotationType.POLYGON || annotationType === AnnotationType.CIRCLE || annotationType === AnnotationType.SQUARE) {
                measurementType = MeasurementType.AREA
            }

            return if ((measurementType == null || measurementPrecision == null || measurementScale == null)) null else ri(
                measurementScale,
                measurementPrecision,
                measurementType
            )
        }

        override fun getMeasurementScale(): ResizeAction? {
            return properties.a(
                11002,
                ResizeAction::class.java
            )
        }

        // The setters for scale and precision both recompute the subject, since the text depends
        // on them.
        override fun setMeasurementScale(scale: ResizeAction?) {
            properties.a(11002, scale)
            updateMeasurementText()
        }

        // Returns null for types without measurement support, even if key 11001 holds a value.
        override fun getMeasurementPrecision(): MeasurementPrecision? {
            return (if (supportsMeasurement()) properties.a(
                11001, MeasurementPrecision::class.java
            ) else null)
        }

        override fun setMeasurementPrecision(precision: MeasurementPrecision?) {
            properties.a(11001, precision)
            updateMeasurementText()
        }

        override fun getAction(): AdditionalAction? {
            return properties.a(
                3000,
                AdditionalAction::class.java
            )
        }

        override fun setAction(action: AdditionalAction?) {
            properties.a(3000, action)
            synchronizeToNativeObjectIfAttached()
        }

        override fun getAdditionalAction(triggerEvent: TriggerEvent): AdditionalAction? {
            val additionalActions = getAdditionalActions()
            return if (additionalActions != null) additionalActions.a(triggerEvent) else null
        }

        override fun setAdditionalAction(
            triggerEvent: TriggerEvent,
            action: AdditionalAction?
        ) {
            // The container under key 3001 is created lazily. Clearing an action when none exist
            // creates nothing.
            var additionalActions = getAdditionalActions()
            if (additionalActions == null && action == null) {
                return
            }
            if (additionalActions == null) {
                additionalActions = o_2()
                properties.a(3001, additionalActions)
            }

            additionalActions.a(triggerEvent, action)
            // If c() holds after the update, key 3001 is cleared; otherwise d() is called on the
            // store. A sync follows in both cases.
            if (additionalActions.c()) {
                properties.a(
                    3001,
                    null as Any?
                )
            } else {
                properties.d()
            }

            synchronizeToNativeObjectIfAttached()
        }

        override fun getAdditionalActions(): o_2? {
            return properties.a(
                3001,
                o_2::class.java
            )
        }

        // Additional data is read from and written to the native annotation only, so these calls
        // throw while detached.
        override fun getAdditionalData(key: String): String? {
            val nativeAnnotation = getNativeAnnotation() ?: throw IllegalStateException(
                "Can't get additional data on " +
                        "an annotation that is not attached to a document."
            )
            return nativeAnnotation.getAdditionalDataString(key)
        }

        override fun setAdditionalData(
            key: String,
            value: String?,
            namespaced: Boolean
        ) {
            val nativeAnnotation = getNativeAnnotation() ?: throw IllegalStateException(
                "Can't set additional data on " +
                        "an annotation that is not attached to a document."
            )
            nativeAnnotation.setAdditionalDataString(key, value, namespaced)
        }

        override fun setSoundAnnotationState(state: ls?) {
            soundState = state
        }

        override fun getSoundAnnotationState(): ls? {
            return soundState
        }

        // Unlike the setter and clear, this returns false while detached, and also when the native
        // value is missing.
        override fun getTextShouldFit(): Boolean {
            val nativeAnnotation = getNativeAnnotation() ?: return false
            val value = nativeAnnotation.getAdditionalDataBoolean("web/freetext/isFitting")
            return value != null && value
        }

        override fun setTextShouldFit(enabled: Boolean) {
            val nativeAnnotation = getNativeAnnotation() ?: throw IllegalStateException(
                "Can't set shouldFit flag on " +
                        "an annotation that is not attached to a document."
            )
            // The attachment check runs first, so a detached annotation of another type reports
            // the attachment error.
            if (getAnnotationType() !== AnnotationType.FREETEXT) {
                throw IllegalStateException(
                    "shouldFit flag can be set only on free-text annotations."
                )
            }
            nativeAnnotation.setAdditionalDataBoolean(
                "web/freetext/isFitting",
                enabled,
                false
            )
        }

        override fun clearTextShouldFit() {
            val nativeAnnotation = getNativeAnnotation() ?: throw IllegalStateException(
                "Can't clear shouldFit flag on " +
                        "an annotation that is not attached to a document."
            )
            nativeAnnotation.setAdditionalDataBoolean("web/freetext/isFitting", null, false)
        }

        override fun getProperties(): p1_2 {
            return properties
        }

        // The argument is wrapped in a new p1_2 before being handed to the existing store, so the
        // store object itself stays the same.
        override fun setProperties(p: p1_2) {
            properties.a(p1_2(p))
        }

        @Suppress("UNCHECKED_CAST")
        override fun getQuadrilaterals(): MutableList<ho> {
            val list = properties.a(
                5001,
                List::class.java
            ) as MutableList<ho>?
            return list ?: ArrayList()
        }

        override fun setQuadrilaterals(list: MutableList<ho>) {
            wn.a(list, "Annotation quadrilaterals", null)
            wn.a(
                "Annotation quadrilaterals may not contain null elements.",
                list
            )
            // A copy is stored, so later changes to the caller's list do not reach the annotation.
            properties.a(5001, ArrayList(list))
            accessor.synchronizeToNativeObjectIfAttached()
        }

        override fun getDetachedAnnotationLookupKey(): Int? {
            return detachedLookupKey
        }

        override fun setDetachedAnnotationLookupKey(
            lookupKey: Int?,
            manager: NativeAnnotationManager?
        ) {
            detachedLookupKey = lookupKey
            WeakReference(manager)
        }

        override fun getVariant(): AnnotationVariant {
            val s = properties.c(26)
            return if ((s != null)) AnnotationVariant.fromValue(s) else AnnotationVariant.defaultVariant()
        }

        override fun setVariant(variant: AnnotationVariant?) {
            if ((variant == null)) {
                properties.d(26)
            } else {
                properties.a(26, variant.value())
            }
        }

        override fun getInternalDocument(): zf_2? {
            return document
        }

        override fun getRotation(): Int {
            // Key 18 holds 360 minus the rotation. setRotation(90) stores 270, and this returns
            // 360 − 270 = 90.
            return 360 - properties.a(18, 0)
        }

        override fun setRotation(rotation: Int) {
            // The rotation is reduced modulo 360 first, so setRotation(450) stores 270 as well.
            val newRotation = 360 - rotation % 360
            properties.a(18, newRotation as Any)
        }

        // The content size is turned by the rotation to find the extent of its bounding rect,
        // scaled by lineWidth, and centred on the current box. For example, content 100×50 at 90°
        // gives width |1·50| + |0·100| = 50 and height 100. With lineWidth 1, the new box spans 25
        // on each side horizontally and 50 vertically.
        override fun adjustBoundsForRotation(lineWidth: Float) {
            var contentRect = accessor.getContentSize(null)

            if (contentRect != null) {
                // Flip the content size if required for this annotation.
                if (accessor.needsFlippedContentSize()) {
                    // On pages rotated by 90 or 270 degrees, width and height are exchanged before
                    // the rotation math.
                    contentRect = RectF(0f, 0f, -contentRect.height(), contentRect.width())
                }

                // First we need to make sure to sort the rects.
                contentRect.sort()
                val currentBox = boundingBox
                currentBox.sort()

                // Now we need to calculate the correct bounds.
                val angle = Math.toRadians(getRotation().toDouble())
                val boundsWidth = (abs(sin(angle) * contentRect.height()) + abs(cos(angle) * contentRect.width())).toFloat()
                val boundsHeight = (abs(cos(angle) * contentRect.height()) + abs(sin(angle) * contentRect.width())).toFloat()
                val halfWidth = boundsWidth * lineWidth / 2f
                val halfHeight = boundsHeight * lineWidth / 2f

                // Set the new bounding box.
                boundingBox = RectF(
                    currentBox.centerX() - halfWidth,
                    currentBox.centerY() + halfHeight,
                    currentBox.centerX() + halfWidth,
                    currentBox.centerY() - halfHeight
                )
            }
        }

        override fun getPageRotation(): Int {
            val doc = getInternalDocument()
            return if ((doc != null)) doc.getPageRotation(pageIndex) else 0
        }

        override fun getEdgeInsets(): EdgeInsets {
            return properties.a(1007, EdgeInsets::class.java, EdgeInsets())
        }

        override fun setEdgeInsets(insets: EdgeInsets) {
            wn.a(insets, "edgeInsets", null)
            properties.a(1007, insets)
        }

        // getPageRotation returns 0 for a detached annotation, so detached annotations never flip.
        override fun needsFlippedContentSize(): Boolean {
            val pageRotation = getPageRotation()
            return pageRotation == 90 || pageRotation == 270
        }

        // Reuses contentRect when given. Returns null, leaving contentRect untouched, when no
        // content size is stored.
        override fun getContentSize(contentRect: RectF?): RectF? {
            val size = properties.a(
                22,
                RectF::class.java
            )
            if ((size != null)) {
                val result = contentRect ?: RectF()
                result.set(size)
                return result
            }
            return null
        }

        // First orders the edges so that left ≤ right and bottom ≤ top. For example, left 50,
        // right 10, top 20, bottom 80 becomes left 10, right 50, top 80, bottom 20.
        override fun setContentSize(contentRect: RectF, delayed: Boolean) {
            val contentSize = RectF(contentRect)

            // We check if we need to sort our bounds.
            if (contentSize.left > contentSize.right) {
                val tmp = contentSize.left
                contentSize.left = contentSize.right
                contentSize.right = tmp
            }
            if (contentSize.bottom > contentSize.top) {
                val tmp = contentSize.bottom
                contentSize.bottom = contentSize.top
                contentSize.top = tmp
            }

            // Without a document the content size is stored as is and, unless delayed,
            // flipped once attached to a document.
            if (!isAttached) {
                properties.a(22, contentSize)
                if (!delayed) {
                    pendingFlip = true
                }
                return
            }

            // We need to flip the bounds if required for this annotation.
            if (needsFlippedContentSize() && !delayed) {
                // The flipped form keeps only the size: a 100×40 rect becomes left 0, top 100,
                // right 40, bottom 0, which is 40 wide and 100 high.
                properties.a(22, RectF(0f, contentSize.width(), contentSize.height(), 0f))
            } else {
                properties.a(22, contentSize)
            }
            // Any pending flip from a detached call is discarded, because the stored size now
            // matches the page.
            pendingFlip = false
        }

        /**
         * If the annotation had a pending flip when it was attached, apply it now.
         */
        private fun applyPendingFlipIfPresent() {
            // The flip happens only on a rotated page. The flag is cleared either way, so a later
            // attach cannot flip the same size again.
            if (pendingFlip && needsFlippedContentSize()) {
                val contentSize = properties.a(
                    22,
                    RectF::class.java
                )
                if (contentSize != null) {
                    properties.a(22, RectF(0f, contentSize.width(), contentSize.height(), 0f))
                }
            }
            pendingFlip = false
        }

        // The store's a() is called, then the resource's c() if a resource is set.
        override fun clearModified() {
            properties.a()
            resource?.c()
        }

        override fun requireNativeAnnotation(): NativeAnnotation {
            val holder = nativeHolder
                ?: throw IllegalStateException("Can't retrieve native annotation since nativeAnnotationHolder was null.")
            return holder.getNativeAnnotation()
        }

        override fun setFontName(fontName: String?) {
            properties.a(
                1001,
                fontName
            )
        }

        override fun setPageIndex(pageIndex: Int) {
            properties.a(1, pageIndex as Any)
        }

        fun setAnnotationId(annotationId: Int) {
            properties.a(0, annotationId as Any)
        }

        fun setUuid(uuid: String) {
            properties.a(20, uuid)
        }

        // Only lines, polygons and polylines are handled; other types ignore the call. A line
        // stores a pair built from points[0] and points[1], so it needs at least two points. The
        // other two types store the list as passed.
        override fun setPointsWithoutCoreSync(points: MutableList<PointF>) {
            val annotationType = getAnnotationType()

            when (annotationType) {
                AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE -> {
                    if (annotationType === AnnotationType.LINE) {
                        properties.a(
                            100,
                            LineAnnotation.toLinePoints(points[0], points[1])
                        )
                    } else {
                        properties.a(
                            103,
                            points
                        )
                    }

                    // The points are written before the measurement text is recomputed, so the
                    // text reflects the new geometry.
                    updateMeasurementText()

                    // These three types must implement PointBasedAnnotation, or this cast throws.
                    val pointAccess = this@AbstractAnnotation as PointBasedAnnotation
                    val lineEnds = pointAccess.getLineEnds()
                    // Only for annotations without measurement and without line ends is the box
                    // derived from the points. All others keep their box and take the sync below.
                    if (!supportsMeasurement() && (lineEnds.first === LineEnd.NONE && lineEnds.second === LineEnd.NONE)) {
                        // Calculate the new bounding box.
                        var maxX = -Float.MAX_VALUE
                        var minX = Float.MAX_VALUE
                        var minY = Float.MAX_VALUE
                        var maxY = -Float.MAX_VALUE
                        for (point in pointAccess.getPoints()) {
                            minX = Math.min(point.x, minX)
                            maxX = Math.max(point.x, maxX)
                            minY = Math.min(point.y, minY)
                            maxY = Math.max(point.y, maxY)
                        }
                        val contentRect = RectF(minX, minY, maxX, maxY)
                        contentRect.sort()
                        // The rect is widened by half of er.a(this) on every side. For example,
                        // points (10,20) and (30,5) with er.a = 4 give left 8, top 3, right 32,
                        // bottom 22.
                        val inset = -(er.a(this@AbstractAnnotation) / 2f)
                        contentRect.inset(inset, inset)

                        // Set the new bounding box.
                        boundingBox = contentRect
                        // This branch ends here, without the explicit
                        // synchronizeToNativeObjectIfAttached call the other branch makes.
                        return
                    }

                    accessor.synchronizeToNativeObjectIfAttached()
                }
                else -> {}
            }
        }

        // Both managers come from the document's provider and are available only while attached;
        // otherwise these calls throw.
        override fun getNativeAnnotationManager(): NativeAnnotationManager {
            val isAttached = isAttached
            if (!isAttached) {
                throw IllegalStateException("Can't access NativeAnnotationManager when annotation is not attached!")
            }
            return (document!!.annotationProvider as r1_2).c()
        }

        override fun getNativeResourceManager(): NativeResourceManager {
            val isAttached = isAttached
            if (!isAttached) {
                throw IllegalStateException("Can't access NativeResourceManager when annotation is not attached!")
            }
            return (document!!.annotationProvider as r1_2).d()
        }

        // Requires a bound native holder and a native id, and throws otherwise. onAttachToDocument
        // therefore sets nativeHolder before calling this.
        private fun syncAnnotationId() {
            val annotationId = requireNativeAnnotation().getAnnotationId()
                ?: throw NullPointerException("The bound native annotation was not attached to a document.")
            val id = annotationId.toInt()

            // Key 0 is written only when the id differs, so reattaching with the same id causes no
            // store write.
            if (properties.a(
                    0,
                    Int.MIN_VALUE
                ) != id
            ) {
                properties.a(0, id as Any)
            }
        }

        override fun setInReplyToUuid(uuid: String?) {
            properties.a(
                21,
                uuid
            )
        }

        override fun getInReplyToUuid(): String? {
            return properties.c(21)
        }

        // Locking on the store lets concurrent first reads agree on one generated uuid instead of
        // each storing its own.
        override fun getUuid(): String {
            synchronized(properties) {
                var value = properties.c(20)

                // Generate and store an identifier when none is set yet.
                if ((value == null)) {
                    value = (gj.w() as jo).a()
                    setUuid(value)
                }

                return value
            }
        }

        // Only turning the flag on needs the signature license; clearing it always succeeds.
        override fun setIsSignature(signature: Boolean) {
            if (signature && !gj.j().d()) {
                throw InvalidPSPDFKitLicenseException("Your current license doesn't allow creating signature annotations.")
            }
            properties.a(2000, signature as Any)
        }

        override fun getAnnotationResource(): x1_2? {
            return resource
        }

        // The previous resource gets d() before being replaced, even if the same resource is
        // passed again.
        override fun setAnnotationResource(resource: x1_2?) {
            if (this@AbstractAnnotation.resource != null) {
                this@AbstractAnnotation.resource!!.d()
            }
            this@AbstractAnnotation.resource = resource
        }

        override fun getCopy(): AbstractAnnotation? {
            return this@AbstractAnnotation.createCopy()
        }

        // Refuses annotations that are already attached. For a reply, it only logs a warning when
        // the target is on another document.
        override fun ensureAnnotationCanBeAttachedToDocument(targetDocument: zf_2) {
            if (this@AbstractAnnotation.isAttached) {
                throw IllegalStateException("Can't add an annotation that is already attached to a document.")
            }

            warnIfReplyDifferentDocument(targetDocument)
        }

        override fun onAttachToDocument(
            attachedDocument: zf_2,
            nativeAnnotationHolder: oj,
            attachFlag: Boolean
        ) {
            // The order matters. syncAnnotationId needs nativeHolder, and
            // applyPendingFlipIfPresent reads the page rotation through document, so both fields
            // are set first. The lock is the same one used by checkSyncNeeded and
            // hasPendingResource.
            synchronized(this@AbstractAnnotation) {
                document = attachedDocument
                nativeHolder = nativeAnnotationHolder

                syncAnnotationId()
                applyPendingFlipIfPresent()

                if (appearance != null) {
                    (attachedDocument.annotationProvider as r1_2).b().a(this@AbstractAnnotation)
                }

                // A non-delayed sync writes the state out without notifying the provider, because
                // notification needs delayed to be true.
                synchronizeToNativeObjectIfAttached(false)
            }
        }

        // Cancels pending debounced notifications before clearing document, which the debounced
        // callback dereferences. It also resets the id to Int.MIN_VALUE and removes key 17.
        override fun onDetachedFromDocument() {
            iq.a(syncDisposable)
            syncDisposable = null
            document = null

            properties.a(0, Int.MIN_VALUE as Any)
            properties.d(17)

            // This must follow an attach; if nativeHolder is null, the !! throws.
            nativeHolder!!.release()
            nativeHolder = null

            if (resource != null) {
                resource!!.d()
            }
        }

        override fun needsSyncingWithCore(): Boolean {
            val currentResource = resource
            return properties.c() || (currentResource != null && currentResource.e())
        }

        // Prepares a detached duplicate: page 0, no native id, and a new uuid written to both key
        // 20 and key 2. The reply link under key 21 and key 17 are dropped.
        override fun prepareForCopy() {
            setPageIndex(0)
            setAnnotationId(Int.MIN_VALUE)

            // Give the copy a new identifier.
            val newUuid = (gj.w() as jo).a()
            setUuid(newUuid)
            uuidProperty = accessor.getUuid()

            properties.d(21)
            properties.d(17)
        }

        // Reads native state into the store only while attached; otherwise it does nothing.
        override fun synchronizeFromNativeObjectIfAttached() {
            if (isAttached) {
                val nativeAnnotationManager = getNativeAnnotationManager()
                properties.a(
                    getNativeAnnotation(),
                    nativeAnnotationManager
                )
            }
        }

        override fun synchronizeToNativeObjectIfAttached(delayed: Boolean): Boolean {
            return synchronizeToNativeObjectIfAttached(delayed, false)
        }

        // Defaults to delayed and non-silent, so a detected change notifies the provider
        // immediately.
        override fun synchronizeToNativeObjectIfAttached(): Boolean {
            return synchronizeToNativeObjectIfAttached(true, false)
        }

        // Returns false while detached. Otherwise it returns whether the provider, the store or
        // the resource reported a change. A change reaches the provider only if delayed is true.
        override fun synchronizeToNativeObjectIfAttached(delayed: Boolean, silent: Boolean): Boolean {
            if (isAttached) {
                val needsResourceSync = checkSyncNeeded()
                // The non-short-circuit `or` evaluates all three terms, so properties.a(...) and
                // hasPendingResource() run even when an earlier term is already true.
                val changed = (needsResourceSync or properties.a(
                    document!!.annotationProvider,
                    requireNativeAnnotation()
                ) or hasPendingResource())
                if (changed && delayed) {
                    // Silent changes are funnelled through changeSubject. The subscription is
                    // created once, and the provider hears about a burst of changes only after 500
                    // ms without a new one.
                    if (silent) {
                        // Batch provider notifications, at most one every 500 ms.
                        if (syncDisposable == null) {
                            syncDisposable = changeSubject.debounce(
                                500L,
                                TimeUnit.MILLISECONDS
                            )
                                .observeOn(SchedulerProvider.deliveryScheduler())
                                .subscribe { changedAnnotation -> notifyProviderOfChange(changedAnnotation) }
                        }
                        changeSubject.onNext(this@AbstractAnnotation)
                    } else {
                        // A non-silent change disposes any pending debounced notification and
                        // notifies at once, so the provider is not told twice.
                        iq.a(syncDisposable)
                        syncDisposable = null
                        (document!!.annotationProvider as r1_2).j(this@AbstractAnnotation)
                    }
                }

                return changed
            }

            return false
        }

        // Called on the delivery scheduler. It dereferences document, which onDetachedFromDocument
        // only clears after disposing the subscription.
        private fun notifyProviderOfChange(changedAnnotation: AbstractAnnotation?) {
            (document!!.annotationProvider as r1_2).j(this@AbstractAnnotation)
        }

        private fun hasPendingResource(): Boolean {
            // Both checks lock on the annotation, the same lock onAttachToDocument holds while
            // document and resource state are set up.
            synchronized(this@AbstractAnnotation) {
                val currentResource = this@AbstractAnnotation.resource
                return currentResource != null && currentResource.g()
            }
        }

        private fun checkSyncNeeded(): Boolean {
            synchronized(this@AbstractAnnotation) {
                // A sync is needed if the provider reports one for this annotation or if the
                // resource reports h().
                val providerNeedsSync = document!!.annotationProvider.a(this@AbstractAnnotation)
                val currentResource = this@AbstractAnnotation.resource
                return providerNeedsSync or (currentResource != null && currentResource.h())
            }
        }

        override fun addOnAnnotationPropertyChangeListener(listener: el?) {
            propertyListeners.a(listener)
        }

        override fun removeOnAnnotationPropertyChangeListener(listener: el?) {
            propertyListeners.b(listener)
        }

        override fun addOnAnnotationUpdatedListener(annotationListener: AnnotationProvider.AnnotationListener) {
            updateListeners.a(annotationListener)
        }

        override fun removeOnAnnotationUpdatedListener(annotationListener: AnnotationProvider.AnnotationListener?) {
            updateListeners.b(annotationListener)
        }

        // This created notification is what reply listeners from setReplyTo react to, refreshing
        // the reply's stored uuid.
        override fun notifyAnnotationCreated() {
            for (l in updateListeners) {
                l.onAnnotationCreated(this@AbstractAnnotation)
            }
        }

        override fun notifyAnnotationRemoved() {
            for (l in updateListeners) {
                l.onAnnotationRemoved(this@AbstractAnnotation)
            }
        }

        override fun notifyAnnotationUpdated() {
            for (l in updateListeners) {
                l.onAnnotationUpdated(this@AbstractAnnotation)
            }
        }

        override fun hasInstantComments(): Boolean {
            return instantCommentRoot
        }

        // A one-way switch: hasInstantComments reports true from then on.
        override fun markAsInstantCommentRoot() {
            instantCommentRoot = true
        }
    }

    companion object {
        /**
         * The size returned by [defaultSize].
         */
        protected val DEFAULT_SIZE_IMPLEMENTATION = Size(16f, 16f)
    }
}
