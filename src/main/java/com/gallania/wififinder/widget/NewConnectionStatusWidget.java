/*
 * Shows the current Wi-Fi connection status and the actions offered for it, driven by UiState
 * objects. onFinishInflate looks up the child views and records the height of the lower connection
 * container. onUpdateUI then posts each new UiState to the handler's thread, passes it to the
 * StatusListener, and calls configureUI. configureUI sets texts, icons, click listeners,
 * visibility and RelativeLayout rules for the status row, the tag area, the primary
 * connect/sign-in/Wi-Fi-on button, the third-party button and the better-connection link, then
 * reports whether any action is visible. setLowerConnectionWidget and resetLowerConnectionWidget
 * open and close the lower container with an animation and swap the opener and closer icons, while
 * flushData drops view and listener references so later updates skip those views through their
 * null checks.
 */
package com.gallania.wififinder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.R;
import com.gallania.wififinder.UICommon;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.controllers.UiState;

/**
 * Custom widget for displaying the connection status
 */
@SuppressLint("ResourceAsColor")
public class NewConnectionStatusWidget extends RelativeLayout {

    // Display status text
    private TextView mStatusTextView;
    // Better connection text
    private TextView mBetterConnectionTextView;
    // Action button
    private Button mActionButton;
    // Tag button text
    private TextView mTagText;
    // Connection button
    private Button mConnectButton;
    // Status icon
    private ImageView mStatusIcon;
    // Text OR
    private TextView mTextOr;
    // Third party connect button
    private Button mThirdPartyConnectButton;

    //Need handling connect button required or not.
    private boolean isHandleRequired = false;

    /**
     * Icon beside the primary connect button, set from the state's TWC action icon; configureUI
     * checks it for null before each use of it.
     */
    private ImageView mIconTWC;
    private ImageView mIconThirdParty;
    /**
     * The expandable lower area holding the connect, tag and third-party controls; its layout
     * height is captured once in onFinishInflate.
     */
    private RelativeLayout mConnectButtonContainer;
    /**
     * Height read from the lower container's layout params in onFinishInflate, before any
     * animation runs; both the expand and collapse animations receive it as the full size.
     */
    private int connectionLayoutHeight;

    private State mState;

    // listener to notify about UI changes to activity
    private StatusListener mStatusListener;

    /**
     * Kept for string resources, the tablet check and the Controller lookup in
     * canShowBetterConnectivity.
     */
    private Context mContext;

    private RelativeLayout mConnectionStatusContainer;

    /**
     * Suffix appended to the tag text, so a tag text of "Home" is displayed as "Home (tag)".
     */
    public static final String TAG_TEXT = " (tag)";
    /**
     * Last value computed by setActionItemsAvailable and passed to the
     * ActionItemsAvailableListener.
     */
    private boolean isActionItemsAvailable = true;

    // Listener to notify action items available or not.
    private ActionItemsAvailableListener mActionItemsAvailableListener;

    /**
     * Created when the widget is constructed, so it is bound to that thread's looper; onUpdateUI
     * posts every UI change through it.
     */
    private Handler mHandler = new Handler();

    /**
     * All three constructors only keep the context. Child views are wired in onFinishInflate, so
     * methods that touch them must not run before inflation has finished.
     */
    public NewConnectionStatusWidget(Context context) {
        super(context);
        mContext = context;
    }

    public NewConnectionStatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NewConnectionStatusWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * View.isShown is true only when this container and all of its ancestors are VISIBLE, so a
     * hidden parent also makes this false; configureUI uses it to decide whether the opener icon
     * is needed.
     */
    public boolean isShownLowerConnectionwidget() {
        return mConnectButtonContainer.isShown();
    }

    // Animation for expanding the lower connection widget.
    public void setLowerConnectionWidget() {
        // The container is made VISIBLE before the animation starts, because a GONE view is not
        // drawn and the expansion would not be seen.
        mConnectButtonContainer.setVisibility(VISIBLE);
        // Built the same way as in resetLowerConnectionWidget except for the final argument, 0
        // here and 1 there, with connectionLayoutHeight as the full size.
        ExpandCollapseAnimation ani = new ExpandCollapseAnimation(mConnectButtonContainer, 500, 0);
        ani.setParmeter(1f, connectionLayoutHeight);
        mConnectButtonContainer.startAnimation(ani);
        // While the container is open, the opener icon is hidden and the closer icon is shown.
        this.findViewById(R.id.opener_icon_image).setVisibility(GONE);
        this.findViewById(R.id.closer_icon_image).setVisibility(VISIBLE);
    }

    /**
     * Hides the lower container at once, without animation and without changing the opener or
     * closer icons.
     */
    public void resetwidget() {
        mConnectButtonContainer.setVisibility(GONE);
    }

