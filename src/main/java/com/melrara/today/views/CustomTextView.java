package com.melrara.today.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's book font (assets fonts/GothamBook.ttf).
 */
public class CustomTextView extends TextView {

    /**
     * Loaded once and shared by every instance.
     */
    private static Typeface sTypeface;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/GothamBook.ttf");
        }
        setTypeface(sTypeface);
    }
}
