package com.tordaren.uitoolkit2;

/**
 * Answer of a yes/no dialog or of a task that succeeds or fails.
 */
public interface OnQueryResult {
    /**
     * showMessageDialog only ever passes true and ignores the returned value.
     */
    boolean onQueryResult(boolean result);
}
