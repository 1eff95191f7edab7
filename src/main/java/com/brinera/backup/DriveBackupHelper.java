/*
 * Backs up the app's SQLite database to the Drive app-data folder and restores it from there, from
 * a content intent, or copies it locally to the cache. Static methods handle sign-in and build the
 * singleton instance in initDriveService; backup, runChecks, restoreOnlineBackup and
 * clearOnlineBackups need that instance and its Drive client. Every Drive request runs on one
 * single-thread executor and is awaited with Tasks.await, so the calling thread blocks until it
 * finishes. Outcomes are reported as broadcasts whose action is "BackupStatusBroadcastReceiver",
 * carrying a BackupBroadcastInfo value. The properties of the last successful upload are kept as
 * JSON in shared preferences and compared with the online file's metadata to tell whether that
 * file came from this install's last upload.
 */
package com.brinera.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brinera.gestoreservizio.Data;
import com.brinera.gestoreservizio.Main;
import com.brinera.gestoreservizio.R;
import com.brinera.models.DBManager;
import com.brinera.models.DriveBackupProperties;
import com.brinera.utils.BackgroundTask;
import com.brinera.utils.FileIO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackupHelper
{
	/**
	 * Status codes sent as the "BackupStatusBRInfo" extra of the intents built by
	 * buildStatusIntent.
	 */
	public enum BackupBroadcastInfo
	{
		CACHE_BACKUP_CREATED,
		RESTORE_DONE, RESTORE_FAILED,
		BACKUP_DONE, 
		BACKUP_WARNING, 
		BACKUP_FAILED,
		DRIVE_CONNECTION_OK, DRIVE_CONNECTION_FAILED, DRIVE_CONNECTION_REQUESTED_SIGNOUT, 
		ONLINE_BACKUP_INFO, ONLINE_BACKUP_MISSING,
		ONLINE_BACKUP_FAILED,
	}

	/**
	 * Set only by initDriveService, so getInstance returns null until an account has signed in and
	 * initDriveService has run.
	 */
	private static DriveBackupHelper instance;
	private final Drive driveService;
	/**
	 * One thread, so Drive requests queued here run one at a time in submission order.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();

	private DriveBackupHelper(Drive driveService)
	{
		this.driveService = driveService;
	}

	public static DriveBackupHelper getInstance()
	{
		return instance;
	}

	/**
	 * Returns null when nothing is stored yet or when the stored JSON no longer parses into
	 * DriveBackupProperties; isBackupCurrent treats both cases as not current.
	 */
	public static DriveBackupProperties loadLastBackupProperties(Context context)
	{
		String propertiesString = PreferenceManager.getDefaultSharedPreferences(context).getString("LastBackupProperties", null);
		if (propertiesString == null) return null;
		DriveBackupProperties properties;
		try
		{
			properties = new Gson().fromJson(propertiesString, DriveBackupProperties.class);
		}
		catch (JsonSyntaxException x)
		{
			// Property structure is different
			return null;
		}
		return properties;
	}

	/**
	 * Matches files in appDataFolder that either carry the FileType app property with the
	 * database-backup value or have the name "BackupGestoreServizio.db". Only id, name, app
	 * properties and modified time are fetched, which is what the callers read.
	 */
	private List<File> queryBackupFiles() throws InterruptedException, ExecutionException
	{
		FileList result = Tasks.await(Tasks.call(executor, () -> driveService.files().list()
				.setSpaces("appDataFolder")
				.setQ(String.format("appProperties has { key='%s' and value='%s' } or name = '%s'", "FileType", "com.brinera.gestoreservizio:database-backup:1", "BackupGestoreServizio.db"))
				.setFields("files(id,name,appProperties,modifiedTime)")
				.execute()));

		return result.getFiles();
	}

	/**
	 * Takes the first match in the order the list call returns it, since no ordering is requested;
	 * returns null when there are no matches.
	 */
	private File findBackupFile() throws InterruptedException, ExecutionException
	{
		List<File> files = queryBackupFiles();
		if (files.isEmpty())
		{
			Log.d("DriveBackupHelper", "Non c'\u00e8 nessun backup");
			return null;
		}

		File file = files.get(0);
		Log.d("DriveBackupHelper", String.format("Trovato il file di backup %s", file.getName()));
		return file;
	}

	/**
	 * With cache true the name is fixed, so each cache backup overwrites the previous one; with
	 * cache false createTempFile makes a new empty file with a unique name. Returns null if
	 * createTempFile fails.
	 */
	public static java.io.File createBackupFile(Context context, boolean cache)
	{
		java.io.File file;
		try
		{
			if (cache)
			{
				file = new java.io.File(context.getCacheDir(), "BackupServiceManagement.db");
			}
			else
			{
				file = java.io.File.createTempFile("gs3.db", null, context.getCacheDir());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Handles only request code 6006, the code requestSignIn starts with. On success the Drive
	 * service is built before DRIVE_CONNECTION_OK is sent, so receivers can already call
	 * getInstance.
	 */
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 6006)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener((account) -> {

					initDriveService(context);
					context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.DRIVE_CONNECTION_OK));
				}).addOnFailureListener((Exception exception) -> {
					Log.e("DriveBackupHelper", "Unable to sign in.", exception);
					context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.DRIVE_CONNECTION_FAILED));
				});
			}
			else
			{
				context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.DRIVE_CONNECTION_FAILED));
			}
		}
	}

	/**
	 * False for legacy properties or when no upload has been recorded locally; otherwise true only
	 * if the online fingerprint equals the one saved after this install's last upload.
	 */
	public static boolean isBackupCurrent(Context context, DriveBackupProperties databaseProperties)
	{
		if (databaseProperties.isLegacy()) return false;

		// Compare with last data saved locally
		DriveBackupProperties properties = loadLastBackupProperties(context);
		if (properties == null) return false;

		return properties.hasSameFingerprint(databaseProperties);
	}

	/**
	 * The only check is that SQLite can open the file read-write. The error handler does nothing:
	 * the default one would delete a file that is not a database and open an empty one in its
	 * place, which would pass.
	 */
	private static boolean isValidDatabase(java.io.File file)
	{
		try
		{
			SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE, db -> {}).close();
		}
		catch (SQLiteException e)
		{
			return false;
		}
		return true;
	}

	public static boolean isSignedIn(Context context)
	{
		return GoogleSignIn.getLastSignedInAccount(context) != null;
	}

	/**
	 * Asks for the email and the DRIVE_APPDATA scope; the result comes back through
	 * onActivityResult with code 6006.
	 */
	public static void requestSignIn(Activity activity)
	{
		Log.d("DriveBackupHelper", "Requesting sign-in");

		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
				.build();

		activity.startActivityForResult(GoogleSignIn.getClient(activity, signInOptions).getSignInIntent(), 6006);
	}

	/**
	 * The broadcast is sent only when sign-out succeeds; the singleton instance is left as it is.
	 */
	public static void signOut(Context context)
	{
		Log.d("DriveBackupHelper", "Requesting sign-out");

		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build();

		GoogleSignIn.getClient(context, signInOptions).signOut().addOnSuccessListener((result) -> {

			context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.DRIVE_CONNECTION_REQUESTED_SIGNOUT));
		});
	}

	/**
	 * commit() writes synchronously. Called only after an upload has succeeded, so a failed upload
	 * never updates the stored fingerprint.
	 */
	private static void saveLastBackupProperties(Context context, DriveBackupProperties properties)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LastBackupProperties", new Gson().toJson(properties)).commit();
	}

	/**
	 * Does nothing when no account is signed in; otherwise replaces the singleton with a new
	 * client for the current account.
	 */
	public static void initDriveService(Context context)
	{
		GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
		if (signInAccount == null)
		{
			Log.d("DriveBackupHelper", "Not signed in");
			return;
		}
		Log.d("DriveBackupHelper", "Signed in as " + signInAccount.getEmail());

		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
		credential.setSelectedAccount(signInAccount.getAccount());

		// The server address is a setting; without it the client's own default is used.
		String rootUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("DriveRootUrl", Drive.DEFAULT_ROOT_URL);

		Drive service = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setRootUrl(rootUrl).setApplicationName(context.getString(R.string.app_name)).build();
		instance = new DriveBackupHelper(service);
	}

	/**
	 * Deletes matches one by one; a failed delete throws and leaves the remaining files.
	 */
	private void deleteOnlineBackups() throws InterruptedException, ExecutionException
	{
		List<File> files = queryBackupFiles();
		for (File file : files)
		{
			Tasks.await(Tasks.call(executor, () -> driveService.files().delete(file.getId()).execute()));
		}
	}

	/**
	 * The database is closed so the file is not being written during the copy, and is reopened on
	 * every path, including failure. Returns null if no file could be created, the database
	 * directory is missing, or an IOException occurs; for example a missing database file makes
	 * FileInputStream throw, giving null.
	 */
	private static java.io.File copyDatabaseToFile(Context context, boolean cacheFile)
	{
		java.io.File target;

		Data.closeDB();

		try
		{
			java.io.File source = context.getDatabasePath(DBManager.DB_NAME);
			target = createBackupFile(context, cacheFile);

			// This prevents us copying a non-existent database
			if (target != null && source.getParentFile().exists())
			{
				FileIO.copyStream(new FileInputStream(source), new FileOutputStream(target));
			}
			else
			{
				target = null;
			}
		}
		catch (IOException e)
		{
			target = null;
			e.printStackTrace();
		}

		// db may be subsequently accessed by the calling code
		Data.openDB(context);

		return target;
	}

	/**
	 * With no online file it sends ONLINE_BACKUP_MISSING and returns true, since there is nothing
	 * to overwrite. Otherwise it sends ONLINE_BACKUP_INFO with the parsed properties and returns
	 * isBackupCurrent.
	 */
	private boolean checkOnlineBackup(Context context) throws InterruptedException, ExecutionException
	{
		boolean success = true;
		File info = findBackupFile();
		if (info != null)
		{
			DriveBackupProperties properties = DriveBackupProperties.fromMetadata(info);
			context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.ONLINE_BACKUP_INFO).putExtra("BackupStatusData", properties));
			success = isBackupCurrent(context, properties);
		}
		else
		{
			context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.ONLINE_BACKUP_MISSING));
		}
		return success;
	}

	public static void createCacheBackup(Context context)
	{
		new DoCacheBackupBackground(context).executeInParallel();
	}

	/**
	 * Returns false for a null file, a file SQLite cannot open, a failed copy or an IOException;
	 * the temp file is deleted only on success. The database is closed before being overwritten
	 * and is not reopened here.
	 */
	private static boolean restoreDatabase(Context context, java.io.File temp)
	{
		try
		{
			if (temp != null && isValidDatabase(temp))
			{
				java.io.File dbDir = context.getDatabasePath(DBManager.DB_NAME).getParentFile();
				dbDir.mkdirs();

				Data.closeDB();
				if (FileIO.copyStream(new FileInputStream(temp), new FileOutputStream(context.getDatabasePath(DBManager.DB_NAME))))
				{
					Log.d("DriveBackupHelper", "Backup ripristinato. Dimensione: " + context.getDatabasePath(DBManager.DB_NAME).length());
					
					Main.sendReloadDbBroadcast(context);
					
					temp.delete();
					
					return true;
				}
			}
		}
		catch (IOException e)
		{
			Log.e("DriveBackupHelper", e.getMessage());
		}

		return false;
	}

	/**
	 * Static because the data comes from the intent and no Drive client is needed.
	 */
	public static void restoreFromIntent(Context context, Intent resultData)
	{
		new DoRestoreBackground(context, resultData).executeInParallel();
	}

	/**
	 * Empty string rather than null when nobody is signed in.
	 */
	public static String getSignedInEmail(Context context)
	{
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		if (account != null) return account.getEmail();
		else return "";
	}

	private static Intent buildStatusIntent(BackupBroadcastInfo info)
	{
		return new Intent("BackupStatusBroadcastReceiver").putExtra("BackupStatusBRInfo", info);
	}

	/**
	 * BACKUP_DONE is sent even when deletion failed, because doInBackground only prints the error.
	 */
	public void clearOnlineBackups(Context context)
	{
		new ClearOnlineBackupsBackground(context).executeInParallel();
	}

	/**
	 * Blocks on Drive calls, so it must run off the main thread. Cases: force false and online
	 * file from elsewhere gives BACKUP_WARNING with no upload; no online file creates one; an
	 * existing file is updated in place, keeping its ID.
	 */
	public BackupBroadcastInfo backup(Context context, boolean force)
	{
		String backupFileID;
		java.io.File backupFile = null;

		try
		{
			// With force true the check and its INFO or MISSING broadcasts are skipped entirely.
			if (!force && !checkOnlineBackup(context))
			{
				// Backup done by a different device, cancel
				BackupBroadcastInfo status = BackupBroadcastInfo.BACKUP_WARNING;
				context.sendBroadcast(buildStatusIntent(status));
				return status;
			}

			File info = findBackupFile();
			if (info == null) backupFileID = null;
			else backupFileID = info.getId();

			File fileMetadata = new File();
			// Fresh properties for every upload; the same object is saved locally afterwards, so
			// the next checkOnlineBackup sees it as current.
			DriveBackupProperties properties = DriveBackupProperties.newInstance();
			fileMetadata.setAppProperties(properties.toMap());

			// Name and parent are set only when creating; an update keeps the existing file's name
			// and location.
			if (backupFileID == null)
			{
				fileMetadata.setName("BackupServiceManagement.db");
				fileMetadata.setParents(Collections.singletonList("appDataFolder"));
			}

			backupFile = copyDatabaseToFile(context, false);
			// Turns a failed copy into an IOException so it goes through the shared failure path.
			if (backupFile == null) throw new IOException();
			FileContent mediaContent = new FileContent("application/octet-stream", backupFile);

			File file;

			if (backupFileID == null)
			{
				file = Tasks.await(Tasks.call(executor, () -> driveService.files().create(fileMetadata, mediaContent).setFields("id,name,appProperties").execute()));
				Log.d("DriveBackupHelper", "Created file ID: " + file.getId());
			}
			else
			{
				file = Tasks.await(Tasks.call(executor, () -> driveService.files().update(backupFileID, fileMetadata, mediaContent).setFields("id,name,appProperties").execute()));
				Log.d("DriveBackupHelper", "Updated file ID: " + file.getId());
			}

			saveLastBackupProperties(context, properties);

			// The local copy is only the upload source and is removed once the upload is done.
			backupFile.delete();

			BackupBroadcastInfo status = BackupBroadcastInfo.BACKUP_DONE;
			context.sendBroadcast(buildStatusIntent(status));
			return status;
		}
		catch (InterruptedException | IOException | ExecutionException e)
		{
			e.printStackTrace();
			if (backupFile != null) backupFile.delete();

			// Have the user resolve
			BackupBroadcastInfo status = BackupBroadcastInfo.BACKUP_FAILED;
			context.sendBroadcast(buildStatusIntent(status));
			return status;
		}
	}

	/**
	 * ONLINE_BACKUP_FAILED is sent only when the Drive query throws; the INFO or MISSING
	 * broadcasts come from checkOnlineBackup.
	 */
	public void runChecks(Context context)
	{
		new DoChecksBackground(context).executeInParallel();
	}

	public void restoreOnlineBackup(Context context)
	{
		new DoRestoreBackground(context, this).executeInParallel();
	}

	/**
	 * Inner class because it calls the instance's deleteOnlineBackups.
	 */
	private class ClearOnlineBackupsBackground extends BackgroundTask<Void>
	{
		public ClearOnlineBackupsBackground(Context context)
		{
			super(context);
		}

		@Override
		protected Void doInBackground()
		{
			try
			{
				deleteOnlineBackups();
			}
			catch (InterruptedException | ExecutionException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.BACKUP_DONE));
		}
	}

	private static class DoCacheBackupBackground extends BackgroundTask<Void>
	{
		public DoCacheBackupBackground(Context context)
		{
			super(context);
		}

		@Override
		protected Void doInBackground()
		{
			// The returned file is ignored, so CACHE_BACKUP_CREATED is sent even when the copy
			// returned null.
			copyDatabaseToFile(context, true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.CACHE_BACKUP_CREATED));
		}
	}

	private class DoChecksBackground extends BackgroundTask<Boolean>
	{
		public DoChecksBackground(Context context)
		{
			super(context);
		}

		@Override
		protected Boolean doInBackground()
		{
			try
			{
				checkOnlineBackup(context);
				return Boolean.TRUE;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
			return Boolean.FALSE;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (!result) context.sendBroadcast(buildStatusIntent(BackupBroadcastInfo.ONLINE_BACKUP_FAILED));
		}
	}

	/**
	 * The mode depends on which constructor was used: with a helper it downloads the online file;
	 * with an intent it reads the data the intent points to. A null inputIntent selects the Drive
	 * mode.
	 */
	private static class DoRestoreBackground extends BackgroundTask<Void>
	{
		DriveBackupHelper helper;
		Intent inputIntent;

		/**
		 * Built in doInBackground and sent from onPostExecute.
		 */
		Intent resultIntent;

		@Override
		protected Void doInBackground()
		{
			boolean success = false;

			try
			{
				if (inputIntent == null)
				{
					File file = helper.findBackupFile();
					// With no online file success stays false, so RESTORE_FAILED is sent.
					if (file != null)
					{
						// Download it
						OutputStream os = null;
						java.io.File tempFile = createBackupFile(context, false);
						try
						{
							os = new FileOutputStream(tempFile);
							// Called directly on this task's thread, not through the helper's
							// executor.
							helper.driveService.files().get(file.getId()).executeMediaAndDownloadTo(os);

							os.flush();
							// Closed before restoring so every downloaded byte is on disk when
							// SQLite opens it.
							os.close();

							success = restoreDatabase(context, tempFile);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							try
							{
								if (os != null) os.close();
							}
							catch (IOException ignore)
							{
							}
							// Removes the partial download after a failed transfer.
							tempFile.delete();
						}
					}
				}
				else
				{
					InputStream is = FileIO.openInputStream(inputIntent, context);

					java.io.File temp = createBackupFile(context, false);

					try
					{
						// The restore runs only if the whole stream was copied into the temp file.
						if (FileIO.copyStream(is, new FileOutputStream(temp)))
						{
							success = restoreDatabase(context, temp);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (InterruptedException | ExecutionException e)
			{
				e.printStackTrace();
			}

			// Any path that did not set success, including exceptions, reports RESTORE_FAILED.
			BackupBroadcastInfo action = success ? BackupBroadcastInfo.RESTORE_DONE : BackupBroadcastInfo.RESTORE_FAILED;

			resultIntent = buildStatusIntent(action);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			context.sendBroadcast(resultIntent);
		}

		private DoRestoreBackground(Context context, DriveBackupHelper helper)
		{
			super(context);
			this.helper = helper;
		}

		private DoRestoreBackground(Context context, Intent inputIntent)
		{
			super(context);
			this.inputIntent = inputIntent;
		}
	}
}
