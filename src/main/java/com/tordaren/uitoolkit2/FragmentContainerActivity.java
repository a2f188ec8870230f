package com.tordaren.uitoolkit2;

/**
 * Activity that shows its content through the fragment host of FragmentActivityExt.
 */
public class FragmentContainerActivity extends FragmentActivityExt {
}
