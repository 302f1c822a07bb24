/*
 * Item touch callback that lets only LayoutListAdapter.PhotoViewHolder rows be dragged up or down
 * and forwards drag events to a DragListener. Swiping is off. The listener decides whether a long
 * press starts a drag. It is told when a row is picked up and released, and it receives adapter
 * positions for each move so it can reorder its data.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import keyboard.languages.LayoutListAdapter;

public class DragCallback extends ItemTouchHelper.Callback {

        private final DragListener listener;

        public DragCallback(DragListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return listener.isLongPressDragEnabled();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The idle state is ignored. For other holder types the super call is skipped too, so
            // only photo rows get the default selection handling.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof LayoutListAdapter.PhotoViewHolder) {
                    final LayoutListAdapter.PhotoViewHolder photoViewHolder = (LayoutListAdapter.PhotoViewHolder) viewHolder;
                    listener.onItemSelect(photoViewHolder);
                    super.onSelectedChanged(viewHolder, actionState);
                }
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Super runs before the listener, so the listener's changes are applied after the
            // default cleanup of the released row.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof LayoutListAdapter.PhotoViewHolder) {
                final LayoutListAdapter.PhotoViewHolder photoViewHolder = (LayoutListAdapter.PhotoViewHolder) viewHolder;
                listener.onItemClear(photoViewHolder);
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            // Zero flags mean any other holder type can't be dragged. Photo rows move only
            // vertically and have no swipe directions.
            if(viewHolder instanceof LayoutListAdapter.PhotoViewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else {
                return 0;
            }

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (source instanceof LayoutListAdapter.PhotoViewHolder) {
                // Positions are read at the moment of the move. Returning true tells
                // ItemTouchHelper that the move was accepted.
                listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swiping is disabled, so there is nothing to do here.
        }

        /**
         * Receives drag events. onItemMove gets the source and target adapter positions for each
         * step of a drag.
         */
        public interface DragListener {

            boolean isLongPressDragEnabled();

            void onItemSelect(LayoutListAdapter.PhotoViewHolder viewHolder);

            void onItemClear(LayoutListAdapter.PhotoViewHolder viewHolder);

            void onItemMove(int fromPosition, int toPosition);
        }
}
