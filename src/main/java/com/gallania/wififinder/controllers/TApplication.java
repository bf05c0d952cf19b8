/*
 * Application subclass that stores itself in a static field so static helpers can reach the app
 * context, installs MultiDex before onCreate, and runs one-time setup everywhere except the
 * secondary service process. It also keeps a background flag driven by pause, resume and create
 * calls that CustomActivity instances forward to it, and reports those events to one registered
 * ApplicationLifecycleCallbacks listener.
 */
package com.gallania.wififinder.controllers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;

import java.util.List;

public class TApplication extends MultiDexApplication {

    private boolean mIsAppMinimizedInLandingPage = false;
    /**
     * Assigned in the constructor, which the framework runs before attachBaseContext and onCreate,
     * so getContext, getApplication and the static helpers can use it from then on.
     */
    private static TApplication instance;
    private ApplicationLifecycleCallbacks mApplicationLifeCycleListener;
    private boolean mInBackground = false;

    public TApplication() {
        instance = this;
    }

    /* (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() 
    {
        super.onCreate();
        // Application.onCreate runs once in each process of the app, so defaults registration and
        // common setup are skipped in the service process that isWefiProcess detects.
        if(!isWefiProcess(getApplicationContext())) {
            Log.d("WifiFinder_","App onCreate called");
            TDefaultsManager.registerAppDefaults();
            wfcommon.intialize(getContext());
        }
    }

    /**
     * Finds this process among the running app processes by pid and returns true only if that
     * entry's name contains the ":wefiService" suffix. If no entry matches the pid, the result
     * stays false.
     */
    public static boolean isWefiProcess(Context ctx){
        int id = android.os.Process.myPid();
        ActivityManager am = ( ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        boolean result = false;
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if(id == procInfo.pid) {
                if(procInfo.processName.contains(":wefiService")){
                    result = true;
                    break;
                }else {
                    result = false;
                }
            }
        }
        return result;
    }

    public static Context getContext()
    {
        return instance;
    }

    public static Application getApplication(){
        return (Application) instance;
    }

    /**
     * The seed is the device's ANDROID_ID with a fixed suffix appended, so it differs from device
     * to device but is the same on every call on one device.
     */
    public static String getEncryptionSeed() {
        String androidID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidID + "ENCRYPTION_SEED_PLACEHOLDER";
        return seed;
    }

    /**
     * Reads FLAG_DEBUGGABLE from this app's own package info; any exception during the lookup is
     * logged and the result is false.
     */
    public static boolean IS_DEBUG() {
        boolean isDebug = false;
        try {
            PackageManager pm = instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(instance.getPackageName(), 0);
            if((pi.applicationInfo.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0) {
                isDebug = true;
            }
        } catch(Exception e) {
            Log.d("WifiFinder_", "Exception in IS_DEBUG(): " + e.getMessage());
            isDebug = false;
        }

        return isDebug;
    }

    public boolean getIsAppMinimizedInLandingPage(){
        return mIsAppMinimizedInLandingPage;
    }

    public void setIsAppMinimizedInLandingPage(boolean value){
        mIsAppMinimizedInLandingPage = value;
    }


    public interface ApplicationLifecycleCallbacks{

        void onApplicationPause();

        void onApplicationResume();

        void onApplicationCreate();

    }

    public void setApplicationLifecycleCallbackListener(ApplicationLifecycleCallbacks listener){
        mApplicationLifeCycleListener = listener;
    }

    /**
     * Only a pause where isWFFActivityOpened() is false counts as the app leaving the foreground.
     * The background flag changes only while a listener is registered.
     */
    public void onActivityPause(CustomActivity activity){
        if(!activity.isWFFActivityOpened()) {
            if(mApplicationLifeCycleListener != null){
                mInBackground = true;
                mApplicationLifeCycleListener.onApplicationPause();
            }
        }
    }

    /**
     * Every MapActivity resume is passed to the listener. The background flag is cleared only
     * under the same conditions that onActivityPause uses to set it.
     */
    public void onActivityResume(CustomActivity activity){
        if(activity instanceof MapActivity){
            mApplicationLifeCycleListener.onApplicationResume();
        }
        if(!activity.isWFFActivityOpened()) {
            if (mApplicationLifeCycleListener != null) {
                mInBackground = false;
            }
        }
    }

    /**
     * A qualifying create is reported to the listener and marks the app as in the foreground.
     */
    public void onActivityCreate(CustomActivity activity){
        if(!activity.isWFFActivityOpened()) {
            if(mApplicationLifeCycleListener != null){
                mApplicationLifeCycleListener.onApplicationCreate();
                mInBackground = false;
            }
        }
    }

    public boolean isApplicationInBackground(){
        return mInBackground;
    }

    /**
     * MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
     * loaded once onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
