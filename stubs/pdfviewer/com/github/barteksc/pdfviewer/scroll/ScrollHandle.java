/* Stand-in for the PDF viewer's scroll handle type (com.github.barteksc.pdfviewer.scroll.ScrollHandle):
   the stand-in viewer does not scroll, so a handle is only accepted. */
package com.github.barteksc.pdfviewer.scroll;

/**
 * This stub declares no methods, unlike the library's interface.
 */
public interface ScrollHandle {
}
