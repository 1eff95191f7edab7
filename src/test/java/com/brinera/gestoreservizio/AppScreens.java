package com.brinera.gestoreservizio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brinera.models.DBentity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared setup of the presentation and import tests: a fresh database and Main on a section. */
final class AppScreens {

	private AppScreens() {}

	/** Drops the database handle and caches a former test left behind, then opens this test's. */
	static Context freshData() {
		Context app = RuntimeEnvironment.getApplication();
		Data.closeDB();
		Data.clearCaches();
		Data.openDB(app);
		Main.setDarkThemeEnabled(app, false);
		return app;
	}

	static <T extends DBentity> T save(T entity) {
		entity.syncDB();
		if (entity.getChildren() != null)
			entity.syncChildren();
		Data.clearCaches();
		return entity;
	}

	/** Main started as the launcher does, on the given bottom-navigation section. */
	static Main startMain(int sectionId) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(sectionId);
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks finish and their results reach the main thread. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	static List<View> rows(Activity activity) {
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	static String queryString(String sql, Object... args) {
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++)
			params[i] = String.valueOf(args[i]);
		try (Cursor c = Data.getDatabase().rawQuery(sql, params)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
