// Stand-in for the nanotasks library (com.nanotasks), which no registry serves.
package com.nanotasks;

/** The work {@link Tasks} runs off the main thread. */
public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
