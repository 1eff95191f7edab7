package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinera.models.Presentazione;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresentazioniTest {

	@Before
	public void setUp() {
		freshData();
	}

	static Presentazione pres(String testo, String tag, int preferita) {
		Presentazione p = new Presentazione();
		p.testo = testo;
		p.setTag(tag);
		p.preferita = preferita;
		return save(p);
	}

	static List<String> texts(Main main) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(main))
			texts.add(((TextView) row.findViewById(R.id.scripture_view)).getText().toString());
		return texts;
	}

	@Test
	public void listOrdersTogglesFavouriteAndFiltersByTags() {
		Presentazione fav = pres("Preferita", "", 1);
		Presentazione old = pres("Vecchia", "casa", 0);
		pres("Nuova www.example.org", "scuola, casa", 0);
		Main main = startMain(R.id.section_presentazioni);

		assertEquals(List.of("Preferita", "Nuova www.example.org", "Vecchia"), texts(main));
		View newRow = rows(main).get(1);
		Spanned linked = (Spanned) ((TextView) newRow.findViewById(R.id.scripture_view)).getText();
		assertEquals(1, linked.getSpans(0, linked.length(), URLSpan.class).length);
		assertEquals("scuola, casa", ((TextView) newRow.findViewById(R.id.tag_text)).getText().toString());

		// The star of the oldest row: saved, and the row joins the favourites, newest first.
		rows(main).get(2).findViewById(R.id.preferita_toggle).performClick();
		idle();
		assertEquals("1", queryString("select preferita from presentazione where id = ?", old.id));
		assertEquals(List.of("Vecchia", "Preferita", "Nuova www.example.org"), texts(main));

		MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_presentazione);
		search.expandActionView();
		MultiAutoCompleteTextView field = search.getActionView().findViewById(R.id.search_so_src_text);
		ListAdapter tags = field.getAdapter();
		assertEquals(2, tags.getCount());
		assertEquals("casa", tags.getItem(0));
		field.setText("casa, scuola");
		idle();
		assertEquals(List.of("Nuova www.example.org"), texts(main));
		// A word that is no tag does not narrow the list.
		field.setText("casa, altro");
		idle();
		assertEquals(List.of("Vecchia", "Nuova www.example.org"), texts(main));
	}
}
