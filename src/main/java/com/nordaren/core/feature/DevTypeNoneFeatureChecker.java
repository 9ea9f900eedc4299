/*
 * Answers no to every feature for every device, so a device without a type gets no feature at all.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

/**
 * Devices without a type support nothing.
 */
public class DevTypeNoneFeatureChecker implements FeatureChecker {
    @Override
    public boolean supports(XmDevice device, XmFeatureAction action) {
        return false;
    }
}
