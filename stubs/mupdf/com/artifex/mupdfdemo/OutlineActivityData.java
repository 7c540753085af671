/* Stand-in for the document renderer's shared outline data (com.artifex.mupdfdemo.OutlineActivityData):
   one shared value that a screen sets or clears; the stand-in builds no outline. */
package com.artifex.mupdfdemo;

public class OutlineActivityData {

    private static OutlineActivityData shared;

    public static void set(OutlineActivityData data) {
        shared = data;
    }
}
