package com.tordaren.uitoolkit2;

import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Views shared with the next screen, each with its transition name, for a shared-element
 * transition.
 */
public class ShareElements {
    private final List<Pair<View, String>> mElements = new ArrayList<>();

    /**
     * Elements are added to the transaction in the order they are added here.
     */
    public void add(View view, String transitionName) {
        mElements.add(new Pair<>(view, transitionName));
    }

    public List<Pair<View, String>> getElements() {
        // Returns the list itself, so changes made through it change these elements.
        return mElements;
    }
}
