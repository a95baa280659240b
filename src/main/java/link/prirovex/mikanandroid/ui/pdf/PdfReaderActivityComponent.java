/*
 * Single-method contract the PDF reader base uses to inject itself.
 */
package link.prirovex.mikanandroid.ui.pdf;

public interface PdfReaderActivityComponent {
    void injectPdfReaderActivity(PdfReaderActivity scopedActivity);
}
