/*
 * Lets the user pick the app theme by tapping one of two cards: the bottom card selects dark, the
 * top selects light. Each tap saves the choice through Main, recolours the cards, shows the FAB
 * and sets RESULT_OK; the FAB closes the screen.
 */
package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.view.View;

import com.brinera.gestoreservizio.databinding.PrivacyModeBinding;
import com.brinera.ui.BaseActivity;
import com.brinera.utils.Utils;

public class PrivacyModeActivity extends BaseActivity<PrivacyModeBinding> {
	private PrivacyModeBinding binding;

	/**
	 * The card for the active theme gets colorLightPrimary and the other becomes transparent; with
	 * dark mode on, the bottom card is highlighted.
	 */
	private void updateCardColors() {
		boolean darkModeEnabled = Main.isDarkThemeEnabled(getApplicationContext());

		binding.bottomCard.setCardBackgroundColor(
				getResources().getColor(darkModeEnabled
						? R.color.colorLightPrimary
						: android.R.color.transparent));
		binding.topCard.setCardBackgroundColor(
				getResources().getColor(darkModeEnabled
						? android.R.color.transparent
						: R.color.colorLightPrimary));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = inflateBinding(this, R.layout.privacy_mode);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		View.OnClickListener onClick = v -> {
			Utils.showFabAnimated(binding.fab);
			Main.setDarkThemeEnabled(
					getApplicationContext(),
					v == binding.bottomCard);
			updateCardColors();
			// RESULT_OK is set only after a card is tapped, so the caller can tell whether a theme
			// was chosen.
			setResult(RESULT_OK);
		};

		binding.bottomCard.setOnClickListener(onClick);
		binding.topCard.setOnClickListener(onClick);
		binding.fab.setOnClickListener(v -> finish());

		// Show the FAB and highlight the selected card if a saved setting exists
		if (Main.hasDarkThemeSetting(getApplicationContext())) {
			Utils.showFabAnimated(binding.fab);
			updateCardColors();
		}
	}
}
