package com.nordaren.core.feature;

/**
 * Devices of type 0: their features follow the model parameter.
 */
public class DevType0FeatureChecker extends ModelFeatureChecker {
}
