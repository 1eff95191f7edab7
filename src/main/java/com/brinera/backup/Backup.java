/*
 * Shows the Drive account and backup state and starts the backup commands. Each command first puts
 * its button into a loading state, then calls DriveBackupHelper. The outcome comes back as a
 * "BackupStatusBroadcastReceiver" broadcast carrying a status and optional backup properties.
 * onStatus turns that status into screen updates and clears the loading state. The receiver lives
 * on the application context from onCreate to onDestroy, so the two registration calls must stay
 * paired.
 */
package com.brinera.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinera.backup.DriveBackupHelper.BackupBroadcastInfo;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.databinding.BackupBinding;
import com.brinera.gestoreservizio.databinding.BackupInfoBinding;
import com.brinera.gestoreservizio.databinding.LoadingButtonBinding;
import com.brinera.models.DriveBackupProperties;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

/**
 * The backup screen: the signed-in Drive account with sign-in and sign-out, this device's last
 * backup and the online backup, and the commands back up, restore and delete the online
 * backups. Every result comes back through DriveBackupHelper's status broadcast.
 */
public class Backup extends BaseActivity<BackupBinding>
{
	/**
	 * Kept as a field because showAccount, setLoading callers and onStatus all update views after
	 * onCreate returns.
	 */
	private BackupBinding binding;

