/* Stand-in for the document renderer's core (com.artifex.mupdfdemo.MuPDFCore): it renders nothing.
   Opening checks that the file can be read and starts like a PDF or a TIFF, and throws otherwise,
   as the renderer does for a file it cannot open. */
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MuPDFCore {

    private final File file;

    public MuPDFCore(Context context, String path) throws Exception {
        file = new File(path);
        byte[] head = new byte[4];
        int read = 0;
        InputStream in = new FileInputStream(file);
        try {
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        // Only these two signatures pass, and a file under four bytes is refused; MuPDF itself
        // also opens other formats, such as XPS and CBZ, which this stub refuses.
        if (read < head.length || !(isPdf(head) || isTiff(head))) {
            throw new IOException("Cannot open document: " + path);
        }
    }

    private static boolean isPdf(byte[] head) {
        return head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F';
    }

    /** TIFF starts with "II*\0" (little-endian) or "MM\0*" (big-endian). */
    private static boolean isTiff(byte[] head) {
        return (head[0] == 'I' && head[1] == 'I' && head[2] == 42 && head[3] == 0)
                || (head[0] == 'M' && head[1] == 'M' && head[2] == 0 && head[3] == 42);
    }

    File getFile() {
        return file;
    }

    /** Releases the open document; the stand-in holds nothing open. */
    public void onDestroy() {
    }
}
