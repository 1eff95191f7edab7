/*
 * Base list screen that shows the items of the adapter from createAdapter in a RecyclerView. A tap
 * opens the Intent from createIntent, and a long press enters a contextual action mode for
 * deleting or sharing the selected items. Two broadcasts drive it from outside: the action from
 * getActionName reloads the list, and the derived add action launches a new item. Swipes are
 * handled only when getSwipeListener returns a listener. setupSearchView wires a menu item that
 * filters the adapter, and results from the editor reload the list.
 */
package com.brinera.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.Speech;
import com.brinera.gestoreservizio.databinding.MyrecyclerviewBinding;
import com.brinera.models.DBentity;
import com.brinera.utils.FileIO;
import com.brinera.utils.MyFileProvider;
import com.brinera.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class MyGenericFragment<T extends DBentity> extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    protected MyGenericAdapter adapter;
    private MyrecyclerviewBinding binding;

    /**
     * Both receivers are registered on the application context, so they must be unregistered on
     * that same context; refreshReceiver lives from onCreateView to onDestroyView, addReceiver
     * from onResume to onPause.
     */
    BroadcastReceiver refreshReceiver;
    BroadcastReceiver addReceiver;

    public abstract Intent createIntent(T ent);

    public abstract int getActionMenuRes();

    public abstract int getTitleRes();

    public abstract int getRequestCode();

    public abstract int getDeleteMessageRes();

    public abstract MyGenericAdapter createAdapter(TextView emptyView);

    public abstract String getActionName();
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; several paths check it to
     * know whether selection handling is active.
     */
    private ActionMode actionMode = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Having an options menu makes onDestroyOptionsMenu run, which closes any open action
        // mode.
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    /**
     * Lets a subclass supply colors and labels for each swipe direction and react to a swipe on an
     * item.
     */
    public interface SwipeListener<T> {
        int getLeftColor(T item);
        int getRightColor(T item);
        String getLeftText(T item);
        String getRightText(T item);
        void onSwipeLeft(RecyclerView.ViewHolder viewHolder, T item);
        void onSwipeRight(RecyclerView.ViewHolder viewHolder, T item);
    }

    /**
     * Returning null, as here, leaves swiping off; onViewCreated attaches the swipe helper only
     * for a non-null listener.
     */
    public SwipeListener getSwipeListener() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.reload();
            }
        };

        ContextCompat.registerReceiver(getActivity().getApplicationContext(), refreshReceiver,
                new IntentFilter(getActionName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        return inflateBinding(container).getRoot();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        finishActionMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context ctx = getActivity().getApplicationContext();
        ctx.unregisterReceiver(refreshReceiver);
    }

    public void onItemsDeleted() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Context ctx = getActivity().getApplicationContext();
        ctx.unregisterReceiver(addReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume because the previous one was unregistered in
        // onPause.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launchNewItem();
            }
        };

        ContextCompat.registerReceiver(getActivity().getApplicationContext(), addReceiver,
                new IntentFilter(getAddAction()), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title view also serves as the adapter's empty view, so it is shown with its title
        // text only while the list is empty.
        MyGenericFragment.this.getTitleView().setText(getTitleRes());

        adapter = createAdapter(MyGenericFragment.this.getTitleView());
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        MyGenericFragment.this.setupRecyclerView(MyGenericFragment.this.getRecyclerView());
        MyGenericFragment.this.getRecyclerView().setAdapter(adapter);

        SwipeListener<T> swipeListener = getSwipeListener();
        if (swipeListener != null) {
            // No drag directions and both horizontal swipe directions are enabled; onMove returns
            // false so items never move.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    List<T> list = adapter.getItems();
                    // The swiped item is looked up by its adapter position in the adapter's
                    // current list before the listener is called.
                    T item = list.get(viewHolder.getAdapterPosition());
                    if (direction == ItemTouchHelper.LEFT) {
                        swipeListener.onSwipeLeft(viewHolder, item);
                    } else if (direction == ItemTouchHelper.RIGHT) {
                        swipeListener.onSwipeRight(viewHolder, item);
                    }

                    // The swipe does not remove the item from the list, so the row is rebound at
                    // its position to bring it back into view.
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());

                    Utils.U(getActivity());
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    List<T> list = adapter.getItems();
                    // getAdapterPosition returns -1 while the holder has no valid position, so the
                    // swipe background is drawn only for a real item.
                    if (viewHolder.getAdapterPosition() >= 0) {
                        // Theme colors are read into TypedArrays, which are recycled right after
                        // their values are taken.
                        TypedArray colorPrimary = recyclerView.getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                        TypedArray colorOnPrimary = recyclerView.getContext().obtainStyledAttributes(new int[]{R.attr.colorOnPrimary});
                        int bgColor = colorPrimary.getColor(0, 0);
                        int textColor = colorOnPrimary.getColor(0, 0);
                        colorPrimary.recycle();
                        colorOnPrimary.recycle();
                        T item = list.get(viewHolder.getAdapterPosition());
                        new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                                .a(bgColor)
                                .h(textColor)
                                .g(textColor)
                                .j(textColor)
                                .i(textColor)
                                .b(swipeListener.getLeftColor(item))
                                .c(swipeListener.getLeftText(item))
                                .d(swipeListener.getRightColor(item))
                                .e(swipeListener.getRightText(item))
                                .f()
                                .a();

                    }
                    // The decoration is drawn on the canvas first; the superclass call then moves
                    // the row with the finger.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(getRecyclerView());
        }
    }

    /**
     * The accent color comes from the button's own context, while the icon is loaded from the
     * given context.
     */
    public void styleFab(Context context, FloatingActionButton fab) {

        TypedArray colorAccent = fab.getContext().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        fab.setBackgroundTintList(ColorStateList.valueOf(colorAccent.getColor(0, 0)));
        colorAccent.recycle();
        fab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add));
    }

    /**
     * Toggles the item, then updates the action mode title with the new count; when the count
     * falls to zero the mode is finished, which through onDestroyActionMode leaves selection mode.
     */
    protected void onItemSelectionChanged(T item) {
        adapter.toggleSelection(item);
        if (actionMode != null) {
            actionMode.setTitle(Speech.f(getActivity(), adapter.getSelectedItems().size(), item.getSpeechEntity()));
            actionMode.setSubtitle(null);
            actionMode.invalidate();
            if (adapter.getSelectedItems().size() == 0)
                actionMode.finish();
        }
    }

    @Override
    public void onClick(View v) {
        T item = (T) v.getTag();
        // Outside selection mode a tap opens the edit Intent for the tapped item; inside it a tap
        // adds the item to the selection or removes it.
        if (!adapter.isSelectionMode()) {
            Intent intent = createEditIntent(item);
            if (intent != null)
                startActivityForResult(intent, getEditRequestCode());
        } else {
            onItemSelectionChanged(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!adapter.isSelectionMode()) {
            ((AppCompatActivity) this.getActivity()).startSupportActionMode(new ModeCallback());
            onItemSelectionChanged((T) v.getTag());
        }
        // The long press is always consumed, even in selection mode, where it does nothing.
        return true;
    }

    public void launchNewItem() {
        // A null entity asks the subclass for a new-item Intent; when it returns null nothing is
        // launched.
        Intent intent = createIntent(null);
        if (intent != null) {
            startActivityForResult(intent, getRequestCode());
        }
    }

    public class ModeCallback implements ActionMode.Callback {

        private void confirmDelete(ActionMode mode) {
            // The dialog runs this later, so the selection and the action mode are checked again.
            if (adapter.getSelectedItems().size() > 0 && actionMode != null) {
                // The message is built before deleting, since it needs the count and the first
                // selected item.
                String deletedMessage = Speech.b(getActivity(), adapter.getSelectedItems().size(), ((T) adapter.getSelectedItems().get(0)).getSpeechEntity());
                adapter.deleteSelected(getActivity());
                // Finishing the mode clears the selection, so it must come after deleteSelected
                // has used it.
                mode.finish();
                Toast.makeText(getActivity(), deletedMessage, Toast.LENGTH_LONG).show();
                onItemsDeleted();
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return onPrepareActionMenu(mode, menu, adapter.getSelectedItems());

        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Menu actions are handled only with a non-empty selection and an active mode;
            // otherwise every id falls through to onOtherActionItem.
            if (adapter.getSelectedItems().size() > 0 && actionMode != null) {

                switch (item.getItemId()) {
                    case R.id.actionmode_delete:
                        Dialogs$Confirm.c(getActivity(), () -> confirmDelete(mode), getDeleteMessageRes());
                        return true;
                    case R.id.actionmode_share_gse:
                        try {
                            // loads the children so they are included in the export
                            for (T doc : (List<T>) adapter.getSelectedItems()) {
                                doc.getChildren();
                            }

                            // The selected items are written as JSON, passed through FileIO.a and
                            // saved under FileIO.d, in a file named from Speech.d with the count
                            // and the first item's entity plus the .gse extension.
                            byte[] bytes = FileIO.a(DBentity.getGson().toJson(adapter.getSelectedItems()));
                            File file = new File(FileIO.d(getActivity()),
                                    Speech.d(getActivity(), adapter.getSelectedItems().size(), ((T) adapter.getSelectedItems().get(0)).getSpeechEntity()) + ".gse");
                            // try-with-resources closes the stream even if write throws; an
                            // IOException ends in the catch below with a toast.
                            try (FileOutputStream stream = new FileOutputStream(file)) {
                                stream.write(bytes);
                            }
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("application/vnd.gsexport");
                            sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                    MyFileProvider.l(getActivity(), file));
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                        } catch (IOException ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                        // The mode is finished whether the share succeeded or failed.
                        mode.finish();
                        return true;
                    case R.id.actionmode_share_text:

                        StringBuilder totalText = new StringBuilder();
                        for (T doc : (List<T>) adapter.getSelectedItems()) {
                            // A blank line separates items: for three items A, B and C the text is
                            // A, two line separators, B, two line separators, C, with none at the
                            // start or end.
                            if (totalText.length() > 0) {
                                totalText.append(System.getProperty("line.separator") + System.getProperty("line.separator"));
                            }
                            totalText.append(doc.saveText(getActivity()));
                        }


                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, totalText.toString());
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                        mode.finish();

                        return true;
                }

            }
            // The default onOtherActionItem returns true, so an unhandled id finishes the mode;
            // this path returns false either way.
            if (MyGenericFragment.this.onOtherActionItem(item.getItemId(), adapter.getSelectedItems()))
                mode.finish();
            return false;
        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getActivity().getMenuInflater().inflate(getActionMenuRes(), menu);
            // Selection mode starts with an empty selection, which onLongClick fills right after.
            adapter.setSelectionMode(true);
            actionMode = mode;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.setSelectionMode(false);
            actionMode = null;
        }
    }

    /**
     * Default hook: returning false tells the action mode that its menu was not changed.
     */
    public boolean onPrepareActionMenu(ActionMode mode, Menu menu, List selectedItems) {
        return false;
    }

    /**
     * Default hook: returns true so the caller finishes the action mode for any id it does not
     * handle.
     */
    public boolean onOtherActionItem(int id, List selectedItems) {
        return true;
    }

    public void finishActionMode() {
        if (actionMode != null)
            actionMode.finish();
    }

    public ViewDataBinding inflateBinding(ViewGroup container) {
        // The binding is kept so getTitleView and getRecyclerView can reach its views; both need
        // this to have run first.
        binding = MyrecyclerviewBinding.z(LayoutInflater.from(getActivity()), container, false);
        return binding;
    }

    public TextView getTitleView() {
        return binding.w;
    }

    public RecyclerView getRecyclerView() {
        return binding.v;
    }

    public Intent createEditIntent(T item) {
        return this.createIntent(item);
    }

    public int getEditRequestCode() {
        return getRequestCode();
    }

    public String getAddAction() {
        // Derived from the refresh action by a prefix; for example, an action name "list" gives
        // "FABlist".
        return "FAB" + getActionName();
    }

    public AppCompatMultiAutoCompleteTextView setupSearchView(MenuItem menuItem, int hintRes) {
        AppCompatMultiAutoCompleteTextView macTextView = menuItem.getActionView().findViewById(R.id.macTextView);
        if (hintRes > 0)
            macTextView.setHint(hintRes);
        macTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter is applied only while the search view is expanded.
                if (menuItem.isActionViewExpanded())
                    adapter.setFilter(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The field is refilled from the adapter on each expand; collapsing does not clear
                // the filter, so the list stays filtered after the field closes.
                macTextView.setText(adapter.getFilterText());
                // Focus and the keyboard are requested 100 ms later through a new Handler, which
                // posts to the looper of the calling thread.
                new Handler().postDelayed(() -> requestFocusAndShowKeyboard(macTextView), 100);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Utils.c(getActivity());
                return true;
            }

            static private void requestFocusAndShowKeyboard(AppCompatMultiAutoCompleteTextView macTextView) {
                macTextView.requestFocus();
                Utils.R(macTextView);
            }
        });
        return macTextView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Since && binds tighter than ||, a new-item result reloads only with RESULT_OK, while any
        // result with the edit code reloads; with the default getEditRequestCode both codes are
        // equal, so any result with that code reloads.
        if ((requestCode == getRequestCode()) && (resultCode == Activity.RESULT_OK)
                || (requestCode == getEditRequestCode())) {
            adapter.reload();
        }
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        // A vertical list with dividers between rows and the default animations for added, removed
        // and moved items.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

}
