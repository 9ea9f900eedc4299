package com.nordaren.core.feature;

/**
 * Devices of type 2: their features follow the model parameter.
 */
public class DevType2FeatureChecker extends ModelFeatureChecker {
}
