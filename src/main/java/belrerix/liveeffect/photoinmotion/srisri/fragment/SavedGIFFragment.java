/*
 * Shows every file ending in ".gif" under ActivitySaved.destination_gif in a two-column grid, and
 * opens a tapped file in ActivityGiFCreationPreview. onCreateView stores the grid and the empty
 * label in static fields and fills the list. The static Refresh repeats the scan through those
 * fields, so it can only work after onCreateView has run at least once. Both methods refill the
 * same static dataClassArrayList, and the click handler reads positions from that list.
 */
package belrerix.liveeffect.photoinmotion.srisri.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityGiFCreationPreview;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivitySaved;
import belrerix.liveeffect.photoinmotion.srisri.adapter.GIFListAdapter;
import belrerix.liveeffect.photoinmotion.srisri.model.VideoData;
import belrerix.liveeffect.photoinmotion.srisri.utils.RecyclerItemClickListener;

public class SavedGIFFragment extends Fragment {

    static GIFListAdapter mRecyclerViewAdapter;

    private static View txt_empty;

    public static Context context;


    /**
     * Static, so it outlives the view. It holds only VideoData entries whose path is a GIF file.
     */
    static ArrayList<Object> dataClassArrayList = new ArrayList<>();
    static RecyclerView rv_my_files;
    static List<File> gif_list = new ArrayList<File>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.gif_saved_fragment, container, false);
        context = getActivity();

        rv_my_files = v.findViewById(R.id.rv_my_files);
        txt_empty =  v.findViewById(R.id.txt_empty);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rv_my_files.setHasFixedSize(true);
        rv_my_files.setLayoutManager(layoutManager);
        // Cleared before scanning; otherwise a recreated view would append duplicates of entries
        // kept from the previous scan.
        dataClassArrayList.clear();

        // Scans the folder the GIFs are saved to, as Refresh does.
        gif_list = getListFiles(ActivitySaved.destination_gif);

        for (int i = 0; i < gif_list.size (); i++) {

            AddData(gif_list.get (i).getPath ());

        }

        // An adapter is attached only when at least one GIF was found. Otherwise the fresh grid
        // stays empty and only the label shows.
        if (dataClassArrayList.size() > 0) {
            txt_empty.setVisibility(View.GONE);
            mRecyclerViewAdapter = new GIFListAdapter(getActivity(), dataClassArrayList);
            rv_my_files.setAdapter(mRecyclerViewAdapter);
        } else {
            txt_empty.setVisibility(View.VISIBLE);
        }

        rv_my_files.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rv_my_files, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ActivityGiFCreationPreview.class);
                // The position indexes straight into dataClassArrayList. The cast holds because
                // AddData adds nothing but VideoData.
                intent.putExtra("gif_path", ((VideoData) dataClassArrayList.get(position)).getVideoPath());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        return v;
    }

    /**
     * Builds a new adapter on every call instead of notifying the old one. It uses the views saved
     * by the last onCreateView.
     */
    public static void Refresh(Context mContext) {

        dataClassArrayList.clear();
        gif_list = getListFiles(ActivitySaved.destination_gif);

        for (int i = 0; i < gif_list.size (); i++) {

            AddData(gif_list.get (i).getPath ());

        }

        if (dataClassArrayList.size() > 0) {
            txt_empty.setVisibility(View.GONE);
            mRecyclerViewAdapter = new GIFListAdapter(mContext, dataClassArrayList);
            rv_my_files.setAdapter(mRecyclerViewAdapter);
        } else {
            // Detaching the adapter leaves the grid blank beside the empty label.
            rv_my_files.setAdapter(null);
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    private static void AddData(String gif_name) {
        // The same path is passed to the constructor and also set as the video path.
        VideoData dataClass = new VideoData(gif_name);
        dataClass.setVideoPath(gif_name);
        dataClassArrayList.add(dataClass);
    }


    /**
     * Walks the tree breadth-first with a queue. Example: a root holding a.gif and folder sub/
     * with b.gif yields a.gif when it is dequeued; sub's children are queued behind it, so b.gif
     * comes later. The suffix check is case-sensitive, so "x.GIF" is skipped. Order within a
     * folder follows listFiles.
     */
    private static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        LinkedList<File> files = new LinkedList<File>();
        File[] children = parentDir.listFiles();
        // listFiles() returns null when the directory does not exist or cannot be read
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }

        while (!files.isEmpty()) {
            File file = files.remove();
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                // A subfolder that cannot be listed is skipped, and the walk continues.
                if (subFiles != null) {
                    files.addAll(Arrays.asList(subFiles));
                }
            } else if (file.getName().endsWith(".gif")) {
                inFiles.add(file);
            }
        }

        return inFiles;
    }
}
