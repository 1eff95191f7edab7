package com.brinera.ui;

/**
 * Implement on an adapter whose items can be moved by drag or removed by swipe through
 * {@link SimpleItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged item passes over another one: the adapter moves the item in its
     * list and notifies the move.
     *
     * @return true if the item was moved to the target position.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been swiped away: the adapter removes it and notifies the removal.
     */
    void onItemDismiss(int position);
}
