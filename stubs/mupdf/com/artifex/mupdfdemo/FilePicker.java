/* Stand-in for the document renderer's file picker (com.artifex.mupdfdemo.FilePicker): only the
   type and its callback interface that screens implement; no picking is offered. */
package com.artifex.mupdfdemo;

public class FilePicker {

    /** Implemented by a screen that can pick a file for the renderer. */
    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
