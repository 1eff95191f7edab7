package com.brinera.gestoreservizio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.colorpicker.ColorPicker;
import com.brinera.gestoreservizio.databinding.VisiteElencoItemBinding;
import com.brinera.models.Visita;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists visite. Each row is colored by how soon it is due, and the list supports search, swipe
 * actions and multi-selection.
 */
public class VisiteElenco extends BaseEntityFragment<Visita> {

    public MenuItem searchItem;
    private ActivityResultLauncher<Intent> mapLauncher;

    /**
     * Applies one date to every selected visita and then refreshes the adapter once. A null date
     * clears the to-do.
     */
    private void setToDoDate(List<Visita> visiteList, Date date) {
        for (Visita visita : visiteList) {
            visita.setToDo(date);
        }
        adapter.refresh();
    }

    @Override
    public Intent createEditIntent(Visita record) {
        // With no record, -1 is passed so the detail screen always receives an IDvisita extra.
        Intent intent = new Intent(requireActivity(), VisiteDettaglio.class);

        if (record != null) {
            intent.putExtra("IDvisita", record.id);
        } else {
            intent.putExtra("IDvisita", -1);
        }

        return intent;
    }

    @Override
    public Intent buildEditorIntent(Visita record) {
        // With no record, no IDvisita extra is added at all, unlike createEditIntent.
        Intent intent = new Intent(requireActivity(), VisiteEdita.class);

        if (record != null) {
            intent.putExtra("IDvisita", record.id);
        }

        return intent;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        setupSearchView(menu.findItem(R.id.menu_cerca), R.string.cerca_visite_hint);
    }

    /**
     * Does nothing while searchItem is null.
     */
    public void toggleSearch() {
        if (this.searchItem != null) {
            if (this.searchItem.isActionViewExpanded()) {
                this.searchItem.collapseActionView();
            } else {
                this.searchItem.expandActionView();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_mostra_mappa) {
            Intent mapIntent = new Intent(requireActivity(), MappaVisiteTerritori.class);
            mapLauncher.launch(mapIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_cerca) {
            toggleSearch();
            return true;
        } else if (item.getItemId() == R.id.menu_statistiche) {
            startActivity(new Intent(requireActivity(), VisiteStatistiche.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // contacts permission, requested in onViewCreated
        if (requestCode == 1034) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0. Rebinding lets the avatars pick up contact photos.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The permission is asked for only if at least one visita has a contact. The break stops
        // after the first one, so there is at most one request.
        List<Visita> visite = adapter.getItems();
        for (Visita visita : visite) {
            if (visita.hasContact()) {
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1034);
                }
                break;
            }
        }

        // The list is refreshed and the FAB broadcast is sent whatever result the map returns,
        // since visite may have changed there.
        mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            adapter.refresh();

            requireActivity().getApplicationContext().sendBroadcast(new Intent(Main.REFRESH_FAB_ACTION));
        });
    }

    @Override
    public void styleFab(Context context, FloatingActionButton fab) {
        super.styleFab(context, fab);

        // On holidays the colour from the base styling is kept. Otherwise the preferred colour
        // index is used, defaulting to 5.
        if (!Utils.isHoliday(new Date())) {
            int defaultIndex = 5;
            int colorIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt(fab.getContext().getString(R.string.visite_default_color_index), defaultIndex);
            int mainColor = Visita.getColorByIndex(context, colorIndex);
            fab.setBackgroundTintList(ColorStateList.valueOf(mainColor));
        }

        fab.setContentDescription(getString(R.string.detail_new_visita));
    }

    @Override
    public int getMenuResId() {
        return R.menu.visite_menu;
    }

    @Override
    public BaseEntityAdapter createAdapter(TextView emptyView) {
        BaseEntityProvider<Visita> provider = new BaseEntityProvider<Visita>() {
            // The filter is a case-insensitive substring match on nome or localita. An empty
            // filter matches everything because contains("") is true.
            @Override
            public HashMap getEntities() {
                return Data.getVisite(requireActivity());
            }

            @Override
            public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
                return new VisiteViewHolder(VisiteElencoItemBinding.inflate(inflater, parent, false));
            }

            @Override
            public boolean matches(Visita entity, String filter) {
                return entity.nome.toLowerCase().contains(filter.toLowerCase()) || entity.localita.toLowerCase().contains(filter.toLowerCase());
            }

        };

        return new BaseEntityAdapter<>(provider, emptyView);
    }

    @Override
    public int getDeleteMessageResId() {
        return R.string.delete_visita;
    }

    @Override
    public int getTitleResId() {
        return R.string.visite_title;
    }

