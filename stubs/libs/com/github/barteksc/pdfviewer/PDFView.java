// Stand-in for AndroidPdfViewer's PDFView: the app only looks it up in a layout and loads no
// document into it, so it is a plain View.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }
}
