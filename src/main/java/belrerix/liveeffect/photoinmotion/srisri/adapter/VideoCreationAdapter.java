/*
 * RecyclerView adapter that lists saved videos from a list of VideoData. Each row shows a
 * thumbnail that Glide loads from the file path, the video name, and the duration formatted as
 * minutes and seconds by formatTimeUnit.
 */
package belrerix.liveeffect.photoinmotion.srisri.adapter;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.model.VideoData;

public class VideoCreationAdapter extends RecyclerView.Adapter<VideoCreationAdapter.ItemViewHolder> {

    /**
     * Each element must be a VideoData, since onBindViewHolder casts it when the row is bound.
     */
    public List<Object> vid_list;
    Context context;

    public VideoCreationAdapter(Context context, List<Object> arrayList) {
        this.vid_list = arrayList;
        this.context = context;

        Log.d("path11", vid_list.size() + "");
    }

    @Override
    public int getItemCount() {
        return vid_list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myfiles_list_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder videoViewHolder, int position) {
        VideoData videoData = (VideoData) vid_list.get(position);
        Log.d("Path111", videoData.videoPath);
        Glide.with(context).load("file://" + videoData.videoPath).into(videoViewHolder.ivVideoThumb);
        videoViewHolder.tvVideoName.setText(videoData.videoName);
        videoViewHolder.fileduration.setText("Duration - " + formatTimeUnit(videoData.duration));
    }

    /**
     * Shows whole minutes, then the seconds left over, with fractions of a second dropped. For
     * example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05". Minutes never roll
     * into hours: 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoThumb;
        public TextView tvVideoName, fileduration;

        public ItemViewHolder(View view) {
            super(view);
            this.ivVideoThumb = view.findViewById(R.id.img_thumbnail);
            this.tvVideoName = view.findViewById(R.id.tv_videoName);
            this.fileduration = view.findViewById(R.id.fileduration);
        }
    }
}
