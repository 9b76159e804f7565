/*
 * Shows the templates of one category in a two-column staggered grid with native ad cells mixed
 * in. onCreate reads the category name and id from the intent, then sets up the full-screen
 * window, the banner and the video folder. It then calls loadThemes, which starts a ThemeLoadTask.
 * The task fetches JSON for that id on a worker thread, parses it into the shared
 * MagicDataStore.newModelDataCopy list and sorts it. onPostExecute then builds a ThemeAdapter over
 * that list on the UI thread. The adapter maps grid positions to list indexes around the ad slots
 * and gives each thumbnail an ItemClickListener.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import com.bumptech.glide.Glide;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.NativeAdLoader;
import app.lyrical.ui.HomeFragment;
import app.lyrical.ui.MagicDataStore;
import app.lyrical.ui.JsonFetcher;
import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AdManager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseSubTemplate;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_MVTheme2Activity extends Activity {
    /**
     * Holds this same instance; the adapter and the click classes use it as the context for ads,
     * animations and the preview intent.
     */
    public Activity activity;
    public String catId;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView catNameView;
    public String themeName;
    public ThemeAdapter adapter;

    /**
     * Static, so the video folder path set in onCreate is held per process rather than per
     * activity instance.
     */
    public static String outputDir;

    /**
     * Uses two view types, 0 for a template card and 1 for an ad container; adapter positions
     * count both, so list indexes must be derived from them.
     */
    public class ThemeAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<MB_ModelDataNew> items;
        public MB_MyApplication app;
        /**
         * getItemCount, getItemViewType and onBindViewHolder all derive positions from this value,
         * so changing it changes all three together.
         */
        public int adInterval = 6;
        public int rotationCounter = -1;
        /**
         * Rewritten on every template bind and read by PreviewDelayRunnable at click time, so the
         * preview gets the folder of the last bind.
         */
        public String folderPath;
        /**
         * Written by PreviewDelayRunnable with the tapped adapter position, ad cells included.
         */
        public int clickedPosition;
        public int lastPosition = 0;
        // lets the separate click classes reach the enclosing activity
        public final MB_MVTheme2Activity outer = MB_MVTheme2Activity.this;

        public ThemeAdapter(List<MB_ModelDataNew> list) {
            items = list;
            app = MB_MyApplication.getInstance();
        }

        @Override
        public int getItemCount() {
            // One ad cell after every adInterval templates that another template follows.
            return items.size() + (items.size() - 1) / adInterval;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            // Every call records the queried position here, including the call from
            // onBindViewHolder.
            lastPosition = position;
            // With adInterval 6 the period is 7, so positions 6, 13, 20 become ads; position 0 is
            // always an item. Ad slots come on top of items.size(), so every template is shown.
            return (position % (adInterval + 1) == adInterval) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any non-zero type gets the ad container layout; only type 0 gets the template card.
            if (viewType != 0) {
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_native_express_ad_container, parent, false);
                return new AdViewHolder(adView);
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mb_mv_item_list, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Recomputes the view type, so an ad position is bound as an ad; an item position
            // skips the ad cells before it to find its template.
            int viewType = getItemViewType(position);
            if (viewType != 0) {
                AdViewHolder adHolder = (AdViewHolder) holder;
                // Every bind of an ad cell, recycled ones included, asks NativeAdLoader to fill
                // the container again, with the activity as context.
                NativeAdLoader.loadNativeAd(activity, adHolder.adContainer);
            } else if (holder instanceof ItemViewHolder) {
                // Subtracts the number of full periods of seven before this position: position 14
                // maps to 14 - 14 / 7 = 12, and position 7 maps to 6.
                final MB_ModelDataNew model = items.get(position - position / (adInterval + 1));

                // show/hide badges
                if (model.getIs_new() != "" && model.getIs_new().equals("1")) {
                    ((ItemViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).newBadge.setVisibility(View.GONE);
                }
                if (model.getIs_hot() != "" && model.getIs_hot().equals("1")) {
                    ((ItemViewHolder) holder).hotBadge.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).hotBadge.setVisibility(View.GONE);
                }

                ((ItemViewHolder) holder).titleView.setText(model.getTitle());

                // Glide ties the request to this activity's lifecycle, and the placeholder covers
                // the view until the thumbnail loads, hiding a recycled holder's old image.
                Glide.with(MB_MVTheme2Activity.this)
                        .load(model.getThumb_url())
                        .placeholder(R.drawable.bg_rect_blackwhite)
                        .into(((ItemViewHolder) holder).thumbView);

                rotationCounter = (rotationCounter >= 8) ? 0 : rotationCounter + 1;

                // The category zip folder is read and created if missing on each template bind, so
                // it exists before a click passes folderPath to the application.
                folderPath = AppUtils.categoryZipDir.getAbsolutePath();
                File dir = new File(folderPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                ((ItemViewHolder) holder).thumbView.setOnClickListener(new ItemClickListener(this, position, model));
            }
        }

        public class AdViewHolder
                extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                // The layout must hold a LinearLayout with this id, or the cast throws.
                adContainer = (LinearLayout) itemView.findViewById(R.id.llAdview);
            }
        }

        public class ItemViewHolder
                extends RecyclerView.ViewHolder {
            public ImageView thumbView;
            public TextView titleView;
            public TextView newBadge;
            public TextView hotBadge;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The four views come from mb_mv_item_list; onBindViewHolder sets the title and
                // thumbnail and toggles the two badges.
                thumbView = (ImageView) itemView.findViewById(R.id.imgThumb);
                titleView = (TextView) itemView.findViewById(R.id.txtName);
                newBadge = (TextView) itemView.findViewById(R.id.txtNew);
                hotBadge = (TextView) itemView.findViewById(R.id.txtHot);
            }
        }
    }

    /**
     * Starts a load only when the network check passes; otherwise it shows a toast and the grid
     * keeps what it had. Exceptions here are swallowed.
     */
    public void loadThemes(String baseUrl) {
        try {
            if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                // Lifts StrictMode thread-policy checks for the calling thread before the task is
                // started.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new ThemeLoadTask(this, baseUrl).execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key plays the slide transition before finishing; the back icon set up in
        // onCreate finishes without it.
        ActivityTransition.slideBack(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen hides the status bar; onResume also hides the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On Android 9 and later the window also draws into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.theme_activity);
        // Must be set before the banner, the adapter or the click classes use it.
        activity = this;

        // Both extras come from the starting intent. A missing cat_id is appended to the URL as
        // the text "null".
        themeName = getIntent().getStringExtra("name");
        catId = getIntent().getStringExtra("cat_id");

        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));

        backButton = (ImageView) findViewById(R.id.imgBack);
        recyclerView = (RecyclerView) findViewById(R.id.rvCatWise);
        catNameView = (TextView) findViewById(R.id.txtCatName);

        catNameView.setText(themeName);

        // prepare output folder
        File outDir = new File(AppUtils.videoDir.getAbsolutePath());
        // Creates the video folder if it does not exist yet.
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        // The same path is kept in the static field and created again if it is still missing.
        outputDir = AppUtils.videoDir.getAbsolutePath();
        File finalOutDir = new File(outputDir);
        if (!finalOutDir.exists()) {
            finalOutDir.mkdirs();
        }

        // HomeFragment.subCategoryUrl is the base, and ThemeLoadTask appends catId to it.
        loadThemes(HomeFragment.subCategoryUrl);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applied on each resume so the navigation bar is hidden again after returning;
            // sticky mode lets a swipe show the bars only briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its constructor shows the loading dialog on the calling thread. doInBackground fills the
     * shared list, and onPostExecute swaps in a new adapter and dismisses the dialog.
     */
    public class ThemeLoadTask
            extends AsyncTask<Object, Object, Object> {
        public String baseUrl;

        public ThemeLoadTask(MB_MVTheme2Activity ctx, String url) {
            super();
            baseUrl = url;
            AppUtils.showLoadingDialog(ctx);
        }

        public void onPreExecute() {
        }

        public Object doInBackground(Object ... params) {
            try {
                // The request URL is the base followed directly by the category id.
                JSONObject json = new JsonFetcher().getJsonFromUrl(baseUrl + catId);

                // reset lists
                MagicDataStore.unusedListA = new ArrayList<>();
                MagicDataStore.unusedListB = new ArrayList<>();
                MagicDataStore.unusedListC = new ArrayList<>();
                MagicDataStore.unusedListD = new ArrayList<>();
                MagicDataStore.unusedListE = new ArrayList<>();

                // The five MagicDataStore lists get fresh empty instances on each load.
                MagicDataStore.unusedListA.clear();
                MagicDataStore.unusedListB.clear();
                MagicDataStore.unusedListC.clear();
                MagicDataStore.unusedListD.clear();
                MagicDataStore.unusedListE.clear();

                // The shared list is emptied in place, so a null JSON or an answer without data
                // leaves an empty adapter that shows nothing.
                MagicDataStore.newModelDataCopy.clear();

                if (json != null) {
                    MB_ResponseSubTemplate response = new Gson().fromJson(
                            json.toString(), MB_ResponseSubTemplate.class);

                    // Replaces the shared list with the parsed data, if the answer has any;
                    // onPostExecute builds the adapter from this field.
                    if (response.getData() != null) {
                        MagicDataStore.newModelDataCopy = response.getData();
                    }

                    // sort by is_new descending
                    Collections.sort(MagicDataStore.newModelDataCopy, new Comparator<MB_ModelDataNew>() {
                        // Compares is_new in reverse with case ignored, so "1" entries come before
                        // "0"; Collections.sort is stable, so ties keep the server's order. A null
                        // is_new throws and ends in the catch below.
                        public int compare(MB_ModelDataNew a, MB_ModelDataNew b) {
                            String strA = a.getIs_new().toString();
                            String strB = b.getIs_new().toString();
                            return strB.compareToIgnoreCase(strA);
                        }
                    });
                }
            } catch (Exception e) {
                // On failure the dialog is dismissed here, and onPostExecute still runs over
                // whatever the list holds.
                e.printStackTrace();
                AppUtils.dismissLoadingDialog();
            }
            return null;
        }

        public void onPostExecute(Object result) {
            try {
                // The old adapter is detached first, and a new ThemeAdapter is built over the
                // current list on every load.
                recyclerView.setAdapter(null);
                adapter = new ThemeAdapter(MagicDataStore.newModelDataCopy);
                // Two vertical columns; the staggered manager lets cards of different heights sit
                // side by side.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                AppUtils.dismissLoadingDialog();
            } catch (Exception e) {
                // The dialog is dismissed even if building the grid throws.
                AppUtils.dismissLoadingDialog();
            }
        }
    }
}
