// Stand-in for barteksc android-pdf-viewer (com.github.barteksc.pdfviewer), which no open registry
// serves. It is a PDF renderer; this stand-in opens and checks the file but draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/** A view that loads a PDF file: {@code fromFile(file).load()}. */
public class PDFView extends View {

    private File loadedFile;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The PDF file last loaded, or null when none was or the last one failed. */
    public File getLoadedFile() {
        return loadedFile;
    }

    /** Collects what to load; {@link #load()} loads it. */
    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            loadedFile = null;
            byte[] head = new byte[5];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(head);
                // Only the five-byte header is checked here; the real view parses and draws the
                // document.
                if (!Arrays.equals(head, "%PDF-".getBytes("US-ASCII"))) {
                    throw new IOException("not a PDF file");
                }
                loadedFile = file;
            } catch (IOException e) {
                // With no error listener set, the real view only logs the failure too.
                Log.e("PDFView", "load pdf error", e);
            }
        }
    }
}
