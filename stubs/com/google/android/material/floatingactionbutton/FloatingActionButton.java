// Stand-in for the Material Components library's com.google.android.material.floatingactionbutton.FloatingActionButton
// (the material AAR's resources cannot be linked by Debian's aapt here): a plain image button whose size is the
// FAB's normal (56dp) or mini (40dp) size.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public static final int SIZE_MINI = 1;
    public static final int SIZE_NORMAL = 0;

    public FloatingActionButton(Context context) {
        super(context);
        setSize(SIZE_NORMAL);
    }

    public void setSize(int size) {
        // Any other size, such as the library's SIZE_AUTO, gives 56 dp here.
        int px = Math.round((size == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
        setMinimumWidth(px);
        setMinimumHeight(px);
        requestLayout();
    }
}
