// Stands for PSPDFKit's PdfDocument (com.pspdfkit:pspdfkit, not served; a renderer, not rebuilt): a loaded PDF file,
// known only by its page count, which is read from the file's page objects. Licence features: none.
package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final int pageCount;

    private PdfDocument(int pageCount) { this.pageCount = pageCount; }

    public int getPageCount() { return pageCount; }

    /** Reads the file at uri; a file that is no PDF or has no page fails with an IOException. */
    public static PdfDocument open(Context context, Uri uri) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("cannot open " + uri);
            in.transferTo(bytes);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file: " + uri);
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
        if (pages == 0) throw new IOException("no page in " + uri);
        return new PdfDocument(pages);
    }
}
