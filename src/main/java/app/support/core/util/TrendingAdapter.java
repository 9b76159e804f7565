/*
 * Binds trending templates to cards with a name, a Glide thumbnail and a new badge driven by the
 * shared AppUtils.savedIds list. Tapping a thumbnail removes its id from that list, stores the
 * date and the remaining ids through PrefsHelper and refreshes every row. It then fills the
 * application object with the template's video, zip, photo count, sizes and name, and starts
 * MB_PreviewActivity.
 */
package app.support.core.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.shared.util.PrefsHelper;
import app.lyrical.ui.AppUtils;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_PreviewActivity;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The MV Bit tab's trending grid, as MB_MainActivity's own trending list: an item whose id is in
 * AppUtils.savedIds carries the "new" badge until it is opened. A tap clears the badge, puts the
 * template into the application's state and opens its preview in the MV Bit flow.
 */
public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {
    public final Activity activity;
    public final List<MB_ModelData> trendingItems;
    /**
     * Taken once when the adapter is built and reused for every tap.
     */
    public final MB_MyApplication appInstance = MB_MyApplication.getInstance();

    public TrendingAdapter(Activity activity, List<MB_ModelData> trendingItems) {
        this.activity = activity;
        this.trendingItems = trendingItems;
    }

    public boolean isNew(int id) {
        return AppUtils.savedIds.contains(id);
    }

    /** Clears the item's "new" mark, saving today as the date and the remaining ids. */
    public void clearNew(int id) {
        // Integer.valueOf picks remove(Object); remove(int) would drop by index. With ids [7, 3]
        // and id 3, the value 3 goes, leaving [7]. Nothing is saved when the id was absent.
        if (AppUtils.savedIds.remove(Integer.valueOf(id))) {
            try {
                // Formatting then parsing with AppUtils.dateFormat keeps only the fields that
                // format prints.
                PrefsHelper.saveDate(activity, AppUtils.dateFormat.parse(
                        AppUtils.dateFormat.format(Calendar.getInstance().getTime())));
            } catch (ParseException e) {
                // A parse failure skips the date, but the ids are still saved.
                e.printStackTrace();
            }
            PrefsHelper.saveIds(activity, AppUtils.savedIds);
            // Passes the same list back, which redraws every row so the badge goes.
            setNewIds(AppUtils.savedIds);
        }
    }

    public void setNewIds(ArrayList<Integer> ids) {
        AppUtils.savedIds = ids;
        // Marks all rows changed, since any of them may carry a badge.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public TrendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendingViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendingViewHolder holder, int position) {
        final MB_ModelData model = trendingItems.get(position);
        // GONE, not INVISIBLE, so a card without the badge keeps no space for it.
        holder.newBadge.setVisibility(isNew(model.getId()) ? View.VISIBLE : View.GONE);
        holder.nameView.setText(model.getFilterName());
        Glide.with(activity).load(model.getShowImage()).placeholder(R.drawable.defaultbg).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.templateKind = 0;
                clearNew(model.getId());
                File zipDir = AppUtils.categoryZipDir;
                // The zip folder is created before its path is published as
                // MB_MyApplication.templateFolderPath.
                zipDir.mkdirs();
                MB_MyApplication.templateFolderPath = zipDir.getAbsolutePath();
                // All template fields are set on the application object before the preview starts,
                // since the preview's Intent carries no extras.
                appInstance.setSelectedCategory(AppUtils.selectedCategory);
                appInstance.setVideoUrl(model.getVideoLink());
                appInstance.setZipUrl(model.getFilterZip());
                appInstance.setRequiredImageCount(model.getPhotoNumber());
                appInstance.setVideoSize(model.getVideoSize());
                appInstance.setZipSize(model.getZipSize());
                appInstance.setTemplateName(model.getFilterName());
                activity.startActivity(new Intent(activity, MB_PreviewActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return trendingItems == null ? 0 : trendingItems.size();
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
        public TextView newBadge;

        public TrendingViewHolder(View view) {
            super(view);
            // Views are found once per holder and reused on each bind.
            thumbnail = view.findViewById(R.id.imgThumb);
            nameView = view.findViewById(R.id.txtName);
            newBadge = view.findViewById(R.id.txtNew);
        }
    }
}