    @Override
    public BaseEntityFragment.SwipeListener getSwipeListener() {
        return new BaseEntityFragment.SwipeListener<Visita>() {

            @Override
            public int getLeftIcon(Visita visita) {
                return R.drawable.ic_alarm_add_black;
            }

            @Override
            public String getLeftLabel(Visita visita) {
                // A visita already due today offers removal. Any other value offers moving it to
                // today.
                if (visita.whenToDo() != 0) {
                    return getString(R.string.action_today);
                } else {
                    return getString(R.string.action_todo_remove);
                }
            }

            @Override
            public int getRightIcon(Visita visita) {
                if (visita.isLocationSet()) {
                    return R.drawable.ic_gps_done;
                } else {
                    return R.drawable.ic_gps_off;
                }
            }

            @Override
            public String getRightLabel(Visita visita) {
                if (visita.isLocationSet()) {
                    return getString(R.string.mostra_mappa);
                } else {
                    return getString(R.string.things_todo);
                }
            }

            @Override
            public void onSwipeLeft(RecyclerView.ViewHolder viewHolder, Visita visita) {
                // Acts as a toggle. A visita not due today is set to today, and one due today is
                // removed from the to-do.
                if (visita.whenToDo() != 0) {
                    onExtraMenuItemClicked(R.id.menu_fai_oggi, Arrays.asList(new Visita[]{visita}));
                } else {
                    onExtraMenuItemClicked(R.id.menu_elimina_da_fare, Arrays.asList(new Visita[]{visita}));
                }
            }

            @Override
            public void onSwipeRight(RecyclerView.ViewHolder viewHolder, Visita visita) {
                onExtraMenuItemClicked(R.id.menu_mostra_mappa_selezione, Arrays.asList(new Visita[]{visita}));
            }
        };
    }

