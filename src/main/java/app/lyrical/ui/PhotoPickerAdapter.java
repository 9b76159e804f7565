/*
 * Lists the images of the application object's current bucket in a RecyclerView and opens a crop
 * screen for the tapped one. Item count and items are re-read from the application on every call,
 * so the list follows whichever bucket is current, but the adapter must be notified when it
 * changes. Each row shows its photo through Glide and its use count. A tap records the position
 * and view in public fields, sets the maker activity's shared event count and starts the crop
 * activity for a result, unless the selection is already full.
 */
package app.lyrical.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.common.lib.core.MediaItem;
import app.common.shared.util.PhotoClickListener;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_MakerActivity;
import lorrifen.photovideomaker.videomaker.MB_Crop.MB_ActivityCrop;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public LayoutInflater inflater;
    public MB_MyApplication app = MB_MyApplication.getInstance();
    public int selectedPosition;
    public View selectedView;
    public PhotoClickListener listener;

    public PhotoPickerAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    public void setListener(PhotoClickListener photoClickListener) {
        this.listener = photoClickListener;
    }

    /**
     * Position must be below getItemCount; items come from the same bucket list that sizes the
     * adapter.
     */
    public MediaItem getItem(int position) {
        return (MediaItem) app.getBucketImages(app.getCurrentBucketId()).get(position);
    }

    @Override
    public int getItemCount() {
        return app.getBucketImages(app.getCurrentBucketId()).size();
    }

    /**
     * Defers to the base adapter, which gives NO_ID, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaItem item = getItem(position);
        // Safe only because onCreateViewHolder always builds a PhotoHolder.
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        photoHolder.countText.setSelected(true);
        // A use count of 0 shows an empty label; 3 shows "3".
        photoHolder.countText.setText(String.valueOf(item.useCount == 0 ? "" : Integer.valueOf(item.useCount)));
        Glide.with(app.getApplicationContext()).load(item.path).into(photoHolder.imageView);
        photoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoHolder.imageView.getDrawable() == null) {
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                }
                // Blocks picks once the selected count equals the required count, e.g. 10 of 10
                // shows the toast and returns.
                if (app.getRequiredImageCount() == app.getSelectedMedia().size()) {
                    Toast toast = Toast.makeText(app, "No More Photos Select", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                    toast.show();
                    return;
                }

                // position is the value captured at bind time, not re-read at click time.
                selectedPosition = position;
                selectedView = view;
                Uri uri = Uri.parse(item.path);
                // The maker activity's shared count is set to the current selection size before
                // the crop screen opens.
                MB_MakerActivity.eventCount = app.getSelectedMedia().size();
                Intent intent = new Intent(activity, MB_ActivityCrop.class);
                // The crop screen reads its photos from a Bundle under "IMAGE"; this one holds the
                // tapped photo alone.
                ArrayList<ImageItem> photos = new ArrayList<>();
                // For a plain path such as /sdcard/a.jpg, Uri.parse then getPath gives the same
                // path back.
                photos.add(new ImageItem(null, uri.getPath()));
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IMAGE", photos);
                intent.putExtra("IMAGE", bundle);
                // Request code 300 lets the activity's result handler tell this crop result apart.
                activity.startActivityForResult(intent, 300);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new PhotoHolder(this, this.inflater.inflate(R.layout.mb_choose_photo_bg, parent, false));
    }
}
