package com.brinera.ui;

/**
 * Implement on a row holder to react when its move or swipe starts and ends.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item starts being moved or swiped.
     */
    void onItemSelected();

    /**
     * Called when the move or swipe of the item has finished.
     */
    void onItemClear();
}
