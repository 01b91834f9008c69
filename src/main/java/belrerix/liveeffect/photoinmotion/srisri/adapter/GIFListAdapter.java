/*
 * RecyclerView adapter that shows a grid or list of image cards, one per entry in a shared list,
 * inflating item_mycreation for each row. Binding casts the entry to VideoData and has Glide load
 * its video path into the row's ImageView.
 */
package belrerix.liveeffect.photoinmotion.srisri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.model.VideoData;

public class GIFListAdapter extends RecyclerView.Adapter<GIFListAdapter.ItemViewHolder> {

    /**
     * Every element must be a VideoData, because onBindViewHolder casts it; any other type fails
     * with ClassCastException when its row is bound. The caller's list is stored without copying,
     * so changes to it need a notify call to reach the view.
     */
    public List<Object> mRecyclerViewItems;
    Context context;

    public GIFListAdapter(Context context, List<Object> mRecyclerViewItems) {
        this.mRecyclerViewItems = mRecyclerViewItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycreation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        VideoData data = ((VideoData) mRecyclerViewItems.get(position));
        // holder.itemView here is the ImageView field declared in ItemViewHolder, which hides the
        // root view inherited from RecyclerView.ViewHolder.
        Glide.with(context).load(data.getVideoPath()).into(holder.itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemView;
        CardView cardView;

        public ItemViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.menu_item_card_view);
            itemView = view.findViewById(R.id.img_mywork_image);
        }
    }
}
