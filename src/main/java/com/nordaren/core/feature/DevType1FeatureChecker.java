package com.nordaren.core.feature;

/**
 * Devices of type 1: their features follow the model parameter.
 */
public class DevType1FeatureChecker extends ModelFeatureChecker {
}
