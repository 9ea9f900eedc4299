/*
 * The feature actions a FeatureChecker is asked about, one value per feature.
 */
package com.nordaren.core.model;

public enum XmFeatureAction {
    Feature_PIR,
    Feature_brightness,
    Feature_FireSmart,
    Feature_PTZTrack_new,
    Feature_PIR_V,
    Feature_Lamp_D,
    Feature_Vertical_Screen_H,
    Feature_Brightness_A,
    FEATURE_LAMP_AUTO_MODE
}
