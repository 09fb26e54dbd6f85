/*
 * Runs the splash screen's looping animations, with four ValueAnimators pushing per-frame values
 * into the attached ActivityWelcom through its setters. The animators are built once, when the
 * presenter is constructed. Every update listener reads the view field, so attachView must be
 * called before startAnimation. startAnimation and stopAnimation start or cancel all four
 * together, and dettachView clears the reference.
 */
package ru.rallator.procoins.app.Welcom.splashscreen.presenter;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;

public class SplashPresenter {

    private ActivityWelcom view;

    /**
     * Field initializers run in declaration order at construction, so all animators exist before
     * any view is attached; planet 1 needs 10 s per full turn and planet 2 needs 6 s.
     */
    private ValueAnimator planet1Animator = animatePlanet1(TimeUnit.SECONDS.toMillis(10));
    private ValueAnimator planet2Animator = animatePlanet2(TimeUnit.SECONDS.toMillis(6));
    /**
     * TimeUnit.MILLISECONDS.toMillis(1600) is just 1600, so one impulse cycle lasts 1.6 s.
     */
    private ValueAnimator impulseAnimator = animateImpulse(TimeUnit.MILLISECONDS.toMillis(1600));
    private ValueAnimator logoAnimator = animateLogo(TimeUnit.MILLISECONDS.toMillis(800));

    public void startAnimation() {
        logoAnimator.start();
        impulseAnimator.start();
        planet1Animator.start();
        planet2Animator.start();
    }

    public void stopAnimation() {
        logoAnimator.cancel();
        impulseAnimator.cancel();
        planet1Animator.cancel();
        planet2Animator.cancel();
    }

    private ValueAnimator animateImpulse(long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.3f);
        valueAnimator.addUpdateListener(animation1 -> {
            float value = (float) animation1.getAnimatedValue();
            view.setScaleImpulse(value);
            // Alpha fades as the pulse grows: scale 1.0 gives alpha 1.0, 1.1 gives 0.5 (1 -
            // 0.1*5), and 1.2 gives 0.
            view.setAlphaImpulse(1.0f - ((value - 1.0f) * 5.0f));
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return valueAnimator;
    }

    private ValueAnimator animateLogo(long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.05f, 0.98f);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleLogo(value);
        });
        valueAnimator.setDuration(duration);
        // REVERSE makes the logo swing from 1.05 to 0.98 and back, each leg taking 800 ms, so the
        // scale moves back and forth without a jump.
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return valueAnimator;
    }

    private ValueAnimator animatePlanet1(long duration) {
        // With RESTART the value wraps from 359 straight back to 0, so the angle passed to the
        // view stays within 0..359.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 359);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            view.setAnglePlanet1(value);
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return valueAnimator;
    }

    private ValueAnimator animatePlanet2(long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 359);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            view.setAnglePlanet2(value);
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return valueAnimator;
    }

    public void attachView(ActivityWelcom view) {
        this.view = view;
    }

    /**
     * An animator still running after this would have its next update call a setter on a null
     * view, so stopAnimation has to come first.
     */
    public void dettachView() {
        this.view = null;
    }
}
