package com.pspdfkit.internal.views.contentediting

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnReceiveContentListener
import androidx.core.view.ViewCompat
import com.pspdfkit.internal.ContentEditor
import com.pspdfkit.internal.DimensionUtils
import com.pspdfkit.internal.EditAction
import com.pspdfkit.internal.EditHistory
import com.pspdfkit.internal.EditRecord
import com.pspdfkit.internal.EditableText
import com.pspdfkit.internal.RichTextEditor
import com.pspdfkit.internal.TextBlock
import com.pspdfkit.internal.TextSnapshot
import com.pspdfkit.internal.TextStyleInfo
import com.pspdfkit.internal.UpdateInfo
import com.pspdfkit.internal.createSnapshot
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.utils.PdfLog
import java.util.UUID
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * An edittext that is used to edit block contents using the android text editor.
 *
 */
class ContentEditText(
    context: Context,
    editor: ContentEditingSpecialModeHandler,
    val pageIndex: Int,
    val textBlock: TextBlock,
    val listener: EditorListener,
    private val history: EditHistory?,
    private var scale: Float
) : AnnotationView(context), RichTextEditor, OnReceiveContentListener {
    val editor: ContentEditor = editor

    private var pendingEdit: EditRecord? = null
    private var snapshot: TextSnapshot? = null
    private var lastStyle: TextStyleInfo? = null

    val textblockId: UUID = textBlock.id
    private val minDimension = DimensionUtils.dpToPx(context, 12)
    private val maxDimension = DimensionUtils.dpToPx(context, 32)
    var textMetrics: TextMetrics = TextMetrics(textBlock, scale)
        private set
    private var boundingBox = RectF()
    private val fontSizes = lazy(FontSizeLoader(context))

    /**
     * This listener is called to notify changes to the block state.
     */
    interface EditorListener {

        /**
         * Called when the style at the current selection changes.
         *
         * @param textBlock Text block whose selection style is reported.
         * @param styleInfo Style info for the current cursor position.
         * @param selectionStart The new selection start.
         * @param selectionEnd The new selection end.
         * @param styleChanged [true] if style specific to the range has changed.
         */
        fun onStyleChanged(
            textBlock: TextBlock,
            styleInfo: TextStyleInfo,
            selectionStart: Int,
            selectionEnd: Int,
            styleChanged: Boolean
        )

        /**
         * Called when this text's text content changes.
         *
         * @param textBlock Text block that has had its content updated.
         * @param updateInfo Pending update info.
         * @param scrollContent Whether fitting content to screen should be applied.
         */
        fun onTextBlockUpdated(textBlock: TextBlock, updateInfo: UpdateInfo, scrollContent: Boolean)
    }

    init {
        // Received image content is not inserted, see onReceiveContent.
        ViewCompat.setOnReceiveContentListener(this, arrayOf("image/*", "image/png", "image/gif", "image/jpeg"), this)

        updateText(false)

        // Add text input filter.
        filters = arrayOf(TextInputFilter())
    }

    override fun onReceiveContent(view: View, payload: ContentInfoCompat): ContentInfoCompat? {
        // Content that carries a URI is split off and only logged, never inserted; whatever has no
        // URI is returned so the platform handles it as usual.
        val pair = payload.partition { it.uri != null }
        val uriContent = pair.first
        val remaining = pair.second
        uriContent?.let {
            val clip = it.clip
            for (i in 0 until clip.itemCount) {
                val uri: Uri = clip.getItemAt(i).uri
                PdfLog.d(TAG, "Inserting ${view.context.contentResolver.getType(uri)} not supported")
            }
        }
        return remaining
    }

    protected override fun getBoundingBox(): RectF = RectF(boundingBox)

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Captures the block state before the key is processed, so the filter can record an undo
        // step from this pre-edit state instead of one taken after the change.
        snapshot = createSnapshot(textBlock)
        return super.onKeyDown(keyCode, event)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Cut and paste from the context menu change the text without a key event, so the pre-edit
        // snapshot is taken here as well.
        snapshot = createSnapshot(textBlock)
        return super.onTextContextMenuItem(id)
    }

    override fun onScaleChanged(f: Float, pdfToViewMatrix: Matrix) {
        super.onScaleChanged(f, pdfToViewMatrix)
        // The text metrics use the scale of the pdf->view matrix.
        val matrixValues = FloatArray(9)
        pdfToViewMatrix.getValues(matrixValues)
        scale = matrixValues[Matrix.MSCALE_X]
        this.textMetrics.setScale(scale)

        PdfLog.d(TAG, "EditText MatrixScale = $scale, PageScale = $f")
        val currentLine = if (textBlock.lineCount > 1) {
            textBlock.getLineIndex(selectionStart)
        } else 0
        val height = textMetrics.getLineBounds(currentLine).height
        val textBlockOutOfBounds = height > maxDimension || height < minDimension
        // A line height outside the 12dp to 32dp range sets a tiny nonzero rotation instead of 0;
        // only the nonzero value differs, the angle itself has no visible effect.
        rotation = if (textBlockOutOfBounds) Float.MIN_VALUE else 0f
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val start = System.currentTimeMillis()
        notifySelectionChanged(textBlock, selStart, selEnd)
        PdfLog.d(TAG, "new cursor position = $selStart - $selEnd (${System.currentTimeMillis() - start}ms)")
    }

    /**
     * Passes a selection change to the editor and notifies the listener about the active style.
     */
    private fun notifySelectionChanged(textBlock: TextBlock?, selectionStart: Int, selectionEnd: Int) {
        textBlock ?: return
        // The editor's reported style is sent before the update is committed, and lastStyle is set
        // last, so styleChanged compares against the previous selection's style.
        val result = editor.updateSelection(textBlock, selectionStart, selectionEnd)
        val updateInfo = result.value
        val styleInfo = textBlock.styleInfoFor(updateInfo)
        PdfLog.d(TAG, "active = $styleInfo")
        listener.onStyleChanged(textBlock, styleInfo, selectionStart, selectionEnd, styleInfo != lastStyle)
        TextBlock.commitUpdate(updateInfo)
        lastStyle = styleInfo
    }

    /**
     * Scroll offsets are always forced to 0, 0, so the view never scrolls its own content.
     */
    override fun scrollTo(x: Int, y: Int) {
        // disallow scrolling
        super.scrollTo(0, 0)
    }

    /**
     * Updates the text view with contents from the text block.
     *
     * @param keepState if true, undo state will be kept with the new text.
     */
    fun updateText(keepState: Boolean) {
        // fetch update info from the text block
        val updateInfo = textBlock.updateInfo
        // The caches must be dropped before setText, because the new spans query metrics while the
        // layout is rebuilt.
        textMetrics.invalidate()

        boundingBox = updateInfo.pageRect.pageRect

        // update textview
        val content = updateInfo.text
        // Each run gets one span covering its characters, with charIndex advancing by run length.
        // For runs of 3 and 5 characters, the spans cover 0 to 3 and 3 to 8, matching offsets in
        // content.
        val text = EditableText(content, content.length).apply {
            var charIndex = 0
            updateInfo.textLayout.lines.forEach { line ->
                line.runs.forEach { run ->
                    setSpan(TextMetricsSpan(this@ContentEditText), charIndex, charIndex + run.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    charIndex += run.text.length
                }
            }
        }

        if (keepState) {
            setTextKeepState(text)
        } else {
            setText(text)
        }

        val currentLine = if (textBlock.lineCount > 1) {
            textBlock.getLineIndex(selectionStart)
        } else 0
        val height = textMetrics.getLineBounds(currentLine).height
        val textBlockOutOfBounds = height > maxDimension || height < minDimension
        rotation = if (textBlockOutOfBounds) Float.MIN_VALUE else 0f
    }

    /** TextWatcher interface **/

    override fun afterTextChanged(editable: Editable?) {
        // The record prepared by the input filter is only added to history once the edit has
        // actually been applied to the view, and it is added once.
        val edit = pendingEdit
        if (edit != null) {
            history?.addRecord(edit)
            pendingEdit = null
        }
    }

    override val availableFontSizes: List<Int>
        get() = fontSizes.value

    override fun setFontSize(size: Float) = applyStyle(TextStyleInfo(fontSize = size))
    override fun setFontColor(color: Int) = applyStyle(TextStyleInfo(fontColor = color))
    override fun setFaceName(faceName: String) = applyStyle(TextStyleInfo(faceName = faceName))
    override fun setBold(bold: Boolean) = applyStyle(TextStyleInfo(bold = bold))
    override fun setItalic(italic: Boolean) = applyStyle(TextStyleInfo(italic = italic))
    /**
     * This compares against the last (largest) entry of the ascending list. It returns false
     * when the style has no size or the list is empty.
     */
    override fun isAboveLargestSize(currentStyleInfo: TextStyleInfo?): Boolean {
        return currentStyleInfo?.fontSize?.let {
            it > (availableFontSizes.lastOrNull() ?: return@let null)
        } ?: false
    }

    /**
     * This compares against the first (smallest) entry of the ascending list. It returns false when
     * the style has no size or the list is empty.
     */
    override fun isBelowSmallestSize(currentStyleInfo: TextStyleInfo?): Boolean {
        return currentStyleInfo?.fontSize?.let {
            it < (availableFontSizes.firstOrNull() ?: return@let null)
        } ?: false
    }

    override fun increaseFontSize(currentStyleInfo: TextStyleInfo) {
        // A whole size steps up by 1, and a fractional size rounds up to the next whole size: 12
        // becomes 13, and 12.4 becomes 13.
        val newFontSize = currentStyleInfo.fontSize
            ?.let { if (it % 1 == 0f) it + 1 else ceil(it) }
            ?.toInt() ?: return

        val largest = availableFontSizes.lastOrNull() ?: return
        if (largest >= newFontSize) {
            applyStyle(TextStyleInfo(fontSize = newFontSize.toFloat()))
        }
    }

    override fun decreaseFontSize(currentStyleInfo: TextStyleInfo) {
        // A whole size steps down by 1, and a fractional size rounds down: 12 becomes 11, and 12.6
        // becomes 12.
        val newFontSize = currentStyleInfo.fontSize
            ?.let { if (it % 1 == 0f) it - 1 else floor(it) }
            ?.toInt() ?: return

        val smallest = availableFontSizes.firstOrNull() ?: return
        if (smallest <= newFontSize) {
            applyStyle(TextStyleInfo(fontSize = newFontSize.toFloat()))
        }
    }

    /**
     * Applies the new style to the text block.
     *
     * @param styleInfo Style map to apply.
     */
    fun applyStyle(styleInfo: TextStyleInfo) {
        PdfLog.d(TAG, "Applying new style $styleInfo")
        // If the block has content, the style goes through the editor and is recorded as its own
        // undo step. Otherwise the style is only queued on the update info, so the next typed text
        // uses it.
        if (textBlock.updateInfo.content != null) {
            val snapshot = createSnapshot(textBlock)

            // text block has been written before, keep state and add style update to history
            val result = editor.applyStyle(textBlock, styleInfo)
            val updateInfo = result.value
            listener.onTextBlockUpdated(textBlock, updateInfo, false)
            val newSnapshot = createSnapshot(updateInfo)

            val edit = EditRecord(pageIndex, textblockId, snapshot, newSnapshot, textBlock.version)
            history?.addRecord(edit)
            // A style record supersedes any pending text record, which would otherwise be added
            // again in afterTextChanged.
            pendingEdit = null
        } else {
            // directly update text block
            val updateInfo = textBlock.updateInfo
            val textStyle = TextBlock.createTextStyle(textBlock, styleInfo)
            val fontFace = if (styleInfo.hasFaceName) null else textBlock.updateInfo.textStyles.fontFace
            val style = textBlock.updateInfo.textStyles.styleInfo
            updateInfo.addAction(EditAction(textStyle, fontFace, style))
            listener.onStyleChanged(textBlock, textBlock.currentStyle, selectionStart, selectionEnd, true)
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // Keep the IME out of fullscreen and extract mode.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        return super.onCreateInputConnection(outAttrs)
    }

    /**
     * InputFilter intercepting user input
     * and providing access to the new text.
     */
    inner class TextInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // The pending record is cleared on every call, so a rejected or failed input never
            // leaves a stale record for afterTextChanged.
            pendingEdit = null
            // Text passed to setText is already an EditableText built from the block, so it must
            // not be sent back to the editor as a new edit.
            if (source is EditableText) {
                // This is the text being set programmatically.
                return source
            }

            // Surrogate characters and other symbols are filtered out, only what is left is applied.
            val filteredInputStringBuilder = StringBuilder()
            for (i in 0 until source.length) {
                val charAt = source[i]
                val charType = Character.getType(charAt)
                if (charType != Character.SURROGATE.toInt() && charType != Character.OTHER_SYMBOL.toInt()) {
                    filteredInputStringBuilder.append(charAt)
                }
            }

            // Length is measured after filtering, so input made only of removed characters counts
            // as no insertion.
            val sourceLength = abs(filteredInputStringBuilder.length)
            val destLength = abs(dend - dstart)

            val isInserted = sourceLength > 0
            val isRemoved = destLength > 0

            try {
                if (!isInserted && !isRemoved) {
                    // nothing was inserted or removed: non-empty ranges are blocked
                    if (listOf(start, end, dstart, dend).any { it != 0 }) {
                        return ""
                    } else {
                        // a content reset is attempted
                        if (textBlock.length == 0) {
                            // nothing to do
                            return ""
                        }
                    }
                }

                val text = EditableText(filteredInputStringBuilder, sourceLength)
                val currentTime = System.currentTimeMillis()
                // This uses the snapshot taken in onKeyDown or onTextContextMenuItem if there is
                // one. It is cleared after use so the next edit starts fresh.
                val snapshot = snapshot ?: createSnapshot(textBlock)
                val textStyle = textBlock.currentStyle
                val result = when {
                    isInserted && isRemoved -> editor.insertText(textBlock, text.toString(), dstart, dend)
                    isInserted -> editor.insertText(textBlock, text.toString(), dstart)
                    isRemoved -> editor.deleteText(textBlock, dstart, dend)
                    else -> editor.deleteText(textBlock, 0, -1) // clear text
                }

                val updateInfo = result.value
                val newSnapshot = createSnapshot(updateInfo)
                pendingEdit = EditRecord(pageIndex, textblockId, snapshot, newSnapshot, textBlock.version)
                this@ContentEditText.snapshot = null

                listener.onTextBlockUpdated(textBlock, updateInfo, true)

                PdfLog.d(TAG, "time to process input = ${System.currentTimeMillis() - currentTime} ms")

                // When the block becomes empty, the cursor style captured before the edit is
                // queued so new typing keeps it, and the view's text size follows the scaled font
                // size.
                if (textBlock.length == 0) {
                    // if all text has been deleted, record current cursor style
                    // this allows input to start with the same style.
                    textBlock.updateInfo.addAction(
                        EditAction(
                            TextBlock.createTextStyle(textBlock, textStyle)
                        )
                    )
                    textBlock.updateInfo.textStyles.textStyle?.fontSize?.size?.run {
                        setTextSize(this * scale)
                    }
                }
                // One span per character, so each character's width comes from the block's metrics
                // rather than from Paint.
                for (i in 0 until sourceLength) {
                    text.setSpan(TextMetricsSpan(this@ContentEditText), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // drop the cached metrics after the text changed
                textMetrics.invalidate()
                return text
            } catch (e: Exception) {
                return ""
            }
        }
    }

    companion object {
        private const val TAG = "PSPDFKit.ContentEditing"
    }
}
