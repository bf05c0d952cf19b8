package com.gallania.wififinder.views;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;

/**
 * Settings screen, opened from the map's settings button and the menus. Each box switches one
 * stored app setting, read by the controller, the notifications and the map's public layer; the
 * defaults are those that their readers use.
 */
public class SettingsActivity extends CustomActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingspage);

        bindSetting(R.id.checkForAutoConnect, TDefaultsManager.AUTO_CONNECT_STATUS, true);
        bindSetting(R.id.checkForNotification, TDefaultsManager.NOTIFICATION_STATUS, false);
        bindSetting(R.id.checkForAudibleNotification, TDefaultsManager.AUDIBLE_NOTIFICATION_STATUS, true);
        bindSetting(R.id.checkForPublicHotspot, TDefaultsManager.PUBLIC_LAYER_STATUS, false);

        findViewById(R.id.app_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindSetting(int checkBoxId, String key, boolean defaultValue) {
        CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
        checkBox.setTag(key);
        checkBox.setChecked(TDefaultsManager.getAppBoolean(key, defaultValue));
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TDefaultsManager.setAppBoolean((String) buttonView.getTag(), isChecked);
    }
}
