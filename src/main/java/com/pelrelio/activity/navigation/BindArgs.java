package com.pelrelio.activity.navigation;

import android.os.Bundle;

/**
 * Arguments of the bind flow that travel to the next screen as a Bundle.
 */
public interface BindArgs {
    /**
     * Becomes the next screen's extras, so the keys must match what it reads.
     */
    Bundle toBundle();
}
