/*
 * Reveals or hides a view, using a circular reveal on Lollipop and above and a 200 ms alpha fade
 * on older versions. A start radius of 0 means reveal and makes the view visible first. An end
 * radius of 0 means hide and leaves the view INVISIBLE when the animation ends.
 */
package ru.lanrinor.bileter.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class RevealAnimationCompat {
    public static void createCircularReveal(final View view, int x, int y, int startRadius, final int endRadius) {
        if (startRadius == 0 && view.getVisibility() != View.VISIBLE)
            view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
            // When hiding, the view is made visible so the shrinking circle can be seen, and it is
            // set INVISIBLE only after the animation finishes.
            if (endRadius == 0){
                view.setVisibility(View.VISIBLE);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            anim.start();
        } else {
            // Fade in when revealing, fade out when hiding
            AlphaAnimation alphaAnimation = startRadius == 0 ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // Any start radius other than 0 fades out, even when the end radius is not 0 either.
            // In that case the view stays VISIBLE after the fade, since only an end radius of 0
            // hides it.
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (endRadius == 0)
                        view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            view.startAnimation(alphaAnimation);
        }
    }
}
