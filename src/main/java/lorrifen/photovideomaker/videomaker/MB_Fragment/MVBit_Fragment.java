/*
 * Home screen fragment that shows a horizontal row of categoryNames and a two-column grid of
 * trending items. When the view is created it makes sure the video folder, the download folder and
 * two watermark PNGs in an internal zip directory exist. It then starts TrendingLoader. The loader
 * fetches the trending JSON in the background, stores the parsed items in
 * MagicDataStore.modelDataList and adds to AppUtils.savedIds the ids dated within three days after
 * the saved date. onPostExecute then binds the grid and hides the loader. Taps on categories go
 * through CategoryClickListener and CategoryOpenRunnable, which read the adapter's fragment, items
 * and position.
 */
package lorrifen.photovideomaker.videomaker.MB_Fragment;

import app.lyrical.ui.AppUtils;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.MagicDataStore;
import app.core.shared.util.PrefsHelper;
import app.lyrical.ui.StartupInitializer;
import app.lyrical.ui.StoragePaths;
import app.support.core.util.TrendingAdapter;
import app.lyrical.ui.JsonFetcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseTrending;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MVBit_Fragment extends Fragment {

    public static String downloadDir;
    public static String trendingUrl;
    public static String[] categoryNames;
    public static TrendingAdapter trendingAdapter;

    static {
        // The library must be loaded before GetTrendingUrl on the next line, because that method
        // is native.
        System.loadLibrary("native-lib");
        trendingUrl = GetTrendingUrl() + "1";
        // The order matters: position + 1 becomes the page number in the category URL, and each
        // lowercased name is looked up as a drawable. Example: "Mahadev" is position 1, uses
        // drawable "mahadev" and page "2".
        categoryNames = new String[]{"Trending","Mahadev","Partically","TikTik","Birthday","Love","English",
                "Sad","Attitude","Festival","Funny","God","Greetings","Kannada","Cool","Lyrical","Magical",
                "Punjabi","Remix","Rock","Dialogue","Tamil","Unplugged","Bengali","Bhojpuri","Marathi","Rajasthani"};
    }

    /**
     * Written by CategoryOpenRunnable and compared against each position in onBindViewHolder.
     */
    public int selectedCategory = 0;
    public ImageView menuButton;
    public RecyclerView categoryList;
    public RecyclerView trendingList;
    public RelativeLayout loader;
    public RelativeLayout loaderBackground;

    public static native String GetTrendingUrl();

    /**
     * Writes the watermark drawable, scaled to 100×100 without filtering, as a PNG in the zip
     * directory. Any I/O failure is rethrown unchecked and propagates to onCreateView.
     */
    public void saveWatermark() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        File file = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_image));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike saveWatermark, this writes the second watermark at its decoded size with no scaling.
     */
    public void saveSecondWatermark() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermarks);
        File file = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_images));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Loading starts only when the network check passes. Before that, the StrictMode policy of the
     * calling thread is relaxed to permit everything. Otherwise a toast is shown and the loader
     * stays visible. Exceptions are caught with no further action.
     */
    public void fetchTrending(String url) {

        try {
            if (MB_MyApplication.isNetworkAvailable(getActivity())) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new TrendingLoader(getActivity(), url).execute();
                return;
            }
            Toast.makeText(getActivity(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception unused) {
        }

    }

    /**
     * Builds filesDir/<zip_directory>, creates it with parents if absent, and returns its absolute
     * path with a trailing separator. Callers can therefore append a bare file name, as the
     * watermark code does.
     */
    public final String getZipDirectory(Context context) {
        String separator = File.separator;
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(context.getFilesDir().getAbsolutePath());
        dirPath.append(separator);
        dirPath.append(context.getResources().getString(R.string.zip_directory));
        File file = new File(dirPath.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder result = new StringBuilder();
        result.append(file.getAbsolutePath());
        result.append(separator);
        return result.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mb_activity_main, container, false);
        StartupInitializer.init();
        StoragePaths.init();
        getResources().obtainTypedArray(R.array.colorcatbg);
        categoryList = inflate.findViewById(R.id.rvCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setHasFixedSize(true);
        // Spacing between category items is the item_margin dimension, truncated to whole pixels.
        categoryList.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        CategoryAdapter adapter = new CategoryAdapter(categoryNames);
        categoryList.setAdapter(adapter);
        loader = inflate.findViewById(R.id.mainloader);
        loaderBackground = inflate.findViewById(R.id.rl_loader_MBF_bg);
        loader.setVisibility(View.VISIBLE);
        loaderBackground.getBackground().setColorFilter(Color.parseColor("#FA2891"), PorterDuff.Mode.SRC_ATOP);
        trendingList = inflate.findViewById(R.id.rvTrending);
        // The trending items use a two-column grid; its adapter is attached only when
        // TrendingLoader finishes.
        trendingList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        trendingList.setHasFixedSize(true);
        trendingList.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        File root = new File(AppUtils.videoDir.getAbsolutePath());
        if (!root.exists()) {
            root.mkdirs();
        }
        // Each watermark is written only when its file is missing, so this work happens on the
        // first run or after the files are removed.
        File watermarkFile = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_image));
        if (!watermarkFile.exists()) {
            saveWatermark();
        }
        File secondWatermarkFile = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_images));
        if (!secondWatermarkFile.exists()) {
            saveSecondWatermark();
        }
        // The download folder path is published statically and created if absent, before any fetch
        // starts.
        downloadDir = AppUtils.tempZipDir.getAbsolutePath();
        File downloadRoot = new File(downloadDir);
        if (!downloadRoot.exists()) {
            downloadRoot.mkdirs();
        }
        fetchTrending(trendingUrl);
        menuButton = inflate.findViewById(R.id.imgOpenMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static drawerLayout must be set by the time the menu button is tapped.
                MB_DrawerActivity.drawerLayout.openDrawer(Gravity.START);
            }
        });
        return inflate;
    }

    /**
     * Shares the same array reference as categoryNames; CategoryOpenRunnable indexes items by the
     * bound position to get the category name.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Owning fragment, used by the category click handlers
        public final MVBit_Fragment fragment = MVBit_Fragment.this;
        public String[] items;

        public CategoryAdapter(String[] catnames) {
            this.items = catnames;
        }

        @Override
        public int getItemCount() {
            return this.items.length;
        }

        @Override
        public long getItemId(int position) {
            // A stable id equal to the position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.categoryLabel.setText(this.items[position]);
                // The icon is found by name: "Birthday" looks up the drawable "birthday" in the
                // app package.
                int resId = getActivity().getResources().getIdentifier(this.items[position].toLowerCase(), "drawable", getActivity().getPackageName());
                categoryViewHolder.categoryIcon.setImageResource(resId);
                categoryViewHolder.categoryBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.cat_pink));
                if (selectedCategory == position) {
                    categoryViewHolder.selectIcon.setVisibility(View.GONE);
                } else {
                    categoryViewHolder.selectIcon.setVisibility(View.GONE);
                }
                // A fresh listener is attached on each bind, so it always carries the position the
                // row currently shows.
                categoryViewHolder.itemView.setOnClickListener(new CategoryClickListener(this, position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mb_item_cateogry_main, parent, false);
            return new CategoryViewHolder(view);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView categoryLabel;
            public ImageView categoryIcon;
            public ImageView categoryBackground;
            public ImageView selectIcon;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryIcon = itemView.findViewById(R.id.imgCategory);
                categoryBackground = itemView.findViewById(R.id.imgCatBg);
                categoryLabel = itemView.findViewById(R.id.txtCategory);
                selectIcon = itemView.findViewById(R.id.imgSelect);
            }
        }
    }

    /**
     * Fetches and parses the trending feed off the main thread and then binds the grid in
     * onPostExecute on the main thread. It holds the fragment's Activity as mContext for the
     * preference reads made in the background.
     */
    public class TrendingLoader extends AsyncTask {
        public String url;
        // Kept for the background work, which may outlive the fragment's attachment.
        public Activity mContext;

        public TrendingLoader(Activity mContext, String url) {
            this.mContext = mContext;
            this.url = url;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                JsonFetcher requestHandler = new JsonFetcher();
                JSONObject json = requestHandler.getJsonFromUrl(this.url);
                // On each run, five MagicDataStore lists are replaced with new empty lists.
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
                if (json != null) {
                    // This throws JSONException when the response has no "data" array, which takes
                    // the catch path that hides the loader.
                    json.getJSONArray("data");
                    // The whole response is mapped by Gson into MB_ResponseTrending, and its data
                    // list becomes the shared list that onPostExecute binds.
                    MagicDataStore.modelDataList = new Gson().fromJson(json.toString(), MB_ResponseTrending.class).getData();
                    // The saved date is formatted and parsed back, so it keeps only the fields
                    // that dateFormat holds, the same form the item dates are parsed into.
                    String savedDateText = AppUtils.dateFormat.format(PrefsHelper.getSavedDate(mContext));
                    ParsePosition parsePosition = new ParsePosition(0);
                    Date savedDate = AppUtils.dateFormat.parse(savedDateText, parsePosition);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(savedDate);
                    // The window ends three days after the saved date: from day D it runs to D+3,
                    // and both ends are inclusive in the check below.
                    calendar.add(Calendar.DATE, 3);
                    Date date = new Date(calendar.getTimeInMillis());
                    Date endDate = AppUtils.dateFormat.parse(AppUtils.dateFormat.format(date));
                    AppUtils.savedIds.clear();
                    // The cleared list is replaced by the saved ids, and ids within the window that
                    // it lacks are then added to it, so each id appears once.
                    AppUtils.savedIds = PrefsHelper.getSavedIds(mContext);
                    Log.e("CheckMoment:Save", "" + AppUtils.savedIds.size());
                    for (int i = 0; i < MagicDataStore.modelDataList.size(); i++) {
                        MB_ModelData data = MagicDataStore.modelDataList.get(i);
                        // Items with an empty date string are skipped; any other date that fails
                        // to parse throws ParseException and ends the loop.
                        if (!data.getDate().equals("")) {
                            Date itemDate = AppUtils.dateFormat.parse(data.getDate());
                            // Both bounds are inclusive, and the contains check stops an id that
                            // is already saved from being added again.
                            if (itemDate.compareTo(savedDate) >= 0 && itemDate.compareTo(endDate) <= 0
                                    && !AppUtils.savedIds.contains(data.getId())) {
                                AppUtils.savedIds.add(data.getId());
                            }
                        }
                    }
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                // Posted, as only the main thread may touch the views.
                loader.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            try {
                // Any exception while building or binding the adapter still hides the loader. If
                // the fetch returned null, the list from an earlier run is bound instead.
                trendingAdapter = new TrendingAdapter(getActivity(), MagicDataStore.modelDataList);
                trendingList.setAdapter(trendingAdapter);
                loader.setVisibility(View.GONE);
            } catch (Exception unused) {
                loader.setVisibility(View.GONE);
            }

        }
    }

}
