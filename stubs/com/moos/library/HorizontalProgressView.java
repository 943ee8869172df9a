// Stand-in for the moos progress library's HorizontalProgressView: only its type is used.
package com.moos.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
