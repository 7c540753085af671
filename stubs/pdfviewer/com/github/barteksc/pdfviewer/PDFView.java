/* Stand-in for the PDF viewer widget (com.github.barteksc.pdfviewer.PDFView) and its configurator
   chain: it renders nothing. load() keeps the file it was handed and plainly shows its name, size
   and the page it opens on. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

/**
 * This stub extends TextView so that it can show text; the library's PDFView is a RelativeLayout
 * that draws the rendered pages.
 */
public class PDFView extends TextView {

    private File file;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null before any load. */
    public File getFile() {
        return file;
    }

    private void show(Configurator config) {
        file = config.file;
        setGravity(Gravity.CENTER);
        setText(file.getName() + "\n" + file.length() + " bytes\npage " + (config.defaultPage + 1));
    }

    /** Collects the display options; load() shows the file. The stand-in neither swipes, zooms
        nor renders, so only the opening page is used. */
    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * The password is dropped, so an encrypted file is shown like any other; the library
         * passes it on to unlock the document.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            show(this);
        }
    }
}
