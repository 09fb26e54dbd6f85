package ru.rallator.procoins.app.Components;

/**
 * Page animations for view pagers. The depth transformer is the one in Other.Animation.
 */
public class Animation {

    public static class DepthPageTransformer extends ru.rallator.procoins.app.Other.Animation.DepthPageTransformer {
    }
}
