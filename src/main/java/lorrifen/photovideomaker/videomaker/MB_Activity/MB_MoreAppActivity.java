/*
 * Shows a three-column grid of other apps loaded as a JSON array from a URL returned by native
 * code, and opens each app's store listing on tap. onCreate sets up the window, banner and
 * RecyclerView, then loadMoreApps sends an asynchronous GET through AndroidNetworking. Each
 * response element becomes an MB_ModelMoreApp in moreApps, and the adapter is set on the grid. A
 * loading dialog is shown before the request and dismissed on response or error.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.AdManager;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMoreApp;
import lorrifen.photovideomaker.videomaker.R;

public class MB_MoreAppActivity extends AppCompatActivity {
    public Activity activity;
    public MoreAppAdapter moreAppAdapter;
    public RecyclerView appList;
    /**
     * Accumulates parsed apps; it is never cleared here, so each successful load appends to it.
     */
    public List<MB_ModelMoreApp> moreApps = new ArrayList<>();

    static {
        // Must load before GetMoreAppUrl is called, or the native call throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public static native String GetMoreAppUrl();

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the dialog, then sends the request; the listener callbacks dismiss it. Exceptions
     * raised while building the request are only logged.
     */
    public final void loadMoreApps() {
        try {
            AppUtils.showLoadingDialog(activity);
            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(GetMoreAppUrl());
            // The tag lets pending requests be cancelled as a group through AndroidNetworking; low
            // priority places it behind higher-priority requests.
            builder.setTag("test");
            builder.setPriority(Priority.LOW);
            builder.build().getAsJSONArray(new JSONArrayRequestListener() {
                @Override
                public void onError(ANError apiError) {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onResponse(JSONArray response) {
                    AppUtils.dismissLoadingDialog();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject appJson = response.getJSONObject(i);
                            // The id arrives as a string and is parsed to int; the package name is
                            // read from the "packege" key.
                            moreApps.add(new MB_ModelMoreApp(Integer.parseInt(appJson.getString("id")), appJson.getString("name"), appJson.getString("packege"), appJson.getString("icon")));
                            // Always true right after an add, so a new adapter is created and set
                            // after every element; the grid ends with an adapter over the full
                            // list.
                            if (moreApps.size() > 0) {
                                moreAppAdapter = new MoreAppAdapter(activity, moreApps, appList);
                                appList.setAdapter(moreAppAdapter);
                            }
                        } catch (JSONException e) {
                            AppUtils.dismissLoadingDialog();
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_more_app);
        activity = MB_MoreAppActivity.this;
        LinearLayout adContainer = findViewById(R.id.llBanner);
        AdManager.loadBannerAd(activity, adContainer);
        // Only warns; the request below is still sent and will report an error.
        if (!isNetworkConnected(activity)) {
            Toast.makeText(activity, "Please Connect to Internet and try again.!", Toast.LENGTH_LONG).show();
        }
        appList = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Spacing comes from the item_margin_list dimension, converted to pixels.
        appList.addItemDecoration(new SpacingDecoration(activity, R.dimen.item_margin_list));
        appList.setLayoutManager(new GridLayoutManager(activity, 3));
        loadMoreApps();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {
        public Context context;
        public List<MB_ModelMoreApp> apps;

        public MoreAppAdapter(Context context, List<MB_ModelMoreApp> apps, RecyclerView view) {
            this.context = context;
            this.apps = apps;
        }

        // Opens the app's store page, falling back to the web page when no store app handles it
        private void openStore(int position, View view) {
            try {
                Uri uri = Uri.parse("market://details?id=" + apps.get(position).getPackege());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(position).getPackege())));
            }
        }

        @Override
        public void onBindViewHolder(MoreAppViewHolder viewHolder, final int position) {
            // Selecting the title is what lets a marquee-ellipsized TextView scroll.
            viewHolder.titleView.setSelected(true);
            viewHolder.titleView.setText(apps.get(position).getName());
            RequestBuilder<Drawable> request = Glide.with(context).load(apps.get(position).getIcon());
            // Both callbacks hide the spinner; returning false lets Glide still put the image, or
            // its error handling, on the target.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    return false;
                }
            });
            request.into(viewHolder.logoView);
            // The position is captured at bind time for the store link.
            viewHolder.itemView.setOnClickListener(v -> {
                openStore(position, v);
            });
        }

        @Override
        public MoreAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mb_item_more_app, viewGroup, false);
            return new MoreAppViewHolder(inflate);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class MoreAppViewHolder extends RecyclerView.ViewHolder {
            public ImageView logoView;
            public TextView titleView;
            public ProgressBar progressView;

            public MoreAppViewHolder(View view) {
                super(view);
                logoView = (ImageView) view.findViewById(R.id.imgLogo);
                titleView = (TextView) view.findViewById(R.id.txtName);
                progressView = (ProgressBar) view.findViewById(R.id.progressBarLogo);
            }
        }
    }

    /**
     * Applies the same inset on all four sides, so two neighbours are separated by twice the
     * spacing: 8 px gives a 16 px gap and 8 px at the edges.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Resolves a dimension resource to whole pixels before delegating.
         */
        public SpacingDecoration(Context context, int resId) {
            this(context.getResources().getDimensionPixelSize(resId));
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            rect.set(spacing, spacing, spacing, spacing);
        }
    }
}
