/* Stand-in for the native MuPDF document renderer that CustomApplication loads: an empty library, so that
   System.loadLibrary("mupdf") succeeds under Robolectric. No rendering is done here. */
