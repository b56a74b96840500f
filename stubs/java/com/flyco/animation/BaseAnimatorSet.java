/*
 * Stand-in for FlycoAnimation's BaseAnimatorSet (not served by any registry): an AnimatorSet that a
 * subclass fills for one view, played when a dialog shows.
 */
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();

    protected long duration = 500;

    /** Fills animatorSet with the animators for view. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
