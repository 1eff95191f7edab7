/*
 * Lists territories in a fragment built on the shared entity-list base, binding each row to an
 * assignment date, a description and an optional thumbnail. Opening a territory depends on the
 * theme and on whether it has boundaries. In dark theme a tap goes straight to the visit map or to
 * the editor; otherwise a tap opens the detail screen, and swiping takes the same map-or-editor
 * route. The share action writes the selected territories into one KML file in the app's external
 * files folder and offers it through a chooser. The disable-all menu item shows a confirmation
 * that can be turned off for good, then a timed popup message.
 */
package com.brinera.gestoreservizio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.gestoreservizio.databinding.TerritoriElencoItemBinding;
import com.brinera.models.Territorio;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.ui.Dialogs;
import com.brinera.utils.FileIO;
import com.brinera.utils.MyFileProvider;
import com.brinera.utils.Utils;

import popup.TimedPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TerritoriElenco extends BaseEntityFragment<Territorio>
{
    @Override
    public int getMenuResId() { return R.menu.territori_elenco; }

    @Override
    public int getTitleResId() { return R.string.territori_titolo; }

    @Override
    public int getDeleteMessageResId() { return R.string.msg_delete_territorio; }

    @Override
    public void styleFab(Context context, FloatingActionButton fab)
    {
        super.styleFab(context, fab);
        // Set after super.styleFab so this description is the one left on the button.
        fab.setContentDescription(getString(R.string.action_new_territorio_contentDescription));
    }

    @Override
    public BaseEntityAdapter createAdapter(TextView placeholder)
    {
        return new BaseEntityAdapter<>(new BaseEntityProvider<Territorio>()
        {
            @Override
            public HashMap getEntities()
            {
                // The map is read from Data on every call, so an adapter refresh picks up
                // territories added or edited elsewhere.
                return Data.getTerritori();
            }

            @Override
            public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater)
            {
                return new TerritoriViewHolder(TerritoriElencoItemBinding.inflate(inflater, parent, false));
            }

            @Override
            public boolean matches(Territorio entity, String filter)
            {
                // Every territory matches any filter text, so filtering never hides a row.
                return true;
            }
        }, placeholder);
    }

    @Override
    public SwipeListener getSwipeListener()
    {
        // Swipe function is disabled for dark theme
        if (!Main.isDarkThemeEnabled(getActivity()))
            return new SwipeListener<Territorio>()
            {
                @Override
                public String getLeftLabel(Territorio entity)
                {
                    // A territory with boundaries (hasConfini) gets the view-on-map label; one
                    // without gets the edit label.
                    return entity.hasConfini() ? TerritoriElenco.this.getString(R.string.menu_territorio_vedi) : TerritoriElenco.this.getString(R.string.menu_territorio_modifica);
                }

                @Override
                public int getLeftIcon(Territorio entity)
                {
                    // Both directions share one icon and label, and onSwipeLeft forwards to
                    // onSwipeRight, so the swipe direction never changes the outcome.
                    return getRightIcon(entity);
                }

                @Override
                public String getRightLabel(Territorio entity)
                {
                    return getLeftLabel(entity);
                }

                @Override
                public int getRightIcon(Territorio entity)
                {
                    if (entity.hasConfini())
                        return R.drawable.ic_trending_flat_24dp;
                    else
                        return R.drawable.ic_baseline_mode_edit_24px;
                }

                @Override
                public void onSwipeLeft(RecyclerView.ViewHolder holder, Territorio entity)
                {
                    onSwipeRight(holder, entity);
                }

                @Override
                public void onSwipeRight(RecyclerView.ViewHolder holder, Territorio entity)
                {
                    if (entity.hasConfini())
                    {
                        // Collect the single element into a list
                        Intent intent = new Intent(TerritoriElenco.this.getActivity(), MappaVisiteTerritori.class);
                        // Arrays.asList returns a fixed-size list, not an ArrayList; the copy
                        // below supplies the ArrayList type that putIntegerArrayListExtra
                        // requires.
                        List<Integer> list = Arrays.asList(entity.id);
                        // The map screen takes a list of ids under "IDterritori" even for one
                        // territory, while the editor takes a single "IDterritorio".
                        intent.putIntegerArrayListExtra("IDterritori", new ArrayList<Integer>(list));
                        TerritoriElenco.this.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(TerritoriElenco.this.getActivity(), TerritoriEdita.class);
                        intent.putExtra("IDterritorio", entity.id);
                        TerritoriElenco.this.startActivity(intent);
                    }
                }
            };
        else
            return null;
    }

    @Override
    public Intent buildEditorIntent(Territorio unused)
    {
        // The argument is ignored and no id extra is added, so this always opens a blank editor,
        // unlike createEditIntent, which passes IDterritorio.
        return new Intent(getActivity(), TerritoriEdita.class);
    }

    @Override
    public Intent createEditIntent(Territorio entity)
    {
        // Same map-or-editor choice as onSwipeRight, which dark theme cannot reach because
        // getSwipeListener returns null there.
        if (Main.isDarkThemeEnabled(getActivity()))
        {
            Intent intent;
            // Dark theme, go directly to the map or to the edit screen if there is no map yet
            if (entity.hasConfini())
            {
                intent = new Intent(getActivity(), MappaVisiteTerritori.class);
                List<Integer> list = Arrays.asList(entity.id);
                intent.putIntegerArrayListExtra("IDterritori", new ArrayList<Integer>(list));
            } else
            {
                intent = new Intent(getActivity(), TerritoriEdita.class);
                intent.putExtra("IDterritorio", entity.id);
            }
            return intent;
        } else
        {
            // Outside dark theme a tap opens the detail screen, and the map or editor stays
            // reachable by swiping.
            Intent intent = new Intent(getActivity(), TerritoriDettaglio.class);
            intent.putExtra("IDterritorio", entity.id);
            return intent;
        }
    }

    @Override
    public boolean onExtraMenuItemClicked(int menuItemId, List selectedItems)
    {
        if (menuItemId == R.id.action_share)
        {
            // The KML tree is built in memory first; nothing touches storage until
            // transformer.transform below.
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = null;
            try
            {
                documentBuilder = documentFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            Document doc = documentBuilder.newDocument();

            // This one string names both the KML Document and the exported file, and it depends on
            // how many items are selected.
            String name = Speech.getUnitName(getActivity(), selectedItems.size(), 11);
            Element rootElement = doc.createElement("kml");
            // Namespace declarations are written as ordinary attributes of the root element.
            rootElement.setAttribute("xmlns", "http://www.opengis.net/kml/2.2");
            rootElement.setAttribute("xmlns:gx", "http://www.google.com/kml/ext/2.2");
            rootElement.setAttribute("xmlns:kml", "http://www.opengis.net/kml/2.2");
            rootElement.setAttribute("xmlns:atom", "http://www.w3.org/2005/Atom");

            Element eRoot = doc.createElement("Document");
            Element eRootName = doc.createElement("name");
            eRootName.setTextContent(name);
            eRoot.appendChild(eRootName);
            rootElement.appendChild(eRoot);

            // Style
            int colorPreference = Utils.getIntPreferenceByResId(getActivity(), R.string.pref_key_colore, getResources().getInteger(R.integer.defaultColor));

            Element eStyle = doc.createElement("Style");
            eStyle.setAttribute("id", "polygon_style");

            Element eLineStyle = doc.createElement("LineStyle");
            eStyle.appendChild(eLineStyle);
            Element eStrokeColor = doc.createElement("color");
            // KML colours are aabbggrr hex, so the channels go blue, green, red after alpha. The
            // stroke forces alpha to ff while the fill keeps the preference's alpha: 0x80FF0000
            // gives stroke ff0000FF and fill 800000FF.
            eStrokeColor.setTextContent(String.format("ff%02X%02X%02X",
                    Color.blue(colorPreference), Color.green(colorPreference), Color.red(colorPreference)));
            eLineStyle.appendChild(eStrokeColor);

            Element ePolyStyle = doc.createElement("PolyStyle");
            eStyle.appendChild(ePolyStyle);
            Element eFillColor = doc.createElement("color");
            eFillColor.setTextContent(String.format("%02X%02X%02X%02X", Color.alpha(colorPreference),
                    Color.blue(colorPreference), Color.green(colorPreference), Color.red(colorPreference)));
            ePolyStyle.appendChild(eFillColor);

            eRoot.appendChild(eStyle);

            // Each territory builds its element against this same doc, which DOM requires for
            // appendChild to accept it.
            for (Territorio t : (List<Territorio>) selectedItems)
                eRoot.appendChild(t.getKMLelement(doc));

            try
            {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // INDENT alone sets no width; this transformer-specific key sets two spaces per
                // level.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                // The source is the root element, so the output holds the kml tree built above.
                DOMSource source = new DOMSource(rootElement);

                // The name comes from the unit text, so an earlier export with the same name is
                // overwritten.
                File file = new File(FileIO.getExternalFilesFolder(getActivity()), name + ".kml");
                StreamResult result = new StreamResult(file);
                transformer.transform(source, result);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.google-earth.kml+xml");
                // The file goes out as a URI from MyFileProvider rather than a raw path, so the
                // receiving app reads it through the provider.
                shareIntent.putExtra(Intent.EXTRA_STREAM, MyFileProvider.getSafeUri(getActivity(), file));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_territori_condividi)));
            } catch (TransformerException e)
            {
                // A write or serialization failure shows the exception message, and the item still
                // counts as handled because true is returned below.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            return true;
        }
        // Other ids return false, leaving the item to other handlers.
        return false;
    }

    @Override
    public void onLauncherResult(int resultCode, Intent data)
    {
        super.onLauncherResult(resultCode, data);
        // Only a successful result sends refresh_fab_br, through the application context.
        if (resultCode == Activity.RESULT_OK)
            getActivity().getApplicationContext().sendBroadcast(new Intent("refresh_fab_br"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflates activityentity_list, not getMenuResId's territori_elenco, and does not call
        // super.
        inflater.inflate(R.menu.activityentity_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_disable_all)
        {
            // Without an activity there is nothing to show a dialog on. Returning true still
            // consumes the item.
            if (getActivity() == null)
                return true;

            // Kept in one runnable because it runs on two paths: directly, or after the dialog is
            // confirmed.
            Runnable runnable = () ->
            {
                TimedPopup popup = new TimedPopup(getActivity());
                popup.setGravity(TimedPopup.CENTER);
                popup.setTouchable(false);
                popup.setFocusable(false);
                popup.setOutsideTouchable(false);
                popup.setText(getString(R.string.msg_disable_all_done));
                popup.setDuration(30000L);
                popup.show();
            };

            // The preference defaults to false, so the dialog keeps appearing until a confirmation
            // is made with "do not show again" ticked.
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_key_disable_all_msg), false))
                Dialogs.ConfirmCheckbox.show(getActivity(), getString(R.string.menu_disable_all), getString(R.string.msg_disable_all), getString(R.string.do_not_show_again), getString(android.R.string.ok), getString(R.string.stop),
                        (dialog, which, checked) ->
                        {
                            // Only the positive button acts. Stop or dismissal does nothing, so
                            // the checkbox is stored only together with a confirmation.
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                if (checked)
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_key_disable_all_msg), true).commit();
                                runnable.run();
                            }
                        });
            else
                runnable.run();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class TerritoriViewHolder extends BaseEntityViewHolder<Territorio>
    {
        /**
         * Kept so bind can reach the row's views directly.
         */
        TerritoriElencoItemBinding binding;

        public TerritoriViewHolder(TerritoriElencoItemBinding binding)
        {
            super(binding);
            this.binding = binding;
        }

        @Override
        public void bind(Territorio territorio, String filter, boolean selectionMode, boolean selected)
        {
            super.bind(territorio, filter, selectionMode, selected);

            binding.secondText.setText(territorio.descrizione);
            // The stored timestamp is multiplied by 1000 in long arithmetic before formatting.
            binding.firstText.setText(TerritoriElenco.this.getResources().getString(R.string.assegnato_il_x, Utils.formatDateShort(territorio.timestampAssegnazione * 1000L)));

            Bitmap bmp = null;
            try
            {
                // Any exception during the check or the decode leaves bmp null, which hides the
                // icon instead of failing the bind. The + "" turns the file into a path string.
                if (territorio.hasPictureThumbnailFile(TerritoriElenco.this.getActivity()))
                    bmp = BitmapFactory.decodeFile(territorio.getPictureThumbnailFile(TerritoriElenco.this.getActivity()) + "");
            } catch (Exception ignored) {}
            binding.icon.setVisibility(bmp == null ? View.GONE : View.VISIBLE);
            // The tag holds the id, so a click looks the territory up in Data when it happens and
            // opens the full picture of whatever row the recycled holder now shows.
            binding.icon.setTag(territorio.id);
            if (bmp != null)
            {
                binding.icon.setImageBitmap(bmp);
                binding.icon.setOnClickListener(v ->
                {
                    Territorio t = Data.getTerritorio((Integer)v.getTag());
                    Utils.openImage(TerritoriElenco.this.getActivity(), t.getPictureFile(TerritoriElenco.this.getActivity()));
                });
            }
        }
    }
}
