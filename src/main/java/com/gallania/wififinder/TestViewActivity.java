/*
 * Provides a debug settings screen. onCreate loads a test SSID and eight boolean flags from
 * TDefaultsManager into an edit field and checkboxes, and attaches listeners that write each
 * change back under the key it was read from. A spinner of five labelled update URLs sets
 * m_SelectedURL, which onRunUpdate passes to a new GPUpdateClient. Separate helpers register a
 * receiver that shows a toast when a data-updated broadcast arrives, and bind to WifiFinderService
 * through Messengers. doBindService must come before handleServiceRunUpdate, because m_Service
 * stays null until onServiceConnected runs.
 */
package com.gallania.wififinder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.service.GPUpdateClient;
import com.gallania.wififinder.service.WifiFinderService;
import com.gallania.wififinder.views.TCustomToaster;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestViewActivity extends Activity
{
	/**
	 * Update URL read by onRunUpdate. It starts at a fixed default and is overwritten each time
	 * MyOnItemSelectedListener sees a spinner selection.
	 */
	String m_SelectedURL = "http://10.0.2.2:8000/testwispr/redirect/";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		// The empty default leaves the field blank when no SSID has been saved.
		String debugSSID = TDefaultsManager.getAppString("DEBUG_testssid", "");
		
		EditText debugHotspotField = (EditText)findViewById(R.id.edit_debugssid);
		debugHotspotField.setText(debugSSID);

		Button setSSID = (Button)findViewById(R.id.button_setssid);
		Button clearSSID = (Button)findViewById(R.id.button_clearssid);
		
		setSSID.setOnClickListener(new View.OnClickListener() {
			
			@Override  
			public void onClick(View view)
			{
				// Looks the field up again when the button is clicked and stores its text as is,
				// so an empty field saves an empty string.
				String entered_ssid = ((EditText)findViewById(R.id.edit_debugssid)).getText().toString();
				TDefaultsManager.setAppString("DEBUG_testssid", entered_ssid);
				
				Toast.makeText(TestViewActivity.this, "debug ssid has been set", Toast.LENGTH_LONG).show();	
			}
		});
		
		clearSSID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				((EditText)findViewById(R.id.edit_debugssid)).setText("");
				// Writes the same empty value that onCreate uses as its default, so on the next
				// visit the field shows blank, as it does when nothing was ever saved.
				TDefaultsManager.setAppString("DEBUG_testssid", "");
				
				Toast.makeText(TestViewActivity.this, "debug ssid cleared", Toast.LENGTH_LONG).show();	
			}
		});
		// debug checkboxes
		CheckBox checkDebugLogin = (CheckBox)findViewById(R.id.check_useDebugLogin);
		CheckBox checkDebugAccess = (CheckBox)findViewById(R.id.check_useDebugAccess);
		CheckBox checkDebugSession = (CheckBox)findViewById(R.id.check_useDebugSession);
		CheckBox checkDisableRelogin = (CheckBox)findViewById(R.id.check_disableRelogin);
		CheckBox checkDontRemindExitPref = (CheckBox)findViewById(R.id.check_dontRemindExit);
		CheckBox checkDebugLogout = (CheckBox)findViewById(R.id.check_useDebugLogout);
		CheckBox checkDebugCerts = (CheckBox)findViewById(R.id.check_debugCheckCerts);
		
		// STAGING AND DEBUG
		CheckBox checkDebugARCStaging = (CheckBox)findViewById(R.id.check_useARCStaging);
		
		
		
		// Each checkbox is set from storage before its listener is attached, so these setChecked
		// calls do not write anything back.
		checkDebugLogin.setChecked(TDefaultsManager.getAppBoolean("DEBUG_useDebugLoginURL", false));
		checkDebugAccess.setChecked(TDefaultsManager.getAppBoolean("DEBUG_useDebugAccessURL", false));
		checkDebugSession.setChecked(TDefaultsManager.getAppBoolean("DEBUG_useDebugSessionURL", false));
		checkDisableRelogin.setChecked(TDefaultsManager.getAppBoolean("DEBUG_disableReloginCheck", false));
		// Unlike the other keys, this one has no DEBUG_ prefix.
		checkDontRemindExitPref.setChecked(TDefaultsManager.getAppBoolean("dont_confirm_exit", false));
		checkDebugLogout.setChecked(TDefaultsManager.getAppBoolean("DEBUG_useDebugLogoutURL", false));
		checkDebugCerts.setChecked(TDefaultsManager.getAppBoolean("DEBUG_debugCheckCerts", false));
		checkDebugARCStaging.setChecked(TDefaultsManager.getAppBoolean("DEBUG_useARCStaging", false));

		// Every listener below writes under exactly the key its checkbox was loaded from above, so
		// the keys in each pair must stay identical.
		checkDebugLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_useDebugLoginURL", isChecked);
			}
		});
		checkDebugARCStaging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_useARCStaging", isChecked);
			}
		});
		checkDebugAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_useDebugAccessURL", isChecked);
			}
		});
		checkDebugSession.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_useDebugSessionURL", isChecked);
			}
		});
		checkDisableRelogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_disableReloginCheck", isChecked);
			}
		});
		checkDontRemindExitPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("dont_confirm_exit", isChecked);
			}
		});
		checkDebugLogout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_useDebugLogoutURL", isChecked);
			}
		});
		checkDebugCerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TDefaultsManager.setAppBoolean("DEBUG_debugCheckCerts", isChecked);
			}
		});
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Builds five label/URL pairs and shows them in the spinner through an ArrayAdapter; picking
	 * an item changes only m_SelectedURL, not any stored setting.
	 */
	public void setupUpdateDropdown()
	{
		ArrayList<NameValuePair> testArray = new ArrayList<NameValuePair>();
		
		// Each URL below is built by inserting this server string into a fixed path pattern with
		// String.format, so changing it redirects all five entries at once.
		String server = "updates.example/updater";
		
		testArray.add(new BasicNameValuePair("Good", String.format("http://%s/gpupdate/", server)));
		testArray.add(new BasicNameValuePair("NoUpdate", String.format("http://%s/gp_noupdate/", server)));
		testArray.add(new BasicNameValuePair("RetErr", String.format("http://%s/gp_reterror/", server)));
		testArray.add(new BasicNameValuePair("Invalid", String.format("http://%s/gp_invalid/", server)));
		testArray.add(new BasicNameValuePair("BadDL", String.format("http://%s/gp_baddownload/", server)));

		
		Spinner spinner = (Spinner)this.findViewById(R.id.spinner_updatetest);

		ArrayAdapter<NameValuePair> adapter = new ArrayAdapter<NameValuePair>(this, android.R.layout.simple_spinner_item, testArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
	}
	
	public void onRunUpdate()
	{
		// Uses whatever URL was last selected in the spinner, or the field's default if there has
		// been no selection; each call builds a new client.
		String url = m_SelectedURL;
		final Handler handler = null;
		final GPUpdateClient uc = new GPUpdateClient(handler);
		
		uc.runUpdate(url);
	}
	
	public void onHomeClick(View v)
	{
	}
	
	
	public void onStub(View v)
	{
	}

	/**
	 * Must be paired with doUnregisterReceiver; the platform throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	public void doRegisterReceiver()
	{
		Log.d("WifiFinder_", "Registering broadcast receiver in test view");
		registerReceiver(
				m_BroadcastReceiver, 
				new IntentFilter("com.gallania.wififinder.mobileedgeservice.data_updated"));
	}
	
	public void doUnregisterReceiver()
	{
		unregisterReceiver(m_BroadcastReceiver);
	}
	
	/**
	 * Sends the URL in a Bundle, with what set to 100 and arg1 set to this activity's hashCode. If
	 * the service is not connected, m_Service is null; the exception this causes is caught and
	 * logged, and the message is dropped.
	 */
	public void handleServiceRunUpdate(String url)
	{
		try
		{
			Bundle msgBundle = new Bundle();
			msgBundle.putString("url", url);
			
			Message msg = Message.obtain(null, 100, hashCode(), 0);
			msg.setData(msgBundle);
			m_Service.send(msg);
		}
		catch(Exception e)
		{
			Log.d("WifiFinder_", "err sending sevice message" + e.getMessage());
		}
	}
	
	/**
	 * Reacts only to the data-updated action by logging and showing a long custom toast.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, even though the filter registered in doRegisterReceiver
			// passes only this action.
			if(intent.getAction().equals("com.gallania.wififinder.mobileedgeservice.data_updated"))
			{
				Log.d("WifiFinder_", "UPDATE_DATA in TestView");

				TCustomToaster.makeToast(TestViewActivity.this, Toast.LENGTH_LONG, "Data update complete.");
			}
		}
	};
	
	/*
	 * Service methods
	 * 
	 */
	
	/** Messenger for communicating with the service. */
	public Messenger m_Service = null;

	/** Flag indicating whether we have called bind on the service. */
	boolean m_IsBound;

	/**
	 * Handler of incoming messages from service.
	 */
	class IncomingHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	        int what = msg.what;
	        super.handleMessage(msg);
	    }
	}
	
	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Wraps the binder in a Messenger, then sends what=1 with replyTo set to mMessenger so the
		// service can send replies to IncomingHandler. A RemoteException is ignored, so the
		// connection stays up without that message having been delivered.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Wrap the raw IBinder in a client-side Messenger.
			m_Service = new Messenger(service);
			Log.d("WifiFinder_", "Attached to service.");
			
			try {
			    Message msg = Message.obtain(null, 1);
			    msg.replyTo = mMessenger;
			    m_Service.send(msg);
			} catch (RemoteException e) {
			}
		}

		// Clearing m_Service makes later sends from handleServiceRunUpdate fail and be logged, and
		// makes doUnbindService skip its goodbye message.
		public void onServiceDisconnected(ComponentName className) {
			m_Service = null;
			Log.d("WifiFinder_", "Disconnected.");
		}
	};

	/**
	 * Binding completes asynchronously through mConnection. m_IsBound is set right away and does
	 * not depend on bindService's return value.
	 */
	public void doBindService() {
	    // Establish a connection with the service.
	    bindService(new Intent(this, WifiFinderService.class), mConnection, Context.BIND_AUTO_CREATE);
	    m_IsBound = true;
	    Log.d("WifiFinder_", "Binding service on client");
	}

	public void doUnbindService() {
	    // The goodbye message (what=2, with replyTo) is sent only while bound and connected; after
	    // unbinding, m_IsBound is false, so repeated calls do nothing.
	    if (m_IsBound) {
	        if (m_Service != null) {
	            try {
	                Message msg = Message.obtain(null, 2);
	                msg.replyTo = mMessenger;
	                m_Service.send(msg);
	            } catch (RemoteException e) {
	            }
	        }

	        // Detach our existing connection.
	        unbindService(mConnection);
	        m_IsBound = false;
	        Log.d("WifiFinder_", "Unbinding service.");
	    }
	}
	
	/**
	 * Copies the value of the selected pair into m_SelectedURL; clearing the selection leaves the
	 * previous URL in place.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        NameValuePair nvp = (NameValuePair)parent.getItemAtPosition(pos);
	        m_SelectedURL = nvp.getValue();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
}
