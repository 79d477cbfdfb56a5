/*
 * Animates a ProgressBar over a fixed 4000 ms. On each animation frame it writes a progress value
 * interpolated between the two given values.
 */
package com.evrerex.sia_pakistan;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar's progress from one value to another over the splash wait.
 */
public class ProgressBarAnimation extends Animation {
    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
        setDuration(4000);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The blend is linear: from 0 to 100 at time 0.5 gives 50, and the int cast truncates any
        // fraction.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
