/*
 * Round-trips data through Importa, the screen that reads files and links shared with the app.
 * Tests create records in a fresh database and export them from Main's lists, or write .gse, .kml,
 * .kmz or .db files to the cache folder. They then start Importa with the kind of intent another
 * app sends, with content URIs from MyFileProvider or links served by a local FileServer. open()
 * waits for Importa's static readers to clear before the list is read, and importChosen waits for
 * the screen to finish with RESULT_OK; after that the database is queried directly.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinera.backup.DriveBackupHelper;
import com.brinera.models.Casa;
import com.brinera.models.DBentity;
import com.brinera.models.GruppoCase;
import com.brinera.models.Nota;
import com.brinera.models.Presentazione;
import com.brinera.models.RapportoMaster;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;
import com.brinera.stubs.FileServer;
import com.brinera.utils.FileIO;
import com.brinera.utils.MyFileProvider;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImportaTest {

	/**
	 * Context that freshData returns, with this test's database open.
	 */
	Context app;

	@Before
	public void setUp() {
		app = freshData();
	}

	/**
	 * Builds the whole tree in memory, then saves it parent first: territory, group, then the
	 * group's houses through syncChildren. Caches are emptied so later reads come from the
	 * database.
	 */
	static Territorio territorio(String nome, String gruppo, String... numeri) {
		Territorio t = new Territorio();
		t.descrizione = nome;
		t.nota = "nota " + nome;
		t.confine = Territorio.pointsToJson(new ArrayList<>(List.of(new LatLng(45, 9), new LatLng(45.01, 9), new LatLng(45.01, 9.01))));
		GruppoCase g = new GruppoCase();
		g.descrizione = gruppo;
		t.addChildWithoutId(g);
		for (String numero : numeri) {
			Casa c = new Casa();
			c.numero = numero;
			c.nota = "citofono " + numero;
			c.lat = 45.005;
			// Longitude shifts by the number's length in thousandths, so "1" gets 9.006 and "3B"
			// gets 9.007.
			c.lng = 9.005 + numero.length() / 1000.0;
			g.addChildWithoutId(c);
		}
		t.syncDB();
		g.syncDB();
		g.syncChildren();
		Data.clearCaches();
		return t;
	}

	/** Selects the rows of the shown list and runs the selection's "export": the file it shares. */
	static Intent export(Main main, int... rows) throws Exception {
		// A long click starts the selection with the first row; plain clicks then add the others.
		rows(main).get(rows[0]).performLongClick();
		for (int i = 1; i < rows.length; i++)
			rows(main).get(rows[i]).performClick();
		// Main starts a chooser for the export, and its EXTRA_INTENT is the share intent that is
		// returned.
		PresentazioniTest.clickInSelection(main, R.id.exportFile_option);
		return shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Importa started with the intent another app sends, once it has read the file. */
	static Importa open(Intent intent) throws Exception {
		// setClass aims the shared intent at Importa while keeping its action, type, data and
		// extras.
		Importa importa = Robolectric.buildActivity(Importa.class, intent.setClass(RuntimeEnvironment.getApplication(), Importa.class)).setup().get();
		// The read is taken as done once both static readers are null; this waitFor does not fail
		// on timeout, so the checks that follow must catch a read that never ends.
		waitFor(() -> Importa.gseReader == null && Importa.kmlzReader == null);
		// One more idle delivers the read's result to the list.
		idle();
		return importa;
	}

	static ExpandableListAdapter adapter(Importa importa) {
		return ((ExpandableListView) importa.findViewById(R.id.list)).getExpandableListAdapter();
	}

	/** A finger's tap on the box of the row at the flat position: down and up through the list. */
	static void touch(Importa importa, int flat) {
		// Flat positions count the group header, so 1 is the first item of group 0. Subtracting
		// the first visible position turns the position into an index among the list's child
		// views.
		ExpandableListView list = importa.findViewById(R.id.list);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		View box = row.findViewById(R.id.checkBox);
		// Centre of the checkbox in list coordinates: row offset plus box offset plus half the box
		// size.
		float x = row.getLeft() + box.getLeft() + box.getWidth() / 2f, y = row.getTop() + box.getTop() + box.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart are sent through the list, so its own touch handling chooses the
		// row, as a finger's tap would.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second of looper time lets the delayed click handlers run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void importChosen(Importa importa) throws Exception {
		// The floating button starts the import; the screen finishes once the import is done.
		importa.findViewById(R.id.fab).performClick();
		waitFor(importa::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(importa).getResultCode());
		// Caches are emptied so the following assertions read the imported rows from the database.
		Data.clearCaches();
	}

	static String json(DBentity entity) {
		// getChildren is called on each child so their own children are loaded before Gson renders
		// the tree; equal strings then mean equal contents.
		if (entity.getChildren() != null)
			for (Object child : entity.getChildren().values())
				((DBentity) child).getChildren();
		return DBentity.getGson().toJson(entity);
	}

	static int lastId(String table) {
		// Highest id in the table: in these tests, the row imported last.
		return Integer.parseInt(queryString("select max(id) from " + table));
	}

	/**
	 * Exports a visit with a note, then two territories, from Main's lists. The lone visit comes
	 * preselected, while the territories need a tap, and each imported copy must render to the
	 * same JSON as its original.
	 */
	@Test
	public void gseExportedFromTheListsComesBackWhole() throws Exception {
		Visita v = new Visita();
		v.nome = "Mario";
		v.indirizzo = "Via Roma 1";
		v.localita = "Roma";
		v.eta = 40;
		v.rating = 2;
		v.todo = 1;
		v.lat = 41.9;
		v.lng = 12.5;
		v.syncDB();
		Nota n = new Nota();
		n.testo = "Prima visita";
		n.setVisita(false);
		n.setMasterEntity(v);
		n.syncDB();
		Territorio centro = territorio("Centro", "Via Roma", "1", "3B");
		territorio("Periferia", "Via Po", "7");
		Main main = startMain(R.id.section_visite);
		// Row 0 is the only visit.
		Intent visitFile = export(main, 0);
		((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.section_territori);
		idle();
		// Rows 0 and 1 are both territories.
		Intent territoryFile = export(main, 0, 1);
		// The originals are rendered before any import, for comparison with the copies.
		String visitJson = json(Data.getVisita(app, v.id));
		String centroJson = json(Data.getTerritorio(centro.id));

		// One visit: preselected, the button imports it with its note under new ids.
		Importa importa = open(visitFile);
		assertEquals("Mario", ((Visita) adapter(importa).getChild(0, 0)).nome);
		assertTrue(importa.findViewById(R.id.fab).isShown());
		importChosen(importa);
		// A higher id shows that a new row was added, not the original overwritten.
		assertTrue(lastId("visita") > v.id);
		assertEquals(visitJson, json(Data.getVisita(app, lastId("visita"))));
		// The import sent Main's reload broadcast.
		assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(i -> Main.RELOAD_DB_ACTION.equals(i.getAction())));

		// Two territories: none preselected; a tap picks one.
		importa = open(territoryFile);
		ExpandableListAdapter items = adapter(importa);
		assertEquals(2, items.getChildrenCount(0));
		assertFalse(importa.findViewById(R.id.fab).isShown());
		// The test does not fix the order of the two territories, so Centro's index is looked up;
		// 1 + index skips the group header.
		int centroAt = ((Territorio) items.getChild(0, 0)).descrizione.equals("Centro") ? 0 : 1;
		touch(importa, 1 + centroAt);
		importChosen(importa);
		// Centro now exists twice, the original and the copy, and Periferia once: only the tapped
		// territory was imported.
		assertEquals("2", queryString("select count(*) from territorio where descrizione = 'Centro'"));
		assertEquals("1", queryString("select count(*) from territorio where descrizione = 'Periferia'"));
		assertEquals(centroJson, json(Data.getTerritorio(lastId("territorio"))));
	}

	/**
	 * The package manager must resolve both the shared export and a KMZ sent with ACTION_SEND to
	 * Importa.
	 */
	@Test
	public void listExportSharedWithSendOpensImporta() throws Exception {
		Visita v = new Visita();
		v.nome = "Mario";
		save(v);
		Intent shared = export(startMain(R.id.section_visite), 0);
		assertEquals(Importa.class.getName(), app.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
		Intent kmz = new Intent(Intent.ACTION_SEND).setType("application/vnd.google-earth.kmz");
		assertEquals(Importa.class.getName(), app.getPackageManager().resolveActivity(kmz, 0).activityInfo.name);
		importChosen(open(shared));
		assertEquals("Mario", queryString("select nome from visita where id = ?", lastId("visita")));
	}

	/**
	 * With two visits, none is chosen and the button is hidden; flat position 2 is Bruno, after
	 * the header and Anna, and tapping it checks the row and shows the button.
	 */
	@Test
	public void aTouchOnOneOfSeveralRowsChoosesIt() throws Exception {
		Visita anna = new Visita(), bruno = new Visita();
		anna.nome = "Anna";
		bruno.nome = "Bruno";
		File file = new File(app.getCacheDir(), "visite.gse");
		Files.write(file.toPath(), gse(anna, bruno));
		Importa importa = open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, file)));
		assertFalse(importa.findViewById(R.id.fab).isShown());
		touch(importa, 2);
		assertTrue(((CheckBox) ((ExpandableListView) importa.findViewById(R.id.list)).getChildAt(2).findViewById(R.id.checkBox)).isChecked());
		assertTrue(importa.findViewById(R.id.fab).isShown());
		importChosen(importa);
		// group_concat over all visits gives only Bruno, so Anna was not imported.
		assertEquals("Bruno", queryString("select group_concat(nome) from visita"));
	}

	@Test
	public void reportMonthExportedFromTheListComesBackWithItsDays() throws Exception {
		// Report for month 3 of 2024 from RapportiTestBase.master; the final check expects two
		// days and 150 minutes, the sum of 60 and 90.
		RapportoMaster m = RapportiTestBase.master(2024, 3, 1, 60, 31, 90);
		Intent shared = export(startMain(R.id.section_rapporti), 0);
		// The original is deleted so the imported month is the only one left for the final check.
		Data.getRapportoMaster(m.id).delete(app);
		Data.clearCaches();

		Importa importa = open(shared);
		// Child view 1 is the first item after the group header; a lone item comes checked.
		View row = ((ExpandableListView) importa.findViewById(R.id.list)).getChildAt(1);
		assertEquals(m.getMonthAndYear(), ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
		importChosen(importa);
		RapportoMaster back = Data.getRapportiMaster().values().iterator().next();
		assertEquals(List.of(2024, 3, 2, 150), List.of(back.anno, back.mese, back.getChildren().size(), back.getTotaleMinuti()));
	}

	/** Taps every listed item of the first group (none comes chosen when there are several), then imports. */
	static void importAll(Importa importa) throws Exception {
		// Flat positions 1 up to the child count are the items of group 0, right after its header.
		for (int flat = 1; flat <= adapter(importa).getChildrenCount(0); flat++)
			touch(importa, flat);
		importChosen(importa);
	}

	/** The territory as the KML carries it: all but the assignment date. */
	static JsonObject kmlPart(Territorio t) {
		// timestamp_assegnazione is dropped so the rest of the two renderings can be compared.
		JsonObject json = JsonParser.parseString(json(t)).getAsJsonObject();
		json.remove("timestamp_assegnazione");
		return json;
	}

	@Test
	public void kmlAndKmzSharedFromTheTerritoryListComeBackAsTheSameTerritories() throws Exception {
		Territorio centro = territorio("Centro", "Via Roma", "1", "3B");
		Territorio periferia = territorio("Periferia", "Via Po", "7");
		Main main = startMain(R.id.section_territori);
		rows(main).get(0).performLongClick();
		rows(main).get(1).performClick();
		// The share option sends the two territories as one stream, which the test later zips into
		// a .kmz.
		PresentazioniTest.clickInSelection(main, R.id.action_share);
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		List<JsonObject> expected = List.of(kmlPart(Data.getTerritorio(centro.id)), kmlPart(Data.getTerritorio(periferia.id)));

		Importa importa = open(shared);
		assertEquals(2, adapter(importa).getChildrenCount(0));
		importAll(importa);
		int last = lastId("territorio");
		// The two newest territories are the imports, in the same order as the originals.
		assertEquals(expected, List.of(kmlPart(Data.getTerritorio(last - 1)), kmlPart(Data.getTerritorio(last))));

		// The same KML zipped as a .kmz.
		File kmz = new File(app.getCacheDir(), "territori.kmz");
		// The shared bytes, read back through the content resolver, go into the zip as doc.kml to
		// make the .kmz.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kmz))) {
			zip.putNextEntry(new ZipEntry("doc.kml"));
			zip.write(FileIO.readAllBytes(app.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))));
		}
		importAll(open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, kmz))));
		last = lastId("territorio");
		assertEquals(expected, List.of(kmlPart(Data.getTerritorio(last - 1)), kmlPart(Data.getTerritorio(last))));
	}

	static DriveBackupHelper.BackupBroadcastInfo lastBackupStatus() {
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Scans the broadcasts from newest to oldest for the backup status action and returns its
		// info extra; null if none was sent.
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("BackupStatusBroadcastReceiver".equals(sent.get(i).getAction()))
				return (DriveBackupHelper.BackupBroadcastInfo) sent.get(i).getSerializableExtra("BackupStatusBRInfo");
		return null;
	}

	/** Opens the file in Importa, answers yes to the warning and waits for the restore's answer. */
	static void restore(File file) throws Exception {
		Importa importa = open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(RuntimeEnvironment.getApplication(), file)));
		// Earlier broadcasts are cleared, so lastBackupStatus sees only this restore's broadcast.
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the warning finishes Importa at once; the restore's outcome comes later,
		// through the status broadcast.
		assertTrue(importa.isFinishing());
		waitFor(() -> lastBackupStatus() != null);
	}

	/**
	 * A real backup file brings back the saved row; a text file named .db must fail and leave both
	 * the data and Main's list unchanged.
	 */
	@Test
	public void dbFileReplacesTheDataOnlyWhenItIsADatabase() throws Exception {
		PresentazioniTest.pres("Salvata", "", 0);
		File backup = DriveBackupHelper.createBackupFile(app, true);
		DriveBackupHelper.createCacheBackup(app);
		// The cache backup is awaited through its status broadcast before the data is changed.
		waitFor(() -> lastBackupStatus() == DriveBackupHelper.BackupBroadcastInfo.CACHE_BACKUP_CREATED);
		Data.getDatabase().delete("presentazione", null, null);
		PresentazioniTest.pres("Dopo", "", 0);
		Main main = startMain(R.id.section_presentazioni);
		assertEquals(List.of("Dopo"), PresentazioniTest.texts(main));

		restore(backup);
		assertEquals(DriveBackupHelper.BackupBroadcastInfo.RESTORE_DONE, lastBackupStatus());
		// Main's list shows the restored row without Main being started again.
		assertEquals(List.of("Salvata"), PresentazioniTest.texts(main));

		File text = new File(app.getCacheDir(), "appunti.db");
		Files.writeString(text.toPath(), "non sono un database");
		restore(text);
		assertEquals(DriveBackupHelper.BackupBroadcastInfo.RESTORE_FAILED, lastBackupStatus());
		// After the failed restore, the database still holds only the restored row.
		assertEquals("Salvata", queryString("select testo from presentazione"));
		assertEquals(List.of("Salvata"), PresentazioniTest.texts(main));
	}

	/** A backup of an older version: a database at that schema version, made by these statements. */
	File oldBackup(int version, String... statements) {
		// The version is part of the file name, so each old backup is a separate file.
		File file = new File(app.getCacheDir(), "versione" + version + ".db");
		try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
			for (String sql : statements)
				db.execSQL(sql);
			// setVersion stores the schema version in the file's header, where it is read when the
			// app next opens the database.
			db.setVersion(version);
		}
		return file;
	}

	@Test
	public void backupsOfOlderVersionsAreUpgradedOnTheNextOpening() throws Exception {
		// Version 20 held visits and notes only: the later steps create the other tables whole.
		restore(oldBackup(20, "create table visita (id integer primary key autoincrement, nome text, localita text, indirizzo text, eta integer, rating integer default(1), todo integer, lat real, lng real)",
				"create table nota (id integer primary key autoincrement, idVisita integer, timestamp integer, nota text, visita integer)",
				"insert into visita (nome) values ('Mario')"));
		// Restore only copies the file; the upgrade happens when openDB reopens it.
		assertEquals(DriveBackupHelper.BackupBroadcastInfo.RESTORE_DONE, lastBackupStatus());
		Data.openDB(app);
		assertEquals("Mario", queryString("select nome from visita"));
		// The visit survives, and the query needs rapporto_detail with its tipo and nota columns,
		// none of which existed at version 20; the table is still empty.
		assertEquals("0", queryString("select count(tipo) + count(nota) from rapporto_detail"));

		// Version 27 kept the house letter apart; most houses have none.
		restore(oldBackup(27, "create table rapporto_master (id integer primary key autoincrement, anno integer, mese integer, studi text, nota text)",
				"create table rapporto_detail (id integer primary key autoincrement, id_rapporto integer, giorno integer, minuti integer, visite integer, riviste integer, opuscoli integer, volantini integer, libri text)",
				"create table casa (id integer primary key autoincrement, id_gruppocase integer, numero integer, lettera text, nota text, json_data text, lat real, lng real, ordine integer)",
				"insert into casa (numero, lettera) values (12, null), (7, 'B'), (0, 'A')"));
		Data.openDB(app);
		// Number and letter now form one text: 12 with no letter gives 12, 7 with B gives 7B, and
		// 0 with A gives only A.
		assertEquals("12 7B A", queryString("select group_concat(numero, ' ') from casa"));
	}

	/** Opens a KML file with this text in Importa. */
	Importa openKml(String kml) throws Exception {
		// The file is rewritten on each call, so each KML opened replaces the one before.
		File file = new File(app.getCacheDir(), "territorio.kml");
		Files.writeString(file.toPath(), kml);
		return open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, file)));
	}

	@Test
	public void kmlWithoutDocumentListsNothingAndOddPlacemarksStillImport() throws Exception {
		// No Document element: the read ends with the progress hidden and no group listed.
		Importa none = openKml("<kml><Folder><name>Centro</name></Folder></kml>");
		assertEquals(View.GONE, none.findViewById(R.id.progress).getVisibility());
		assertEquals(0, adapter(none).getGroupCount());

		// A point without coordinates, and one without a name, numbered in its indented extended data.
		importChosen(openKml("<kml><Document><Folder><name>Centro</name>\n"
				+ "<Placemark><name>1</name><Point><coordinates></coordinates></Point></Placemark>\n"
				+ "<Placemark><ExtendedData>\n  <Data name=\"text\">\n    <displayName>Numero</displayName>\n    <value>3B</value>\n  </Data>\n</ExtendedData>\n"
				+ "<Point><coordinates>9.005,45.005,0</coordinates></Point></Placemark>\n</Folder></Document></kml>"));
		// Ordered by number: house 1 has no coordinates, so its lat is empty, while the nameless
		// placemark gets its number 3B from the extended data and lat 45.005 from its point.
		assertEquals("1: 3B:45.005", queryString("select group_concat(numero || ':' || ifnull(lat, ''), ' ') from (select * from casa order by numero)"));
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static byte[] gse(DBentity... entities) throws Exception {
		// A .gse file is the Gson JSON array of the entities, gzip-compressed.
		return FileIO.gzipCompress(DBentity.getGson().toJson(List.of(entities)));
	}

	@Test
	public void linkIsDownloadedAndHandledByItsType() throws Exception {
		Presentazione p = new Presentazione();
		p.testo = "Dal link";
		Files.write(folder.newFile("uno.gse").toPath(), gse(p));
		Files.writeString(folder.newFile("pagina.html").toPath(), "<html></html>");
		FileServer server = new FileServer(folder.getRoot());
		try {
			// One item from a link is imported at once.
			Importa importa = open(new Intent(app, Importa.class).putExtra("import_url", server.getUrl() + "uno.gse"));
			// A single item from a link is imported without a tap, so the screen finishes on its
			// own.
			waitFor(importa::isFinishing);
			assertTrue(importa.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(importa).getResultCode());
			assertEquals("Dal link", queryString("select testo from presentazione"));

			String page = server.getUrl() + "pagina.html";
			// An HTML page cannot be imported; the button then opens the same URL in a browser.
			Importa browse = open(new Intent(app, Importa.class).putExtra("import_url", page));
			waitFor(() -> browse.findViewById(R.id.fab).isShown());
			browse.findViewById(R.id.fab).performClick();
			Intent browser = shadowOf(browse).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(page, browser.getDataString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void linkNamedInItsHeaderQuotedOrNotIsImported() throws Exception {
		Presentazione p = new Presentazione();
		p.testo = "Dal link";
		Files.write(folder.newFile("scarica").toPath(), gse(p));
		// Both forms of Content-Disposition, quoted and unquoted with a trailing parameter, must
		// give the .gse name, since the path scarica has no extension.
		for (String disposition : List.of("attachment; filename=\"uno.gse\"", "attachment; filename=uno.gse; size=40")) {
			FileServer server = new FileServer(folder.getRoot()) {
				@Override
				protected void handle(HttpExchange exchange) throws IOException {
					// The header is set before the base handler sends the response headers.
					exchange.getResponseHeaders().set("Content-Disposition", disposition);
					super.handle(exchange);
				}
			};
			try {
				Importa importa = open(new Intent(app, Importa.class).putExtra("import_url", server.getUrl() + "scarica"));
				waitFor(importa::isFinishing);
				assertEquals(disposition, Activity.RESULT_OK, shadowOf(importa).getResultCode());
			} finally {
				server.stop();
			}
		}
		// One presentation for each header form.
		assertEquals("2", queryString("select count(*) from presentazione"));
	}

	@Test
	public void rotationDuringAnImportLeavesOneScreenThatGetsTheResult() throws Exception {
		Presentazione p = new Presentazione();
		p.testo = "Ruotata";
		File file = new File(app.getCacheDir(), "una.gse");
		Files.write(file.toPath(), gse(p));
		ActivityController<Importa> screen = Robolectric.buildActivity(Importa.class,
				new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, file)).setClass(app, Importa.class)).setup();
		waitFor(() -> Importa.gseReader == null);
		idle();
		Data.getDatabase().beginTransaction(); // the import's write waits until the screen is rotated
		// The import's write is blocked by the open transaction when recreate rotates the screen,
		// so the result has to reach the new instance.
		screen.get().findViewById(R.id.fab).performClick();
		screen.recreate();
		Data.getDatabase().endTransaction();
		// Only one receiver for the import's status is left registered after the rotation.
		assertEquals("one status receiver", 1, shadowOf((Application) app).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction("broadcast")).count());

		waitFor(() -> screen.get().isFinishing());
		assertTrue(screen.get().isFinishing());
		// The new screen finishes with RESULT_OK, and the row is written.
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		assertEquals("Ruotata", queryString("select testo from presentazione"));
	}

	@Test
	public void filesOfOtherKindsOrCorruptEndWithoutImporting() throws Exception {
		// The mapping lets the .png extension resolve to image/png.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		File png = new File(app.getCacheDir(), "foto.png");
		Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		Importa importa = open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, png)));
		// An unsupported kind shows the hint toast and lists nothing.
		assertEquals(app.getString(R.string.importa_cliccaImporta), ShadowToast.getTextOfLatestToast());
		assertEquals(0, adapter(importa).getGroupCount());

		byte[] valid = gse(new Presentazione());
		// Three broken .gse files: plain text that is not gzip, gzip of truncated JSON, and the
		// first half of a valid file.
		for (byte[] corrupt : List.of("non compresso".getBytes(), FileIO.gzipCompress("[{\"testo\": \"tron"), java.util.Arrays.copyOf(valid, valid.length / 2))) {
			File file = new File(app.getCacheDir(), "rotto.gse");
			Files.write(file.toPath(), corrupt);
			// Sent as ACTION_SEND with the gse MIME type and the file in EXTRA_STREAM, the other
			// way apps share a file.
			Importa read = open(new Intent(Intent.ACTION_SEND).setType("application/vnd.gsexport")
					.putExtra(Intent.EXTRA_STREAM, MyFileProvider.getSafeUri(app, file)));
			assertEquals(View.GONE, read.findViewById(R.id.progress).getVisibility());
			assertEquals(0, adapter(read).getGroupCount());
			assertFalse(read.findViewById(R.id.fab).isShown());
		}
		// None of the broken files added a presentation.
		assertEquals("0", queryString("select count(*) from presentazione"));

		File kmz = new File(app.getCacheDir(), "rotto.kmz");
		Files.writeString(kmz.toPath(), "non sono uno zip");
		// A .kmz that is not a zip must end its read with nothing listed.
		Importa read = open(new Intent(Intent.ACTION_VIEW, MyFileProvider.getSafeUri(app, kmz)));
		assertEquals(View.GONE, read.findViewById(R.id.progress).getVisibility());
		assertEquals(0, adapter(read).getGroupCount());
	}
}
