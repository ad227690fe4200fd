/*
 * Moves and shrinks a BezelImageView inside a CoordinatorLayout as an AppBarLayout scrolls. The
 * coordinator calls onDependentViewChanged each time the app bar moves. That call first fills the
 * start and final geometry lazily through maybeInitProperties. It then turns the bar's scroll
 * offset into a fraction and passes it through interpolate and lerp to set the avatar's position
 * and size. All geometry lives in fields shared across calls.
 */
package ru.lanrinor.bileter.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.mikepenz.materialdrawer.view.BezelImageView;

import ru.lanrinor.bileter.R;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<BezelImageView> {
    private static final String TAG = "behavior";
    private Context mContext;

    private float imageZ;

    private Interpolator interpolator;
    private int startXPosition;
    private int startYPosition;
    private int finalYPosition;
    private int startSize;
    private int finalSize;
    private int finalXPosition;
    /**
     * Distance the app bar travels from expanded to collapsed, which is its height minus the
     * toolbar height, filled in lazily.
     */
    private int maxScrollDistance;

    private static final float MIN_AVATAR_PERCENTAGE_SIZE = 0.3f;
    private static final int EXTRA_FINAL_AVATAR_PADDING = 80;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        mContext = context;
        this.interpolator = new DecelerateInterpolator(0.5f);
        this.imageZ = context.getResources().getDimension(R.dimen.ava_z);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BezelImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, BezelImageView child, View dependency) {
        // Reapplied on every change so the avatar keeps the elevation from R.dimen.ava_z and is
        // drawn over siblings with lower elevation.
        ViewCompat.setZ(child, imageZ);
        maybeInitProperties(parent, child, dependency);

        final int maxScrollDistance = this.maxScrollDistance;
        // The app bar's Y goes from 0 down to -maxScrollDistance as it collapses, so this is 0
        // when expanded and 1 when fully collapsed; for example, Y = -150 with a distance of 300
        // gives 0.5.
        float expandedPercentageFactor = -dependency.getY() / maxScrollDistance;

        if (expandedPercentageFactor < 1) {
            child.setY(interpolate(startYPosition, finalYPosition, expandedPercentageFactor, interpolator));
            child.setX(interpolate(startXPosition, finalXPosition, expandedPercentageFactor, interpolator));

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = (int) interpolate(startSize, finalSize, expandedPercentageFactor, interpolator);
            lp.height = (int) interpolate(startSize, finalSize, expandedPercentageFactor, interpolator);
            child.setLayoutParams(lp);
        } else {
            child.setY(finalYPosition);
            child.setX(finalXPosition);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = finalSize;
            lp.height = finalSize;
            child.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * Each value is computed only while its field is still 0, so the work happens on the first
     * call after layout. A value that really computes to 0 is recomputed on later calls.
     * startYPosition is set together with startXPosition, and only while startXPosition is 0.
     */
    private void maybeInitProperties(CoordinatorLayout parent, BezelImageView child, View dependency) {

        // The final X is the avatar_target view's X moved left by final_ava_offset.
        if (finalXPosition == 0)
            finalXPosition = (int) ((int) parent.findViewById(R.id.avatar_target).getX()
                    - mContext.getResources().getDimension(R.dimen.final_ava_offset));

        if (finalYPosition == 0)
            finalYPosition = (int) parent.findViewById(R.id.avatar_target).getY();

        if (finalSize == 0) {
            finalSize = (int) mContext.getResources().getDimension(R.dimen.final_ava_size);
        }

        if (maxScrollDistance == 0)
            maxScrollDistance = dependency.getHeight() - parent.findViewById(R.id.toolbar).getHeight();

        if (startSize == 0) {
            startSize = (int) mContext.getResources().getDimension(R.dimen.avatar_size);
        }

        if (startXPosition == 0) {
            startXPosition = (int) mContext.getResources().getDimension(R.dimen.start_ava_x);
            // Start Y puts the avatar's bottom start_ava_bott_padding above the app bar's bottom,
            // then shifts it down by status_kitkat.
            startYPosition = (dependency.getHeight() - startSize)
                    - (int) mContext.getResources().getDimension(R.dimen.start_ava_bott_padding)
                    + (int) mContext.getResources().getDimension(R.dimen.status_kitkat);
        }
    }

    /**
     * Bends the fraction with the interpolator when one is given and otherwise uses it as is, then
     * maps it between the two values.
     */
    private static float interpolate(float startValue, float endValue, float fraction, Interpolator interpolator) {
        float interpolatedFraction = fraction;
        if (interpolator != null)
            interpolatedFraction = interpolator.getInterpolation(fraction);
        return lerp(startValue, endValue, interpolatedFraction);
    }

    static float lerp(float startValue, float endValue, float fraction) {
        // Linear blend: start 100, end 40 and fraction 0.5 give 100 + 0.5 × (40 - 100) = 70.
        return startValue + (fraction * (endValue - startValue));
    }
}