    // Animation for collapsing the lower connection widget.
    public void resetLowerConnectionWidget() {
        // The container stays VISIBLE while the collapse runs so it can be seen shrinking.
        ExpandCollapseAnimation ani = new ExpandCollapseAnimation(mConnectButtonContainer, 500, 1);
        ani.setParmeter(1f, connectionLayoutHeight);
        mConnectButtonContainer.startAnimation(ani);
        // A separate Handler bound to the calling thread hides the container 600 ms later, after
        // the collapse has had time to run, and then brings the opener icon back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mConnectButtonContainer.setVisibility(GONE);
                NewConnectionStatusWidget.this.findViewById(R.id.opener_icon_image).setVisibility(VISIBLE);

            }
        }, 600);
    }


    /**
     * Runs once inflation of the children is done, which makes it the first point where
     * findViewById can resolve them; every later method depends on the references gathered here.
     */
    @Override
    protected void onFinishInflate() {

        mStatusTextView = (TextView) findViewById(R.id.status_text1);
        // The status text is optional in the layout. Selected and focusable state is what lets a
        // marquee-ellipsized TextView scroll long text.
        if (mStatusTextView != null) {
            mStatusTextView.setText("");
            mStatusTextView.setSelected(true);
            mStatusTextView.setFocusable(true);
            mStatusTextView.setFocusableInTouchMode(true);
        }

        mBetterConnectionTextView = (TextView) findViewById(R.id.better_connection_text);
        mActionButton = (Button) findViewById(R.id.status_button1);
        mTagText = (TextView) findViewById(R.id.tag_text1);
        mConnectButtonContainer = (RelativeLayout) findViewById(R.id.connect_button_container1);
        mConnectButton = (Button) findViewById(R.id.connect_button1);
        mStatusIcon = (ImageView) findViewById(R.id.status_icon1);
        // The status icon is used without a null check, so the layout must contain it; it shows
        // the connected icon until the first UiState picks another.
        mStatusIcon.setImageResource(R.drawable.icon_connected);

        mTextOr = (TextView) findViewById(R.id.text_or);
        mThirdPartyConnectButton = (Button) findViewById(R.id.third_party_connect_button);

        this.findViewById(R.id.opener_icon_image).setVisibility(VISIBLE);
        // If the layout declares WRAP_CONTENT or MATCH_PARENT for the container, this reads the
        // negative constant (-2 or -1) instead of a pixel height.
        connectionLayoutHeight = mConnectButtonContainer.getLayoutParams().height;

    }

    /**
     * update the UI when new state received
     *
     * @param uiState An UI-display state
     * @param isHiddenStatus to get the status box is hidden or not.
     * @param statusContainer layout container for status.
     */
    public void onUpdateUI(final UiState uiState, final boolean isHiddenStatus, final RelativeLayout statusContainer) {

        // Callers may be on any thread, so the thread name is logged here while the view work is
        // posted below.
        Log.i("WifiFinder", "Connection status widget onUpdateUI " + Thread.currentThread().getName());

        // Posting moves the whole update onto the handler's looper. The views are therefore
        // changed later, not before onUpdateUI returns, and updates are applied in the order they
        // were posted.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // The listener sees the UiState and the status container before this widget
                // reconfigures itself.
                if (mStatusListener != null) {
                    // Notify the listener view about UI changes.
                    mStatusListener.updateUiStatus(uiState, statusContainer);

                    Log.i("WifiFinder", "updateUiStatus of mStatusListener completed.");
                }

                // A hidden status clears the status text, status icon, action button and tag text
                // references for good. This pass and every later configureUI call skip those
                // views, and no later step in the class assigns them again.
                if (isHiddenStatus) {
                    mActionButton = null;
                    mStatusTextView = null;
                    mStatusIcon = null;
                    mTagText = null;
                }

                // update the UI display components
                configureUI(uiState);

                Log.i("WifiFinder", "onUpdateUI of connectionStatusWidget completed.");
            }
        });

    }

    /**
     * Applies one UiState in fixed stages: status text, status icon, tag button and tag text,
     * available text, primary button, third-party button, better-connection link, then the
     * action-availability report. Later stages often re-set visibility or layout rules that
     * earlier stages touched, so the last stage to handle a view decides its final state.
     */
    private void configureUI(UiState uiState) {
        // isHandleRequired is reset on every pass, so it only reflects buttons configured by this
        // UiState.
        isHandleRequired = false;
        // A null state leaves every view as it was and skips the action-availability report, but
        // isHandleRequired has already been cleared.
        if (uiState == null) {
            return;
        }
        Log.d("WifiFinder_", "UI State[" + uiState + "]");
        // Display status text
        if (mStatusTextView != null) {
            // The old text is cleared first, so a state with no status never leaves stale text
            // behind the GONE view.
            mStatusTextView.setText("");
            if (uiState.getStatus() != null) {
                mStatusTextView.setVisibility(View.VISIBLE);
                mStatusTextView.setSelected(true);
                mStatusTextView.setFocusable(true);
                mStatusTextView.setFocusableInTouchMode(true);
                mStatusTextView.setText(uiState.getStatus());
            } else {
                mStatusTextView.setVisibility(View.GONE);
            }
        }
        // Display status icon
        if (mStatusIcon != null) {
            if (uiState.getStatusIcon() != null) {
                mStatusIcon.setVisibility(View.VISIBLE);
                int imageRes = -1;
                // Each of the three handled status icons picks a drawable; any other value leaves
                // imageRes at -1.
                if (uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
                    imageRes = R.drawable.icon_connected;
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) {
                    imageRes = R.drawable.icon_need_signin;
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NO_CONNECTION) {
                    // For NO_CONNECTION with Wi-Fi-on text, the available text is hidden and the
                    // opener shown. Without Wi-Fi-on text, the available text follows whether
                    // connect text exists and the opener is hidden. Later stages can change both
                    // again.
                    if (uiState.getWifiOnText() != null) {
                        this.findViewById(R.id.twc_available_textView1).setVisibility(View.GONE);
                        this.findViewById(R.id.opener_icon_image).setVisibility(View.VISIBLE);
                    } else {
                        if (uiState.getConnectTwcWifiText() != null) {
                            this.findViewById(R.id.twc_available_textView1).setVisibility(View.VISIBLE);
                        } else {
                            this.findViewById(R.id.twc_available_textView1).setVisibility(View.GONE);
                        }
                        this.findViewById(R.id.opener_icon_image).setVisibility(View.GONE);
                    }
                    imageRes = R.drawable.icon_not_connected;
                }

                mStatusIcon.setImageResource(imageRes);
            } else {
                mStatusIcon.setVisibility(View.GONE);
            }
        }

        if (mActionButton != null) {
            if (uiState.getTagButton() != null) {
                // A tag button gets the tag background, and setUpActionButton shows it with the
                // state's text and listener.
                mActionButton.setBackgroundResource(R.drawable.button_tag);
                setUpActionButton(uiState.getTagButton(),
                        uiState.getTagClickListener());
            } else {
                // Without a tag button the background, listener and visibility are all cleared, so
                // a tag action from a previous state cannot still be clicked.
                mActionButton.setBackgroundDrawable(null);
                mActionButton.setOnClickListener(null);
                mActionButton.setVisibility(View.GONE);
            }
        }

        if (mTagText != null) {
            if (uiState.getTagText() != null) {
                // Tag text takes precedence over the tag button: when both are present, the button
                // shown just above is hidden again.
                mActionButton.setVisibility(View.GONE);
                mTagText.setVisibility(View.VISIBLE);
                mTagText.setText(uiState.getTagText() + this.TAG_TEXT);
            } else {
                mTagText.setVisibility(View.GONE);
            }
        }

        //Display Available text
        TextView mAvailableTWCTextView = (TextView) findViewById(R.id.twc_available_textView1);
        // This sets the available text from the state; the primary-button stage below may still
        // override its visibility.
        if (mAvailableTWCTextView != null) {
            if (uiState.getAvailableTwcWiFiText() != null) {
                String availableText = uiState.getAvailableTwcWiFiText();

                mAvailableTWCTextView.setVisibility(View.VISIBLE);
                mAvailableTWCTextView.setText(availableText);
            } else {
                mAvailableTWCTextView.setVisibility(View.GONE);
            }

        }

        // mParams is the live LayoutParams of linear_connection_button, edited in place, so rules
        // added during one update persist into the next. That is why each branch removes the
        // opposing rule with addRule(verb, 0), for example dropping ALIGN_PARENT_LEFT before
        // adding CENTER_HORIZONTAL, and then calls setLayoutParams so the change is laid out.
        if (mConnectButton != null) {
            // The button row is shown first; later branches hide it when no action needs it.
            this.findViewById(R.id.linear_connection_button).setVisibility(View.VISIBLE);
            RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) findViewById(R.id.linear_connection_button);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();
            // The TWC connect text is checked first, then sign-in text, then the Wi-Fi-on text in
            // the else branch further down; the first one present decides the button's text and
            // click listener.
            if (uiState.getConnectTwcWifiText() != null) {
                mConnectButton.setVisibility(View.VISIBLE);

                if (uiState.getConnectTwcWifiText().contains(mContext.getString(R.string.connect_to_passpoint)) || uiState.getConnectTwcWifiText().contains(mContext.getString(R.string.connect_to_boingo))) {
                    if (UICommon.isTablet(mContext))
                        mConnectButton.setBackgroundResource(R.drawable.button_connect);
                    else
                        mConnectButton.setBackgroundResource(R.drawable.button_connect);
                } else {
                    mConnectButton.setBackgroundResource(R.drawable.button_connect);
                }

                // With no tag button, no tag text and no Wi-Fi-on text, the button row is centred
                // with zero margins and padding and the tag container is hidden.
                if (uiState.getTagButton() == null && uiState.getTagText() == null && (uiState.getWifiOnText() == null)) {

                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mParams.leftMargin = 0;
                    mParams.rightMargin = 0;
                    mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                    mConnectButtonContainerLayout.setLayoutParams(mParams);
                } else {

                    // Otherwise the row is pinned left using the available text's left margin.
                    // When a tag exists, the tag container is pinned right with that same value as
                    // its right margin, so a 16 px left margin puts both 16 px from their edges.
                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) (this.findViewById(R.id.twc_available_textView1).getLayoutParams());
                    if (uiState.getTagButton() == null && uiState.getTagText() == null) {

                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mParams.leftMargin = mTextViewParams.leftMargin;
                        mConnectButtonContainerLayout.setLayoutParams(mParams);
                    } else {

                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();

                        mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mTagContainerParams.rightMargin = mTextViewParams.leftMargin;
                        mTagContainer.setLayoutParams(mTagContainerParams);

                        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mParams.leftMargin = mTextViewParams.leftMargin;
                        mConnectButtonContainerLayout.setLayoutParams(mParams);
                    }
                }
                // Every branch that shows a clickable primary button sets isHandleRequired; if
                // none does, it stays false from the reset at the top.
                isHandleRequired = true;
                mConnectButton.setVisibility(View.VISIBLE);
                mConnectButton.setText(uiState.getConnectTwcWifiText());
                mConnectButton.setOnClickListener(uiState.getConnectTwcWiFiClickListener());
            } else if (uiState.getSignInText() != null) {
                RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                mTagContainer.setVisibility(View.GONE);
                mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mParams.leftMargin = 0;
                mParams.rightMargin = 0;
                mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                mConnectButtonContainerLayout.setLayoutParams(mParams);
                isHandleRequired = true;
                mConnectButton.setVisibility(View.VISIBLE);
                mConnectButton.setText(uiState.getSignInText());
                mConnectButton.setOnClickListener(uiState.getSignInClickListener());
            }


            // The available text appears with a connect or sign-in button. It is hidden again when
            // sign-in text is present, so it ends up GONE even if connect text is also set.
            if (uiState.getConnectTwcWifiText() != null || uiState.getSignInText() != null) {
                this.findViewById(R.id.twc_available_textView1).setVisibility(View.VISIBLE);

                //Invisible available text string if signin string present.
                if (uiState.getSignInText() != null) {
                    this.findViewById(R.id.twc_available_textView1).setVisibility(View.GONE);
                }


                // The opener icon is only shown while the lower container is not on screen.
                if (this.isShownLowerConnectionwidget()) {
                    this.findViewById(R.id.opener_icon_image).setVisibility(View.GONE);
                } else {
                    this.findViewById(R.id.opener_icon_image).setVisibility(View.VISIBLE);
                }
                // CONNECT_WIFI and NEED_SIGNIN use the same drawables as the status icon; any
                // other action icon value passes -1 as the resource.
                UiState.ACTION_ICON actionIcon = uiState.getTWCActionIcon();
                if (actionIcon != null && mIconTWC != null) {
                    if (actionIcon == UiState.ACTION_ICON.CONNECT_WIFI) {
                        mIconTWC.setImageResource(R.drawable.icon_connected);
                    } else if (actionIcon == UiState.ACTION_ICON.NEED_SIGNIN) {
                        mIconTWC.setImageResource(R.drawable.icon_need_signin);
                    } else {
                        mIconTWC.setImageResource(-1);

                    }

                    mIconTWC.setVisibility(View.VISIBLE);
                } else if (mIconTWC != null) {
                    mIconTWC.setVisibility(View.GONE);
                }

                if (!UICommon.isTablet(mContext)) {
                    if (uiState.getConnectTwcWifiText() != null && uiState.getConnectTwcWifiText().equalsIgnoreCase(mContext.getString(R.string.connect_to_twcwifi))) {

                        RelativeLayout.LayoutParams mTwcAvailableParam = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }

            } else {
                // Wi-Fi-on text is the last primary action. It gets the centred layout, sets
                // isHandleRequired and toggles the opener icon by the container's visibility.
                if (uiState.getWifiOnText() != null) {
                    if (this.isShownLowerConnectionwidget()) {
                        this.findViewById(R.id.opener_icon_image).setVisibility(View.GONE);
                    } else {
                        this.findViewById(R.id.opener_icon_image).setVisibility(View.VISIBLE);
                    }

                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mParams.leftMargin = 0;
                    mParams.rightMargin = 0;
                    mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                    mConnectButtonContainerLayout.setLayoutParams(mParams);
                    isHandleRequired = true;
                    mConnectButton.setVisibility(View.VISIBLE);
                    mConnectButton.setText(uiState.getWifiOnText());
                    mConnectButton.setOnClickListener(uiState.getWifiOnClickListener());

                } else {
                    // With no primary action text, the available text is hidden, and what remains
                    // depends on the tag, third-party and better-connection values.
                    findViewById(R.id.twc_available_textView1).setVisibility(View.GONE);
                    // With a tag only, the whole button row is hidden and the tag container is
                    // centred with no right margin. This undoes the right-aligned placement that
                    // other branches may have left in its params.
                    if (uiState.getTagButton() != null || uiState.getTagText() != null) {
                        mConnectButton.setVisibility(View.GONE);
                        findViewById(R.id.linear_connection_button).setVisibility(View.GONE);
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();
                        mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mTagContainerParams.rightMargin = 0;
                        mTagContainer.setLayoutParams(mTagContainerParams);

                        if (mIconTWC != null) {
                            mIconTWC.setVisibility(View.GONE);
                        }

                    } else {
                        // With nothing to offer below, the lower container, the available text,
                        // the connect button and the opener icon are all hidden.
                        if(uiState.getConnectThirdPartyWifiText() == null && uiState.getBetterConnectionText() == null) {
                            findViewById(R.id.connect_button_container1).setVisibility(View.GONE);
                            findViewById(R.id.twc_available_textView1).setVisibility(View.GONE);
                            mConnectButton.setVisibility(View.GONE);
                            this.findViewById(R.id.opener_icon_image).setVisibility(View.GONE);
                            if (mIconTWC != null) {
                                mIconTWC.setVisibility(View.GONE);
                            }
                        }else{
                            // A third-party button or better-connection link will fill the row, so
                            // the row stays visible and only the connect button is hidden.
                            RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                            mTagContainer.setVisibility(View.GONE);
                            findViewById(R.id.linear_connection_button).setVisibility(View.VISIBLE);
                            mConnectButton.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }


        // The third-party button is laid out in one of three ways, chosen by what shares the row
        // with it: a primary action, a tag, or nothing.
        if (mThirdPartyConnectButton != null) {
            if (uiState.getConnectThirdPartyWifiText() != null) {
                isHandleRequired = true;
                mThirdPartyConnectButton.setVisibility(View.VISIBLE);
                mThirdPartyConnectButton.setText(uiState.getConnectThirdPartyWifiText());
                // With both buttons, the tag container gives up its space and the "or" text
                // appears. The row gets equal left and right margins taken from the available
                // text's left margin, the connect button loses its centring, and the third-party
                // button is pinned right.
                if (mTextOr != null && mConnectButton != null && (uiState.getConnectTwcWifiText() != null || uiState.getSignInText() != null || uiState.getWifiOnText() != null)) {

                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);

                    mTextOr.setVisibility(View.VISIBLE);
                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();

                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.twc_available_textView1).getLayoutParams();

                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mParams.rightMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                    mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mConnectButton.setLayoutParams(mConnectButtonParam);

                    RelativeLayout.LayoutParams mThirdPartyConnectParam = (RelativeLayout.LayoutParams) mThirdPartyConnectButton.getLayoutParams();
                    mThirdPartyConnectParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mThirdPartyConnectButton.setLayoutParams(mThirdPartyConnectParam);


                } else if ((mActionButton != null && uiState.getTagButton() != null) || (mTagText != null && uiState.getTagText() != null)) {

                    // With a tag and a third-party button, the row is left-aligned, the
                    // third-party button moves to the row's left and the tag container goes right
                    // with the mirrored margin. Because of the null checks, a tag is ignored here
                    // once the tag references have been cleared.
                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) (this.findViewById(R.id.twc_available_textView1).getLayoutParams());
                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) this.findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mThirdPartyConnectParam = (RelativeLayout.LayoutParams) mThirdPartyConnectButton.getLayoutParams();
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mThirdPartyConnectButton.setLayoutParams(mThirdPartyConnectParam);


                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();

                    mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mTagContainerParams.rightMargin = mTextViewParams.leftMargin;
                    mTagContainer.setLayoutParams(mTagContainerParams);

                } else {
                    // With the third-party button alone, the row is centred with zero margins and
                    // padding and the button is centred in it, after both side rules are removed.
                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);
                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) this.findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mParams.leftMargin = 0;
                    mParams.rightMargin = 0;
                    mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mThirdPartyConnectParam = (RelativeLayout.LayoutParams) mThirdPartyConnectButton.getLayoutParams();
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mThirdPartyConnectParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mThirdPartyConnectButton.setLayoutParams(mThirdPartyConnectParam);


                }

                // The listener is replaced on each update, so a click acts on the listener of the
                // latest UiState that showed this button.
                mThirdPartyConnectButton.setOnClickListener(uiState.getConnectThirdPartyClickListener());

                // The third-party icon uses the same CONNECT_WIFI and NEED_SIGNIN mapping as the
                // TWC icon.
                UiState.ACTION_ICON actionIcon = uiState.getThirdPartyActionIcon();
                if (actionIcon != null && mIconThirdParty != null) {
                    if (actionIcon == UiState.ACTION_ICON.CONNECT_WIFI) {
                        mIconThirdParty.setImageResource(R.drawable.icon_connected);
                    } else if (actionIcon == UiState.ACTION_ICON.NEED_SIGNIN) {
                        mIconThirdParty.setImageResource(R.drawable.icon_need_signin);
                    } else {
                        mIconThirdParty.setImageResource(-1);

                    }

                    mIconThirdParty.setVisibility(View.VISIBLE);
                } else if (mIconTWC != null) {
                    mIconThirdParty.setVisibility(View.GONE);
                }

                if (!UICommon.isTablet(mContext)) {
                    if (uiState.getConnectThirdPartyWifiText().equalsIgnoreCase(mContext.getString(R.string.connect_to_twcwifi))) {

                        RelativeLayout.LayoutParams mTwcAvailableParam = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }

            } else {
                // With no third-party text, that button and the "or" text are hidden, and the
                // two-button layout is undone for whatever primary action remains.
                if (mThirdPartyConnectButton != null) {
                    mThirdPartyConnectButton.setVisibility(View.GONE);
                }
                if (mTextOr != null) {
                    mTextOr.setVisibility(View.GONE);
                }
                if (mIconTWC != null) {
                    mIconThirdParty.setVisibility(View.GONE);
                }

                // A primary action without a tag is centred again, and CENTER_HORIZONTAL is
                // restored on the connect button that the two-button layout removed. With a tag,
                // the row is left-aligned and the tag container is pinned right with the mirrored
                // margin.
                if (uiState.getConnectTwcWifiText() != null || uiState.getSignInText() != null || uiState.getWifiOnText() != null) {

                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) this.findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();

                    if (uiState.getTagButton() == null && uiState.getTagText() == null) {
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mParams.leftMargin = 0;
                        mParams.rightMargin = 0;
                        mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                        mConnectButtonContainerLayout.setLayoutParams(mParams);

                        RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                        mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mConnectButton.setLayoutParams(mConnectButtonParam);

                    } else {
                        RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) (this.findViewById(R.id.twc_available_textView1).getLayoutParams());
                        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mParams.leftMargin = mTextViewParams.leftMargin;
                        mParams.rightMargin = mTextViewParams.leftMargin;
                        mConnectButtonContainerLayout.setLayoutParams(mParams);

                        RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                        mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mConnectButton.setLayoutParams(mConnectButtonParam);

                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();

                        mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mTagContainerParams.rightMargin = mTextViewParams.leftMargin;
                        mTagContainer.setLayoutParams(mTagContainerParams);


                    }
                } else {
                    // With no primary action, the button row is hidden and a tag, if present, is
                    // centred.
                    findViewById(R.id.linear_connection_button).setVisibility(View.GONE);
                    if (uiState.getTagButton() != null || uiState.getTagText() != null) {

                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();
                        mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        mTagContainerParams.rightMargin = 0;
                        mTagContainer.setLayoutParams(mTagContainerParams);

                    }
                }
            }
        } else {
            // This is the same cleanup for a layout without a third-party button; here the
            // primary-row layout is also guarded on mConnectButton.
            if (mThirdPartyConnectButton != null) {
                mThirdPartyConnectButton.setVisibility(View.GONE);
            }
            if (mTextOr != null) {
                mTextOr.setVisibility(View.GONE);
            }
            if (mIconTWC != null) {
                mIconThirdParty.setVisibility(View.GONE);
            }

            if (mConnectButton != null && (uiState.getConnectTwcWifiText() != null || uiState.getSignInText() != null || uiState.getWifiOnText() != null)) {

                RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) this.findViewById(R.id.linear_connection_button);
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();
                if (uiState.getTagButton() == null && uiState.getTagText() == null) {
                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mParams.leftMargin = 0;
                    mParams.rightMargin = 0;
                    mConnectButtonContainerLayout.setPadding(0, 0, 0, 0);
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                    mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mConnectButton.setLayoutParams(mConnectButtonParam);

                } else {
                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) (this.findViewById(R.id.twc_available_textView1).getLayoutParams());
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mParams.rightMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                    mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mConnectButton.setLayoutParams(mConnectButtonParam);

                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();

                    mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mTagContainerParams.rightMargin = mTextViewParams.leftMargin;
                    mTagContainer.setLayoutParams(mTagContainerParams);
                }

            }
        }

        // The better-connection link is shown only when canShowBetterConnectivity allows it and
        // the state has link text. It then takes one of four layouts, depending on which other
        // action shares the row.
        if (mBetterConnectionTextView != null && canShowBetterConnectivity(uiState)
                ) {
            if (uiState.getBetterConnectionText() != null) {
                mBetterConnectionTextView.setVisibility(View.VISIBLE);
                SpannableString betterConnectionText = new SpannableString(
                        uiState.getBetterConnectionText());
                // An UnderlineSpan from 0 to the text's length underlines the whole link; an empty
                // string gives a zero-length span.
                betterConnectionText.setSpan(new UnderlineSpan(), 0,
                        betterConnectionText.length(), 0);
                mBetterConnectionTextView.setText(betterConnectionText);
                mBetterConnectionTextView.setOnClickListener(uiState
                        .getBetterConnectionClickListener());

                // With a primary action, the tag container is hidden, the connect row stretches
                // between equal margins, the connect button loses its centring and the link is
                // pinned right.
                if (mConnectButton != null && (uiState.getConnectTwcWifiText() != null || uiState.getSignInText() != null || uiState.getWifiOnText() != null)) {

                    if (mActionButton != null && uiState.getTagButton() != null) {
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                    }

                    if (mTagText != null && uiState.getTagText() != null) {
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                    }

                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();

                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.twc_available_textView1).getLayoutParams();

                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mParams.rightMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mConnectButtonParam = (RelativeLayout.LayoutParams) mConnectButton.getLayoutParams();
                    mConnectButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mConnectButton.setLayoutParams(mConnectButtonParam);

                    RelativeLayout.LayoutParams mBetterConnectionParam = (RelativeLayout.LayoutParams) mBetterConnectionTextView.getLayoutParams();
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mBetterConnectionTextView.setLayoutParams(mBetterConnectionParam);

                } else if (mThirdPartyConnectButton != null && uiState.getConnectThirdPartyWifiText() != null) {

                    if (mActionButton != null && uiState.getTagButton() != null) {
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                    }
                    if (mTagText != null && uiState.getTagText() != null) {
                        RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                        mTagContainer.setVisibility(View.GONE);
                    }

                    // This branch is reached only without a primary action. The link moves left
                    // and the third-party button is pinned right.
                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();

                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.twc_available_textView1).getLayoutParams();

                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mParams.rightMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mBetterConnectionParam = (RelativeLayout.LayoutParams) mBetterConnectionTextView.getLayoutParams();
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mBetterConnectionTextView.setLayoutParams(mBetterConnectionParam);

                    RelativeLayout.LayoutParams mThirdPartyParam = (RelativeLayout.LayoutParams) mThirdPartyConnectButton.getLayoutParams();
                    mThirdPartyParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mThirdPartyParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mThirdPartyConnectButton.setLayoutParams(mThirdPartyParam);


                } else if ((mActionButton != null && uiState.getTagButton() != null) || (mTagText != null && uiState.getTagText() != null)) {
                    // With only a tag, the link goes left and the tag container goes right with
                    // the mirrored margin.
                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) findViewById(R.id.linear_connection_button);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();

                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.twc_available_textView1).getLayoutParams();
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);


                    RelativeLayout.LayoutParams mBetterConnectionParam = (RelativeLayout.LayoutParams) mBetterConnectionTextView.getLayoutParams();
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mBetterConnectionTextView.setLayoutParams(mBetterConnectionParam);

                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mTagContainerParams = (RelativeLayout.LayoutParams) mTagContainer.getLayoutParams();

                    mTagContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mTagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mTagContainerParams.rightMargin = mTextViewParams.leftMargin;
                    mTagContainer.setLayoutParams(mTagContainerParams);


                } else {
                    // With the link alone, the row is made visible again, because the no-action
                    // branch above hides it when there is neither a primary action nor a
                    // third-party button.
                    RelativeLayout mTagContainer = (RelativeLayout) this.findViewById(R.id.linear_connection_tag);
                    mTagContainer.setVisibility(View.GONE);

                    RelativeLayout mConnectButtonContainerLayout = (RelativeLayout) this.findViewById(R.id.linear_connection_button);
                    mConnectButtonContainerLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mConnectButtonContainerLayout.getLayoutParams();
                    RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.twc_available_textView1).getLayoutParams();
                    mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mParams.leftMargin = mTextViewParams.leftMargin;
                    mConnectButtonContainerLayout.setLayoutParams(mParams);

                    RelativeLayout.LayoutParams mBetterConnectionParam = (RelativeLayout.LayoutParams) mBetterConnectionTextView.getLayoutParams();
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    mBetterConnectionParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mBetterConnectionTextView.setLayoutParams(mBetterConnectionParam);
                }

            } else {
                // The gate allowed the link, but there is no text for it, so it stays hidden.
                mBetterConnectionTextView.setVisibility(View.GONE);

            }
        } else if (mBetterConnectionTextView != null) {
            mBetterConnectionTextView.setVisibility(View.GONE);

        }

        // This must come after every visibility change above, because it reads the final
        // visibility of the connect button, the third-party button and the link.
        setActionItemsAvailable();
        // postInvalidate queues a redraw and, unlike invalidate, may be called from a non-UI
        // thread.
        postInvalidate();

        if (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) {
        }
    }

    /**
     * Returns false when the Controller's shared State has no better hotspots, or when a primary
     * action and a third-party button would both appear; otherwise it returns true. The parameter
     * shadows the mState field, so only the passed UiState is read.
     */
    private boolean canShowBetterConnectivity(UiState mState) {
        boolean show = true;

        if (Controller.getInstance(mContext).getState().getBetterHotspots() == null) {
            show = false;
        } else if (mConnectButton != null && (mState.getWifiOnText() != null || mState.getConnectTwcWifiText() != null || mState.getSignInText() != null)
                && mThirdPartyConnectButton != null && mState.getConnectThirdPartyWifiText() != null) {
            show = false;
        }
        return show;
    }

    /**
     * Shows the action button and gives it the tag text and listener; the caller has already set
     * the tag background.
     */
    private void setUpActionButton(String actionButtonText,
                                   OnClickListener actionButtonListner) {
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText(actionButtonText);
        mActionButton.setOnClickListener(actionButtonListner);
    }

    /**
     * Divides by the density scale densityDpi / 160. At 320 dpi the scale is 2, so 100 px becomes
     * 50 dp; at 160 dpi, px and dp are equal.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public StatusListener getStatusListener() {
        return mStatusListener;
    }

    /**
     * The stored listener is called from onUpdateUI, on the handler's thread, with each UiState
     * before configureUI runs; passing null detaches it.
     */
    public void setStatusListener(StatusListener mStatusListener) {

        Log.d("WifiFinder_", "Connectin widget status listener [" + mStatusListener + "]");

        this.mStatusListener = mStatusListener;
    }
    /**
     * Reflects only the most recent configureUI pass, so it reads false before the first update
     * and after a null UiState.
     */
    public boolean isHandleRequired(){
        return isHandleRequired;
    }

    /**
     * Releases the references held by the widget. The status text is hidden first because it
     * cannot be reached afterwards. The third-party button, the "or" text, the better-connection
     * link and the action-items listener are kept.
     */
    public void flushData() {
        if (null != mStatusTextView) {
            mStatusTextView.setVisibility(View.GONE);
        }
        mStatusTextView = null;
        mActionButton = null;
        mConnectButton = null;
        mTagText = null;
        mStatusIcon = null;
        mConnectButtonContainer = null;
        mIconTWC = null;
        mStatusListener = null;
        mConnectionStatusContainer = null;
    }

    // check for any action items in Connection widget.
    private void setActionItemsAvailable()
    {
        // Any visible connect button, third-party button or better-connection link counts as an
        // action. The result is stored and sent to the listener on every configureUI pass, even
        // when it has not changed.
        if((mConnectButton != null && mConnectButton.getVisibility() == VISIBLE) ||
                (mThirdPartyConnectButton != null && mThirdPartyConnectButton.getVisibility() == VISIBLE) ||
                (mBetterConnectionTextView != null && mBetterConnectionTextView.getVisibility() == VISIBLE)){
            isActionItemsAvailable = true;
        }else{
            isActionItemsAvailable = false;
        }
        if(mActionItemsAvailableListener != null){
            mActionItemsAvailableListener.updatePanelWidget(isActionItemsAvailable);
        }
    }

    /**
     * Checks only the connect button, so it can be false while the value last sent to the listener
     * is true because of a third-party button or the link.
     */
    public boolean isActionItemsAvailable(){
        return (mConnectButton != null && mConnectButton.getVisibility() == VISIBLE);
    }

    public ActionItemsAvailableListener getActionItemsAvailableListener() {
        return mActionItemsAvailableListener;
    }

    /**
     * The listener receives updatePanelWidget at the end of each configureUI pass that has a
     * non-null UiState.
     */
    public void setActionItemsAvailableListener(ActionItemsAvailableListener mActionItemsAvailableListener) {
        this.mActionItemsAvailableListener = mActionItemsAvailableListener;
    }

    public void updateTWCWiFiSessionDetails(String sessionUsage, String sessionDuration) {

    }

    /**
     * Hides the opener icon; the next configureUI pass may show it again.
     */
    public void hideHandlerIcon(){
        this.findViewById(R.id.opener_icon_image).setVisibility(GONE);
    }


}