	/**
	 * A broadcast without the "BackupStatusBRInfo" extra yields a null status, which onStatus
	 * ignores; the properties extra may be null for statuses that carry no backup.
	 */
	private final BroadcastReceiver statusReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			onStatus((BackupBroadcastInfo) intent.getSerializableExtra("BackupStatusBRInfo"),
					(DriveBackupProperties) intent.getSerializableExtra("BackupStatusData"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = inflateBinding(this, R.layout.backup);

		setSupportActionBar(binding.appBar.toolbar);
		getSupportActionBar().setTitle(R.string.backup_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		binding.localInfo.infoTitle.setText(R.string.backup_local_title);
		binding.onlineInfo.infoTitle.setText(R.string.backup_online_title);
		binding.backupButton.button.setText(R.string.backup_now);
		binding.restoreButton.button.setText(R.string.backup_restore);
		binding.deleteButton.button.setText(R.string.backup_delete_online);

		// The activity is passed rather than the application context; onActivityResult below hands
		// every result on to DriveBackupHelper.
		binding.signInButton.setOnClickListener(v -> DriveBackupHelper.requestSignIn(this));
		binding.signOutButton.setOnClickListener(v -> DriveBackupHelper.signOut(getApplicationContext()));
		binding.backupButton.button.setOnClickListener(v -> startBackup(false));
		// Restore and delete run only after the warning dialog is confirmed. Restore's spinner is
		// cleared by RESTORE_DONE or RESTORE_FAILED, while delete's is cleared only by
		// BACKUP_DONE.
		binding.restoreButton.button.setOnClickListener(v -> Dialogs.Confirm.WithWarning.confirm(this, () -> {
			setLoading(binding.restoreButton, true);
			DriveBackupHelper.getInstance().restoreOnlineBackup(getApplicationContext());
		}, null, R.string.backup_restore_warning));
		binding.deleteButton.button.setOnClickListener(v -> Dialogs.Confirm.WithWarning.confirm(this, () -> {
			setLoading(binding.deleteButton, true);
			DriveBackupHelper.getInstance().clearOnlineBackups(getApplicationContext());
		}, null, R.string.backup_delete_warning));

		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Registering on the application
		// context means onDestroy must unregister from that same context.
		ContextCompat.registerReceiver(getApplicationContext(), statusReceiver, new IntentFilter("BackupStatusBroadcastReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// The client is built again on every opening, so it follows the current account and
		// server address.
		DriveBackupHelper.initDriveService(getApplicationContext());
		// Must follow initDriveService, because showAccount treats a null getInstance() as signed
		// out.
		showAccount();
		// A null result from loadLastBackupProperties shows the "no backup" text.
		showInfo(binding.localInfo, DriveBackupHelper.loadLastBackupProperties(this));
	}

	@Override
	protected void onDestroy()
	{
		// Same context the receiver was registered on; unregistering from the activity itself
		// would throw, since it was never registered there.
		getApplicationContext().unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All request codes are passed on, so the helper decides which ones it handles.
		DriveBackupHelper.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
	}

	/**
	 * Shows the account and enables the commands that need it; a signed-in account also starts
	 * the checks of the online backup.
	 */
	private void showAccount()
	{
		// The commands call getInstance() directly, so they are enabled only when an instance
		// exists as well as a signed-in account.
		boolean signedIn = DriveBackupHelper.isSignedIn(this) && DriveBackupHelper.getInstance() != null;

		binding.accountText.setText(signedIn ? DriveBackupHelper.getSignedInEmail(this) : getString(R.string.backup_no_account));
		binding.signInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		binding.signOutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		binding.onlineInfo.getRoot().setVisibility(signedIn ? View.VISIBLE : View.GONE);
		binding.backupButton.button.setEnabled(signedIn);
		binding.restoreButton.button.setEnabled(signedIn);
		binding.deleteButton.button.setEnabled(signedIn);

		if (signedIn)
		{
			// Clears the date and sets a placeholder device text; onStatus replaces both when an
			// ONLINE_BACKUP_* status arrives.
			showInfo(binding.onlineInfo, null);
			binding.onlineInfo.infoDevice.setText(R.string.backup_checking);
			DriveBackupHelper.getInstance().runChecks(getApplicationContext());
		}
	}

	/** Device and date of a backup, or "no backup" for null properties. */
	private void showInfo(BackupInfoBinding info, DriveBackupProperties properties)
	{
		if (properties == null)
		{
			info.infoDevice.setText(R.string.backup_none);
			info.infoDate.setText("");
		}
		else
		{
			info.infoDevice.setText(properties.getDevice());
			// A backup without a timestamp still shows its device, with an empty date.
			info.infoDate.setText(properties.getTimestamp() != null ? Utils.formatDateTime(properties.getTimestamp()) : "");
		}
	}

	private void setLoading(LoadingButtonBinding button, boolean loading)
	{
		// Disabling while loading keeps a second click from starting the same command again before
		// its status arrives.
		button.button.setEnabled(!loading);
		button.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/** backup waits on Drive calls, so it runs off the main thread. */
	private void startBackup(boolean force)
	{
		// Helper and context are read on the main thread before the worker starts. Clicks pass
		// force false; only the BACKUP_WARNING confirmation passes true.
		DriveBackupHelper helper = DriveBackupHelper.getInstance();
		Context context = getApplicationContext();

		setLoading(binding.backupButton, true);
		// A new thread starts on each call; the disabled button is what prevents overlapping
		// backups.
		new Thread(() -> helper.backup(context, force)).start();
	}

	private void onStatus(BackupBroadcastInfo status, DriveBackupProperties properties)
	{
		if (status == null) return;

		switch (status)
		{
			// After sign-out, showAccount hides the online info and disables all three commands.
			case DRIVE_CONNECTION_OK:
			case DRIVE_CONNECTION_REQUESTED_SIGNOUT:
				showAccount();
				break;
			case DRIVE_CONNECTION_FAILED:
				binding.statusText.setText(R.string.backup_sign_in_failed);
				break;
			case ONLINE_BACKUP_INFO:
				showInfo(binding.onlineInfo, properties);
				// The text reports whether isBackupCurrent judges these online properties to match
				// this device's backup.
				binding.statusText.setText(DriveBackupHelper.isBackupCurrent(this, properties) ? R.string.backup_is_current : R.string.backup_is_not_current);
				break;
			case ONLINE_BACKUP_MISSING:
				showInfo(binding.onlineInfo, null);
				binding.statusText.setText(R.string.backup_online_missing);
				break;
			case ONLINE_BACKUP_FAILED:
				// Only the device text is cleared, so the date left by showInfo stays as it was.
				binding.onlineInfo.infoDevice.setText("");
				binding.statusText.setText(R.string.backup_check_failed);
				break;
			case BACKUP_DONE:
				// Sent by both the backup and the deletion of the online backups.
				setLoading(binding.backupButton, false);
				setLoading(binding.deleteButton, false);
				binding.statusText.setText(R.string.backup_done);
				showInfo(binding.localInfo, DriveBackupHelper.loadLastBackupProperties(this));
				// Rechecks online so the online info reflects the backup or deletion just made.
				DriveBackupHelper.getInstance().runChecks(getApplicationContext());
				break;
			case BACKUP_WARNING:
				// The online backup was not made by this device: overwrite only if the user says so.
				setLoading(binding.backupButton, false);
				// Declining leaves the online backup untouched; confirming reruns the backup with
				// force true.
				Dialogs.Confirm.WithWarning.confirm(this, () -> startBackup(true), null, R.string.backup_overwrite_warning);
				break;
			case BACKUP_FAILED:
				setLoading(binding.backupButton, false);
				binding.statusText.setText(R.string.backup_failed);
				break;
			case RESTORE_DONE:
				setLoading(binding.restoreButton, false);
				binding.statusText.setText(R.string.backup_restore_done);
				break;
			case RESTORE_FAILED:
				setLoading(binding.restoreButton, false);
				binding.statusText.setText(R.string.backup_restore_failed);
				break;
			default:
				break;
		}
	}
}
