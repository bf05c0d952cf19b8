/*
 * Stand-in for android.support.multidex.MultiDex (no registry serves the multidex library this
 * app was built with). On ART, and on the JVM under Robolectric, every class of the app is
 * already on the class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        // Nothing to extract: the runtime already loads all of the app's classes.
    }
}
