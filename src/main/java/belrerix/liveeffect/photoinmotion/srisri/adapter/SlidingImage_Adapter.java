/*
 * ViewPager adapter that shows one image per page, taken from a list of Integer values that Glide
 * loads as resource ids. Each page is inflated when the pager asks for it and added to the
 * container. The inflated view is also the page key that isViewFromObject compares and destroyItem
 * removes. No paging state is saved or restored.
 */
package belrerix.liveeffect.photoinmotion.srisri.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import belrerix.liveeffect.photoinmotion.srisri.R;

public class SlidingImage_Adapter extends PagerAdapter {

    private ArrayList<Integer> IMAGES;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public SlidingImage_Adapter(Context context, ArrayList<Integer> arrayList) {
        this.context = context;
        this.IMAGES = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public int getCount() {
        return this.IMAGES.size();
    }

    /**
     * The layout is inflated without attaching so that addView attaches it exactly once, and index
     * 0 places it first among the container's children.
     */
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View inflate = this.inflater.inflate(R.layout.slidingimages_layout, viewGroup, false);
        Glide.with(context).load(IMAGES.get(position)).into((ImageView) inflate.findViewById(R.id.image));
        viewGroup.addView(inflate, 0);
        return inflate;
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view.equals(obj);
    }

    /**
     * Returning null here and doing nothing in restoreState means the adapter keeps no state
     * across save and restore.
     */
    public Parcelable saveState() {
        return null;
    }
}
