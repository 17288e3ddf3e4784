/*
 * Receives the constraint once BusinessCardFilter has published results to RecyclerAdapter.
 */
package com.telnotra.bcreader.recyclerview;

public interface OnPublishResultsListener {
    void onPublishResults(CharSequence sequence);
}
