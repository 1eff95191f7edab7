/*
 * Shows the houses of one group of a territory as a staggered grid whose column width is about
 * 120dp, with drag reordering and selection started by a long press. The current group is looked
 * up again from the fragment arguments through Data every time. A long press starts the drag and,
 * if needed, the action mode. On release, the recycler's touch listener uses the drag markers the
 * adapter recorded to choose between saving the new order and selecting the item. Moving houses to
 * a neighbouring group broadcasts that group's refresh key, and while the fragment is resumed an
 * "endActionMode" broadcast ends the action mode.
 */
package com.brinera.gestoreservizio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brinera.gestoreservizio.databinding.TerritoriCasaItemBinding;
import com.brinera.models.Casa;
import com.brinera.models.GruppoCase;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.ui.ItemTouchHelperAdapter;
import com.brinera.ui.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TerritoriGruppoCase extends BaseEntityFragment<Casa>
{
	/**
	 * Created in setupRecyclerView and used by the long-click listener to start drags.
	 */
	private ItemTouchHelper touchHelper;
	/**
	 * The house under the current long press, cleared on release; while it is null the touch
	 * listener ignores ACTION_UP.
	 */
	Casa pressedCasa;
	/**
	 * Kept so onItemMove can reset span assignments after a move.
	 */
	StaggeredGridLayoutManager layoutManager;

	public static String buildActionKey(Class cls, GruppoCase group)
	{
		// Adds the group id to the class refresh action, so each group gets its own key: a group
		// with id 7 gets the class action followed by "_gc_7".
		return BaseEntityFragment.buildRefreshAction(cls) + "_gc_" + group.id;
	}

	GruppoCase getCurrentGruppo()
	{
		// Needs both the IDterritorio and IDgruppoCase arguments, and resolves them through Data
		// on each call instead of caching the group.
		return Data.getTerritorio(getArguments().getInt("IDterritorio")).getChildById(getArguments().getInt("IDgruppoCase"));
	}

	@Override
	public int getMenuResId() { return R.menu.territori_casa_azioni; }

	@Override
	public int getTitleResId() { return R.string.territori_gruppo_case_title; }

	@Override
	public int getDeleteMessageResId() { return R.string.msg_delete_casa; }

	@Override
	public Intent buildEditorIntent(Casa selected)
	{
		Intent intent = new Intent(getActivity(), TerritoriCasaEdita.class);
		intent.putExtra("IDterritorio", getCurrentGruppo().getMasterEntity().id);
		intent.putExtra("IDgruppoCase", getCurrentGruppo().id);
		if (selected != null)
			intent.putExtra("IDcasa", selected.id);
		return intent;
	}

	@Override
	public String getRefreshAction()
	{
		// Ties this fragment's refresh action to its group, the same key moveCasa broadcasts for a
		// destination group.
		return buildActionKey(getClass(), getCurrentGruppo());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		endActionModeReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				finishActionMode();
			}
		};
		// A new receiver is made on every resume, and onPause unregisters it.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), endActionModeReceiver, new IntentFilter("endActionMode"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	/**
	 * Holds the receiver registered in the latest onResume.
	 */
	BroadcastReceiver endActionModeReceiver;

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, which makes a new receiver each time.
		getActivity().getApplicationContext().unregisterReceiver(endActionModeReceiver);
	}

	@Override
	public BaseEntityAdapter createAdapter(TextView placeholder)
	{
		return new TerritoriGruppoCase.CaseAdapter(new BaseEntityProvider<Casa>()
		{
			@Override
			public HashMap getEntities()
			{
				// The rows are the current group's children map, so they follow changes made to
				// that group.
				return getCurrentGruppo().getChildren();
			}

			@Override
			public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater)
			{
				return new TerritoriGruppoCase.CasaViewHolder(TerritoriCasaItemBinding.inflate(inflater, parent, false));
			}

			@Override
			public boolean matches(Casa entity, String filter)
			{
				return true;
			}
		}, placeholder);
	}

	class CasaViewHolder extends BaseEntityViewHolder<Casa>
	{
		TerritoriCasaItemBinding binding;

		public CasaViewHolder(TerritoriCasaItemBinding binding)
		{
			super(binding);
			this.binding = binding;
		}

		@Override
		public void bind(Casa entity, String filter, boolean selectionMode, boolean selected)
		{
			// The tag lets the long-click listener get the house back from the pressed view.
			itemView.setTag(entity);

			// Color the rows if there is a selection
			if (selected && selectionMode)
			{
				// The selection colour comes from the theme attribute item_selection, with 0 if it
				// is missing, and the TypedArray must be recycled after the read.
				TypedArray attrs = itemView.getContext().obtainStyledAttributes(new int[]{R.attr.item_selection});
				binding.container.setBackgroundColor(attrs.getColor(0, 0));
				attrs.recycle();
			}
			else
				binding.container.setBackgroundColor(Color.TRANSPARENT);

			binding.subtitleText.setText(entity.numero);
			binding.subtitleText.setVisibility(entity.numero.isEmpty() ? View.GONE : View.VISIBLE);
			// Short numbers use the large size and longer ones the medium: "12" (2 chars) is
			// large, "12/A-bis" (8 chars) is medium.
			binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, entity.numero.length() <= 7 ? TerritoriGruppoCase.this.getResources().getDimension(R.dimen.text_size_large) : TerritoriGruppoCase.this.getResources().getDimension(R.dimen.text_size_medium));
			binding.titleText.setText(entity.nota);
			binding.titleText.setVisibility(entity.nota.isEmpty() ? View.GONE : View.VISIBLE);
			// The image is shown only for a house that isCondominio.
			binding.image.setVisibility(entity.isCondominio() ? View.VISIBLE : View.GONE);
		}

	}

	/*
	Reordering: a long press on an item starts the drag and, if no selection is active, the action mode.
	The recycler's touch listener saves the new order when the item is released after a move,
	otherwise it selects the pressed item.
	 */
	class CaseAdapter extends BaseEntityAdapter<Casa> implements ItemTouchHelperAdapter
	{
		/**
		 * -1 means no move has been recorded since the last long press or resetDrag.
		 */
		private int dragStartPosition, dragEndPosition;

		public CaseAdapter(BaseEntityProvider provider, TextView placeholder)
		{
			super(provider, placeholder);
		}

		@Override
		public void setSelectionMode(boolean value)
		{
			super.setSelectionMode(value);
			// Only on leaving: rebinding every row on entering would drop the drag the long press starts.
			if (!hasDeleted && !value)
				notifyDataSetChanged();
		}

		public int getDragStartPosition()
		{
			return dragStartPosition;
		}

		public int getDragEndPosition()
		{
			return dragEndPosition;
		}

		public boolean isReordered()
		{
			// A long press at position 2 dragged to 3 and back to 2 gives start 2 and end 2, so it
			// counts as a press and leads to selection, not a reorder.
			return getDragStartPosition() != getDragEndPosition();
		}

		public void resetDrag()
		{
			// Hands the adapter's current item order to the group before clearing the markers.
			getCurrentGruppo().setSortedList(items);
			dragStartPosition = -1;
			dragEndPosition = -1;
		}

		@Override
		public void onItemDismiss(int position)
		{
			items.remove(position);
			notifyItemRemoved(position);
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition)
		{
			// This is used to check if there was a movement or it was just a click
			if (dragStartPosition == -1)
				dragStartPosition = fromPosition;
			dragEndPosition = toPosition;

			// Negative positions and moves onto the same slot leave the list untouched but still
			// update the end marker.
			if (fromPosition >= 0 && toPosition >= 0 && fromPosition != toPosition)
			{
				Casa prev = (Casa) items.remove(fromPosition);
				items.add(toPosition, prev);
				notifyItemMoved(fromPosition, toPosition);

				// Posted so it runs after the current move, making the staggered grid recompute
				// spans for the new order.
				new Handler().post(() ->
				{
					TerritoriGruppoCase.this.layoutManager.invalidateSpanAssignments();
				});
			}
			return true;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
		{
			super.onBindViewHolder(holder, position);

			holder.itemView.setOnLongClickListener(c ->
			{
				// Taken from the view tag set in bind, so it is the house this row currently
				// shows.
				pressedCasa = (Casa) c.getTag();
				touchHelper.startDrag(holder);
				// Cleared after startDrag so the first onItemMove of this drag records its start.
				dragStartPosition = -1;
				dragEndPosition = -1;
				if (!TerritoriGruppoCase.this.adapter.isSelectionMode())
				{
					// Start the action mode on the first long press
					((AppCompatActivity)TerritoriGruppoCase.this.getActivity()).startSupportActionMode(new TerritoriGruppoCase.ModeCallback());
					// position is captured when the row is bound. At position 0 the long press
					// leaves selection to the release handling, which selects the house if it is
					// not already selected.
					if (position > 0)
						TerritoriGruppoCase.this.toggleItemSelection(pressedCasa);
				}
				return true;
			});

		}
	}

	@Override
	public void setupRecyclerView(RecyclerView recyclerView)
	{
		// Make the span be equivalent to 120dp whenever possible to make the elements relatively square
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		// Example: 1080 px at density 2.75 is about 392 dp, divided by 120 gives 3 columns; any
		// width under 240 dp falls to 1.
		int span = (int)(displayMetrics.widthPixels / displayMetrics.density / 120);
		if (span <= 1)
			span = 1;

		// Initialize the manager with vertical orientation
		layoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		int padding = getResources().getDimensionPixelSize(R.dimen.margin);
		recyclerView.setClipToPadding(false);
		recyclerView.setPadding(padding, padding, padding, recyclerView.getPaddingBottom());

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// A changed row keeps its holder, so selecting the house being dragged does not drop the drag.
		((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		// The cast relies on adapter already holding the CaseAdapter from createAdapter.
		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter)adapter);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);

		recyclerView.setOnTouchListener((v, event) ->
		{
			if (event.getAction() == MotionEvent.ACTION_UP && pressedCasa != null)
			{
				// If it was reordering and released the item, finish now
				if (((CaseAdapter)adapter).isReordered())
				{
					// Saves the new order, resets the drag and finishes the action mode
					((CaseAdapter)adapter).resetDrag();
					finishActionMode();
				}
				// Else, if it wasn't selected already, select it now
				else if (!adapter.isSelected(pressedCasa))
					toggleItemSelection(pressedCasa);
				// Cleared on every release, so a later plain touch does not act on this house.
				pressedCasa = null;
			}
			return false;      //allow other listeners to process the event
		});
	}

	private void moveCasa(List<Casa> selectedItems, boolean forward)
	{
		GruppoCase thisGroup = getCurrentGruppo();
		// The destination is the sibling one place before or after in the territory's order;
		// onPrepareActionMode hides the option when that sibling does not exist.
		GruppoCase destGroup = thisGroup.getMasterEntity().getChildAt(getCurrentGruppo().getOrdine() + (forward ? 1 : -1));

		for (Casa entity : selectedItems)
		{
			// Removal is by id from this group's map, and both groups are synced afterwards so
			// they match their new contents.
			thisGroup.getChildren().remove(entity.id);
			destGroup.addChild(entity);
		}

		thisGroup.syncChildren();
		destGroup.syncChildren();

		adapter.refresh();

		// Refresh the target group and show toast
		Intent intent = new Intent(buildActionKey(TerritoriGruppoCase.class, destGroup));
		// Sent on the destination group's key so a fragment showing that group can refresh.
		getActivity().getApplicationContext().sendBroadcast(intent);

		Toast.makeText(getActivity(), String.format(getResources().getString(R.string.x_moved_to_group), destGroup.descrizione), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onExtraMenuItemClicked(int menuItemId, List selectedItems)
	{
		// With an empty selection nothing is handled and false is returned.
		if (!selectedItems.isEmpty())
			switch (menuItemId)
			{
				case R.id.action_mappa_territorio:
					Intent intent = new Intent(getActivity(), MappaVisiteTerritori.class);
					ArrayList<Integer> list = new ArrayList();
					// Two getMasterEntity steps reach the territory through the group; the map
					// opens on the first selected house only.
					list.add(((Casa) selectedItems.get(0)).getMasterEntity().getMasterEntity().id);
					intent.putIntegerArrayListExtra("IDterritori", list);
					intent.putExtra("gotoIDcasa", ((Casa) selectedItems.get(0)).id);
					startActivity(intent);
					return true;
				case R.id.action_move_up:
					moveCasa(selectedItems, false);
					return true;
				case R.id.action_move_down:
					moveCasa(selectedItems, true);
					return true;
			}
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu, List selectedItems)
	{
		// With three groups, order 0 hides move up and order 2 hides move down, because 2 < 3 - 1
		// is false.
		menu.findItem(R.id.action_move_up).setVisible(getCurrentGruppo().getOrdine() > 0);
		menu.findItem(R.id.action_move_down).setVisible(getCurrentGruppo().getOrdine() < getCurrentGruppo().getMasterEntity().getChildren().size() - 1);
		return true;
	}

}
