package com.pelrelio.region;

/**
 * The answer of ServerCodeResolver: the country's server code differs from the session's, is the
 * same, or could not be found.
 */
public interface ResolveCallback {
    /**
     * No server code could be found, so none is passed.
     */
    void onError();

    void onDifferent(String serverCode);

    void onSame(String serverCode);
}
