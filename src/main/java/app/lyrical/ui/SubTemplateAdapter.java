/*
 * Binds each MB_ModelDataNew to a card with thumbnail, title and new/hot badges. A tap on the
 * thumbnail plays a bounce and, 500 ms later, calls openPreview. openPreview copies the model's
 * URLs, zip, sizes and title into the MB_MyApplication singleton and static AppUtils fields. It
 * then starts MB_PreviewActivity with an Intent that carries no extras, so every setter has to run
 * before startActivity.
 */
package app.lyrical.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_PreviewActivity;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The home tab's template grid. A tap puts the template into the application's state, as the MV
 * category screen does, and opens its preview in the MV flow.
 */
public class SubTemplateAdapter extends RecyclerView.Adapter<SubTemplateAdapter.TemplateViewHolder> {
    public final Activity activity;
    public final List<MB_ModelDataNew> templates;
    public final MB_MyApplication app = MB_MyApplication.getInstance();

    public SubTemplateAdapter(Activity activity, List<MB_ModelDataNew> templates) {
        this.activity = activity;
        this.templates = templates;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb_mv_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        final MB_ModelDataNew model = templates.get(position);
        // A badge shows only when its flag is exactly the string "1"; null or any other value
        // hides it.
        holder.newBadge.setVisibility("1".equals(model.getIs_new()) ? View.VISIBLE : View.GONE);
        holder.hotBadge.setVisibility("1".equals(model.getIs_hot()) ? View.VISIBLE : View.GONE);
        holder.titleView.setText(model.getTitle());
        Glide.with(activity).load(model.getThumb_url()).placeholder(R.drawable.defaultbg).into(holder.thumbView);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playBounceAnimation(activity, v);
                // The handler is tied to the calling thread's looper, the main thread here since
                // onClick runs there; the preview opens 500 ms after the bounce is started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is set again on every bind, so a tap opens the model last
                        // bound to this holder.
                        openPreview(model);
                    }
                }, 500L);
            }
        });
    }

    public void openPreview(MB_ModelDataNew model) {
        // Sets templateKind to 1 and creates the category zip folder if needed, so its path can be
        // stored as the template folder.
        AppUtils.templateKind = 1;
        AppUtils.categoryZipDir.mkdirs();
        MB_MyApplication.templateFolderPath = AppUtils.categoryZipDir.getAbsolutePath();
        app.setSelectedCategory(AppUtils.selectedCategory);
        app.setVideoUrl(model.getVideo_url());
        app.setZipUrl(model.getZip_url());
        app.setZip(model.getZip());
        // Every template opened from this grid asks for exactly one image.
        app.setRequiredImageCount(1);
        // A null or empty size string gives 0; any other text goes to parseInt, which throws
        // NumberFormatException if it isn't a whole number.
        app.setVideoSize(TextUtils.isEmpty(model.getVideo_size()) ? 0 : Integer.parseInt(model.getVideo_size()));
        app.setZipSize(TextUtils.isEmpty(model.getZip_size()) ? 0 : Integer.parseInt(model.getZip_size()));
        app.setTemplateName(model.getTitle());
        activity.startActivity(new Intent(activity, MB_PreviewActivity.class));
    }

    @Override
    public int getItemCount() {
        // A null list shows no templates.
        return templates == null ? 0 : templates.size();
    }

    /**
     * Looks up the card's four views once per inflated item so binds don't search the layout
     * again.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView titleView;
        public TextView newBadge;
        public TextView hotBadge;

        public TemplateViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.imgThumb);
            titleView = view.findViewById(R.id.txtName);
            newBadge = view.findViewById(R.id.txtNew);
            hotBadge = view.findViewById(R.id.txtHot);
        }
    }
}
