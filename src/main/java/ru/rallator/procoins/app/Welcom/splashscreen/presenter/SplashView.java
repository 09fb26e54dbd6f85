/*
 * Setters that receive per-frame impulse alpha and scale, logo scale, and two planet angles.
 */
package ru.rallator.procoins.app.Welcom.splashscreen.presenter;

public interface SplashView {
    void setAlphaImpulse(float value);

    void setScaleImpulse(float value);

    void setScaleLogo(float value);

    void setAnglePlanet1(int angle);

    void setAnglePlanet2(int angle);

}
