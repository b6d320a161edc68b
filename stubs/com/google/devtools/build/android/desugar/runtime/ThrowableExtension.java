// Stand-in for the desugar runtime's ThrowableExtension, which the Android build tools add to a
// desugared app and no registry serves: only the member this code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
