/*
 * Turns an Android layout resource id and an inflated root view into the matching data binding
 * object. The static SparseIntArray maps each R.layout id to a local number from 1 to 52.
 * getDataBinder reads that number and the root view's tag, then hands both to one of two factory
 * methods, split by blocks of 50. Each factory case compares the tag with the exact strings
 * accepted for that layout, picks the class for the default folder or for a variant such as
 * landscape or a width or height bucket, and throws when no string matches. The View[] overload
 * only checks the tag and builds no binding, while collectDependencies adds the base adapters
 * mapper from the data binding library.
 */
package com.brinera.gestoreservizio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.databinding.AppBarLayoutBindingImpl;
import com.brinera.gestoreservizio.databinding.BackupBindingImpl;
import com.brinera.gestoreservizio.databinding.BackupInfoBindingImpl;
import com.brinera.gestoreservizio.databinding.BackupInfoBindingW500dpImpl;
import com.brinera.gestoreservizio.databinding.CalendarColorPickerDialogBindingImpl;
import com.brinera.gestoreservizio.databinding.CalendarColorPickerSwatchBindingImpl;
import com.brinera.gestoreservizio.databinding.ColorContactBadgeBindingImpl;
import com.brinera.gestoreservizio.databinding.DialogColorPickerBindingImpl;
import com.brinera.gestoreservizio.databinding.DialogColorPickerBindingLandImpl;
import com.brinera.gestoreservizio.databinding.DialogConfirmCheckboxBindingImpl;
import com.brinera.gestoreservizio.databinding.DialogEditColrowBindingImpl;
import com.brinera.gestoreservizio.databinding.DialogEdittextBindingImpl;
import com.brinera.gestoreservizio.databinding.DialogSelectRememberBindingImpl;
import com.brinera.gestoreservizio.databinding.ElencoContattiBindingImpl;
import com.brinera.gestoreservizio.databinding.ImportaBindingImpl;
import com.brinera.gestoreservizio.databinding.ImportaItemChildBindingImpl;
import com.brinera.gestoreservizio.databinding.ImportaItemHeaderBindingImpl;
import com.brinera.gestoreservizio.databinding.ImpostazioniBindingImpl;
import com.brinera.gestoreservizio.databinding.ItemMeseSpinnerBindingImpl;
import com.brinera.gestoreservizio.databinding.ItemSimpleBindingImpl;
import com.brinera.gestoreservizio.databinding.LoadingButtonBindingImpl;
import com.brinera.gestoreservizio.databinding.MainBindingImpl;
import com.brinera.gestoreservizio.databinding.MapBaseBindingImpl;
import com.brinera.gestoreservizio.databinding.MapInfowindowBindingImpl;
import com.brinera.gestoreservizio.databinding.MapWithfabBindingImpl;
import com.brinera.gestoreservizio.databinding.MyrecyclerviewBindingImpl;
import com.brinera.gestoreservizio.databinding.NumericControlViewBindingImpl;
import com.brinera.gestoreservizio.databinding.PickContactItemBindingImpl;
import com.brinera.gestoreservizio.databinding.PresentazioniEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.PresentazioniElencoBindingImpl;
import com.brinera.gestoreservizio.databinding.PresentazioniElencoItemBindingImpl;
import com.brinera.gestoreservizio.databinding.PrivacyModeBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiDettaglioBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiDettaglioBindingLandImpl;
import com.brinera.gestoreservizio.databinding.RapportiDettaglioItemBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiElencoItemBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiGiornoEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficiBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoObiettiviBindingH500dpImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoObiettiviBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliBindingH500dpImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliBindingImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliGiornoBindingH500dpImpl;
import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliGiornoBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriCampanelloItemBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriCasaEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriCasaItemBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriConfiniBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriDettaglioBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriElencoItemBindingImpl;
import com.brinera.gestoreservizio.databinding.TerritoriNoGruppoCaseBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteDettaglioBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteDettaglioItemBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteElencoItemBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteNotaEditaBindingImpl;
import com.brinera.gestoreservizio.databinding.VisiteNotaEditaBindingW500dpImpl;
import com.brinera.gestoreservizio.databinding.VisiteStatisticheBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every lookup reads the shared static table, which the static
 * initializer fills once and nothing writes to later. Any instance therefore behaves like any
 * other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as "not one of these layouts". A local id of 0 here would make
   * app_bar_layout unreachable.
   */
  private static final int LAYOUT_APPBARLAYOUT = 1;

  private static final int LAYOUT_BACKUP = 2;

  private static final int LAYOUT_BACKUPINFO = 3;

  private static final int LAYOUT_CALENDARCOLORPICKERDIALOG = 4;

  private static final int LAYOUT_CALENDARCOLORPICKERSWATCH = 5;

  private static final int LAYOUT_COLORCONTACTBADGE = 6;

  private static final int LAYOUT_DIALOGCOLORPICKER = 7;

  private static final int LAYOUT_DIALOGCONFIRMCHECKBOX = 8;

  private static final int LAYOUT_DIALOGEDITCOLROW = 9;

  private static final int LAYOUT_DIALOGEDITTEXT = 10;

  private static final int LAYOUT_DIALOGSELECTREMEMBER = 11;

  private static final int LAYOUT_ELENCOCONTATTI = 12;

  private static final int LAYOUT_IMPORTA = 13;

  private static final int LAYOUT_IMPORTAITEMCHILD = 14;

  private static final int LAYOUT_IMPORTAITEMHEADER = 15;

  private static final int LAYOUT_IMPOSTAZIONI = 16;

  private static final int LAYOUT_ITEMMESESPINNER = 17;

  private static final int LAYOUT_ITEMSIMPLE = 18;

  private static final int LAYOUT_LOADINGBUTTON = 19;

  private static final int LAYOUT_MAIN = 20;

  private static final int LAYOUT_MAPBASE = 21;

  private static final int LAYOUT_MAPINFOWINDOW = 22;

  private static final int LAYOUT_MAPWITHFAB = 23;

  private static final int LAYOUT_MYRECYCLERVIEW = 24;

  private static final int LAYOUT_NUMERICCONTROLVIEW = 25;

  private static final int LAYOUT_PICKCONTACTITEM = 26;

  private static final int LAYOUT_PRESENTAZIONIEDITA = 27;

  private static final int LAYOUT_PRESENTAZIONIELENCO = 28;

  private static final int LAYOUT_PRESENTAZIONIELENCOITEM = 29;

  private static final int LAYOUT_PRIVACYMODE = 30;

  private static final int LAYOUT_RAPPORTIDETTAGLIO = 31;

  private static final int LAYOUT_RAPPORTIDETTAGLIOITEM = 32;

  private static final int LAYOUT_RAPPORTIELENCOITEM = 33;

  private static final int LAYOUT_RAPPORTIGIORNOEDITA = 34;

  private static final int LAYOUT_RAPPORTIGRAFICI = 35;

  private static final int LAYOUT_RAPPORTIGRAFICOOBIETTIVI = 36;

  private static final int LAYOUT_RAPPORTIGRAFICOTOTALI = 37;

  private static final int LAYOUT_RAPPORTIGRAFICOTOTALIGIORNO = 38;

  private static final int LAYOUT_TERRITORICAMPANELLOITEM = 39;

  private static final int LAYOUT_TERRITORICASAEDITA = 40;

  private static final int LAYOUT_TERRITORICASAITEM = 41;

  private static final int LAYOUT_TERRITORICONFINI = 42;

  private static final int LAYOUT_TERRITORIDETTAGLIO = 43;

  private static final int LAYOUT_TERRITORIEDITA = 44;

  private static final int LAYOUT_TERRITORIELENCOITEM = 45;

  private static final int LAYOUT_TERRITORINOGRUPPOCASE = 46;

  private static final int LAYOUT_VISITEDETTAGLIO = 47;

  private static final int LAYOUT_VISITEDETTAGLIOITEM = 48;

  private static final int LAYOUT_VISITEEDITA = 49;

  private static final int LAYOUT_VISITEELENCOITEM = 50;

  /**
   * 51 is the first id past the first block of 50, so (51 - 1) / 50 = 1 routes visite_nota_edita
   * to createSecondaryBinding instead of createPrimaryBinding.
   */
  private static final int LAYOUT_VISITENOTAEDITA = 51;

  /**
   * The highest local id, equal to the table capacity of 52 below. A layout added as 53 would also
   * need its case in createSecondaryBinding, which covers ids 51 to 100.
   */
  private static final int LAYOUT_VISITESTATISTICHE = 52;

  /**
   * Keys are R.layout resource ids and values are the local ids above. The initial capacity of 52
   * matches the number of put calls in the static block, so the table starts large enough for
   * every entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(52);

  static {
    // Each entry ties one layout resource name to a single local id, however many folder variants
    // it has. The variant is told apart later by the view tag, not by this key: backup_info has a
    // default and a w500dp variant but only one key here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_bar_layout, LAYOUT_APPBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.backup, LAYOUT_BACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.backup_info, LAYOUT_BACKUPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_color_picker_dialog, LAYOUT_CALENDARCOLORPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_color_picker_swatch, LAYOUT_CALENDARCOLORPICKERSWATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.color_contact_badge, LAYOUT_COLORCONTACTBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_color_picker, LAYOUT_DIALOGCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm_checkbox, LAYOUT_DIALOGCONFIRMCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_colrow, LAYOUT_DIALOGEDITCOLROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edittext, LAYOUT_DIALOGEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_remember, LAYOUT_DIALOGSELECTREMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.elenco_contatti, LAYOUT_ELENCOCONTATTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.importa, LAYOUT_IMPORTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.importa_item_child, LAYOUT_IMPORTAITEMCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.importa_item_header, LAYOUT_IMPORTAITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.impostazioni, LAYOUT_IMPOSTAZIONI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mese_spinner, LAYOUT_ITEMMESESPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_simple, LAYOUT_ITEMSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_button, LAYOUT_LOADINGBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main, LAYOUT_MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_base, LAYOUT_MAPBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_infowindow, LAYOUT_MAPINFOWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_withfab, LAYOUT_MAPWITHFAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.myrecyclerview, LAYOUT_MYRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.numeric_control_view, LAYOUT_NUMERICCONTROLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pick_contact_item, LAYOUT_PICKCONTACTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.presentazioni_edita, LAYOUT_PRESENTAZIONIEDITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.presentazioni_elenco, LAYOUT_PRESENTAZIONIELENCO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.presentazioni_elenco_item, LAYOUT_PRESENTAZIONIELENCOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_mode, LAYOUT_PRIVACYMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_dettaglio, LAYOUT_RAPPORTIDETTAGLIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_dettaglio_item, LAYOUT_RAPPORTIDETTAGLIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_elenco_item, LAYOUT_RAPPORTIELENCOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_giorno_edita, LAYOUT_RAPPORTIGIORNOEDITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_grafici, LAYOUT_RAPPORTIGRAFICI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_grafico_obiettivi, LAYOUT_RAPPORTIGRAFICOOBIETTIVI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_grafico_totali, LAYOUT_RAPPORTIGRAFICOTOTALI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rapporti_grafico_totali_giorno, LAYOUT_RAPPORTIGRAFICOTOTALIGIORNO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_campanello_item, LAYOUT_TERRITORICAMPANELLOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_casa_edita, LAYOUT_TERRITORICASAEDITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_casa_item, LAYOUT_TERRITORICASAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_confini, LAYOUT_TERRITORICONFINI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_dettaglio, LAYOUT_TERRITORIDETTAGLIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_edita, LAYOUT_TERRITORIEDITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_elenco_item, LAYOUT_TERRITORIELENCOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.territori_no_gruppo_case, LAYOUT_TERRITORINOGRUPPOCASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_dettaglio, LAYOUT_VISITEDETTAGLIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_dettaglio_item, LAYOUT_VISITEDETTAGLIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_edita, LAYOUT_VISITEEDITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_elenco_item, LAYOUT_VISITEELENCOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_nota_edita, LAYOUT_VISITENOTAEDITA);
    // Each of the 52 local ids is put exactly once, so every value in the table lies between 1 and
    // 52. The block-of-50 dispatch in getDataBinder relies on that range.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visite_statistiche, LAYOUT_VISITESTATISTICHE);
  }

  /**
   * Builds the binding for local ids 1 to 50. Each case accepts only the tag strings listed for
   * its layout and returns a new binding for the given component and root view. Any other tag
   * throws IllegalArgumentException naming the layout and the tag received. getDataBinder rejects
   * a null tag before calling, so tag is never null here.
   */
  private final ViewDataBinding createPrimaryBinding(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // The tag pairs a resource folder with the layout name; for app_bar_layout only the plain
      // layout folder string is accepted, so any other tag on a view passed with this id fails
      // below.
      case  LAYOUT_APPBARLAYOUT: {
        // The constant string is the receiver of equals, so the check works for any tag object. A
        // tag that is not a String fails every comparison and ends in the throw below.
        if ("layout/app_bar_layout_0".equals(tag)) {
          return new AppBarLayoutBindingImpl(component, view);
        }
        // The message appends the received tag through string concatenation, so the folder and
        // layout that produced a mismatched view appear in the exception text.
        throw new IllegalArgumentException("The tag for app_bar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BACKUP: {
        if ("layout/backup_0".equals(tag)) {
          return new BackupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for backup is invalid. Received: " + tag);
      }
      // backup_info accepts two tags: the default folder gives BackupInfoBindingImpl and the
      // w500dp folder gives BackupInfoBindingW500dpImpl. One layout id can therefore yield two
      // binding classes, depending on which resource file was inflated.
      case  LAYOUT_BACKUPINFO: {
        if ("layout/backup_info_0".equals(tag)) {
          return new BackupInfoBindingImpl(component, view);
        }
        // A w500dp folder is chosen by Android from the available screen width, so the same call
        // can return either class on different devices or window sizes; callers should rely only
        // on what both classes share.
        if ("layout-w500dp/backup_info_0".equals(tag)) {
          return new BackupInfoBindingW500dpImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for backup_info is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARCOLORPICKERDIALOG: {
        if ("layout/calendar_color_picker_dialog_0".equals(tag)) {
          return new CalendarColorPickerDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_color_picker_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARCOLORPICKERSWATCH: {
        if ("layout/calendar_color_picker_swatch_0".equals(tag)) {
          return new CalendarColorPickerSwatchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_color_picker_swatch is invalid. Received: " + tag);
      }
      case  LAYOUT_COLORCONTACTBADGE: {
        if ("layout/color_contact_badge_0".equals(tag)) {
          return new ColorContactBadgeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for color_contact_badge is invalid. Received: " + tag);
      }
      // For dialog_color_picker the landscape string is tested first. Because equals needs an
      // exact match, the two strings can never both match, so the order of the checks does not
      // change the result.
      case  LAYOUT_DIALOGCOLORPICKER: {
        if ("layout-land/dialog_color_picker_0".equals(tag)) {
          return new DialogColorPickerBindingLandImpl(component, view);
        }
        if ("layout/dialog_color_picker_0".equals(tag)) {
          return new DialogColorPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_color_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMCHECKBOX: {
        if ("layout/dialog_confirm_checkbox_0".equals(tag)) {
          return new DialogConfirmCheckboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirm_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITCOLROW: {
        if ("layout/dialog_edit_colrow_0".equals(tag)) {
          return new DialogEditColrowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_colrow is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITTEXT: {
        if ("layout/dialog_edittext_0".equals(tag)) {
          return new DialogEdittextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edittext is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTREMEMBER: {
        if ("layout/dialog_select_remember_0".equals(tag)) {
          return new DialogSelectRememberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_remember is invalid. Received: " + tag);
      }
      case  LAYOUT_ELENCOCONTATTI: {
        if ("layout/elenco_contatti_0".equals(tag)) {
          return new ElencoContattiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elenco_contatti is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTA: {
        if ("layout/importa_0".equals(tag)) {
          return new ImportaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for importa is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTAITEMCHILD: {
        if ("layout/importa_item_child_0".equals(tag)) {
          return new ImportaItemChildBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for importa_item_child is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTAITEMHEADER: {
        if ("layout/importa_item_header_0".equals(tag)) {
          return new ImportaItemHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for importa_item_header is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPOSTAZIONI: {
        if ("layout/impostazioni_0".equals(tag)) {
          return new ImpostazioniBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for impostazioni is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESESPINNER: {
        if ("layout/item_mese_spinner_0".equals(tag)) {
          return new ItemMeseSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mese_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSIMPLE: {
        if ("layout/item_simple_0".equals(tag)) {
          return new ItemSimpleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_LOADINGBUTTON: {
        if ("layout/loading_button_0".equals(tag)) {
          return new LoadingButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for loading_button is invalid. Received: " + tag);
      }
      case  LAYOUT_MAIN: {
        if ("layout/main_0".equals(tag)) {
          return new MainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPBASE: {
        if ("layout/map_base_0".equals(tag)) {
          return new MapBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_base is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPINFOWINDOW: {
        if ("layout/map_infowindow_0".equals(tag)) {
          return new MapInfowindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_infowindow is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPWITHFAB: {
        if ("layout/map_withfab_0".equals(tag)) {
          return new MapWithfabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_withfab is invalid. Received: " + tag);
      }
      case  LAYOUT_MYRECYCLERVIEW: {
        if ("layout/myrecyclerview_0".equals(tag)) {
          return new MyrecyclerviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for myrecyclerview is invalid. Received: " + tag);
      }
      case  LAYOUT_NUMERICCONTROLVIEW: {
        if ("layout/numeric_control_view_0".equals(tag)) {
          return new NumericControlViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for numeric_control_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PICKCONTACTITEM: {
        if ("layout/pick_contact_item_0".equals(tag)) {
          return new PickContactItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pick_contact_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRESENTAZIONIEDITA: {
        if ("layout/presentazioni_edita_0".equals(tag)) {
          return new PresentazioniEditaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for presentazioni_edita is invalid. Received: " + tag);
      }
      case  LAYOUT_PRESENTAZIONIELENCO: {
        if ("layout/presentazioni_elenco_0".equals(tag)) {
          return new PresentazioniElencoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for presentazioni_elenco is invalid. Received: " + tag);
      }
      case  LAYOUT_PRESENTAZIONIELENCOITEM: {
        if ("layout/presentazioni_elenco_item_0".equals(tag)) {
          return new PresentazioniElencoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for presentazioni_elenco_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYMODE: {
        if ("layout/privacy_mode_0".equals(tag)) {
          return new PrivacyModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_mode is invalid. Received: " + tag);
      }
      // Same two-variant pattern as dialog_color_picker: "layout-land/..." yields
      // RapportiDettaglioBindingLandImpl and the plain folder yields RapportiDettaglioBindingImpl.
      case  LAYOUT_RAPPORTIDETTAGLIO: {
        if ("layout-land/rapporti_dettaglio_0".equals(tag)) {
          return new RapportiDettaglioBindingLandImpl(component, view);
        }
        if ("layout/rapporti_dettaglio_0".equals(tag)) {
          return new RapportiDettaglioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_dettaglio is invalid. Received: " + tag);
      }
      case  LAYOUT_RAPPORTIDETTAGLIOITEM: {
        if ("layout/rapporti_dettaglio_item_0".equals(tag)) {
          return new RapportiDettaglioItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_dettaglio_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RAPPORTIELENCOITEM: {
        if ("layout/rapporti_elenco_item_0".equals(tag)) {
          return new RapportiElencoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_elenco_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RAPPORTIGIORNOEDITA: {
        if ("layout/rapporti_giorno_edita_0".equals(tag)) {
          return new RapportiGiornoEditaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_giorno_edita is invalid. Received: " + tag);
      }
      case  LAYOUT_RAPPORTIGRAFICI: {
        if ("layout/rapporti_grafici_0".equals(tag)) {
          return new RapportiGraficiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_grafici is invalid. Received: " + tag);
      }
      // The h500dp variant of rapporti_grafico_obiettivi maps to its own H500dp class. Any other
      // tag, including one from a width-qualified folder, reaches the throw.
      case  LAYOUT_RAPPORTIGRAFICOOBIETTIVI: {
        if ("layout-h500dp/rapporti_grafico_obiettivi_0".equals(tag)) {
          return new RapportiGraficoObiettiviBindingH500dpImpl(component, view);
        }
        if ("layout/rapporti_grafico_obiettivi_0".equals(tag)) {
          return new RapportiGraficoObiettiviBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_grafico_obiettivi is invalid. Received: " + tag);
      }
      case  LAYOUT_RAPPORTIGRAFICOTOTALI: {
        if ("layout-h500dp/rapporti_grafico_totali_0".equals(tag)) {
          return new RapportiGraficoTotaliBindingH500dpImpl(component, view);
        }
        if ("layout/rapporti_grafico_totali_0".equals(tag)) {
          return new RapportiGraficoTotaliBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_grafico_totali is invalid. Received: " + tag);
      }
      // Here the default folder is checked before h500dp, the reverse of the two cases above. With
      // exact string matches the result is the same either way.
      case  LAYOUT_RAPPORTIGRAFICOTOTALIGIORNO: {
        if ("layout/rapporti_grafico_totali_giorno_0".equals(tag)) {
          return new RapportiGraficoTotaliGiornoBindingImpl(component, view);
        }
        if ("layout-h500dp/rapporti_grafico_totali_giorno_0".equals(tag)) {
          return new RapportiGraficoTotaliGiornoBindingH500dpImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rapporti_grafico_totali_giorno is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORICAMPANELLOITEM: {
        if ("layout/territori_campanello_item_0".equals(tag)) {
          return new TerritoriCampanelloItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_campanello_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORICASAEDITA: {
        if ("layout/territori_casa_edita_0".equals(tag)) {
          return new TerritoriCasaEditaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_casa_edita is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORICASAITEM: {
        if ("layout/territori_casa_item_0".equals(tag)) {
          return new TerritoriCasaItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_casa_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORICONFINI: {
        if ("layout/territori_confini_0".equals(tag)) {
          return new TerritoriConfiniBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_confini is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORIDETTAGLIO: {
        if ("layout/territori_dettaglio_0".equals(tag)) {
          return new TerritoriDettaglioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_dettaglio is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORIEDITA: {
        if ("layout/territori_edita_0".equals(tag)) {
          return new TerritoriEditaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_edita is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORIELENCOITEM: {
        if ("layout/territori_elenco_item_0".equals(tag)) {
          return new TerritoriElencoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_elenco_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TERRITORINOGRUPPOCASE: {
        if ("layout/territori_no_gruppo_case_0".equals(tag)) {
          return new TerritoriNoGruppoCaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for territori_no_gruppo_case is invalid. Received: " + tag);
      }
      case  LAYOUT_VISITEDETTAGLIO: {
        if ("layout/visite_dettaglio_0".equals(tag)) {
          return new VisiteDettaglioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_dettaglio is invalid. Received: " + tag);
      }
      case  LAYOUT_VISITEDETTAGLIOITEM: {
        if ("layout/visite_dettaglio_item_0".equals(tag)) {
          return new VisiteDettaglioItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_dettaglio_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VISITEEDITA: {
        if ("layout/visite_edita_0".equals(tag)) {
          return new VisiteEditaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_edita is invalid. Received: " + tag);
      }
      // Local id 50 is the last one this method handles, since (50 - 1) / 50 = 0. The next id, 51,
      // belongs to createSecondaryBinding.
      case  LAYOUT_VISITEELENCOITEM: {
        if ("layout/visite_elenco_item_0".equals(tag)) {
          return new VisiteElencoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_elenco_item is invalid. Received: " + tag);
      }
    }
    // getDataBinder only passes ids 1 to 50 here, and each of them has a case, so this null is
    // reached only by an id outside that set, such as 51 or 52 passed in directly.
    return null;
  }

  /**
   * Covers the second block of local ids, 51 to 100, of which only 51 and 52 are in use. The tag
   * rules and the exception on a mismatch are the same as in createPrimaryBinding.
   */
  private final ViewDataBinding createSecondaryBinding(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // visite_nota_edita accepts the default folder and the w500dp folder, each mapped to its own
      // class, following the same pattern as backup_info.
      case  LAYOUT_VISITENOTAEDITA: {
        if ("layout/visite_nota_edita_0".equals(tag)) {
          return new VisiteNotaEditaBindingImpl(component, view);
        }
        if ("layout-w500dp/visite_nota_edita_0".equals(tag)) {
          return new VisiteNotaEditaBindingW500dpImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_nota_edita is invalid. Received: " + tag);
      }
      // Local id 52 is the last entry in the table; (52 - 1) / 50 = 1 is what sends it here.
      case  LAYOUT_VISITESTATISTICHE: {
        if ("layout/visite_statistiche_0".equals(tag)) {
          return new VisiteStatisticheBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for visite_statistiche is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case in this switch. getDataBinder never sends such an id here,
    // because the table holds only 1 to 52.
    return null;
  }

  /**
   * Returns a new list on each call, holding one new instance of the data binding library's base
   * adapters mapper, so the library can consult that mapper as well as this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a single root view. For example, R.layout.visite_statistiche gives 52 from the table
   * and the tag is read and must be non-null. Then (52 - 1) / 50 = 1 selects
   * createSecondaryBinding, and a tag of "layout/visite_statistiche_0" returns a
   * VisiteStatisticheBindingImpl. A layout id not in the table gives 0, and the method returns
   * null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, which is how the check below
    // detects a layout outside this table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so views from layouts outside the table
      // need not carry one.
      final Object tag = view.getTag();
      if(tag == null) {
        // A root view of a known layout with no tag cannot be matched against any variant string.
        // It fails here with a RuntimeException instead of reaching the factories.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50 per factory method
      switch((localizedLayoutId - 1) / 50) {
        // Local ids 1 to 50 give quotient 0; for example, id 1 gives 0 / 50 = 0 and id 50 gives 49
        // / 50 = 0.
        case 0: {
          return createPrimaryBinding(component, view, localizedLayoutId, tag);
        }
        // Local ids 51 to 100 give quotient 1, and with 52 entries only 51 and 52 arrive here. No
        // case exists for higher quotients, so an id of 101 or more would fall out of the switch
        // to the null below.
        case 1: {
          return createSecondaryBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for layout ids that are absent from the table, which lets the caller tell "not
    // handled here" apart from a failure, since failures throw.
    return null;
  }

  /**
   * Handles a layout given as several root views. A null or empty array gives null. For a known
   * layout only the first view's tag is checked for null, and every path then returns null, so no
   * layout in this table gets a binding from this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: 0 means the layout is not in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is inspected; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // A missing tag on that first view throws even though no binding would be built, so a
        // known layout without a tag fails the same way in both overloads.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached alike for unknown layouts and for known layouts whose first view has a tag.
    return null;
  }
}
