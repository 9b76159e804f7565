/*
 * Shows the themes of one category in a two-column grid. onCreate prepares the window, folders and
 * list, then fetchIfConnected checks the network and loadTrending downloads the category JSON. The
 * response is parsed into MagicDataStore.modelDataBackup, ids dated within three days of the saved
 * date are added to the shared AppUtils.savedIds, and a ThemeAdapter is built over the parsed
 * list. The adapter mixes native ad rows with theme rows and shows a badge on themes whose ids are
 * in savedIds. Tapping a thumbnail hands the theme to ThumbClickListener, whose delayed
 * SelectRunnable calls clearNew and opens the preview screen.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import com.bumptech.glide.Glide;
import app.lyrical.ui.ItemSpacingDecoration;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.lyrical.ui.MagicDataStore;
import app.lyrical.ui.NativeAdLoader;
import com.androidnetworking.error.ANError;
import com.androidnetworking.AndroidNetworking;
import app.core.shared.util.PrefsHelper;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseTrending;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_Theme2Activity extends Activity {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public ThemeAdapter adapter;
    public TextView catNameText;
    public Activity activity;
    /**
     * Static, so it outlives the activity and holds the path that the latest onCreate set from
     * AppUtils.tempZipDir.
     */
    public static String mediaDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; on Android P and later the layout also extends under display
        // cutouts along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.theme_activity);
        activity = this;
        AdManager.loadBannerAd(activity, findViewById(R.id.llBanner));

        backButton = findViewById(R.id.imgBack);
        recyclerView = findViewById(R.id.rvCatWise);
        // Two cells per row; ad rows also take a single cell, since no span size lookup is set.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        // The dimension resource is read in pixels and truncated to an int for the spacing
        // decoration.
        float spaceInPixels = getResources().getDimension(R.dimen.item_margin_list);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(((int) spaceInPixels)));
        catNameText = findViewById(R.id.txtCatName);
        // The category title here and the URL below are read from static fields of
        // MB_MainActivity, so both must be set before this activity starts.
        catNameText.setText(MB_MainActivity.categoryName);

        // The temp folder and the zip folder are each created if missing; mkdirs also creates
        // missing parent folders.
        File tempDir = new File(AppUtils.tempDir.getAbsolutePath().toString());
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        mediaDir = AppUtils.tempZipDir.getAbsolutePath().toString();
        File mediaDirFile = new File(mediaDir);
        if (!mediaDirFile.exists()) {
            mediaDirFile.mkdirs();
        }

        // The request runs asynchronously, so onCreate returns before the grid has any adapter.
        fetchIfConnected(MB_MainActivity.categoryUrl);

        // back button → finish activity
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
            // Reapplied on every resume so the navigation bar is hidden again after coming back
            // from another screen; sticky mode lets a swipe show it only briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchIfConnected(String url) {
        try {
            // Without a network only a toast appears and no loading dialog is shown; an exception
            // anywhere in this method is dropped without a message.
            if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                // permitAll lifts StrictMode checks for the calling thread, and the relaxed policy
                // stays in force after this method returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadTrending(url);
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {}
    }

    public void loadTrending(String url) {
        try {
            // The dialog shown here is dismissed in onError, after the adapter is set, or in one
            // of the catch blocks.
            AppUtils.showLoadingDialog(MB_Theme2Activity.this);
            // A low-priority GET tagged "test"; AndroidNetworking passes either the parsed
            // JSONObject or an ANError to the listener below.
            ANRequest.GetRequestBuilder getRequest = AndroidNetworking.get(url);
            getRequest.setTag("test");
            getRequest.setPriority(Priority.LOW);
            getRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Five shared lists in MagicDataStore are replaced by fresh empty lists on
                        // each response, before any parsing.
                        MagicDataStore.unusedListA = new ArrayList<>();
                        MagicDataStore.unusedListB = new ArrayList<>();
                        MagicDataStore.unusedListC = new ArrayList<>();
                        MagicDataStore.unusedListD = new ArrayList<>();
                        MagicDataStore.unusedListE = new ArrayList<>();
                        MagicDataStore.unusedListA.clear();
                        MagicDataStore.unusedListB.clear();
                        MagicDataStore.unusedListC.clear();
                        MagicDataStore.unusedListD.clear();
                        MagicDataStore.unusedListE.clear();

                        // A null response leaves the progress dialog showing, since
                        // dismissLoadingDialog is only reached inside this branch.
                        if (response != null) {
                            // Gson maps the whole response onto MB_ResponseTrending; its getData
                            // list is copied into modelDataBackup, which becomes the new adapter's
                            // backing list.
                            MB_ResponseTrending storeObj =
                                    new Gson().fromJson(response.toString(), MB_ResponseTrending.class);
                            // Clearing before replacing also empties the old list object, which an
                            // earlier ThemeAdapter still holds as its items.
                            MagicDataStore.modelDataBackup.clear();
                            MagicDataStore.modelDataBackup = new ArrayList<>();
                            MagicDataStore.modelDataBackup.addAll(storeObj.getData());
                            Log.e("AndroidNetworking", MagicDataStore.modelDataBackup.size() + "");

                            // items dated from the saved date up to three days later are marked as new
                            String savedDateStr = AppUtils.dateFormat.format(PrefsHelper.getSavedDate(activity));
                            // Formatting and reparsing cuts the saved date down to the fields
                            // dateFormat keeps, so it compares cleanly with item dates parsed by
                            // the same format.
                            Date fromDate = AppUtils.dateFormat.parse(savedDateStr, new ParsePosition(0));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(fromDate);
                            // Example: a saved date of day 10 gives an endDate of day 13, and
                            // items dated 10 through 13 qualify, since both bounds are inclusive.
                            calendar.add(Calendar.DAY_OF_MONTH, 3);
                            Date toDate = new Date(calendar.getTimeInMillis());
                            String toDateStr = AppUtils.dateFormat.format(toDate);
                            // parse without a position throws ParseException on a bad string,
                            // which the outer catch handles by dismissing the dialog.
                            Date endDate = AppUtils.dateFormat.parse(toDateStr);
                            AppUtils.savedIds.clear();
                            // Saved ids are loaded first and in-window ids not already saved are
                            // appended, so each id appears once.
                            AppUtils.savedIds = PrefsHelper.getSavedIds(activity);
                            Log.e("CheckMoment:Save", AppUtils.savedIds.size() + "");
                            for (int index = 0; index < MagicDataStore.modelDataBackup.size(); index++) {
                                MB_ModelData item = MagicDataStore.modelDataBackup.get(index);
                                // Items with an empty date string are never marked as new.
                                if (!item.getDate().equals("")) {
                                    String dateStr = item.getDate();
                                    Date dateObj = AppUtils.dateFormat.parse(dateStr);
                                    if (dateObj.compareTo(fromDate) >= 0 && dateObj.compareTo(endDate) <= 0
                                            && !AppUtils.savedIds.contains(item.getId())) {
                                        AppUtils.savedIds.add(item.getId());
                                    }
                                }
                            }

                            try {
                                // The adapter is rebuilt on every response rather than updated in
                                // place.
                                recyclerView.setAdapter(null);
                                adapter = new ThemeAdapter(MagicDataStore.modelDataBackup);
                                recyclerView.setAdapter(adapter);
                                AppUtils.dismissLoadingDialog();
                            } catch (Exception e) {
                                AppUtils.dismissLoadingDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A failure only logs and closes the dialog; the grid keeps whatever adapter
                    // it already had.
                    Log.e("AndroidNetworking", anError.getMessage());
                    AppUtils.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.dismissLoadingDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }

    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept so the listener classes in other files can reach the activity and start the preview
         * from it.
         */
        public final MB_Theme2Activity outer = MB_Theme2Activity.this;
        /**
         * Six themes between ads; getItemViewType, onBindViewHolder and getItemCount all read it,
         * so changing it moves the ad rows and the item mapping together.
         */
        public int adInterval = 6;
        public List<MB_ModelData> items;
        /**
         * Written by SelectRunnable with the tapped row's adapter position, which counts ad rows.
         */
        public int selectedPosition;
        /**
         * Set again on every theme bind and read by SelectRunnable as the template folder.
         */
        public String folderPath;
        public MB_MyApplication app;
        /**
         * Starts at -1 so the first theme bind sets it to 0; after that it counts from 0 to 8 and
         * wraps back to 0.
         */
        public int cycleIndex = -1;

        // every (adInterval + 1)-th row holds a native ad
        public int getItemViewType(int position) {
            // Example: positions 6, 13 and 20 give 1 (ad row), while 0 to 5 and 7 to 12 give 0.
            return position % (adInterval + 1) == adInterval ? 1 : 0;
        }

        public ThemeAdapter(List<MB_ModelData> itemList) {
            this.items = itemList;
            app = MB_MyApplication.getInstance();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any non-zero type is treated as an ad row.
            if (viewType != 0) {
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_native_express_ad_container, parent, false);
                return new AdViewHolder(adView);
            }
            // Theme rows are inflated with the activity's inflater, and ad rows with the parent's
            // context.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.mb_item_list, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows come on top of items; a theme row skips the ad rows before it.
            if (getItemViewType(position) != 0) {
                AdViewHolder adHolder = (AdViewHolder) holder;
                // An ad is requested each time an ad row binds, including rebinds caused by
                // notifyItemRangeChanged.
                NativeAdLoader.loadNativeAd(MB_Theme2Activity.this, adHolder.adContainer);
            } else if (holder instanceof ItemViewHolder) {
                // Example: position 8 comes after one ad row, so it reads items.get(8 - 8 / 7),
                // which is items.get(7).
                MB_ModelData model = items.get(position - position / (adInterval + 1));
                // The badge shows only for ids in the shared savedIds list, which is rebuilt on
                // every fetch and shrinks as themes are opened.
                if (isNew(model.getId())) {
                    ((ItemViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).newBadge.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).nameText.setText(model.getFilterName());
                try {
                    // If applying the font fails, the error is logged and the name keeps its
                    // default font.
                    AppUtils.applySubFont(MB_Theme2Activity.this, ((ItemViewHolder) holder).nameText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Glide shows defaultbg until the image at getShowImage has loaded.
                Glide.with(MB_Theme2Activity.this)
                        .load(model.getShowImage())
                        .placeholder(R.drawable.defaultbg)
                        .into(((ItemViewHolder) holder).thumb);

                // Advanced once per theme bind.
                if (cycleIndex >= 8) {
                    cycleIndex = 0;
                } else {
                    cycleIndex = cycleIndex + 1;
                }
                // The category zip folder is created here if missing, so it exists before
                // SelectRunnable passes the path on.
                folderPath = AppUtils.categoryZipDir.getAbsolutePath().toString();
                File dir = new File(folderPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                ((ItemViewHolder) holder).thumb.setOnClickListener(
                        new ThumbClickListener(ThemeAdapter.this, model, position));
            }
        }

        @Override
        public int getItemCount() {
            // One ad row after every adInterval themes that another theme follows.
            return items.size() + (items.size() - 1) / adInterval;
        }

        /**
         * Ids equal adapter positions, so an id follows a row's place rather than its theme.
         */
        public long getItemId(int position) {
            return position;
        }

        public boolean isNew(int id) {
            // A linear scan of the shared list, run for each theme row that binds.
            for (int selectedId : AppUtils.savedIds) {
                if (selectedId == id) {
                    return true;
                }
            }
            return false;
        }

        public void clearNew(int id) {
            try {
                // remove(index) removes by position, not by value; the loop stops at the first
                // match because each id is stored once.
                for (int index = 0; index < AppUtils.savedIds.size(); index++) {
                    if (AppUtils.savedIds.get(index) == id) {
                        AppUtils.savedIds.remove(index);
                        // Today's date, cut down to the format's fields, becomes the new saved
                        // date, so the next fetch's three-day window starts today.
                        Date currentDate = AppUtils.dateFormat.parse(
                                AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
                        PrefsHelper.saveDate(activity, currentDate);
                        // Both the date and the shortened id list are saved through PrefsHelper.
                        PrefsHelper.saveIds(activity, AppUtils.savedIds);
                        setNewIds(AppUtils.savedIds);
                        // The main screen's trending adapter is refreshed too so both lists agree;
                        // it exists only once the main screen has shown its list.
                        if (MB_MainActivity.trendingAdapter != null) {
                            MB_MainActivity.trendingAdapter.setNewIds(AppUtils.savedIds);
                        }
                        break;
                    }
                }
            } catch (ParseException e) {
                // A parse failure is only logged; by then the id has already been removed from the
                // in-memory list.
                e.printStackTrace();
            }
        }

        public void setNewIds(ArrayList<Integer> ids) {
            // Replaces the shared list and redraws every row, ad rows included, which reloads
            // their ads.
            AppUtils.savedIds = ids;
            notifyItemRangeChanged(0, getItemCount());
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;
            public TextView nameText;
            public TextView newBadge;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // View ids come from the mb_item_list layout.
                thumb = itemView.findViewById(R.id.imgThumb);
                nameText = itemView.findViewById(R.id.txtName);
                newBadge = itemView.findViewById(R.id.txtNew);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View adView) {
                super(adView);
                // The native ad is loaded into this container from onBindViewHolder.
                adContainer = adView.findViewById(R.id.llAdview);
            }
        }
    }
}
