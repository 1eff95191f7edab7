/*
 * Shows one territory's house groups as swipeable pages with matching tabs, plus a trailing "+"
 * page for adding a group. The territory is loaded from Data by the id in the launching intent and
 * is shared by the adapter, the dialogs and the tab listeners. Tab selection stores the chosen
 * page in preferences and ends action mode, while selecting the "+" tab opens the add dialog. The
 * group dialog creates, renames or deletes a group and then notifies the adapter. The FAB and the
 * map screen's result reach the group fragments through broadcasts.
 */
package com.brinera.gestoreservizio;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinera.gestoreservizio.databinding.TerritoriDettaglioBinding;
import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.Dialogs.Confirm;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class TerritoriDettaglio extends BaseActivity<TerritoriDettaglioBinding>  {
    /**
     * Key prefix; the territory id is appended so each territory keeps its own last page, e.g.
     * territory 7 uses "current_housegroup7".
     */
    public static String CURRENT_HOUSEGROUP= "current_housegroup";
    Territorio territorio;
    TerritoriDettaglioBinding binding;
    GruppoCaseAdapter adapter;
    /**
     * Last group page shown. onPageSelected updates it only for group pages, and comparing it with
     * the new position sets the FAB rotation direction.
     */
    int currentPage = 0;
    /**
     * Set when a new group is saved, and cleared by the next selection of the "+" tab.
     */
    boolean pendingScroll = false;
    private ActivityResultLauncher editLauncher;
    private ActivityResultLauncher mapLauncher;

    /**
     * The group is not stored here; the dialog's OK button is the only place in this class that
     * calls syncDBsmart on it.
     */
    private void addHousegroup() {
        GruppoCase gc = new GruppoCase();
        gc.setMasterEntity(territorio);
        showGroupDialog(gc);
        binding.floatingActionButton.show();
    }

    public void showGroupDialog(GruppoCase gc) {
        // An id of 0 marks a group not yet stored. It picks the title, leaves out the delete
        // button and makes dismissal jump to the last group page.
        boolean isNew = gc.id == 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isNew)
            builder.setTitle(getResources().getString(R.string.new_housegroup));
        else
            builder.setTitle(getResources().getString(R.string.edit_housegroup));

        View viewInflated = getLayoutInflater().inflate(R.layout.house_group_entry, null);
        final EditText input = viewInflated.findViewById(R.id.name_edittext);
        input.setText(gc.descrizione);
        builder.setView(viewInflated);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        if (!isNew) {
            builder.setNeutralButton(R.string.delete, (dialog, which) -> Confirm.confirmWithResId(TerritoriDettaglio.this, () -> {
                // The position is read before the pager moves back one page, since getCurrentItem
                // would then return the earlier page. For example, deleting page 2 shows page 1
                // and removes item 2.
                int deletedPage = binding.viewPager.getCurrentItem();
                if (binding.viewPager.getCurrentItem() > 0)
                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1, false);
                gc.delete(TerritoriDettaglio.this);
                adapter.notifyItemRemoved(deletedPage);
            }, R.string.delete_house_group));
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            gc.descrizione = input.getText().toString().trim();
            // An empty or blank name is replaced by the NA string, so a tab title is never empty.
            if (gc.descrizione.isEmpty())
                gc.descrizione = getResources().getString(R.string.NA);
            gc.syncDBsmart();
            if (isNew) {
                // The new group is expected to be the last child, just before the "+" page; the
                // flag makes the next selection of the "+" tab be consumed once instead of
                // opening another add dialog.
                adapter.notifyItemInserted(territorio.getChildren().size() - 1);
                pendingScroll = true;
            } else
                adapter.notifyItemChanged(binding.viewPager.getCurrentItem());
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        // Runs on every dismissal, including cancel, and for a new group it scrolls to position
        // children size minus one, the last group page.
        dialog.setOnDismissListener(dialog1 -> {
            if (isNew)
                binding.viewPager.setCurrentItem(territorio.getChildren().size() - 1);
        });
        // Clearing these flags and requesting a visible soft input lets the keyboard open with the
        // name field already focused.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();
    }

    /**
     * The only page shown while the territory has no groups. Its text opens an explanatory dialog
     * instead of adding a group.
     */
    public static class NoGC extends Fragment {
        public NoGC() {
            super();

        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.no_housegroup_fragment, container, false);
            TextView tv = view.findViewById(R.id.add_group_text);
            tv.setOnClickListener(v1 -> {
                AlertDialog dialog = new AlertDialog
                        .Builder(requireContext())
                        .create();
                dialog.setTitle(R.string.attenzione);
                dialog.setMessage(getString(R.string.housegroup_subtitle));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog1, which) -> {
                    dialog1.dismiss();
                });
                dialog.show();
            });
            return view;
        }
    }

    /**
     * Pages are keyed by group id instead of position, so ViewPager2 keeps each fragment's state
     * with its group across inserts and deletes.
     */
    class GruppoCaseAdapter extends FragmentStateAdapter {
        public GruppoCaseAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public boolean containsItem(long itemId) {
            // Negative ids are the two fixed pages. Any other id is kept only while the territory
            // still has a child with that id, so a deleted group's fragment is discarded.
            return itemId < 0 || territorio.getChildById((int) itemId) != null;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A count of 1 means no groups, so the single page is the placeholder. Otherwise the
            // last position is an empty fragment behind the "+" tab.
            if (getItemCount() == 1)
                return new NoGC();
            if (position == getItemCount() - 1)
                return new Fragment();
            Fragment frag = new TerritoriGruppoCase();
            Bundle args = new Bundle();
            // The group fragment is given both ids, so it can look up the group it shows.
            args.putInt("IDterritorio", territorio.id);
            args.putInt("IDgruppoCase", territorio.getChildAt(position).id);
            frag.setArguments(args);
            return frag;
        }

        public TerritoriGruppoCase getGroupFragment(int posGroup) {
            // The pager adds each page's fragment under the tag "f" plus its item id, and restores
            // it under that tag after a recreation, so the group shown is found even after an
            // earlier group was deleted; the "+" page holds no group fragment.
            Fragment frag = getSupportFragmentManager().findFragmentByTag("f" + getItemId(posGroup));
            return frag instanceof TerritoriGruppoCase ? (TerritoriGruppoCase) frag : null;
        }

        /**
         * Group positions use the group's name, and the last position is titled "+".
         */
        public CharSequence getPageTitle(int position) {
            if (position < getItemCount() - 1)
                return territorio.getChildAt(position).descrizione;
            else
                return "+";
        }

        @Override
        public int getItemCount() {
            // One page per group plus one extra: the "+" page, or the placeholder when there are
            // no groups. With 3 groups there are 4 pages, positions 0 to 2 for groups and 3 for
            // "+".
            return territorio.getChildren().size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // -1 is the placeholder and -2 the "+" page; negative ids set the fixed pages apart
            // from the group ids that containsItem looks up in the territory.
            if (getItemCount() == 1)
                return -1;
            if (position == getItemCount() - 1)
                return -2;

            return territorio.getChildAt(position).id;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding(this, R.layout.territori_dettaglio);
        // -1 is only the default when the extra is missing. territorio is used straight away
        // below, so the caller must pass an existing id.
        territorio = Data.getTerritorio(getIntent().getIntExtra("IDterritorio", -1));
        binding.clickableToolbar.setTitle(territorio.descrizione);
        // The stored timestamp is multiplied by 1000 to get milliseconds, and the long literal
        // makes the product long arithmetic.
        binding.clickableToolbar.setSubtitle(getString(R.string.assignment_date, Utils.formatDateDefault(territorio.timestampAssegnazione * 1000L)));
        binding.clickableToolbar.setOnTitleAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TerritoriDettaglio.this, TerritoriEdita.class);
                intent.putExtra("IDterritorio", territorio.id);
                // editLauncher is registered further down in onCreate, before any click can arrive
                // here.
                editLauncher.launch(intent);
            }
        });

        setSupportActionBar(binding.clickableToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new GruppoCaseAdapter(getSupportFragmentManager(), getLifecycle());
        binding.viewPager.setAdapter(adapter);
        // Restores the page last chosen for this territory. The range check skips a stale value,
        // e.g. a saved 4 after groups were cut to 2 (count 3), leaving the pager on page 0.
        currentPage = Utils.getIntPreference(getApplicationContext(), CURRENT_HOUSEGROUP + territorio.id, 0);
        if (currentPage >= 0 && currentPage < adapter.getItemCount())
            binding.viewPager.setCurrentItem(currentPage);
        binding.floatingActionButton.setOnClickListener(v -> {
            // With groups, the FAB forwards its action to the current group fragment by broadcast,
            // and does nothing on the "+" page, which holds no group fragment; without groups it
            // starts a new group.
            TerritoriGruppoCase tf = adapter.getGroupFragment(binding.viewPager.getCurrentItem());
            // With more than one page, the FAB sends the action to the group fragment; a null
            // result means the "+" page is shown, and nothing is sent.
            if (adapter.getItemCount() > 1) {
                if (Objects.nonNull(tf)) {
                    getApplicationContext().sendBroadcast(new Intent(tf.getFabActionName()));
                }
            } else
                addHousegroup();
        });

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only group pages update currentPage. Moving to a lower position rotates the FAB
                // by -360 degrees and moving to a higher one by 360 degrees.
                if (position < adapter.getItemCount() - 1) {
                    if (currentPage != position)
                        Utils.rotateFab(binding.floatingActionButton, currentPage > position ? -360.0f : 360.0f);
                    currentPage = position;
                }
            }
        });
        // The true argument makes the mediator rebuild the tabs whenever the adapter reports
        // changes, so titles from getPageTitle follow renames, inserts and deletes.
        TabLayoutMediator mediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager, true,
                (tab, position) -> tab.setText(adapter.getPageTitle(position))
        );
        mediator.attach();
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a group tab remembers it as the page to reopen for this territory
                // and ends any action mode in the group fragments.
                if (tab.getPosition() < territorio.getChildren().size()) {
                    SharedPreferences.Editor editor = Utils.getPreferencesEditor(getApplicationContext());
                    editor.putInt(CURRENT_HOUSEGROUP + territorio.id, tab.getPosition());
                    editor.apply();
                    // setPackage limits the broadcast to receivers in this app.
                    getApplicationContext().sendBroadcast(new Intent("endActionMode").setPackage(getPackageName()));
                    binding.floatingActionButton.show();
                } else {
                    // Otherwise, selecting the "+" tab opens the add dialog directly.
                    if (pendingScroll)
                        pendingScroll = false;
                    else
                        addHousegroup();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab already shown renames its group, or adds one on the "+" tab.
                if (tab.getPosition() < adapter.getItemCount() - 1) {
                    GruppoCase gc = territorio.getChildAt(tab.getPosition());
                    showGroupDialog(gc);
                } else
                    addHousegroup();
            }
        });
        editLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The edit screen changes the shared territory object, so on OK the title is
                    // read from it again.
                    if (result.getResultCode() == RESULT_OK) {
                        getSupportActionBar().setTitle(territorio.descrizione);
                    }
                });
        mapLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Runs for any result code, and sends each group's action key so each group
                    // fragment can reload after the map screen.
                    for (GruppoCase gc : territorio.getChildren().values())
                        getApplicationContext().sendBroadcast(new Intent(TerritoriGruppoCase.buildActionKey(TerritoriGruppoCase.class, gc)));
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.small_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.small_done:
                // The map screen takes a list of territory ids; here the list holds only this
                // territory.
                Intent i = new Intent(this, MappaVisiteTerritori.class);
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(territorio.id);
                i.putIntegerArrayListExtra("IDterritori", list);
                mapLauncher.launch(i);
                // After launching the map, break falls through to the super call, while the home
                // case finishes and returns true directly.
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseActivity.EdgeToEdgeConfig getEdgeToEdgeConfig() {
        // opt in the full screen layout
        return EdgeToEdgeConfig.createFullscreen();
    }

}