    @Override
    public boolean onExtraMenuItemClicked(int id, List<Visita> selectedItems) {
        if (id == R.id.menu_cambia_colore) {

            // The current rating is preselected only for a single selection, so at least one item
            // must be selected. With several, -1 preselects nothing.
            ColorPicker.showSingleSelectDialog(requireActivity(), selectedItems.size() > 1 ? -1 : selectedItems.get(0).rating, rating -> {
                for (Visita selectedItem : selectedItems) {
                    selectedItem.rating = rating;
                    selectedItem.syncDB();
                }

                // These paths return false and end the action mode themselves once the dialog
                // answers. The immediate actions return true.
                finishActionMode();
                adapter.refresh();
            });
            return false;
        } else if (id == R.id.menu_fai_oggi) {
            setToDoDate(selectedItems, new Date());
            return true;

        } else if (id == R.id.menu_fai_domani) {
            // Adds one calendar day and keeps the current time of day.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            setToDoDate(selectedItems, cal.getTime());
            return true;

        } else if (id == R.id.menu_fai_data) {
            Dialogs.DatePicker.show(getChildFragmentManager(), cal -> {
                setToDoDate(selectedItems, cal.getTime());
                finishActionMode();
            });
            return false;

        } else if (id == R.id.menu_elimina_da_fare) {
            setToDoDate(selectedItems, null);
            return true;

        } else if (id == R.id.menu_mostra_mappa_selezione) {
            // Only the first item is used. onPrepareActionMode shows this entry only when exactly
            // one item is selected.
            Visita visita = selectedItems.get(0);

            Intent mapIntent = new Intent(requireActivity(), MappaVisiteTerritori.class);
            mapIntent.putExtra("gotoIDvisita", visita.id);
            mapLauncher.launch(mapIntent);
            return true;

        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu, List<Visita> selectedItems) {
        menu.findItem(R.id.menu_mostra_mappa_selezione).setVisible(selectedItems.size() == 1);
        return true;
    }

    @Override
    public void onLauncherResult(int resultCode, Intent data) {
        super.onLauncherResult(resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The FAB is told to refresh only when the edit screen reports a saved change.
            requireActivity().getApplicationContext().sendBroadcast(new Intent(Main.REFRESH_FAB_ACTION));
        }
    }

    /**
     * Binds one visita row. Highlighting and colours depend on the filter, the selection state and
     * whenToDo().
     */
    class VisiteViewHolder extends BaseEntityViewHolder<Visita> {

        VisiteElencoItemBinding binding;

        public VisiteViewHolder(VisiteElencoItemBinding binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public void bind(final Visita item, final String filter, boolean selectionMode, boolean selected) {
            super.bind(item, filter, selectionMode, selected);

            // The trimmed filter is matched case-insensitively. The whole match is captured as
            // group 1 so the highlight string can wrap it.
            if (filter.trim().isEmpty()) {
                binding.secondText.setText(item.nome);
                binding.thirdText.setText(item.localita);
            } else {
                // the filter is typed by the user, so it is matched literally; matches are marked
                // before the text is HTML-escaped, then the marks become the highlight
                binding.secondText.setText(Html.fromHtml(TextUtils.htmlEncode(item.nome.replaceAll("(?i)(" + Pattern.quote(filter.trim()) + ")", "\u0001$1\u0002")).replaceAll("\u0001(.*?)\u0002", getString(R.string.text_search_highlight))));
                binding.thirdText.setText(Html.fromHtml(TextUtils.htmlEncode(item.localita.replaceAll("(?i)(" + Pattern.quote(filter.trim()) + ")", "\u0001$1\u0002")).replaceAll("\u0001(.*?)\u0002", getString(R.string.text_search_highlight))));
            }
            // The third line is hidden when localita is empty, so an empty row is not left behind.
            binding.thirdText.setVisibility(item.localita.isEmpty() ? View.GONE : View.VISIBLE);

            String lastNotaDate = (item.ultimaNota() != null ? item.ultimaNota().getShortDate() : "");
            binding.firstText.setText(lastNotaDate);
            binding.firstText.setVisibility(lastNotaDate.isEmpty() ? View.GONE : View.VISIBLE);

            // In selection mode every row gets theme-coloured text and no avatar stroke instead of
            // the to-do colours.
            if (!selectionMode) {
                int bgColor;
                int fgColor;

                // Negative values get no background. 0, 1 and higher values each use their own
                // preference colour, falling back to a resource default.
                if (item.whenToDo() < 0) {
                    TypedArray ta = requireActivity().obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
                    fgColor = ta.getColor(0, 0);
                    ta.recycle();
                    bgColor = Color.TRANSPARENT;

                } else if (item.whenToDo() == 0) {
                    bgColor = Utils.getIntPreferenceByResId(requireActivity(), R.string.visite_todo_today_position_color, getResources().getInteger(R.integer.visite_todo_today_position_default_color));
                    // The text goes black on bright backgrounds (brightness 128 or more) and white
                    // on dark ones. For example, 200 gives black and 90 gives white.
                    if (Utils.colorBrightness(bgColor) >= 128) {
                        fgColor = Color.BLACK;
                    } else {
                        fgColor = Color.WHITE;
                    }

                } else if (item.whenToDo() == 1) {
                    bgColor = Utils.getIntPreferenceByResId(requireActivity(), R.string.visite_todo_tomorrow_position_color, getResources().getInteger(R.integer.visite_todo_tomorrow_position_default_color));
                    if (Utils.colorBrightness(bgColor) >= 128) {
                        fgColor = Color.BLACK;
                    } else {
                        fgColor = Color.WHITE;
                    }

                } else if (item.whenToDo() > 0) {
                    bgColor = Utils.getIntPreferenceByResId(requireActivity(), R.string.visite_todo_future_position_color, getResources().getInteger(R.integer.visite_todo_future_position_default_color));
                    if (Utils.colorBrightness(bgColor) >= 128) {
                        fgColor = Color.BLACK;
                    } else {
                        fgColor = Color.WHITE;
                    }

                } else {
                    bgColor = Color.TRANSPARENT;
                    fgColor = Color.TRANSPARENT;
                }

                this.itemView.setBackgroundColor(bgColor);
                binding.secondText.setTextColor(fgColor);
                binding.firstText.setTextColor(fgColor);
                binding.thirdText.setTextColor(fgColor);
                // Only rows with a to-do date of zero or later get an outlined avatar.
                binding.avatar.setStrokeColor(item.whenToDo() >= 0 ? fgColor : Color.TRANSPARENT);

            } else {
                TypedArray ta = requireActivity().obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
                binding.secondText.setTextColor(ta.getColor(0, 0));
                binding.firstText.setTextColor(ta.getColor(0, 0));
                binding.thirdText.setTextColor(ta.getColor(0, 0));
                ta.recycle();
                binding.avatar.setStrokeColor(Color.TRANSPARENT);
            }

            binding.avatar.setColor(item.getColor(requireActivity()));
            binding.avatar.setInitialsText(item.nome);
            // The contact URI is cleared when there is no contact or no permission. Otherwise a
            // recycled holder would keep the previous row's photo.
            if (item.hasContact() && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                binding.avatar.setContactUri(item.getContactUri(requireActivity()));
            } else {
                binding.avatar.setContactUri(null);
            }
        }

    }


}
