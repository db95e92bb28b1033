// Stand-in for LayoutImage from com.wessam.library (not served): the picture choices of the
// no-internet screen, each drawn as a plain coloured shape.
package com.wessam.library;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public enum LayoutImage {
    DINOSAUR(Color.parseColor("#607D8B"), GradientDrawable.RECTANGLE),
    CLOUD(Color.parseColor("#90CAF9"), GradientDrawable.OVAL),
    PLANET(Color.parseColor("#FFB74D"), GradientDrawable.OVAL);

    final int color;
    final int shape;

    LayoutImage(int color, int shape) {
        this.color = color;
        this.shape = shape;
    }
}
