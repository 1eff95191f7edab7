/*
 * Robolectric tests drive the presentations section of Main end to end. Each test seeds rows
 * through pres, opens the section with startMain, acts on views, menus and dialogs, and checks
 * both the screen and the database through queryString. Helpers such as freshData, rows, idle and
 * waitFor come in through the static import of AppScreens. idle follows each action so posted work
 * finishes before asserting, and waitFor is used where a result arrives later. edit, actionMode
 * and clickInSelection reach the editor activity and the fragment's contextual selection menu, the
 * latter through reflection.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinera.models.IndicePresentazioni;
import com.brinera.models.Presentazione;
import com.brinera.stubs.FileServer;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.utils.FileIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresentazioniTest {

	/**
	 * Runs freshData before each test, so each test seeds its own rows on the state freshData
	 * builds.
	 */
	@Before
	public void setUp() {
		freshData();
	}

	/**
	 * Builds a presentation and returns what save gives back, so callers hold the stored row with
	 * its id for queries such as "where id = ?". preferita is 1 for a favourite and 0 otherwise,
	 * and the tag string may list several tags separated by commas.
	 */
	static Presentazione pres(String testo, String tag, int preferita) {
		Presentazione p = new Presentazione();
		p.testo = testo;
		p.setTag(tag);
		p.preferita = preferita;
		return save(p);
	}

	/**
	 * Collects the text shown in each row's scripture_view, in the order rows returns them, so the
	 * list order can be compared as a whole.
	 */
	static List<String> texts(Main main) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(main))
			texts.add(((TextView) row.findViewById(R.id.scripture_view)).getText().toString());
		return texts;
	}

	@Test
	public void listOrdersTogglesFavouriteAndFiltersByTags() throws Exception {
		// The three rows are saved oldest to newest. The expected order puts the favourite first
		// and then the others newest first, so Nuova comes before Vecchia.
		pres("Preferita", "", 1);
		Presentazione old = pres("Vecchia", "casa", 0);
		pres("Nuova www.example.org", "scuola, casa", 0);
		Main main = startMain(R.id.section_presentazioni);

		assertEquals(List.of("Preferita", "Nuova www.example.org", "Vecchia"), texts(main));
		// Row 1 is Nuova: the web address in its text becomes exactly one URLSpan, and its tag
		// line shows the stored tag string unchanged.
		View newRow = rows(main).get(1);
		Spanned linked = (Spanned) ((TextView) newRow.findViewById(R.id.scripture_view)).getText();
		assertEquals(1, linked.getSpans(0, linked.length(), URLSpan.class).length);
		assertEquals("scuola, casa", ((TextView) newRow.findViewById(R.id.tag_text)).getText().toString());

		// The star of the oldest row: saved, and the row joins the favourites, newest first.
		rows(main).get(2).findViewById(R.id.preferita_toggle).performClick();
		idle();
		// The click is persisted, and queryString reads the column back as a string, hence "1".
		assertEquals("1", queryString("select preferita from presentazione where id = ?", old.id));
		assertEquals(List.of("Vecchia", "Preferita", "Nuova www.example.org"), texts(main));

		// Expanding the search action exposes its text field, whose adapter holds the distinct
		// tags in use, here casa and scuola, with casa first.
		MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_presentazione);
		search.expandActionView();
		MultiAutoCompleteTextView field = search.getActionView().findViewById(R.id.search_so_src_text);
		ListAdapter tags = field.getAdapter();
		assertEquals(2, tags.getCount());
		assertEquals("casa", tags.getItem(0));
		// Only Nuova carries both casa and scuola, so it alone stays, while Vecchia, with just
		// casa, drops out.
		field.setText("casa, scuola");
		idle();
		assertEquals(List.of("Nuova www.example.org"), texts(main));
		// A word that is no tag does not narrow the list.
		field.setText("casa, altro");
		idle();
		assertEquals(List.of("Vecchia", "Nuova www.example.org"), texts(main));
		// Tag autocomplete after the comma, typed at the end of the field.
		field.requestFocus();
		field.setText("casa, s");
		field.setSelection(field.length());
		field.append("c");
		// The suggestion count changes only after filtering runs, so the test waits until the
		// token "sc" after the comma leaves a single match.
		waitFor(() -> tags.getCount() == 1);
		assertEquals("scuola", tags.getItem(0));
	}

	/** Opens the editor Main was asked to start, types, and leaves it as the user does. */
	static PresentazioniEdita edit(Main main, String testo, String tag) {
		// getNextStartedActivity removes the intent from Main's queue, so a caller that only
		// peeked at it can still pass through this helper.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PresentazioniEdita.class.getName(), intent.getComponent().getClassName());
		PresentazioniEdita editor = Robolectric.buildActivity(PresentazioniEdita.class, intent).setup().get();
		((TextView) editor.findViewById(R.id.input)).setText(testo);
		if (tag != null)
			((TextView) editor.findViewById(R.id.autoComplete)).setText(tag);
		// Calling finish and then receiveResult acts out the return to Main: the editor's own
		// result code is handed back, and Main refreshes the list before idle returns.
		editor.finish();
		shadowOf(main).receiveResult(intent, shadowOf(editor).getResultCode(), null);
		idle();
		return editor;
	}

	@Test
	public void fabAndRowOpenTheEditorWhichSavesOnlyNonBlankText() {
		Presentazione p = pres("Testo", "casa", 0);
		Main main = startMain(R.id.section_presentazioni);

		main.findViewById(R.id.fab).performClick();
		idle();
		// Whitespace-only text ends the editor with RESULT_CANCELED and inserts nothing, so the
		// count stays at the one seeded row.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit(main, "  ", "scuola")).getResultCode());
		assertEquals("1", queryString("select count(*) from presentazione"));

		main.findViewById(R.id.fab).performClick();
		idle();
		// peekNextStartedActivity leaves the intent in place for edit, and the suggested tags
		// extra lists the tags already in use, here only casa.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		assertEquals(List.of("casa"), intent.getStringArrayListExtra(PresentazioniEdita.Params.suggestedTagsExtra));
		// Text and tags are tidied before saving: "Nuovo " becomes Nuovo, and "scuola,, casa "
		// becomes "scuola, casa", dropping the empty entry and the stray spaces.
		assertEquals(Activity.RESULT_OK, shadowOf(edit(main, "Nuovo ", "scuola,, casa ")).getResultCode());
		assertEquals("scuola, casa", queryString("select tag from presentazione where testo = 'Nuovo'"));
		assertEquals(List.of("Nuovo", "Testo"), texts(main));

		rows(main).get(1).performClick();
		idle();
		// A row click opens the editor on that row, passing its id in idExtra.
		assertEquals(p.id, shadowOf(main).peekNextStartedActivity().getIntExtra(PresentazioniEdita.Params.idExtra, 0));
		// Passing null leaves the tag field as the editor filled it, so the tag stays casa while
		// the text changes, and the row keeps its place below Nuovo.
		edit(main, "Cambiato", null);
		assertEquals("Cambiato", queryString("select testo from presentazione where id = ?", p.id));
		assertEquals("casa", queryString("select tag from presentazione where id = ?", p.id));
		assertEquals(List.of("Nuovo", "Cambiato"), texts(main));
	}

	/**
	 * Reads the private actionMode field of BaseEntityFragment from the fragment in
	 * fragment_container, so tests can fire items of the selection menu directly.
	 */
	static ActionMode actionMode(Main main) throws Exception {
		Field field = BaseEntityFragment.class.getDeclaredField("actionMode");
		field.setAccessible(true);
		return (ActionMode) field.get(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
	}

	static void clickInSelection(Main main, int itemId) throws Exception {
		actionMode(main).getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	@Test
	public void selectionSharesTextExportsGseAndDeletes() throws Exception {
		pres("Uno", "casa", 0);
		pres("Due", "", 0);
		Main main = startMain(R.id.section_presentazioni);
		String nl = System.lineSeparator();

		// A long click starts the selection on Due (newest, row 0) and a plain click adds Uno. The
		// share text lists them in list order, separated by a blank line, with each text followed
		// by its tag line when it has one.
		rows(main).get(0).performLongClick();
		rows(main).get(1).performClick();
		clickInSelection(main, R.id.share_option);
		// The started activity is a chooser, and the actual send intent travels in its
		// EXTRA_INTENT.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Due" + nl + nl + "Uno" + nl + "casa", send.getStringExtra(Intent.EXTRA_TEXT));

		// Selecting just Uno and exporting it yields a gzip-compressed JSON array whose objects
		// carry testo and tag.
		rows(main).get(1).performLongClick();
		clickInSelection(main, R.id.exportFile_option);
		send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/vnd.gsexport", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String json = FileIO.gzipDecompress(FileIO.readAllBytes(main.getContentResolver().openInputStream(uri)));
		JsonObject exported = JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("Uno", exported.get("testo").getAsString());
		assertEquals("casa", exported.get("tag").getAsString());

		// Deletion goes through a confirmation dialog, and Due is removed once its positive button
		// is clicked.
		rows(main).get(0).performLongClick();
		clickInSelection(main, R.id.delete_option);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", queryString("select count(*) from presentazione where testo = 'Due'"));
		assertEquals(List.of("Uno"), texts(main));
	}

	@Test
	public void sendAsksPermissionPostsNotificationAndTapShowsText() throws Exception {
		pres("Uno", "casa", 0);
		pres("Due", "", 0);
		Main main = startMain(R.id.section_presentazioni);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));

		// Sending needs POST_NOTIFICATIONS: the first attempt only requests it and posts nothing.
		rows(main).get(0).performLongClick();
		clickInSelection(main, R.id.action_mode_presentation_send);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), List.of(request.requestedPermissions));
		assertEquals(0, notifications.size());
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// Once the grant is fed back through onRequestPermissionsResult, the send goes ahead with
		// Due.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
		Notification notification = notifications.getNotification(PresentazioniElenco.notificationId);
		assertEquals("introductions", notification.getChannelId());
		assertEquals("Due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A swipe sends the row at once, now that the permission is there.
		RecyclerView list = main.findViewById(R.id.recycler_view);
		// The ItemTouchHelper is taken as the list's last item decoration, and its private
		// mCallback is read by reflection, so the swipe is triggered without touch events.
		Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(list.getItemDecorationCount() - 1)))
				.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
		idle();
		// Both sends use the same notification id, so the swipe on Uno replaces the earlier
		// notification, and its text adds the tag on a second line.
		notification = notifications.getNotification(PresentazioniElenco.notificationId);
		String text = "Uno" + System.lineSeparator() + "casa";
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's content intent opens PresentazioniDialog, whose alert shows the same
		// text in a TextView inside a ScrollView.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(PresentazioniDialog.class, tap).setup();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ScrollView view = (ScrollView) shadowOf(dialog).getView();
		assertEquals(text, ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(main.getString(R.string.action_mode_presentation_move_to_dialog), shadowOf(dialog).getTitle().toString());
	}

	/**
	 * Gives each test its own empty folder for the files FileServer serves.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void catalogueImportsTheChosenLanguageAndRemembersIt() throws Exception {
		// The index lists two languages, but only pres_en has a content file, so the import has to
		// end up on English.
		Files.writeString(folder.newFile("indice_presentazioni").toPath(),
				"[{\"id\":\"pres_it\",\"language\":\"it\",\"languageJW\":\"I\"},"
						+ "{\"id\":\"pres_en\",\"language\":\"en\",\"languageJW\":\"E\"}]");
		Files.writeString(folder.newFile("pres_en").toPath(),
				"[{\"testo\":\"Hello\",\"tag\":\"door\",\"preferita\":1},{\"testo\":\"Bye\",\"tag\":\"\",\"preferita\":0}]");
		FileServer server = new FileServer(folder.getRoot());
		try {
			Context app = freshData();
			// The place URL points at the local server, with a trailing %s left for the code to
			// fill, so requests reach files in the folder.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("place_url", server.getUrl() + "%s").commit();
			Main main = startMain(R.id.section_presentazioni);
			Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();

			// The languages dialog fills its list only after a download, hence waitFor rather than
			// idle.
			menu.performIdentifierAction(R.id.menu_import_drive, 0);
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
			Dialog languages = ShadowDialog.getLatestDialog();
			ListView list = languages.findViewById(R.id.list);
			// The app's language (English here) comes first.
			assertEquals("en", ((IndicePresentazioni) list.getAdapter().getItem(0)).getLanguage());
			((CheckBox) languages.findViewById(R.id.save_location_key)).setChecked(true);
			// Checking save_location_key before picking English makes the choice stick. The pick
			// downloads pres_en and starts Importa with the content in import_data.
			list.performItemClick(null, 0, 0);
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertTrue(intent.hasExtra("import_data"));

			// In Importa, clicks at positions 1 and 2 followed by the fab import both
			// presentations, as the list later shows. Its result is handed back to Main the same
			// way edit does.
			Importa importa = Robolectric.buildActivity(Importa.class, intent).setup().get();
			idle();
			ExpandableListView items = importa.findViewById(R.id.list);
			items.performItemClick(null, 1, 0);
			items.performItemClick(null, 2, 0);
			importa.findViewById(R.id.fab).performClick();
			waitFor(importa::isFinishing);
			shadowOf(main).receiveResult(intent, shadowOf(importa).getResultCode(), null);
			idle();
			assertEquals(List.of("Hello", "Bye"), texts(main));
			assertEquals("door", queryString("select tag from presentazione where testo = 'Hello'"));

			// Remembered: the next import skips the languages.
			menu.performIdentifierAction(R.id.menu_import_drive, 0);
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("import_data").contains("Bye"));
			// The remembered choice is stored as the catalogue id under
			// drive_last_presentation_key.
			assertEquals("pres_en", PreferenceManager.getDefaultSharedPreferences(app)
					.getString(app.getString(R.string.drive_last_presentation_key), null));

			// Offline, the code says so and downloads nothing.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			menu.performIdentifierAction(R.id.menu_import_drive, 0);
			assertEquals(app.getString(R.string.missing_internet_connection), ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs in finally, so the server stops even when an assertion fails.
			server.stop();
		}
	}
}
