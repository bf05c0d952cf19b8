/*
 * Keeps each realm's username and password in a map keyed by realm id, loads them from an
 * encrypted text file at creation and rewrites the whole file after every credential change.
 * SetCredentials stores or removes an entry and then calls Sync, which copies the current file to
 * a .bak, creates an .ind marker, writes the new file and deletes the marker. Load treats a
 * leftover marker as an interrupted write and restores the backup before reading. The
 * wrong-credentials flag is kept in each entry and in the realm config but is not written to the
 * file; Load sets it from the config's list, and GetCreds hands out clones.
 */
package com.bratenor.core.opn;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.file.WriteFileItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WfOpnRealmCredsMgr implements WfUnknownItf {

	/**
	 * Realm id, wrapped in a string adapter for hashing, mapped to its stored credentials; callers
	 * receive clones from GetCreds, while SetWrongCreds changes the stored objects in place.
	 */
	private HashMap<WfStringAdapter, WfOpnRealmCreds> mAllCreds;
	private WfOpnRealmConfigItf mOpnRealmConfig;
	/**
	 * True while Sync is writing; LockWriting only warns when it is already set, and Sync goes on
	 * writing either way.
	 */
	private boolean mWriting;

	/**
	 * Base name; the backup and the in-progress marker add .bak and .ind, and all three are
	 * prefixed with the core root directory.
	 */
	private final static String FILE_NAME = "realms.bin";
	private final static String module = "OPN";

	// Factory
	public static WfOpnRealmCredsMgr Create() {
		WfOpnRealmCredsMgr self = new WfOpnRealmCredsMgr();
		// Construct must follow the constructor so Load can fill the new map; a Load failure
		// leaves the manager empty instead of throwing.
		self.Construct();
		return self;
	}

	// Private constructor
	private WfOpnRealmCredsMgr() {
		mOpnRealmConfig = WfOpnRealmConfig.GetInstance();
	}

	private void Construct() {
		mAllCreds = new HashMap<WfStringAdapter, WfOpnRealmCreds>();
		Load();
	}

	public void SetCredentials(String realmId, String username, String password) {
		boolean credsExistedBefore = false;

		// Looked up before the put or remove below, so it tells whether this call creates, changes
		// or removes an entry.
		WfOpnRealmCredsItf oldCreds = GetCreds(realmId);
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		if (oldCreds != null)
			credsExistedBefore = true;

		// an empty username or password removes credentials that already exist;
		// otherwise the given credentials are stored
		if ((!NullOrEmpty(username) && !NullOrEmpty(password)) || !credsExistedBefore) {
			// Trace: realm R already stored, call with ("u", "") gives an empty password with
			// existing creds, so the else branch removes R; with no entry for R the same call
			// stores u with an empty password.
			WfOpnRealmCreds creds = WfOpnRealmCreds.Create(username, password, realmId, true);
			mAllCreds.put(adapter, creds);

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("creds for realm ").append(realmId)
						.append(credsExistedBefore ? " changed" : " created"));
			}
		} else {
			mAllCreds.remove(adapter);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("Removed creds for realm ").append(realmId));
		}

		// Runs after either branch, so removals reach the file too; write errors are logged inside
		// Sync and not reported to the caller.
		Sync(); // writes
		try {
			// Clears the config's wrong-credentials mark whether the entry was stored or removed;
			// a config failure is only logged.
			mOpnRealmConfig.SetWrongCredentials(realmId, false);
		} catch (WfException e) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("SetCredentials: cfg.SetWrongCredentials(").append(realmId)
						.append(",false) failed"));
		}
	}

	public WfOpnRealmCredsItf GetCreds(String realmId) {
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		WfOpnRealmCreds creds = mAllCreds.get(adapter);

		// A clone keeps callers from altering the stored entry; null means the realm has no
		// credentials.
		return (creds == null) ? null : creds.Clone();
	}

	public void SetWrongCreds(String realmId, boolean wrong) {
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		WfOpnRealmCreds creds = mAllCreds.get(adapter);

		// Only realms with stored credentials are affected; for others neither the entry nor the
		// config flag changes.
		if (creds != null) {
			creds.SetWrongCredentials(wrong);
			try {
				mOpnRealmConfig.SetWrongCredentials(realmId, wrong);
			} catch (WfException e) {
				if (WfLog.mLevel >= 1)
					WfLog.Err(module, new StringBuilder("SetWrongCreds: cfg.SetWrongCredentials(").append(realmId)
							.append(",").append(wrong).append(") failed"));
			}
		}
	}

	private static boolean NullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private void Sync() // send to file
	{
		LockWriting();

		WfTextFileWriter f = null;
		FileMgrItf fm;

		FileFactoryItf fgrp = FileGlobals.GetFactory();
		fm = fgrp.CreateFileMgr();
		try {
			fm.Open();
			// backup:
			if (fm.FileExists(FileName())) {
				fm.CopyFile(FileName(), BackupFileName()); // copy old file to backup
				WriteFileItf indicator = fm.AllocateWriteFile();
				// The marker exists from before the new file is written until after DumpToFile
				// returns, so a crash in between leaves it for Load to find.
				indicator.Replace(ProgressIndicator());
				indicator.Close();
			}
			// File layout: one count line, then realm id, username and password lines for each
			// entry.
			f = WfTextFileWriter.CreateEncrypted(fm);
			f.Replace(FileName());

			DumpToFile(f);
			// remove indicator
			fm.DeleteFile(ProgressIndicator());

		} catch (Throwable ex) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("Failed to sync realm creds: ").append(ex.toString()));
		} finally {
			CloseAndUnlockWriting(fm, f);
		}
	}

	private void Load() {
		FileMgrItf fm;

		FileFactoryItf fgrp = FileGlobals.GetFactory();
		fm = fgrp.CreateFileMgr();
		WfTextFileReader f = null;

		try {
			fm.Open();
			// check if we failed during sync:
			if (fm.FileExists(ProgressIndicator())) {
				// progress indicator exists, must restore from backup:
				fm.DeleteFile(ProgressIndicator());
				RestoreFromBackup(fm);
			}
			// open the real file:
			if (fm.FileExists(FileName())) {
				f = WfTextFileReader.CreateEncrypted(fm);
				f.Open(FileName());
				ReadFromFile(f);
			}

		} catch (Throwable ex) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("Failed to load realm creds: ").append(ex.toString()));
			// Drops entries read before the failure, so a corrupt file yields an empty map rather
			// than a partial one.
			mAllCreds.clear();
		} finally {
			Close(fm, f);
		}
	}

	private void DumpToFile(WfTextFileWriter f) throws java.io.IOException {
		// The header is the entry count as decimal text; ReadFromFile parses it and reads exactly
		// that many triples.
		f.WriteLine("" + mAllCreds.size());

		WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds> iter = CreateIterator();
		while (iter.hasNext()) {
			Map.Entry<WfStringAdapter, WfOpnRealmCreds> entry = iter.next();
			WfStringAdapter adapter = entry.getKey();
			String realmId = adapter.GetValue();
			WfOpnRealmCreds creds = entry.getValue();
			f.WriteLine(realmId);
			f.WriteLine(creds.Username());
			f.WriteLine(creds.Password());
		}
	}

	private void ReadFromFile(WfTextFileReader f) throws java.io.IOException {
		String line = f.ReadLine();
		if (line == null) {
			line = "Realm file does not contain header";
			throw WfLog.LogThrowable("WfOpnRealmCredsMgr", new IOException(line));
		}

		HashMap<WfStringAdapter, WfUnknownItf> wrongCredentialsList = mOpnRealmConfig.GetWrongCredentialsRealmsList();

		String realmId;
		String username;
		String password;
		// A non-numeric header throws NumberFormatException, which Load catches. Example: header 2
		// reads six more lines; lines past the count are ignored.
		int count = Integer.parseInt(line);
		while (count-- > 0) {

			realmId = f.ReadLine();
			username = f.ReadLine();
			password = f.ReadLine();

			// A truncated triple shows up as a null password, the last of the three lines read.
			if (password == null) {
				String error = "Realm file is corrupted";
				throw WfLog.LogThrowable("WfOpnRealmCredsMgr", new IOException(error));
			}

			WfOpnRealmCreds creds = WfOpnRealmCreds.Create(username, password, realmId, true);
			WfStringAdapter adapter = WfStringAdapter.Create(realmId);

			// The config's list may be null; a realm is marked wrong only when the list holds its
			// id.
			if (wrongCredentialsList != null) {
				if (wrongCredentialsList.containsKey(adapter)) {
					creds.SetWrongCredentials(true);
				}
			}
			mAllCreds.put(adapter, creds);
		}
	}

	private void RestoreFromBackup(FileMgrItf fm) throws java.io.IOException {
		// The main file is deleted before copying; if no backup exists, Load then finds no file
		// and starts with an empty map.
		fm.DeleteFile(FileName());
		if (fm.FileExists(BackupFileName()))
			fm.CopyFile(BackupFileName(), FileName()); // restore the backup
	}

	private WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds> CreateIterator() {
		WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds> iter;
		iter = new WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds>(mAllCreds);
		return iter;
	}

	private static String FileName() {
		return CoreFactory.GetWeFiRootDir() + FILE_NAME;
	}

	private static String BackupFileName() {
		return CoreFactory.GetWeFiRootDir() + FILE_NAME + ".bak";
	}

	private static String ProgressIndicator() {
		return CoreFactory.GetWeFiRootDir() + FILE_NAME + ".ind";
	}

	private boolean LockWriting() {
		boolean locked = false;
		if (mWriting) {
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Got sync request while synching. " + "Some data may not be synched.");
		} else {
			locked = true;
			mWriting = true;
		}

		return locked;
	}

	/**
	 * Called from Sync's finally, so mWriting is reset even when writing throws; close errors on
	 * the writer are ignored.
	 */
	private void CloseAndUnlockWriting(FileMgrItf fm, WfTextFileWriter f) {
		if (f != null)
			try {
				f.Close();
			} catch (java.io.IOException ex) {
				/* ignore failure to close */
			}
		;
		Close(fm);
		synchronized (this) {
			mWriting = false;
		}
	}

	/**
	 * Reader counterpart used by Load; a null reader, when no file was present, is skipped and
	 * only the manager is closed.
	 */
	private static void Close(FileMgrItf fm, WfTextFileReader f) {
		if (f != null)
			try {
				f.Close();
			} catch (java.io.IOException ex) {
				/* ignore failure to close */
			}
		;
		Close(fm);
	}

	private static void Close(FileMgrItf fm) {
		if (fm != null)
			fm.Close();
	}
}
