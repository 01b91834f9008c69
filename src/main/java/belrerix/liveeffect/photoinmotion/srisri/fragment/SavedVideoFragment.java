/*
 * Lists MediaStore videos whose path contains "Motion On Photo", highest _ID first, in a vertical
 * list, and opens a tapped one in ActivityVideoCreationPreview. onCreateView saves the activity,
 * the views and a spinner dialog in static fields, then starts loadCursordata. That task shows the
 * dialog, fills video_data_list in the background through getVideoList, then attaches an adapter
 * or shows the empty label and dismisses the dialog. Refresh starts the same task and relies on
 * the static fields set by onCreateView.
 */
package belrerix.liveeffect.photoinmotion.srisri.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityVideoCreationPreview;
import belrerix.liveeffect.photoinmotion.srisri.adapter.VideoCreationAdapter;
import belrerix.liveeffect.photoinmotion.srisri.model.VideoData;
import belrerix.liveeffect.photoinmotion.srisri.utils.RecyclerItemClickListener;

public class SavedVideoFragment extends Fragment {

    public static Activity activity;
    public static Context context;

    static VideoCreationAdapter mVideoListAdapter;

    static RecyclerView rv_vid_list;
    static TextView txt_empty;
    /**
     * Shared by the background task, the adapter and the click handler. It is emptied and refilled
     * on each load.
     */
    static ArrayList<Object> video_data_list = new ArrayList<>();
    static ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.video_saved_fragment, container, false);

        context = getActivity();
        activity = getActivity();

        rv_vid_list = view.findViewById(R.id.rv_my_files);
        txt_empty =  view.findViewById(R.id.txt_empty);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it; only onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Getting video list...");

        rv_vid_list.hasFixedSize();
        rv_vid_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        video_data_list.clear();

        new loadCursordata().execute();

        rv_vid_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rv_vid_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ActivityVideoCreationPreview.class);
                // Passes the DATA column path read for that row.
                intent.putExtra("videourl", ((VideoData) video_data_list.get(position)).videoPath);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return view;
    }

    public static void Refresh(Context mContext) {
        video_data_list.clear();
        new loadCursordata().execute();
    }

    /**
     * Returns true after reading at least one row into video_data_list. With zero rows it returns
     * false and leaves the list empty, because the list was cleared first. It runs from
     * doInBackground, so it fills the shared list off the main thread.
     */
    static boolean getVideoList() {
        if (video_data_list.size() > 0) {
            video_data_list.clear();
        }

        // DATA is listed twice, so getColumnIndex below finds one of the two identical columns.
        // videoPath and thvideoPath therefore always hold the same value.
        String[] proj =
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA
                };

        // Surrounding the text with % makes LIKE match it anywhere in the path. managedQuery hands
        // the cursor to the activity to manage, and it is not closed here.
        Cursor videocursor =
                activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{"%Motion On Photo%"}, " " + MediaStore.Video.Media._ID + " DESC");

        int vidsCount = videocursor.getCount();

        if (vidsCount <= 0) {
            return false;
        }
        Log.d("List", "" + vidsCount);
        videocursor.moveToFirst();
        // Reads exactly getCount rows, moving once after each. Three matching videos yield three
        // VideoData entries in _ID descending order.
        for (int i = 0; i < vidsCount; i++) {
            VideoData vidata = new VideoData();
            vidata.videoId = videocursor.getLong(videocursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            vidata.videoName = videocursor.getString(videocursor
                    .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            vidata.videoPath = videocursor.getString(videocursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            vidata.thvideoPath = videocursor.getString(videocursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            vidata.duration = videocursor.getLong(videocursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION));
            Log.d("Videodata", "" + vidata.videoId);
            Log.d("Videodata", "" + vidata.videoName);
            Log.d("Videodata", "" + vidata.videoPath);
            Log.d("Videodata", "" + vidata.thvideoPath);

            Log.d("Videodata", "" + vidata.duration);

            video_data_list.add(vidata);
            videocursor.moveToNext();
            Log.d("List", "" + video_data_list);
        }
        return true;
    }


    /**
     * A static nested class holds no fragment reference. It reaches the dialog, list and views
     * only through the static fields.
     */
    static class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            progressDialog.show();
        }


        @Override
        public Boolean doInBackground(Void... params) {
            return getVideoList();

        }

        @Override
        public void onPostExecute(Boolean result) {
            // When nothing was found, the list is emptied and the empty label shows.
            if (result) {
                mVideoListAdapter = new VideoCreationAdapter(activity, video_data_list);
                rv_vid_list.setAdapter(mVideoListAdapter);

                // The item count is checked again after attaching, so the label follows what the
                // adapter reports.
                if (mVideoListAdapter.getItemCount() > 0) {
                    txt_empty.setVisibility(View.GONE);
                } else {
                    txt_empty.setVisibility(View.VISIBLE);
                }
            } else {
                rv_vid_list.setAdapter(null);
                txt_empty.setVisibility(View.VISIBLE);
            }
            // Reached in both branches, so the dialog always closes once the task finishes.
            progressDialog.cancel();
        }
    }
}
