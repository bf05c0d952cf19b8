/*
 * Stand-in for android.support.multidex.MultiDexApplication (no registry serves the multidex
 * library this app was built with). A device with ART loads every dex file itself, so the
 * application needs no extra work: installing is all that the stand-in does.
 */
package android.support.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
