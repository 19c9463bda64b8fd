package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Attaches a row swipe callback to a list; a recycled row is put back in place. */
public class SwipeItemHelper extends ItemTouchHelper {

    public SwipeItemHelper(Callback callback) {
        super(callback);
    }

    public void clearView(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(0);
    }
}
