// Stand-in for the Biscuit image compression library (com.seek.biscuit): the outcome of a run.
package com.seek.biscuit;

import java.util.ArrayList;

public class CompressResult {
    /** The written JPEG files, in the order of the source paths that could be compressed. */
    public final ArrayList<String> mSuccessPaths = new ArrayList<>();
}
