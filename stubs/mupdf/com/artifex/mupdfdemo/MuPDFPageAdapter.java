/* Stand-in for the document renderer's page adapter (com.artifex.mupdfdemo.MuPDFPageAdapter): no
   page is rendered; its one page plainly shows the document's name and size. */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        // This stub always reports one page, whatever the document; the library's adapter reports
        // the core's page count.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        File file = core.getFile();
        page.setGravity(Gravity.CENTER);
        page.setText(file.getName() + "\n" + file.length() + " bytes");
        return page;
    }
}
