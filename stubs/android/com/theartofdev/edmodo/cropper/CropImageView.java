/*
 * Stand-in for the Android Image Cropper library's view: only the guideline option the app passes.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
