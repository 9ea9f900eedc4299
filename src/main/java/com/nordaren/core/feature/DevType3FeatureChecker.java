package com.nordaren.core.feature;

/**
 * Devices of type 3: their features follow the model parameter.
 */
public class DevType3FeatureChecker extends ModelFeatureChecker {
}
