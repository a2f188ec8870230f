package com.tordaren.uitoolkit2;

import android.os.Bundle;

/**
 * Makes the screen for an id; a FragmentActivityExt shows what it returns.
 */
public interface FragmentDefinition {
    /**
     * Returns null for an id it does not know.
     */
    FragmentExt getFragmentInstance(int id, Bundle bundle);
}
