/*
 * Lets the user pick and import records from several sources: a KML or KMZ map file, a
 * gzip-compressed JSON export, a database file, a JSON string passed in the intent, or a URL that
 * is downloaded first. Background tasks read the source and hand a list of entities to the
 * expandable list adapter, which groups them by type with one checkbox each. The floating button
 * then starts a task that writes the checked entities to the database, or opens the URL in a
 * browser when the downloaded file is not recognized. The tasks and the pending warning dialog are
 * held in static fields so that they outlive activity recreation. Status text and the progress bar
 * are driven by broadcasts that the tasks send to a receiver in this activity.
 */
package com.brinera.gestoreservizio;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.brinera.backup.DriveBackupHelper;
import com.brinera.gestoreservizio.databinding.ImportaBinding;
import com.brinera.kml.Folder;
import com.brinera.kml.KMLparser;
import com.brinera.kml.Point;
import com.brinera.kml.Polygon;
import com.brinera.models.Casa;
import com.brinera.models.DBentity;
import com.brinera.models.GruppoCase;
import com.brinera.models.Presentazione;
import com.brinera.models.RapportoMaster;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.BackgroundTask;
import com.brinera.utils.FileIO;
import com.brinera.utils.MyFileProvider;
import com.brinera.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Importa extends AppCompatActivity
{
	/**
	 * Static so that an import still running when the activity is recreated can be reattached in
	 * onCreate; cleared only in its onPostExecute.
	 */
	static ImportData importTask;
	/**
	 * Cleared in onPostExecute only when the read did not run out of memory.
	 */
	static ReadFileGSE gseReader;
	static ReadFileKMLZ kmlzReader;
	
	// process import, open datafile-webpage, show various types of elements
	//	{
	//		url	import_url
	//		String	data	import_data (json)
	//	}

	private final String broadcastAction = "broadcast";
	/**
	 * Also used as the key for the status text in the saved instance state.
	 */
	private final String messageExtraKey = "broadcastMessaggio";
	/**
	 * Also used as the key for the progress-bar visibility in the saved instance state.
	 */
	private final String progressExtraKey = "broadcastProgress";
	
	ImportaBinding binding;
	ExpandableListAdapter adapter;
	BroadcastReceiver receiver;

	/**
	 * Static, so the subtitle chosen in onPostCreate still reflects a database restore after
	 * recreation; it is reset only on a fresh start without import_data.
	 */
	private static boolean isDatabaseImport = false;
	/**
	 * Non-null while the restore confirmation is open; onCreate shows it again when it finds it
	 * set after recreation.
	 */
	static AlertDialog.Builder warningDialog;
	/**
	 * Marker put into the activity's own intent so that a recreated activity keeps the open-link
	 * button instead of the import button.
	 */
	static String fabLaunchExtra = "fab_launch";
	
	/**
	 * Shows the import button only while at least one row is checked; called after every toggle
	 * and after the list is refilled.
	 */
	private void updateImportButton()
	{
		if(adapter.hasSelection())
			Utils.showFabAnimated(binding.fab);
		else
			Utils.hideFabAnimated(binding.fab);
	}
	
	/**
	 * Each click creates a new ImportData and stores it in the static field before starting it, so
	 * onCreate can find it if the screen is rebuilt mid-import.
	 */
	private void setupImportButton()
	{
		binding.fab.setOnClickListener(view -> {
			importTask = new ImportData(getApplicationContext());
			importTask.executeInParallel();
		});
		
		if(adapter.hasSelection())
			binding.fab.show();
		else
			binding.fab.hide();
	}
	
	/**
	 * Turns the button into a link to the import_url extra: a tap opens it with ACTION_VIEW, a
	 * long press copies it to the clipboard and shows it in a toast.
	 */
	private void setupOpenLinkButton()
	{
		binding.fab.show();
		binding.fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_open_in_browser_24));
		binding.fab.setOnClickListener(view -> {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(getIntent().getStringExtra("import_url")));
			startActivity(browserIntent);
		});
		
		binding.fab.setOnLongClickListener(view -> {
			ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("link", getIntent().getStringExtra("import_url"));
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getApplicationContext(), String.format("Now on clipboard: %s", getIntent().getStringExtra("import_url")), Toast.LENGTH_LONG).show();
			return true;
		});
		
		Utils.showFabAnimated(binding.fab);
	}
	
	/**
	 * Returns the provider's DISPLAY_NAME for the first row, or null when the query gives no
	 * cursor, no row, or no such column; the cursor is closed on every path after it is obtained.
	 */
	public static String getDisplayName(ContentResolver contentResolver, Uri uri)
	{
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		
		if(cursor == null)
			return null;
		
		String fileName = null;
		if(cursor.moveToFirst())
		{
			final int displayNameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			if(displayNameColumn >= 0)
			{
				fileName = cursor.getString(displayNameColumn);
			}
		}
		cursor.close();
		return fileName;
	}
	
	/**
	 * For content URIs the file name comes from the provider's display name, because the URI path
	 * need not contain it. Everything after the last dot is returned: "export.kmz" gives "kmz"; a
	 * name with no dot gives the whole name, since lastIndexOf returns -1; a null name gives "".
	 */
	private String getFileExtension(Intent intent)
	{
		String path;
		
		if (intent.getScheme().equals(ContentResolver.SCHEME_CONTENT))
			path = getDisplayName(getContentResolver(), intent.getData());
		else
			path = intent.getData().getPath();
	
		if(path != null)
			return path.substring(path.lastIndexOf(".") + 1);
		else
			return "";
	}
	
	/**
	 * Asks the content resolver first and falls back to the URI's extension only for kml and kmz.
	 * Any other case returns "", never null, so the is*Type checks can call equalsIgnoreCase on
	 * the result.
	 */
	private String getMimeType(Intent intent)
	{
		String mimeType = getContentResolver().getType(intent.getData());
		
		if (mimeType == null)
		{
			String extension = MimeTypeMap.getFileExtensionFromUrl(intent.getData().getPath());
			
			if(extension != null)
			{
				if(extension.contentEquals("kml"))
					mimeType = "application/vnd.google-earth.kml+xml";
				else if(extension.contentEquals("kmz"))
					mimeType = "application/vnd.google-earth.kmz";
				else
					mimeType = "";
			}
			else
				mimeType = "";
		}
		
		return mimeType;
	}
	
	/**
	 * Picks a reader from the MIME type or extension. The order matters: KML/KMZ, then GSE, then a
	 * pending import_url, then database. A downloaded file typed application/octet-stream
	 * therefore reaches the open-link branch before it can be taken for a database.
	 */
	private void handleIncomingIntent()
	{
		Intent intent = getIntent();
		
		// A SEND intent carries the file in EXTRA_STREAM, not in its data
		if(intent.getData() == null && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null)
			intent.setData(intent.getParcelableExtra(Intent.EXTRA_STREAM));
		
		// Both values feed every is*Type check below; a match on either the type or the extension
		// is enough.
		String mimetype = getMimeType(intent);
		String extension = getFileExtension(intent);
		
		if(isKmlType(mimetype, extension) || isKmzType(mimetype, extension))
		{
			kmlzReader = new ReadFileKMLZ(getApplicationContext(), intent);
			kmlzReader.executeInParallel();
		}
		else if(isGseType(mimetype, extension))
		{
			gseReader = new ReadFileGSE(getApplicationContext(), intent);
			gseReader.executeInParallel();
		}
		else if(getIntent().hasExtra("import_url"))
		{
			// Shows the "press import" hint through the same receiver that the reading tasks use.
			getApplicationContext().sendBroadcast(new Intent(broadcastAction).putExtra(messageExtraKey, getString(R.string.importa_cliccaImporta)));
			// Persisted in the intent so onCreate picks setupOpenLinkButton again after
			// recreation.
			getIntent().putExtra(fabLaunchExtra, true);
			setupOpenLinkButton();
		}
		else if(isDatabaseType(mimetype, extension))
		{
			// Set before the dialog so that onPostCreate's subtitle shows the restore title.
			isDatabaseImport = true;
			showWarningDialog();
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.importa_cliccaImporta, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A null message hides the text view; the progress bar is shown independently, according to
	 * the flag.
	 */
	private void showStatus(String message, boolean showProgress)
	{
		binding.message.setText(message);
		binding.message.setVisibility(message == null ? View.GONE : View.VISIBLE);
		binding.progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
	}
	
	private boolean isDatabaseType(String mimetype, String ext)
	{
		return mimetype.equalsIgnoreCase("application/octet-stream") || ext.equalsIgnoreCase("db");
	}
	
	private boolean isGseType(String mimetype, String ext)
	{
		return mimetype.equalsIgnoreCase("application/vnd.gsexport") || ext.equalsIgnoreCase("gse");
	}
	
	private boolean isKmlType(String mimetype, String ext)
	{
		return mimetype.equalsIgnoreCase("application/vnd.google-earth.kml+xml") || ext.equalsIgnoreCase("kml");
	}
	
	private boolean isKmzType(String mimetype, String ext)
	{
		return mimetype.equalsIgnoreCase("application/vnd.google-earth.kmz") || ext.equalsIgnoreCase("kmz");
	}
	
	/**
	 * Tries each array element as Visita (non-empty nome), then Territorio (non-empty
	 * descrizione), then Presentazione (non-empty testo), then RapportoMaster if the object has
	 * both "anno" and "mese"; an element matching none is dropped. A top-level value that is not
	 * an array yields an empty list.
	 */
	private ArrayList parseImportJson(String jsonContent)
	{
		JsonElement json = JsonParser.parseString(jsonContent);
		if(!json.isJsonArray())
			return new ArrayList<>();
		
		ArrayList<DBentity> list = new ArrayList<>();
		
		JsonArray array = json.getAsJsonArray();
		for(int i = 0; i < array.size(); i++)
		{
			Visita visita = (Visita)new Visita().loadJson(array.get(i));
			// An element is loaded once per candidate type until one matches; for example, an
			// object with only "anno" and "mese" is loaded as Visita, Territorio and Presentazione
			// before it becomes a RapportoMaster.
			if(visita.nome != null && !visita.nome.isEmpty())
			{
				// Called only on the types with child records before they are listed;
				// Presentazione is added without it.
				visita.setChildrenMasterEntity();
				list.add(visita);
			}
			else
			{
				Territorio territorio = (Territorio)new Territorio().loadJson(array.get(i));
				if(territorio.descrizione != null && !territorio.descrizione.isEmpty())
				{
					territorio.setChildrenMasterEntity();
					list.add(territorio);
				}
				else
				{
					Presentazione presentazione = (Presentazione)new Presentazione().loadJson(array.get(i));
					if(presentazione.testo != null && !presentazione.testo.isEmpty())
					{
						list.add(presentazione);
					}
					else if(array.get(i).getAsJsonObject().has("anno") && array.get(i).getAsJsonObject().has("mese"))
					{
						RapportoMaster rapporto = (RapportoMaster)new RapportoMaster().loadJson(array.get(i));
						rapporto.setChildrenMasterEntity();
						list.add(rapporto);
					}
				}
			}
		}
	
		return list;
	}

	/**
	 * Both answers clear the static dialog reference before finishing, so a later onCreate does
	 * not reopen it. Only "yes" hands the intent to DriveBackupHelper.restoreFromIntent.
	 */
	public void showWarningDialog()
	{
		warningDialog = Dialogs.Confirm.WithWarning.confirm(this,
				() -> //yes
				{
					DriveBackupHelper.restoreFromIntent(getApplicationContext(), getIntent());
					
					warningDialog = null;
					finish();
				},
				() -> //no
				{
					warningDialog = null;
					finish();
				},
				R.string.importa_unsafe);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		BaseActivity.applyPreferences(this);
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.importa);

		AppBarLayout appbar = (AppBarLayout)binding.appBar.getRoot();
		setSupportActionBar(binding.appBar.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A task started before recreation still points to the old activity; it is redirected here
		// and its progress dialog is shown on the new window.
		if(importTask != null)
		{
			// a running import (started before a rotation) reports to this screen
			importTask.activity = this;
			importTask.showProgressDialog();
		}
		
		if(warningDialog != null)
			showWarningDialog();
		
		// Created before the button setup below, because setupImportButton asks the adapter
		// whether anything is checked.
		adapter = new ExpandableListAdapter(this);
		binding.list.setAdapter(adapter);

		if(getIntent().getBooleanExtra(fabLaunchExtra, false))
			setupOpenLinkButton();
		else
			setupImportButton();
		
		// Copies the broadcast's message and progress flag to the screen. A broadcast with no
		// extras hides both, which is how the reading and download tasks clear the status when
		// they finish.
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String msg = intent.getStringExtra(messageExtraKey);
				boolean showProgress = intent.getBooleanExtra(progressExtraKey, false);
				
				showStatus(msg, showProgress);
			}
		};
		// Registered on the application context and not exported; onDestroy unregisters it with
		// the same context.
		ContextCompat.registerReceiver(getApplicationContext(), receiver, new IntentFilter(broadcastAction), ContextCompat.RECEIVER_NOT_EXPORTED);
		
		// Draws edge to edge: the app bar takes the top inset, and the content takes the side and
		// bottom insets.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {

			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			if(appbar != null)
				appbar.setPadding(insets.left, insets.top, insets.right, 0);

			// Apply the insets paddings to the view.
			v.setPadding(insets.left, 0, insets.right, insets.bottom);

			return WindowInsetsCompat.CONSUMED;
		});
	}
	
	/**
	 * Writes the checked entities to the database off the main thread while a modal progress
	 * dialog blocks the screen, then finishes the activity with RESULT_OK.
	 */
	private class ImportData extends BackgroundTask<String>
	{
		ProgressDialog progressDialog;
		/**
		 * Reassigned by onCreate after recreation, so that the dialog and finish() target the live
		 * activity.
		 */
		Importa activity = Importa.this;
		
		public ImportData(Context context)
		{
			super(context);
		}
		
		@Override
		protected void onPreExecute()
		{
			showProgressDialog();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground()
		{
			// Opens the database before any sync call below.
			Data.openDB(getApplicationContext());
			
			// Each entity is saved first and then its children, so the children are written after
			// their parent row.
			for(Visita visita : adapter.getSelectedVisite())
			{
				visita.syncDB();
				visita.syncChildren();
			}
			
			// For territories the child groups are synced one by one, each followed by its own
			// children, instead of calling syncChildren on the territory.
			for(Territorio territorio : adapter.getSelectedTerritori())
			{
				territorio.syncDB();
				for(DBentity gruppo : territorio.getChildren().values())
				{
					gruppo.syncDB();
					gruppo.syncChildren();
				}
			}
			
			for(RapportoMaster rapporto : adapter.getSelectedRapporti())
			{
				rapporto.syncDB();
				rapporto.syncChildren();
			}
			
			for(Presentazione presentazione : adapter.getSelectedPresentazioni())
			{
				presentazione.syncDB();
			}
			
			return null;
		}
		
		/**
		 * Shows the dialog only while the task reports running, so a recreated activity after the
		 * import has ended gets no dialog.
		 */
		void showProgressDialog()
		{
			if(isRunning())
			{
				progressDialog = ProgressDialog.show(activity,
						getResources().getString(R.string.importa_importando),
						getResources().getString(R.string.a_dataNonSalvataAttenzione));
			}
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// Asks the rest of the app to reload the data, then clears the static field so a later
			// onCreate does not reattach to a finished task.
			Main.sendReloadDbBroadcast(getApplicationContext());
			progressDialog.dismiss();
			importTask = null;
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.importa_importato), Toast.LENGTH_LONG).show();
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * Keeps each entity type in a pair of parallel lists, items and checked flags, where index i
	 * of one matches index i of the other. groupTypes lists only the non-empty types, in a fixed
	 * order, and maps a group position to its type.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Group type codes stored in groupTypes; the values only need to be distinct.
		 */
		final int TYPE_VISITE = 1;
		final int TYPE_TERRITORI = 2;
		final int TYPE_RAPPORTI = 3;
		final int TYPE_PRESENTAZIONI = 4;
		
		/**
		 * For example, if only territories and presentations were loaded it holds [2, 4], so group
		 * 0 is territories and group 1 is presentations.
		 */
		ArrayList<Integer> groupTypes = new ArrayList<>();
		ArrayList<Visita> visite = new ArrayList<>();
		ArrayList<Boolean> visiteSelected = new ArrayList<>();
		ArrayList<Territorio> territori = new ArrayList<>();
		ArrayList<Boolean> territoriSelected = new ArrayList<>();
		ArrayList<RapportoMaster> rapporti = new ArrayList<>();
		ArrayList<Boolean> rapportiSelected = new ArrayList<>();
		ArrayList<Presentazione> presentazioni = new ArrayList<>();
		ArrayList<Boolean> presentazioniSelected = new ArrayList<>();
		
		private Context context;
		private Importa getActivity() { return Importa.this; }
		
		/**
		 * Builds all four selection lists each time it is called; true if any one of them is
		 * non-empty.
		 */
		private boolean hasSelection()
		{
			return !getSelectedVisite().isEmpty() || !getSelectedTerritori().isEmpty() || !getSelectedRapporti().isEmpty() || !getSelectedPresentazioni().isEmpty();
		}
		
		/**
		 * Only the list for the clicked group's type is flipped, at the child's index; the view is
		 * then refreshed and the import button shown or hidden.
		 */
		public void toggleSelection(int groupPosition, int childPosition)
		{
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
				visiteSelected.set(childPosition, !visiteSelected.get(childPosition));

			if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
				territoriSelected.set(childPosition, !territoriSelected.get(childPosition));

			if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
				rapportiSelected.set(childPosition, !rapportiSelected.get(childPosition));
			
			if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
				presentazioniSelected.set(childPosition, !presentazioniSelected.get(childPosition));
			
			getActivity().adapter.notifyDataSetChanged();
			updateImportButton();
		}
		
		/**
		 * Walks the flag list and collects the items at the checked indexes, relying on both lists
		 * having the same length.
		 */
		public ArrayList<Presentazione> getSelectedPresentazioni()
		{
			ArrayList<Presentazione> list = new ArrayList<>();
			for(int i = 0; i < presentazioniSelected.size(); i++)
				if(presentazioniSelected.get(i))
					list.add(presentazioni.get(i));
			return list;
		}
		
		public ArrayList<RapportoMaster> getSelectedRapporti()
		{
			ArrayList<RapportoMaster> list = new ArrayList<>();
			
			for(int i = 0; i < rapportiSelected.size(); i++)
				if(rapportiSelected.get(i))
					list.add(rapporti.get(i));
			
			return list;
		}
		
		public ArrayList<Territorio> getSelectedTerritori()
		{
			ArrayList<Territorio> list = new ArrayList<>();
			
			for(int i = 0; i < territoriSelected.size(); i++)
				if(territoriSelected.get(i))
					list.add(territori.get(i));
			
			return list;
		}
		
		public ArrayList<Visita> getSelectedVisite()
		{
			ArrayList<Visita> list = new ArrayList<>();
			
			for(int i = 0; i < visiteSelected.size(); i++)
				if(visiteSelected.get(i))
					list.add(visite.get(i));
			
			return list;
		}
		
		ExpandableListAdapter(Context ctx)
		{
			this.context = ctx;
		}
		
		/**
		 * Returns null for an unknown type code.
		 */
		public Object getChild(int groupPosition, int childPosition)
		{
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
				return visite.get(childPosition);
			if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
				return territori.get(childPosition);
			if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
				return rapporti.get(childPosition);
			if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
				return presentazioni.get(childPosition);
			return null;
		}
		
		/**
		 * The child's position doubles as its id, since hasStableIds is false.
		 */
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}
		
		/**
		 * Text colours are read from the current theme on every bind. Only territories and
		 * presentations show the subtitle line, so it is hidden for the other types, including
		 * recycled rows that carried old text.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.importa_item_child, parent, false);
			}
			
			TextView nome = convertView.findViewById(R.id.title);
			TypedArray style = getActivity().obtainStyledAttributes(new int[] { R.attr.textColorPrimary });
			int textColor = style.getColor(0, 0);
			style.recycle();
			nome.setTextColor(textColor);
			
			TextView dettagli = convertView.findViewById(R.id.subtitle);
			style = getActivity().obtainStyledAttributes(new int[] { R.attr.textColorSecondary });
			int textColorSecondary = style.getColor(0, 0);
			style.recycle();
			dettagli.setTextColor(textColorSecondary);
			
			CheckBox selected = convertView.findViewById(R.id.checkBox);
			
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
			{
				Visita visita = (Visita)getChild(groupPosition, childPosition);
				nome.setText(visita.nome);
				selected.setChecked(visiteSelected.get(childPosition));
			}
			else if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
			{
				Territorio territorio = (Territorio)getChild(groupPosition, childPosition);
				nome.setText(territorio.descrizione);
				// The subtitle shows the number returned by countCase, formatted by
				// Speech.formatCount.
				dettagli.setText(Speech.formatCount(getActivity().getApplicationContext(), territorio.countCase(), 15));
				selected.setChecked(territoriSelected.get(childPosition));
			}
			else if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
			{
				RapportoMaster rapporto = (RapportoMaster)getChild(groupPosition, childPosition);
				nome.setText(rapporto.getMonthAndYear());
				selected.setChecked(rapportiSelected.get(childPosition));
			}
			else if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
			{
				Presentazione presentazione = (Presentazione)getChild(groupPosition, childPosition);
				nome.setText(presentazione.testo);
				dettagli.setText(presentazione.tag);
				selected.setChecked(presentazioniSelected.get(childPosition));
			}
			// Decides visibility for every row type, so a recycled view never keeps a stale
			// subtitle.
			dettagli.setVisibility((groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI || groupTypes.get(groupPosition) == TYPE_TERRITORI) ? View.VISIBLE : View.GONE);
			
			return convertView;
		}
		
		public int getChildrenCount(int groupPosition)
		{
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
				return visite.size();
			if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
				return territori.size();
			if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
				return rapporti.size();
			if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
				return presentazioni.size();
			return 0;
		}
		
		/**
		 * Returns the whole list of the group's type, or 0 for an unknown code.
		 */
		public Object getGroup(int groupPosition)
		{
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
				return visite;
			if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
				return territori;
			if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
				return rapporti;
			if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
				return presentazioni;
			return 0;
		}
		
		public int getGroupCount()
		{
			return groupTypes.size();
		}
		
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}
		
		/**
		 * When groupTypes is empty, the header is returned with no title.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.importa_item_header, parent, false);
			}
			
			TextView titolo = convertView.findViewById(R.id.title);
			TypedArray style = getActivity().obtainStyledAttributes(new int[] { R.attr.textColorPrimary });
			int textColor = style.getColor(0, 0);
			style.recycle();
			titolo.setTextColor(textColor);
			
			if(groupTypes.isEmpty())
				return convertView;
			
			if(groupTypes.get(groupPosition) == TYPE_VISITE)
				titolo.setText(context.getResources().getString(R.string.gestiServizio_visite));
			if(groupTypes.get(groupPosition) == TYPE_TERRITORI)
				titolo.setText(context.getResources().getString(R.string.gestiServizio_territori));
			if(groupTypes.get(groupPosition) == TYPE_RAPPORTI)
				titolo.setText(context.getResources().getString(R.string.gestiServizio_rapporti));
			if(groupTypes.get(groupPosition) == TYPE_PRESENTAZIONI)
				titolo.setText(context.getResources().getString(R.string.gestiServizio_presentazioni));
			
			return convertView;
		}
		
		public boolean hasStableIds()
		{
			return false;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
		
		/**
		 * A null list leaves the current content unchanged; this is what happens when the GSE
		 * reader fails and returns null. Otherwise every list is rebuilt, and rows start checked
		 * only when exactly one entity arrived.
		 */
		public void setItems(ArrayList moreItems)
		{
			if(moreItems != null)
			{
				groupTypes.clear();
				visite.clear();
				visiteSelected.clear();
				territori.clear();
				territoriSelected.clear();
				rapporti.clear();
				rapportiSelected.clear();
				presentazioni.clear();
				presentazioniSelected.clear();
				// For example, a KML giving a single territory arrives pre-checked, so the import
				// button appears at once.
				boolean selectAll = moreItems.size() == 1;
				
				for(Object dbEntity : moreItems)
				{
					// The type checks are separate ifs, not else-ifs, so an object matching
					// several types would be listed in each matching group.
					if(dbEntity instanceof Visita)
					{
						visite.add((Visita)dbEntity);
						visiteSelected.add(selectAll);
					}
					
					if(dbEntity instanceof Territorio)
					{
						territori.add((Territorio)dbEntity);
						territoriSelected.add(selectAll);
					}
					
					if(dbEntity instanceof RapportoMaster)
					{
						rapporti.add((RapportoMaster)dbEntity);
						rapportiSelected.add(selectAll);
					}
					
					if(dbEntity instanceof Presentazione)
					{
						presentazioni.add((Presentazione)dbEntity);
						presentazioniSelected.add(selectAll);
					}
				}
				
				if(!visite.isEmpty())
					groupTypes.add(TYPE_VISITE);
				if(!territori.isEmpty())
					groupTypes.add(TYPE_TERRITORI);
				if(!rapporti.isEmpty())
					groupTypes.add(TYPE_RAPPORTI);
				if(!presentazioni.isEmpty())
					groupTypes.add(TYPE_PRESENTAZIONI);
				
				// Expansion is posted so that it runs after the list has taken the new group
				// count.
				getActivity().adapter.notifyDataSetChanged();
				
				getActivity().binding.list.post(() -> {
					for(int group = 0; group < getActivity().adapter.getGroupCount(); group++)
						getActivity().binding.list.expandGroup(group);
				});
				
				updateImportButton();
				
				// A single entity that came from a URL is imported without waiting for a tap, by
				// clicking the button programmatically.
				if(selectAll && getIntent().hasExtra("import_url"))
					binding.fab.performClick();
			}
		}
	}
	
	/**
	 * Reads a KML file, or the first file inside a KMZ archive, parses it with KMLparser, and
	 * turns its folders, polygons and points into Territorio entities with GruppoCase and Casa
	 * children.
	 */
	private class ReadFileKMLZ extends BackgroundTask<ArrayList<DBentity>>
	{
		boolean outOfMemory;
		Intent intent;
		
		public ReadFileKMLZ(Context context, Intent intent)
		{
			super(context);
			this.intent = intent;
		}
		
		/**
		 * The point's name becomes numero, falling back to its extended value "text" when the name
		 * is empty. Coordinates are copied only when the point has a location.
		 */
		private Casa toCasa(Point point)
		{
			Casa casa = new Casa();
			casa.numero = point.name;
			casa.nota = point.description;
			
			if(casa.numero == null || casa.numero.isEmpty())
				casa.numero = point.getExtendedValue("text");
			
			if(point.location != null)
			{
				casa.lat = point.location.latitude;
				casa.lng = point.location.longitude;
			}
			
			return casa;
		}
		
		/**
		 * Makes one territory per polygon, going depth-first through the folder and all its
		 * subfolders. An unnamed polygon is titled with terr_title plus the folder name, for
		 * example "<terr_title> North".
		 */
		private ArrayList<DBentity> collectTerritori(Folder folder)
		{
			ArrayList<DBentity> list = new ArrayList<>();
			
			for(Polygon polygon : folder.polygons)
			{
				Territorio territorio = new Territorio();
				territorio.descrizione = polygon.name;
				territorio.nota = polygon.description;
				
				if(territorio.descrizione.isEmpty())
					territorio.descrizione = getApplicationContext().getString(R.string.terr_title) + " " + folder.name;
				
				territorio.confine = Territorio.pointsToJson(polygon.vertices);
				list.add(territorio);
			}
			
			for(Folder subfolder : folder.folders)
			{
				list.addAll(collectTerritori(subfolder));
			}
			
			return list;
		}
		
		/**
		 * Uses the folder's first polygon as the boundary. Each subfolder becomes a house group of
		 * its points, and the folder's loose points go into one extra group titled
		 * msg_senzaGruppo.
		 */
		private Territorio toTerritorio(Folder folder)
		{
			Territorio territorio = new Territorio();
			territorio.descrizione = folder.name;
			territorio.nota = folder.description;
			
			if(!folder.polygons.isEmpty())
			{
				Polygon polygon = folder.polygons.get(0);
				territorio.confine = Territorio.pointsToJson(polygon.vertices);
				
				// A folder named like a file ("zone.kml") takes the polygon's own name and
				// description where those are non-empty.
				if(territorio.descrizione != null && (territorio.descrizione.endsWith(".kml") || territorio.descrizione.endsWith(".kmz")))
				{
					if(polygon.name != null && !polygon.name.isEmpty())
						territorio.descrizione = polygon.name;
					
					if(polygon.description != null && !polygon.description.isEmpty())
						territorio.nota = polygon.description;
				}
				
				// Last fallback for the name: the polygon's extended values "number" and
				// "locality", joined by a space.
				if(territorio.descrizione == null || territorio.descrizione.isEmpty())
					territorio.descrizione = polygon.getExtendedValue("number") + " " + polygon.getExtendedValue("locality");
				
				if(territorio.nota == null || territorio.nota.isEmpty())
					territorio.nota = polygon.getExtendedValue("notes");
			}
			
			for(Folder subfolder : folder.folders)
			{
				GruppoCase gruppoCase = new GruppoCase();
				gruppoCase.descrizione = subfolder.name;
				territorio.addChildWithoutId(gruppoCase);
				
				for(Point point : subfolder.points)
				{
					gruppoCase.addChildWithoutId(toCasa(point));
				}
			}
			
			if(!folder.points.isEmpty())
			{
				GruppoCase gruppoCase = new GruppoCase();
				gruppoCase.descrizione = getResources().getString(R.string.msg_senzaGruppo);
				territorio.addChildWithoutId(gruppoCase);
				
				for(Point point : folder.points)
				{
					gruppoCase.addChildWithoutId(toCasa(point));
				}
			}
			
			return territorio;
		}
		
		/**
		 * Extracts the first non-directory entry into the cache directory and returns a stream on
		 * the extracted copy. Null is returned when an entry's canonical path is not inside the
		 * cache directory, or when reading the archive fails.
		 */
		private InputStream unzipKmz(InputStream in)
		{
			ZipInputStream zipIs = new ZipInputStream(in);

			InputStream stream;
			try
			{
				File dirZipTmp = getApplicationContext().getCacheDir();
				ZipEntry ze;
				byte[] buffer = new byte[1024];
				int count;
		
				stream = null;
				while ((ze = zipIs.getNextEntry()) != null)
				{
					if (ze.isDirectory())
						continue;

					try
					{
						String fileName = ze.getName();
						File file = new File(dirZipTmp.getPath(), fileName);
						
						// The separator is appended so that a sibling directory whose name merely
						// starts with the cache directory's name does not pass the check.
						if(!file.getCanonicalPath().startsWith(dirZipTmp.getCanonicalPath() + File.separator))
						{
							zipIs.close();
							return null; // entry points outside the cache dir
						}
						
						try(FileOutputStream fOut = new FileOutputStream(file))
						{
							while ((count = zipIs.read(buffer)) > 0)
								fOut.write(buffer, 0, count);
						}
						
						zipIs.closeEntry();
						
						// Opened before the zip stream is closed below; the caller reads and
						// closes this file stream.
						stream = new FileInputStream(file);
						// the first extracted file is used
						break;
					}
					catch(Exception e)
					{
						// A failure while writing one entry is only printed, and the loop moves on
						// to the next entry.
						e.printStackTrace();
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				stream = null; // zipIs is closed below
			}
			try
			{
				zipIs.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			return stream;
		}
		
		@Override
		protected void onPreExecute()
		{
			outOfMemory = false;
			super.onPreExecute();
			
			getApplicationContext().sendBroadcast(new Intent(broadcastAction)
					.putExtra(messageExtraKey, getResources().getString(R.string.preloader_analizzaDati))
					.putExtra(progressExtraKey, true));
		}
		
		/**
		 * Opens the source, unzips it for KMZ, parses it, and closes the stream being parsed. The
		 * territories come from the root folder or, in deep trees, its first subfolder.
		 */
		@Override
		protected ArrayList<DBentity> doInBackground()
		{
			ArrayList<DBentity> list = new ArrayList<>();
	
			InputStream in = FileIO.openInputStream(intent, Importa.this);

			String type = getMimeType(intent);
			String ext = getFileExtension(intent);
			
			// Once reassigned, in refers to the extracted file; the original stream is closed
			// through the ZipInputStream inside unzipKmz.
			if(isKmzType(type, ext))
				in = unzipKmz(in);
			
			// parse the kml data
			KMLparser extractor = new KMLparser(in);
			
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if(extractor.folder != null)
			{
				Folder start = extractor.folder;
				// When getDepth reports 4 or more, the first subfolder is used as the root.
				if(start.getDepth() >= 4)
				{
					// deep hierarchy: start from the first subfolder
					start = start.folders.get(0);
				}
				
				// add each subfolder as a territory
				for(Folder folder : start.folders)
				{
					// Every subfolder of the chosen root becomes one territory built by
					// toTerritorio.
					list.add(toTerritorio(folder));
				}
				
				// For example, a root with two subfolders and one polygon gives three territories.
				// When the root has several polygons and no subfolders, every polygon under the
				// original root is collected instead.
				if(start.polygons.size() == 1)
				{
					// a single polygon: the folder itself becomes a territory
					list.add(toTerritorio(start));
				}
				else if(start.folders.isEmpty())
				{
					// otherwise, without folders, collect all polygons as territories
					list.addAll(collectTerritori(extractor.folder));
				}
			}
			
			return list;
		}
		
		/**
		 * The list is shown and the status cleared only when the read did not run out of memory;
		 * otherwise a toast is shown and the static reader is left set.
		 */
		@Override
		protected void onPostExecute(ArrayList result)
		{
			if(!outOfMemory)
			{
				adapter.setItems(result);
				
				getApplicationContext().sendBroadcast(new Intent(broadcastAction));
				kmlzReader = null;
			}
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_outOfMemory), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reads a gzip-compressed JSON export: all bytes, then decompression, then parseImportJson.
	 * Read or parse errors return null, which setItems ignores; running out of memory sets the
	 * flag that onPostExecute checks.
	 */
	private class ReadFileGSE extends BackgroundTask<ArrayList<DBentity>>
	{
		boolean outOfMemory;
		Intent intent;
		
		public ReadFileGSE(Context context, Intent intent)
		{
			super(context);
			this.intent = intent;
		}
		
		@Override
		protected void onPreExecute()
		{
			outOfMemory = false;
			super.onPreExecute();
			
			getApplicationContext().sendBroadcast(new Intent(broadcastAction)
					.putExtra(messageExtraKey, getResources().getString(R.string.preloader_analizzaDati))
					.putExtra(progressExtraKey, true));
		}
		
		@Override
		protected ArrayList<DBentity> doInBackground()
		{
			byte[] compressedData = null;
			try
			{
				// The whole file is held in memory; OutOfMemoryError is caught here and during
				// decompression.
				compressedData = FileIO.readAllBytes(FileIO.openInputStream(intent, Importa.this));
			}
			catch(IOException e)
			{
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError e) {
				outOfMemory = true;
				return null;
			}
			
			String importJson;
			
			try
			{
				importJson = FileIO.gzipDecompress(compressedData);
	
				return parseImportJson(importJson);
			}
			catch(IOException | JsonParseException e)
			{
				e.printStackTrace();
				return null;
			}
			catch(OutOfMemoryError e)
			{
				outOfMemory = true;
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList result)
		{
			if(!outOfMemory)
			{
				adapter.setItems(result);
				getApplicationContext().sendBroadcast(new Intent(broadcastAction));
				gseReader = null;
			}
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_outOfMemory), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Downloads the import_url target into a temporary file in the cache, then feeds it back
	 * through handleIncomingIntent as if the file had been shared to the activity.
	 */
	private class DownloadFileFromURL extends BackgroundTask<DownloadedFile>
	{
		String url;
		
		public DownloadFileFromURL(Context context, String url)
		{
			super(context);
			this.url = url;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			getApplicationContext().sendBroadcast(new Intent(broadcastAction)
					.putExtra(messageExtraKey, getString(R.string.msg_downloadJson))
					.putExtra(progressExtraKey, true));
		}
		
		@Override
		protected DownloadedFile doInBackground()
		{
			try
			{
				// Headers are read from this connection, while the body comes from url.openStream,
				// which opens a separate connection to the same URL.
				URL url = new URL(this.url);
				URLConnection connection = url.openConnection();
				connection.connect();
				
				connection.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				String filename;
				
				// The name comes from Content-Disposition when that header is present, otherwise
				// from the part of the URL after the last slash.
				String rawfilename = connection.getHeaderField("Content-Disposition");
				
				if(rawfilename != null)
				{
					// For 'attachment; filename="dati.gse"' the text after "filename=" is cut at
					// the first ';', trimmed and stripped of quotes, which gives dati.gse. Because
					// of the > 0 test, a header that starts with "filename=" gives an empty name.
					int namestart = rawfilename.indexOf("filename=");
					
					if(namestart > 0)
					{
						// the name may be quoted and other parameters may follow it
						filename = rawfilename.substring(namestart + "filename=".length()).split(";")[0].trim().replace("\"", "");
					}
					else
						filename = "";
				}
				else
					filename = this.url.substring(this.url.lastIndexOf("/") + 1);
				
				Utils.clearOldCache(getApplicationContext());
				File outputDir = getCacheDir();
				String extension;
				
				// The extension keeps its dot (".gse") and is used as the temp-file suffix, so
				// getFileExtension can recognize the downloaded file by its name; a name with no
				// dot is used whole as the suffix.
				if(filename.lastIndexOf(".") >= 0)
					extension = filename.substring(filename.lastIndexOf("."));
				else
					extension = filename;
				
				File outputFile = File.createTempFile("fromQR", extension, outputDir);
					
				try(InputStream in = input; OutputStream output = new FileOutputStream(outputFile))
				{
					byte data[] = new byte[1024];
					
					int count;
					while((count = in.read(data)) != -1)
					{
						output.write(data, 0, count);
					}
					
					output.flush();
				}
				
				// The data is handed on as a URI from MyFileProvider, not as a bare file path.
				Uri uri = MyFileProvider.getSafeUri(Importa.this, outputFile);
				
				DownloadedFile df = new DownloadedFile();
				df.mimeType = connection.getContentType();
				df.uri = uri;
				return df;
			}
			catch(Exception e)
			{
				// Any failure (bad URL, network, file) is logged and yields null, which
				// onPostExecute reports with a toast.
				Log.e("Error: ", String.valueOf(e.getMessage()));
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(DownloadedFile file)
		{
			// Clears the download status before the file is routed on.
			getApplicationContext().sendBroadcast(new Intent(broadcastAction));
			
			if(file != null)
			{
				// The downloaded URI replaces the intent's data. The import_url extra is still
				// present, so a file of no known type reaches the open-link branch of
				// handleIncomingIntent.
				getIntent().setAction(Intent.ACTION_SEND);
				getIntent().setType(file.mimeType);
				getIntent().setData(file.uri);
				handleIncomingIntent();
			}
			else
				Toast.makeText(getApplicationContext(), R.string.data_code_failure, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The home arrow leaves without importing and reports RESULT_CANCELED.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * An import_data extra is parsed again on every creation. Reading a file or URL happens only
	 * on a fresh start (savedInstanceState null), so a rotation does not start a second read, and
	 * a running reader delivers its result through its static reference.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		if(intent.hasExtra("import_data"))
		{
			adapter.setItems(parseImportJson(intent.getStringExtra("import_data")));
		}
		else if(savedInstanceState == null)
		{
			isDatabaseImport = false;
			
			if(intent.hasExtra("import_url"))
				new DownloadFileFromURL(getApplicationContext(), intent.getStringExtra("import_url")).executeInParallel(); //from qr
			else
				handleIncomingIntent();
		}
		
		// toggle the selection on child click
		binding.list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			adapter.toggleSelection(groupPosition, childPosition);
			// Returning false leaves the list's default click handling in place.
			return false;
		});
		
		getSupportActionBar().setTitle(R.string.set_excelImporta);
		getSupportActionBar().setSubtitle(isDatabaseImport ? R.string.ripristinaTitle : R.string.importaInfo);
	}
	
	/**
	 * Pairs with the registration on the application context in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		getApplicationContext().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * When nothing was saved, the message is null, so showStatus hides both the text and the
	 * progress bar.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		String msg = savedInstanceState.getString(messageExtraKey);
		boolean showProgress = savedInstanceState.getBoolean(progressExtraKey, false);
		
		showStatus(msg, showProgress);
	}
	
	/**
	 * The status is saved only while its text is visible; otherwise the restore finds no message
	 * and hides both views.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if(binding.message.getVisibility() == View.VISIBLE)
		{
			outState.putBoolean(progressExtraKey, binding.progress.getVisibility() == View.VISIBLE);
			outState.putString(messageExtraKey, binding.message.getText().toString());
		}
	}
	
	/**
	 * Result of a download: the provider URI of the cached copy and the server's Content-Type,
	 * which becomes the intent type.
	 */
	public static class DownloadedFile
	{
		public Uri uri;
		public String mimeType;
	}
	
}
