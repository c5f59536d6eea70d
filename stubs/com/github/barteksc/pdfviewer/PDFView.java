// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) PDFView: no page rendering. load()
// reads the file, checks it is a PDF, counts its pages, and the view draws the file name and page
// count (or the load error).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int pageCount;
    private boolean swipeEnabled = true;
    private String message = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(36f);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public File getFile() {
        return file;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Reads the file on the calling thread and renders no pages, whereas the library decodes the
     * document in the background and draws its pages.
     */
    private void load(File file, boolean swipeEnabled) {
        this.file = file;
        this.swipeEnabled = swipeEnabled;
        this.pageCount = 0;
        try {
            if (file == null) throw new IOException("no file");
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) read += n;
            }
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file");
            // Counts page-object markers in the raw bytes rather than parsing the document.
            for (Matcher m = PAGE.matcher(text); m.find(); ) pageCount++;
            message = file.getName() + " · " + pageCount + " page(s)";
        } catch (IOException e) {
            message = "Cannot load PDF: " + e.getMessage();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(message, 24f, 24f + paint.getTextSize(), paint);
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public void load() {
            PDFView.this.load(file, enableSwipe);
        }
    }
}
