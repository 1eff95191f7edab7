/*
 * Shows the stored presentations as a searchable list with tag filtering, favourite toggles,
 * sending presentations as a notification, and importing presentation sets from a remote JSON
 * file. The import menu item either downloads the remembered presentation file directly or
 * downloads an index and shows a language dialog. Picking an entry there downloads the
 * presentation list, serializes it and hands it to the Importa activity through importLauncher; a
 * RESULT_OK from that activity reloads the adapter and the tags. The tags field is rebuilt by
 * refreshTags and shared by the search filter, the tag autocomplete adapter and the editor intent.
 * Sending a presentation stores a notification builder in a field, so the permission callback can
 * post it once the permission is granted.
 */
package com.brinera.gestoreservizio;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.PendingIntentCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinera.gestoreservizio.databinding.PresentazioniElencoBinding;
import com.brinera.gestoreservizio.databinding.PresentazioniElencoItemBinding;
import com.brinera.models.DBentity;
import com.brinera.models.IndicePresentazioni;
import com.brinera.models.Presentazione;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.ui.TagAdapter;
import com.brinera.utils.BackgroundTask;
import com.brinera.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PresentazioniElenco extends BaseEntityFragment<Presentazione> {

	/**
	 * channelId names the notification channel, the permission launcher's channel and the
	 * channel-enabled check; notificationId is fixed, so each send replaces the previous
	 * notification.
	 */
	public static String channelId = "introductions";
	public static int notificationId = 3699;
	/**
	 * Sorted distinct tags of all presentations, or null until refreshTags first runs; the search
	 * matcher treats null as "match everything".
	 */
	ArrayList tags;
	TagAdapter tagAdapter;
	/**
	 * Static, so there is one dialog slot for all download tasks, and each new task overwrites it.
	 */
	private static ProgressDialog progressDialog;
	private ActivityResultLauncher<Intent> importLauncher;
	private ActivityResultLauncher<String> permissionLauncher;
	/**
	 * Kept in a field so the permission-grant callback registered in onViewCreated can post a
	 * notification that was built before the permission request.
	 */
	NotificationCompat.Builder notificationBuilder;
	PresentazioniElencoBinding binding;

	interface WithResult<T> {
		void onResult(@Nullable T data);
	}

	/**
	 * Runs in order: onPreExecute checks connectivity and shows the progress dialog,
	 * doInBackground reads the whole response body, and onPostExecute dismisses the dialog, parses
	 * the body with Gson into T and passes it to the callback.
	 */
	abstract class DriveToJson<T> extends BackgroundTask<String> {
		URL url;
		TypeToken<T> typeToken;
		WithResult<T> callback;

		public DriveToJson(FragmentActivity activity,
		                   String fileUrl,
		                   TypeToken<T> typeToken,
		                   WithResult<T> callback) {
			super(activity);

			// Both subclasses route their file reference through Utils.buildUrl: a resource string
			// for the index, or an index entry id for a presentation list.
			url = Utils.buildUrl(activity, fileUrl);
			this.typeToken = typeToken;
			this.callback = callback;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// When offline, the task is cancelled before any dialog exists, so there is nothing to
			// dismiss later.
			if (Utils.isOffline(context)) {
				cancel();
				Toast.makeText(context, R.string.missing_internet_connection, Toast.LENGTH_LONG).show();
				return;
			}

			showProgressDialog();
		}

		void showProgressDialog() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.drive_download);
			progressDialog.setMessage(getString(R.string.drive_msg_please_wait));
			// Back press cancels the dialog, which also cancels the task; outside taps are ignored
			// so the download isn't aborted by accident.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel();
				}
			});
		}

		void dismissProgressDialog() {
			// Skips when no dialog was ever created or the fragment is no longer attached.
			if (progressDialog == null || !isAdded()) {
				return;
			}

			progressDialog.dismiss();
		}

		@Override
		public String doInBackground() {
			String result = null;

			try {
				// Lines are appended without their terminators, so the body becomes a single
				// string with line breaks removed.
				HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();

				try (BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpClient.getInputStream()))) {

					StringBuilder stringBuilder = new StringBuilder();

					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					result = stringBuilder.toString();
				} finally {
					// Disconnecting in finally releases the connection even when reading throws.
					httpClient.disconnect();
				}
			} catch (Exception e) {
				// Any failure is reported as a null result
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {
			// A result that arrives after the fragment is detached is dropped, because
			// requireActivity would throw.
			if (!isAdded()) {
				return;
			}

			dismissProgressDialog();

			// A null result is how doInBackground reports a connection or read failure.
			if (result == null) {
				Toast.makeText(requireActivity(),
						R.string.data_code_failure,
						Toast.LENGTH_LONG)
						.show();

				return;
			}

			try {
				// The TypeToken keeps the generic element type, so the list holds
				// IndicePresentazioni or Presentazione objects rather than generic maps; malformed
				// JSON is shown as Gson's message in a toast.
				T resultObject = new Gson().fromJson(result, typeToken.getType());

				callback.onResult(resultObject);
			} catch (JsonSyntaxException e) {
				Toast.makeText(requireActivity(),
						e.getLocalizedMessage(),
						Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Index download: its parsed list opens the language selection dialog.
	 */
	class DownloadIndex extends DriveToJson<ArrayList<IndicePresentazioni>> {
		DownloadIndex(FragmentActivity activity, String fileUrl) {
			super(activity, fileUrl,
					new TypeToken<ArrayList<IndicePresentazioni>>() {},
					result -> showIndexDialog(result, requireActivity()));
		}
	}

	/**
	 * Presentation download: the parsed list is re-serialized with DBentity's Gson and passed as
	 * the "import_data" extra to Importa.
	 */
	class DownloadPresentations extends DriveToJson<ArrayList<Presentazione>> {
		DownloadPresentations(FragmentActivity activity, String fileUrl) {
			super(activity, fileUrl,
					new TypeToken<ArrayList<Presentazione>>() {},
					result -> {
						Intent importIntent = new Intent(requireActivity(), Importa.class);
						importIntent.putExtra("import_data",
								DBentity.getGson().toJson(result));

						importLauncher.launch(importIntent);
					});
		}
	}

	@Override
	public ViewDataBinding inflateListBinding(ViewGroup container) {
		// Keeps the binding in a field while also returning it to the base class.
		return binding = PresentazioniElencoBinding.inflate(
				LayoutInflater.from(requireActivity()),
				container,
				false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_import_drive) {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(requireActivity());

			// Goes straight to the presentation download only when the remember flag is set and a
			// last id is stored. Example: ticking the checkbox in the index dialog once saves both
			// values, so later imports skip the dialog.
			if (p.getBoolean(getString(R.string.drive_index_key), false)
					&& p.contains(getString(R.string.drive_last_presentation_key))) {

				String url = p.getString(getString(R.string.drive_last_presentation_key), "");
				new DownloadPresentations(requireActivity(), url).execute();
			} else {
				new DownloadIndex(requireActivity(), getString(R.string.drive_data_folder_file)).execute();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Keep the soft keyboard hidden when the list opens
		requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Fills tags before the menu exists; at this point tagAdapter is usually null, so only the
		// list is built.
		refreshTags();

		importLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
					// Only a successful import reloads the list and tags, so imported tags become
					// available to search and autocomplete.
					if (result.getResultCode() == RESULT_OK) {
						adapter.refresh();

						refreshTags();
					}
				});

		// Runs after the permission is granted and posts the builder stored by showNotification;
		// the null check covers a grant before any send.
		permissionLauncher = Utils.registerNotificationPermissionLauncher(this,
				requireActivity(),
				() -> {
					if (notificationBuilder != null) {
						NotificationManagerCompat.from(requireActivity()).notify(notificationId, notificationBuilder.build());

						Toast.makeText(requireActivity(),
								getResources().getString(R.string.notification_sent),
								Toast.LENGTH_SHORT).show();
					}
				},
				channelId);
	}

	public void refreshTags() {
		// A new list is built on each call; contains keeps one copy of each tag. Example: tags [b,
		// a] and [c, b] give [a, b, c] after sorting.
		tags = new ArrayList();

		for (Presentazione presentation : Data.getPresentazioni().values()) {
			ArrayList<String> presentationTags = presentation.getTags();

			for (String tag : presentationTags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}

		Collections.sort(tags);

		// Once the menu has created the adapter, it is handed the new list, since tags now refers
		// to a different object.
		if (tagAdapter != null) {
			tagAdapter.updateTags(tags);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.presentazioni, menu);

		MenuItem searchBarItem = menu.findItem(R.id.action_search_presentazione);
		// The CommaTokenizer lets autocomplete suggest a tag again after each comma, so several
		// tags can be typed.
		AppCompatMultiAutoCompleteTextView searchView = setupSearchView(searchBarItem,0);

		tagAdapter = new TagAdapter(requireActivity(), tags);
		searchView.setAdapter(tagAdapter);
		searchView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}

	@Override
	public void styleFab(Context context, FloatingActionButton fab) {
		super.styleFab(context, fab);
		fab.setContentDescription(getString(R.string.add_presentation));
	}

	@Override
	public int getMenuResId() {
		return R.menu.presentazioni_action_mode;
	}

	@Override
	public Intent buildEditorIntent(@Nullable Presentazione data) {
		// A null entity means a new presentation, so only the tag suggestions are passed and no id
		// is sent.
		Intent intent = new Intent(requireActivity(), PresentazioniEdita.class);

		if (data != null) {
			intent.putExtra(PresentazioniEdita.Params.idExtra, data.id);
		}

		intent.putExtra(PresentazioniEdita.Params.suggestedTagsExtra, tags);

		return intent;
	}

	@Override
	public int getDeleteMessageResId() {
		return R.string.presentations_delete_message;
	}

	@Override
	public int getTitleResId() {
		return R.string.presentations;
	}

	@Override
	public void onLauncherResult(int resultCode, Intent data) {
		super.onLauncherResult(resultCode, data);

		// Edits can add or remove tags, so the tag list is rebuilt after a successful edit.
		if (resultCode == RESULT_OK) {
			refreshTags();
		}
	}

	@Override
	public boolean onExtraMenuItemClicked(int itemId, List<Presentazione> items) {
		// Joins each selected item's saveText with two line separators between items; the title
		// depends on whether one item or several are sent. Example: two items give "text1", a
		// blank line, then "text2".
		if (itemId == R.id.action_mode_presentation_send) {
			StringBuilder builder = new StringBuilder();

			for (DBentity item : items) {
				if (builder.length() > 0) {
					builder
							.append(System.lineSeparator())
							.append(System.lineSeparator());
				}

				builder.append(item.saveText(requireActivity()));
			}

			showNotification(
					(items.size() == 1) ?
							getString(R.string.action_mode_presentation_move_to_dialog) :
							getString(R.string.channel_name_introductions),
					builder.toString());

			return true;
		}

		return false;
	}

	private void showNotification(String title, String message) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance channel; creating a channel with an existing id does not add a
			// duplicate.
			int importance = NotificationManager.IMPORTANCE_LOW;
			CharSequence name = getString(R.string.channel_name_introductions);

			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			NotificationManager notificationManager = requireContext().getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}

		Intent intent = new Intent(requireActivity(), PresentazioniDialog.class);
		intent.putExtra(PresentazioniDialog.EXTRA_PRESENTATION_TEXT, message);
		intent.putExtra(PresentazioniDialog.EXTRA_DIALOG_TITLE, title);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so tapping
		// the notification opens PresentazioniDialog with the newest text and title; false
		// requests an immutable intent.
		PendingIntent pendingIntent = PendingIntentCompat.getActivity(requireActivity(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT,false);

		// Create the notification
		notificationBuilder = new NotificationCompat.Builder(requireActivity(), channelId)
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(BitmapFactory.decodeResource(requireActivity().getResources(), R.mipmap.ic_launcher))
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(false)
				.setContentIntent(pendingIntent);

		// Without the permission, the request is launched and this method returns; the stored
		// builder is posted later by the permission callback.
		if (!Utils.hasNotificationPermission(requireActivity())) {
			permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);

			return;
		}

		// If the user has turned the channel off, the channel settings screen is opened; the
		// notify call below still runs.
		if (!Utils.isNotificationChannelEnabled(requireActivity(), channelId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent settingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
			settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
			settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
			startActivity(settingsIntent);
		}

		// Send the notification
		NotificationManagerCompat.from(requireActivity()).notify(notificationId, notificationBuilder.build());

		Toast.makeText(requireActivity(), getResources().getString(R.string.notification_sent), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ticking the checkbox stores the chosen entry id and the remember flag, which
	 * onOptionsItemSelected reads to skip this dialog next time.
	 */
	private void showIndexDialog(final ArrayList<IndicePresentazioni> list, final Context context) {
		if (!isAdded()) {
			return;
		}

		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.options_import_title);
		dialog.setContentView(R.layout.presentazioni_drive_languages_dialog);

		ListView listView = dialog.findViewById(R.id.list);
		final CheckBox checkBox = dialog.findViewById(R.id.save_location_key);

		// The adapter sorts list in place, so the positions used by the click handler index the
		// same sorted order that is shown.
		listView.setAdapter(new IndicePresentazioniAdapter(requireActivity(), list));
		listView.setOnItemClickListener((parent, itemView, position, id) -> {
			if (checkBox.isChecked()) {
				SharedPreferences.Editor editor = Utils.getPreferencesEditor(context);
				editor.putBoolean(getString(R.string.drive_index_key), true);
				editor.putString(getString(R.string.drive_last_presentation_key),
						list.get(position).getId());
				editor.apply();
			}

			new DownloadPresentations(requireActivity(), list.get(position).getId()).execute();

			dialog.dismiss();
		});

		dialog.show();
	}

	/**
	 * Lists the index entries, with entries in the app's language sorted first and drawn in the
	 * highlight colour.
	 */
	static class IndicePresentazioniAdapter extends BaseAdapter {

		ArrayList<IndicePresentazioni> items;
		Context context;
		int defaultColor;
		int highlightColor;

		public IndicePresentazioniAdapter(Context context, ArrayList<IndicePresentazioni> items) {
			// Entries in the app's language go first and the rest are sorted by display language.
			// Example: with the app in Italian, Italian, German and English entries order as
			// Italian, English, German.
			Collections.sort(items, (i, other) -> {
				if (i.isAppLanguage(context)) {
					return other.isAppLanguage(context) ? 0 : -1;
				}

				if (other.isAppLanguage(context)) {
					return 1;
				}

				return i.getDisplayLanguage().compareTo(other.getDisplayLanguage());
			});

			this.items = items;
			this.context = context;

			// Reads the theme's colorOnSurface, falling back to transparent, and recycles the
			// TypedArray afterwards.
			TypedArray style = context.obtainStyledAttributes(new int[]{R.attr.colorOnSurface});
			defaultColor = style.getColor(0, Color.TRANSPARENT);
			style.recycle();
			highlightColor = context.getResources().getColor(R.color.colorLightPrimary);
		}

		@Override
		public IndicePresentazioni getItem(int index) {
			return items.get(index);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup container) {
			// Inflates only when there is no recycled row to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.presentazioni_drive_languages_item,
						container,
						false);
			}

			TextView label = convertView.findViewById(android.R.id.text1);

			IndicePresentazioni item = getItem(index);

			label.setText(item.getDisplayLanguage());

			int color = defaultColor;
			if (item.isAppLanguage(context)) {
				color = highlightColor;
			}
			label.setTextColor(color);

			return convertView;
		}
	}

	@Override
	public BaseEntityAdapter createAdapter(TextView notFoundTextView) {
		return new BaseEntityAdapter<>(
				new BaseEntityProvider<Presentazione>() {
					@Override
					public boolean matches(Presentazione presentation, String query) {
						// Each comma-separated query word filters only if it is a known tag,
						// compared after trimming. Words that are not tags never exclude a
						// presentation, so a query with one known tag and one plain word keeps
						// only the presentations carrying that tag.
						if (tags == null) {
							return true;
						}

						ArrayList<String> queryKeywords = new ArrayList<>(
								Arrays.asList(query.split(Presentazione.SEPARATOR)));

						for (String tag : queryKeywords) {
							if (tags.contains(tag.trim())
									&& !presentation.getTags().contains(tag.trim())) {
								return false;
							}
						}

						return true;
					}

					@Override
					public BaseEntityViewHolder createViewHolder(ViewGroup itemContainer, LayoutInflater inflater) {
						return new PresentazioniViewHolder(
								PresentazioniElencoItemBinding.inflate(inflater, itemContainer, false));
					}

					@Override
					public HashMap getEntities() {
						return Data.getPresentazioni();
					}
				},
				notFoundTextView);
	}

	class PresentazioniViewHolder extends BaseEntityViewHolder<Presentazione> {
		PresentazioniElencoItemBinding binding;

		public PresentazioniViewHolder(PresentazioniElencoItemBinding binding) {
			super(binding);
			this.binding = binding;
		}

		@Override
		public void bind(Presentazione data, String query, boolean selectionMode, boolean selected) {
			super.bind(data, query, selectionMode, selected);

			binding.scriptureView.setText(data.testo);

			// Linkify failures are logged so a bad text cannot crash binding.
			try {
				Linkify.addLinks(binding.scriptureView, Linkify.ALL);
			} catch (AndroidRuntimeException e) {
				Log.e("PresentazioniElenco", e.getMessage());
			}

			// Forwards clicks and long presses to the row, so the text view doesn't swallow item
			// selection.
			binding.scriptureView.setOnClickListener(v -> itemView.performClick());
			binding.scriptureView.setOnLongClickListener(v -> itemView.performLongClick());

			// The tag line is hidden when the presentation has no tag.
			if (!data.tag.isEmpty()) {
				binding.textView.setText(data.tag);
				binding.textView.setVisibility(View.VISIBLE);
			} else {
				binding.textView.setVisibility(View.GONE);
			}

			binding.toggleButton.setChecked(data.preferita == 1);

			// The button carries its bound item, so the click handler reads the current item even
			// after the holder is reused.
			binding.toggleButton.setTag(data);
			binding.toggleButton.setOnClickListener(v -> {
				Utils.vibrate(requireActivity());
				Presentazione element = (Presentazione) v.getTag();

				// Toggles between 0 and 1, saves the change, then refreshes the list so the new
				// state is shown.
				element.preferita =
						(element.preferita == 0) ? 1 : 0;

				element.syncDB();

				adapter.refresh();
			});
		}
	}

	@Override
	public BaseEntityFragment.SwipeListener<Presentazione> getSwipeListener() {
		// Both swipe directions send the swiped item through the same path as the action-mode
		// send, with the same icon and label.
		return new BaseEntityFragment.SwipeListener<Presentazione>() {
			@Override
			public void onSwipeLeft(RecyclerView.ViewHolder holder, Presentazione item) {
				onSwipeRight(holder, item);
			}

			@Override
			public void onSwipeRight(RecyclerView.ViewHolder holder, Presentazione item) {
				onExtraMenuItemClicked(R.id.action_mode_presentation_send,
						Arrays.asList(item));
			}

			@Override
			public int getLeftIcon(Presentazione item) {
				return getRightIcon(item);
			}

			@Override
			public int getRightIcon(Presentazione item) {
				return R.drawable.ic_send_24dp;
			}

			@Override
			public String getLeftLabel(Presentazione item) {
				return getString(R.string.swipe_send_to_dialog);
			}

			@Override
			public String getRightLabel(Presentazione item) {
				return getLeftLabel(item);
			}
		};
	}
}
