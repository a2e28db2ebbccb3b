// Stand-in for the Biscuit image compression library (com.seek.biscuit): the completion callback.
package com.seek.biscuit;

/** Called once on the main thread when every source path has been tried. */
public interface OnCompressCompletedListener {
    void onCompressCompleted(CompressResult result);
}
