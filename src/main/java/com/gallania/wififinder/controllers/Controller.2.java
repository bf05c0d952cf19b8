package com.gallania.wififinder.controllers;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.WFFDataHelper;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.client.IWeANDSFClientObserver;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

    private static Controller sController = null;
    private static Context mActivityContext;
    private Context mContext;
    private WeANDSFClient mWeANDSFClient;
    private IControllerObserverForUi mIControllerObserverForUi;
    private State mState;
    private UiState mUiState;
    // flag to manage response callbacks from WeFiSDK.
    // TRUE : if any task to be cancelled
    // FALSE : normal behaviour for any WeFiSDK callback
    private boolean isRequestCancelled = false;

    private boolean isCacheUpdateInProcess = false;
    private boolean isCustomSearchPendingBecauseOfCacheInProcess = false;

    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;
    private ExecutorService mThreadPool = null;

    /**
     * This queue holds the actions currently in progress. Insert and delete operation will be performed on this queue based on operations incoming.
     */
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;

    private enum CURRENT_ACTION {
        NONE, NEAREST_TWC_HOTSPOT, TWC_HOTSPOTS, ALL_HOTSPOTS, BETTER_HOTSPOT, CUSTOM_SEARCH_TWC_HOTSPOTS, CUSTOM_SEARCH_ALL_HOTSPOTS, ADD_REQUESTED_HOTSPOT, HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
    }

    private String mCurrentCity = null;
    private String mCurrentState = null;
    private String mCurrentZipcode = null;
    private double mCurrentLat = 0.0;
    private double mCurrentLng = 0.0;
    private double mRadius = 0.0;

    private HashMap<String, String> eventAttributes = new HashMap<String, String>();
    private boolean isWeeklyHotspotAddedCheckPending = false;

    // WeFiSDK listener for all callbacks from WeFiSDK
    private final IWeANDSFClientObserver mIWeANDSFClientObserver = new IWeANDSFClientObserver() {

        @Override
        public void onUnregister() {
            Log.v("WifiFinder__Controller", "Controller : onUnregister() START");
            // not used
            Log.v("WifiFinder__Controller", "Controller : onUnregister() END");
        }

        @Override
        public void onServiceDisconnected() {
            Log.v("WifiFinder__Controller", "Controller : onServiceDisconnected() START with thread[" + Thread.currentThread().getName() + "]");
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            boolean isReqCancelled = false;
            // Locks on the singleton, which throws NullPointerException if this observer fires
            // before sController is assigned.
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                if (!mCurrentActionsInProgress.isEmpty()) {
                    // Removes the head action before reporting, so a dropped connection also ends
                    // the request it was serving; actions queued behind it stay queued.
                    currentAction = mCurrentActionsInProgress.remove();
                }
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
            // A failed nearest-hotspot lookup is shown as a UI refresh, not an error, so the home
            // screen still redraws with the current state.
            if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                if (null != mIControllerObserverForUi) {
                    mIControllerObserverForUi.onUpdateUI(mUiState, false);
                }
            } else {
                // ignore the error, if request is cancelled
                if (isReqCancelled) {
                } else {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_SERVICE_DISCONNECTED);
                    }
                }
            }
            Log.v("WifiFinder__Controller", "Controller : onServiceDisconnected() END with thread[" + Thread.currentThread().getName() + "]");
        }

        @Override
        public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> hotspots) {
            Log.v("WifiFinder__Controller", "Controller : onPrioritizeNetworksResponse() START with thread : " + Thread.currentThread().getName() + "]");
            Log.v("WifiFinder__Controller", "Controller : hotspots : " + hotspots.toString());
            calculateTime();

            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            synchronized (Controller.sController) {
                if (!mCurrentActionsInProgress.isEmpty()) {
                    // Only peeks here; the head is removed below only when it is BETTER_HOTSPOT,
                    // so any other action stays queued for helperProcessCurrentAction.
                    currentAction = mCurrentActionsInProgress.peek();
                }
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            // Runs outside the lock, so another thread may change the head between the peek and
            // this remove.
            if (currentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
                mCurrentActionsInProgress.remove();
            }

            // Better and public hotspot lists are kept only while connected to Wi-Fi; in any other
            // state, or when the list is null, both are cleared together with the better-link
            // text.
            if (hotspots != null && mState != null && mState.getStatus() == Status.CONNECTED_TO_WIFI) {
                // "Better link available" starts here
                List<WeANDSFNetworkInfo> betterHotspots = helperFilterListOfBetterNetworks(hotspots);
                if (betterHotspots != null && betterHotspots.size() > 0) {
                    Log.v("WifiFinder__Controller", "Controller : betterHotspot found");
                    Log.v("WifiFinder__Controller", "Controller : better hotspots : " + betterHotspots.toString());
                    mState.setBetterHotspots(betterHotspots);
                    mUiState.setBetterConnectionText(mContext.getString(R.string.better_link));
                } else {
                    Log.v("WifiFinder__Controller", "Controller : could not find betterHotspot");
                    mState.setBetterHotspots(null);
                    mUiState.setBetterConnectionText(null);
                }

                // Public WiFi list starts here
                List<WeANDSFNetworkInfo> publicHotspots = helperFilterListOfPublicNetworks(hotspots);
                mState.setPublicHotspots(publicHotspots);
            } else {
                mState.setBetterHotspots(null);
                mUiState.setBetterConnectionText(null);
                mState.setPublicHotspots(null);
            }

            // Looks at the queue again after BETTER_HOTSPOT may have been removed, so the next
            // pending action is started from this same callback.
            currentAction = CURRENT_ACTION.NONE;
            if (!mCurrentActionsInProgress.isEmpty()) {
                currentAction = mCurrentActionsInProgress.peek();
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            if (currentAction != CURRENT_ACTION.NONE) {
                ControllerResponseCodes response = helperProcessCurrentAction(currentAction);
                Log.v("WifiFinder__Controller", "Controller : ControllerResponseCodes : " + response);
            }

            Log.v("WifiFinder__Controller", "Controller : onPrioritizeNetworksResponse() END");
        }

        @Override
        public void onInitReply(WeANDSFResults result, WeFiBasicState state, String initFailDesc) {
            Log.v("WifiFinder__Controller", "Controller : onInitReply() START with thread[" + Thread.currentThread().getName() + "]");
            Log.d("_ExecutionTime", "Intialization of WeFi completed");
            calculateTime();

            Log.v("WifiFinder__Controller", "WeANDSFResults[" + result + "] initFailDesc[" + initFailDesc + "]");
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                if (!mCurrentActionsInProgress.isEmpty()) {
                    // Peeks rather than removes: on success the action stays queued until its
                    // search response arrives; on failure the whole queue is cleared below.
                    currentAction = mCurrentActionsInProgress.peek();
                }
            }
            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            // Runs even when the queue is empty, with NONE as the action.
            ControllerResponseCodes response = helperProcessCurrentAction(currentAction);

            if (response != ControllerResponseCodes.SUCCESS) {
                if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onUpdateUI(mUiState, false);
                    }
                } else {
                    // ignore the error, if request is cancelled
                    if (isReqCancelled) {
                    } else {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(response);
                        }
                    }
                }
                // A failed init clears every pending action, not just the head, because none of
                // them can run without a working client.
                synchronized (Controller.sController) {
                    mCurrentActionsInProgress.clear();
                }
            }
            Log.v("WifiFinder__Controller", "Controller : onInitReply() END with thread[" + Thread.currentThread().getName() + "]");
            // Runs whether init succeeded or not, so a weekly count request deferred until init is
            // sent once and the flag is reset first.
            if (isWeeklyHotspotAddedCheckPending) {
                isWeeklyHotspotAddedCheckPending = false;
                sendWeFiHotspotCountRequest();
                Log.d("WifiFinder__Controller", "sending sendWeFiHotspotCountRequest from onInitReply");
            }
        }

        @Override
        public void onGetOperationModeResponse(WeANDSFOperationModeResponse response) {
            Log.v("WifiFinder__Controller", "Controller : onGetOperationModeResponse() START with thread[" + Thread.currentThread().getName() + "]");
            // not used
            Log.v("WifiFinder__Controller", "Controller : onGetOperationModeResponse() END with thread[" + Thread.currentThread().getName() + "]");
        }

        @Override
        public void onInternetTestResults(WeANDSFInternetStatus status) {
        }

        @Override
        public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result) {
            Log.v("WifiFinder__Controller", "Controller : onCacheUpdateComplete() START :" + result.toString());
            calculateTime();

            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                // The cache flag is cleared under the lock before the result is checked, so a new
                // cache update can be triggered even when this one failed.
                isCacheUpdateInProcess = false;
            }
            // NO_UPDATE_REQUIRED counts as success, because the existing cache can still answer
            // the pending action.
            if ((result != WeANDSFCacheDownloadResult.SUCCESS) && (result != WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED)) {
                CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
                synchronized (Controller.sController) {
                    if (!mCurrentActionsInProgress.isEmpty()) {
                        // On cache failure only the head action is dropped; later actions remain
                        // queued.
                        currentAction = mCurrentActionsInProgress.remove();
                        Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                    }
                }
                if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onUpdateUI(mUiState, false);
                    }
                } else {
                    // ignore the error, if request is cancelled
                    if (isReqCancelled) {
                    } else {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_CACHE_ERROR);
                        }
                    }
                }
            } else {
                CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
                synchronized (Controller.sController) {
                    if (!mCurrentActionsInProgress.isEmpty()) {
                        currentAction = mCurrentActionsInProgress.peek();
                    }
                }
                Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
                Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

                ControllerResponseCodes response = helperProcessCurrentAction(currentAction);

                if (response != ControllerResponseCodes.SUCCESS) {
                    if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onUpdateUI(mUiState, false);
                        }
                    } else {
                        // ignore the error, if request is cancelled
                        if (isReqCancelled) {
                        } else {
                            // The failed head is removed only when the request was not cancelled;
                            // the nearest-hotspot and cancelled paths leave it queued.
                            synchronized (Controller.sController) {
                                if (!mCurrentActionsInProgress.isEmpty()) {
                                    mCurrentActionsInProgress.remove();
                                    Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                                }
                            }
                            if (null != mIControllerObserverForUi) {
                                mIControllerObserverForUi.onReceivedError(response);
                            }
                        }
                    }

                }
            }

            Log.v("WifiFinder__Controller", "Controller : onCacheUpdateComplete() END");
        }

        @Override
        public void onAutomaticWiFiOnOffChanged(boolean newValue) {
        }

        @Override
        public void onApproveAnyOpenNetworkChanged(boolean newValue) {
        }

        @Override
        public void onAutomaticWiFiOnSuspendMinutesChanged(int newMinutes) {
        }

        @Override
        public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> hotspots, boolean bFresh) {
            Log.v("WifiFinder__Controller", "Controller : onWeANDSFSearchResponse() START with thread[" + Thread.currentThread().getName() + "]");
            Log.v("WifiFinder__Controller", "Controller : isRequestCancelled status : " + isRequestCancelled);
            calculateTime();
            List<WFFWeAndSFSearchResponse> mWffhotspots = null;
            if (hotspots != null) {
                Log.v("WifiFinder__Controller", "Controller : hotspots : " + hotspots.toString());
                Log.d("WifiFinder__Controller", "Cache status: isFresh [" + bFresh + "]");
                WFFDataHelper mWFFDataHelper = new WFFDataHelper();
                mWffhotspots = mWFFDataHelper.getSearchResponseData(hotspots);
            } else {
                Log.v("WifiFinder__Controller", "Controller : hotspots : NULL");
            }

            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
            }

            Iterator<CURRENT_ACTION> currentActionsIterator = null;
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            synchronized (Controller.sController) {
                if (!mCurrentActionsInProgress.isEmpty()) {
                    currentAction = mCurrentActionsInProgress.peek();
                    Log.v("WifiFinder__Controller", "Current action peeked = " + currentAction);
                    // Custom searches are removed and answered at once, and the method returns
                    // early, so the queue traversal below never sees them. The observer is called
                    // without a null check here, unlike the paths below.
                    if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS)) {
                        Log.v("WifiFinder__Controller", "Goin to process CUSTOM_SEARCH_ALL_HOTSPOTS");
                        currentAction = mCurrentActionsInProgress.remove();
                        if (isReqCancelled) {
                        } else {
                            // Custom searches use mCurrentConnectivityStatus as it stands, even
                            // when null; the ALL and TWC paths fall back to a live connectivity
                            // check.
                            mIControllerObserverForUi.onReceivedALLHotSpots(mWffhotspots, mCurrentConnectivityStatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, true);
                        }
                        return;
                    } else if (currentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) {
                        Log.v("WifiFinder__Controller", "Goin to process CUSTOM_SEARCH_TWC_HOTSPOTS");
                        currentAction = mCurrentActionsInProgress.remove();
                        if (isReqCancelled) {
                        } else {
                            mIControllerObserverForUi.onReceivedTwcHotSpots(mWffhotspots, mCurrentConnectivityStatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, true);
                        }
                        return;
                    }
                    Log.v("WifiFinder__Controller", "Goin to process all other search actions");
                    // This iterator is made inside one synchronized block and used in a later one,
                    // so a change to the queue in between makes it stale.
                    currentActionsIterator = mCurrentActionsInProgress.iterator();

                }

            }

            if (null == currentActionsIterator) {
                Log.v("WifiFinder__Controller", "Controller : currentActionsIterator is null, can't process the search response");
                return;
            }

            currentAction = CURRENT_ACTION.NONE;

            synchronized (Controller.sController) {

                Log.v("WifiFinder__Controller", "Goin to traverst queue");
                while (currentActionsIterator.hasNext()) {
                    currentAction = currentActionsIterator.next();
                    Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);

                    // A cancelled ALL_HOTSPOTS or TWC_HOTSPOTS action fails its condition and is
                    // never removed here, so it stays in the queue.
                    if (currentAction == CURRENT_ACTION.ALL_HOTSPOTS && !isReqCancelled) {
                        if (null != mIControllerObserverForUi) {
                            CaptivePortalUtility.ConnectivityStatus connstatus;
                            if (null != mCurrentConnectivityStatus) {
                                connstatus = mCurrentConnectivityStatus;
                            } else {
                                connstatus = CaptivePortalUtility.isConnectiviytAvailable(sController);
                            }
                            mIControllerObserverForUi.onReceivedALLHotSpots(mWffhotspots, connstatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, false);
                        } else {
                            Log.e("WifiFinder__Controller", "Controller : mIControllerObserver is null");
                        }
                        currentActionsIterator.remove();
                    } else if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                        WeANDSFSearchResponse nearestTwcHotspot = helperFilterNearestTwcHotSpot(mWffhotspots);
                        if (null != mUiState) {
                            mUiState.update(nearestTwcHotspot, mContext, mState);
                        }
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onUpdateUI(mUiState, false);
                        }
                        currentActionsIterator.remove();
                    } else if (currentAction == CURRENT_ACTION.TWC_HOTSPOTS && !isRequestCancelled()) {
                        if (null != mIControllerObserverForUi) {
                            CaptivePortalUtility.ConnectivityStatus connstatus;
                            if (null != mCurrentConnectivityStatus) {
                                connstatus = mCurrentConnectivityStatus;
                            } else {
                                connstatus = CaptivePortalUtility.isConnectiviytAvailable(sController);
                            }
                            mIControllerObserverForUi.onReceivedTwcHotSpots(mWffhotspots, connstatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, false);
                        } else {
                            Log.e("WifiFinder__Controller", "Controller : mIControllerObserver is null");
                        }
                        currentActionsIterator.remove();

                    } else if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS) && (isCustomSearchPendingBecauseOfCacheInProcess)) {
                        // for sending the customSearchRequest again, after onCacheUpdateComplete
                        Log.v("WifiFinder__Controller", "Goin to send pending request for CUSTOM_SEARCH_ALL_HOTSPOTS");
                        // The last argument chooses TWC-only results; here it is false for the
                        // all-hotspots search.
                        Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, false);
                        mThreadPool.execute(task);
                        isCustomSearchPendingBecauseOfCacheInProcess = false;
                    } else if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) && (isCustomSearchPendingBecauseOfCacheInProcess)) {
                        // for sending the customSearchRequest again, after onCacheUpdateComplete
                        Log.v("WifiFinder__Controller", "Goin to send pending request for CUSTOM_SEARCH_TWC_HOTSPOTS");
                        Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, true);
                        mThreadPool.execute(task);
                        isCustomSearchPendingBecauseOfCacheInProcess = false;
                    } else if (currentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
                        ControllerResponseCodes response = helperGetBetterNetworkThanConnected();
                        Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected executed with response : " + response);
                    }
                    Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                }

            }

            Log.v("WifiFinder__Controller", "Controller : onWeANDSFSearchResponse() END with thread[" + Thread.currentThread().getName() + "]");

        }

        @Override
        public void onWeANDSFCountResponse(int numOfNetworks, boolean bFresh) {
            Log.d("WifiFinder__Controller", "onWeANDSFCountResponse : NumOfNetworks [" + numOfNetworks + "] Cache status: isFresh [" + bFresh + "]");

            // mState is used with no null check, unlike onPrioritizeNetworksResponse.
            mState.setFreshHotspotCount(numOfNetworks);
            // Ten or more hotspots nearby start the notification check and reset the count start
            // date to now.
            if (numOfNetworks >= 10) {
                checkIfNotificationIsToBeShown(true);
                TDefaultsManager.setAppLong("countHotspotsFromDate", System.currentTimeMillis());
                // Analytics needs an Activity; with an application context the event is skipped.
                if (mActivityContext instanceof Activity) {
                    String hotspotCountAnalytics = numOfNetworks + " : " + getCurrentLocation().getLatitude() + "Lat " + getCurrentLocation().getLongitude() + "Long";
                    AnalyticsHelper.trackEvent((Activity) mActivityContext, "WiFi Finder > Hotspot Notification", hotspotCountAnalytics, null);
                }

            }

            Log.d("WifiFinder__Controller", "Starting Task to set Alarm for next Sunday");
            // The next Sunday alarm is set after every count response, whatever the count, so the
            // weekly check keeps repeating.
            Task mTask = new Task(TaskActions.SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY, mContext);
            Thread t = new Thread(mTask);
            t.start();

        }

        @Override
        public void OnRequestError(WeFiRequests weFiRequests, WeANDSFResults weANDSFResults) {
            // Only failed nearby searches are tracked, using the last coordinates in
            // MapActivity.mNearByLatLng. The cast fails when mActivityContext is not an Activity.
            if ((weFiRequests != null) && (weFiRequests == WeFiRequests.SEARCH_NETWORKS_IN_VICINITY) && (weANDSFResults != WeANDSFResults.OK)) {
                eventAttributes = new HashMap<String, String>();
                eventAttributes.put("twcsearchinfo", (MapActivity.mNearByLatLng[0] + "," + MapActivity.mNearByLatLng[1] + " error:" + weANDSFResults));
                AnalyticsHelper.trackNearPage((Activity) mActivityContext,
                        "WiFi Finder > Nearby Hotspot not shown",
                        "", eventAttributes);
            }
            // weANDSFResults is logged with toString() before any null check, so a null result
            // throws here.
            Log.v("WifiFinder__Controller", "Controller : OnRequestError() START with WeANDSFResults : " + weANDSFResults.toString());
            // Missing search files start a cache download, but only while connectivity is known to
            // be AVAILABLE. When the status is null or offline, the error is still reported and
            // the search dropped.
            if ((weANDSFResults == WeANDSFResults.SEARCH_FILES_NOT_FOUND) && (null != mWeANDSFClient)) {
                synchronized (Controller.sController) {
                    try {
                        Log.v("WifiFinder__Controller", "Controller : Going to trigger cache update");
                        if (null != mCurrentConnectivityStatus) {
                            if (mCurrentConnectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                                mWeANDSFClient.triggerCacheUpdate();
                                // Set after the trigger call, so the flag stays false if the call
                                // throws.
                                isCacheUpdateInProcess = true;
                            }
                        }
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }
                        if (!mCurrentActionsInProgress.isEmpty()) {
                            // Remove the associated search request from Queue, as the results arent available
                            Log.d("WifiFinder__Controller", "Search files not found so remove Search request from Queue");
                            // Removes the search whose results do not exist, so later queued
                            // actions are not blocked behind it.
                            mCurrentActionsInProgress.remove();
                        }

                    } catch (WeFiNotInitializedException e) {

                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                        isCacheUpdateInProcess = false;
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }

                        // When the client is not initialised or invalid, every pending action is
                        // discarded, since none can be served.
                        mCurrentActionsInProgress.clear();

                    } catch (WeFiInvalidClientException e) {

                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                        isCacheUpdateInProcess = false;
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }

                        mCurrentActionsInProgress.clear();
                    }
                }
            } else if ((weANDSFResults == WeANDSFResults.GENERAL_ERROR) && (null != mWeANDSFClient)) {
                Log.v("WifiFinder__Controller", "Controller : WeFi General error");
                if (null != mIControllerObserverForUi) {
                    mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                }
            }

            // A failed count request still schedules the next Sunday alarm, so one error does not
            // end the weekly checks.
            if ((weFiRequests != null) && (weFiRequests == WeFiRequests.COUNT_NETWORKS_IN_VICINITY)) {
                Log.d("WifiFinder__Controller", "OnRequestError: Starting Task to set Alarm for next Sunday");
                Task mTask = new Task(TaskActions.SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY, mContext);
                Thread t = new Thread(mTask);
                t.start();
            }
            Log.v("WifiFinder__Controller", "Controller : OnRequestError() END");

        }

        @Override
        public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmInfoList) {
        }

    };

}
