/*
 * Shows a horizontal strip of category tiles and a two-column grid of trending templates fetched
 * from a URL returned by native code. onCreate prepares the working folders and writes two
 * watermark PNGs into the private zip folder when they are missing. It then starts TrendingTask,
 * which downloads JSON off the main thread, parses it with Gson into MagicDataStore.modelDataList,
 * and rebuilds AppUtils.savedIds, the IDs that get a "new" badge. Tapping a category stores it in
 * public static fields and AppUtils and opens the theme screen. Tapping a template copies its
 * fields into the application object and opens the preview screen.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.JsonFetcher;
import app.lyrical.ui.MagicDataStore;
import app.core.shared.util.PrefsHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseTrending;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_MainActivity extends Activity {
    /**
     * Set on a category tap to the native base URL followed by the 1-based tile index, so the tile
     * at index 2 ("Partically") gives the base plus "3".
     */
    public static String categoryUrl;
    public static String categoryName;
    public static String[] categoryNames;
    /**
     * Replaced by a new adapter each time a TrendingTask finishes.
     */
    public static TrendingAdapter trendingAdapter;
    public static String trendingBaseUrl;
    public static String resultFolder;
    public Activity activity;
    public TypedArray categoryColors;
    /**
     * Index of the tile that shows the check mark; it starts at 0, so "Trending" is checked before
     * any tap.
     */
    public int selectedCategory = 0;
    public RecyclerView categoryRecycler, trendingRecycler;

    static {
        // The library must be loaded before GetTrendingUrl runs on the next line, or that native
        // call throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        // Trending is category 1, so this matches the URL a tap on the first tile would build.
        trendingBaseUrl = GetTrendingUrl() + "1";
        // Position i in this array picks the URL suffix i + 1, the drawable named by the
        // lowercased text, and colour i of the colorcatbg array, so reordering entries changes all
        // three.
        categoryNames = new String[]{
                "Trending",
                "Mahadev",
                "Partically",
                "TikTik",
                "Birthday",
                "Love",
                "English",
                "Sad",
                "Attitude",
                "Festival",
                "Funny",
                "God",
                "Greetings",
                "Kannada",
                "Cool",
                "Lyrical",
                "Magical",
                "Punjabi",
                "Remix",
                "Rock",
                "Dialogue",
                "Tamil",
                "Unplugged",
                "Bengali",
                "Bhojpuri",
                "Marathi",
                "Rajasthani",
        };
    }

    public static native String GetTrendingUrl();

    /**
     * Decodes the drawable and writes it as a PNG (the quality value 100 has no effect for PNG)
     * into the zip directory under a name from a string resource; any I/O error is rethrown
     * unchecked, which would abort onCreate.
     */
    public void saveWatermarkImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        File file = new File(getZipDirectory(this) + getString(R.string.watermark_image));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as saveWatermarkImage, for the second drawable and file name pair.
     */
    public void saveSecondWatermarkImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermarks);
        File file = new File(getZipDirectory(this) + getString(R.string.watermark_images));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Relaxes the StrictMode thread policy on the calling thread and starts TrendingTask; without
     * a network only a toast is shown and the grid keeps no adapter. Any exception thrown here is
     * swallowed.
     */
    public void fetchTrending(String url) {
        try {
            if (MB_MyApplication.isNetworkAvailable(activity)) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new TrendingTask(MB_MainActivity.this, url).execute();
            } else {
                Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    // Returns the zip folder inside the app's files directory, creating it if needed
    public final String getZipDirectory(Context context) {

        // For example, a files directory "<files>" and a resource folder name "zip" give
        // "<files>/zip/"; the trailing separator lets callers append a file name directly.
        String outputPath = context.getFilesDir().getAbsolutePath();
        String separator = File.separator;
        String folder = context.getResources().getString(R.string.zip_directory);
        File mediaStorage = new File(outputPath + separator + folder);
        if (!mediaStorage.exists())
            mediaStorage.mkdirs();

        return mediaStorage.getAbsolutePath() + separator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode field only exists from API 28, so content is drawn into short-edge
            // cutouts only on those versions.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_main);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        activity = this;
        LinearLayout llAds = findViewById(R.id.llBanner);
        AdManager.loadBannerAd(activity, llAds);
        ImageView gifView = findViewById(R.id.gifViews);
        // Kept open for the adapter, which reads colour i for tile i.
        categoryColors = activity.getResources().obtainTypedArray(R.array.colorcatbg);

        categoryRecycler = (RecyclerView) findViewById(R.id.rvCategory);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        categoryRecycler.setAdapter(new CategoryAdapter(categoryNames));
        trendingRecycler = (RecyclerView) findViewById(R.id.rvTrending);
        trendingRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        trendingRecycler.setHasFixedSize(true);
        trendingRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        // Creates the shared temp folder if missing, before any template work can need it.
        File temDir = new File(AppUtils.tempDir.getAbsolutePath());
        if (!temDir.exists())
            temDir.mkdirs();

        // Written only when missing, so later launches reuse the existing file.
        File watermark = new File(getZipDirectory(MB_MainActivity.this) + getString(R.string.watermark_image));
        if (!watermark.exists())
            saveWatermarkImage();

        File watermark2 = new File(getZipDirectory(MB_MainActivity.this) + getString(R.string.watermark_images));
        if (!watermark2.exists())
            saveSecondWatermarkImage();

        // The output video folder is kept in a static field and created if absent.
        resultFolder = AppUtils.videoDir.getAbsolutePath().toString();
        File resultDir = new File(resultFolder);
        if (!resultDir.exists())
            resultDir.mkdirs();

        // The first load always uses the trending URL, matching the initially checked tile.
        fetchTrending(trendingBaseUrl);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Immersive flags are reapplied on every return to the foreground.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the trending list and marks items dated within three days of the saved date as new
    public class TrendingTask extends AsyncTask {
        /**
         * Endpoint to fetch, fixed at construction.
         */
        public String url;

        /**
         * The loading dialog appears here, before execute, and is dismissed in onPostExecute or on
         * a caught error.
         */
        public TrendingTask(MB_MainActivity mainActivity, String url) {
            this.url = url;
            AppUtils.showLoadingDialog(mainActivity);
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Resets five shared lists, parses the response, builds a date window from the saved date
         * to three days later, and appends the IDs of items dated inside that window to savedIds.
         */
        @Override
        public Object doInBackground(Object[] params) {
            try {
                JSONObject jsonObject = new JsonFetcher().getJsonFromUrl(url);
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
                if (jsonObject != null) {
                    // The result is discarded; the call only throws JSONException when "data" is
                    // absent or not an array, which skips all parsing below.
                    jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    MB_ResponseTrending responseTrending = gson.fromJson(jsonObject.toString(), MB_ResponseTrending.class);
                    MagicDataStore.modelDataList = responseTrending.getData();
                    // Formatting and reparsing through AppUtils.dateFormat trims the saved date to
                    // the precision that format keeps, so it compares consistently with item dates
                    // parsed by the same format.
                    String savedDateStr = AppUtils.dateFormat.format(PrefsHelper.getSavedDate(activity));
                    ParsePosition pos = new ParsePosition(0);
                    Date fromDate = AppUtils.dateFormat.parse(savedDateStr, pos);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fromDate);
                    // A saved date of the 10th gives a window end of the 13th; both ends are
                    // inclusive because the checks use >= 0 and <= 0.
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                    Date toDate = new Date(cal.getTimeInMillis());
                    String strToDate = AppUtils.dateFormat.format(toDate);
                    // The end date gets the same format round trip as the start date.
                    toDate = AppUtils.dateFormat.parse(strToDate);
                    AppUtils.savedIds.clear();
                    // The in-memory list is replaced by the persisted IDs; items in the window are
                    // then appended, unless already saved.
                    AppUtils.savedIds = PrefsHelper.getSavedIds(activity);
                    Log.e("CheckMoment:Save", "" + AppUtils.savedIds.size());

                    for (int i = 0; i < MagicDataStore.modelDataList.size(); i++) {
                        MB_ModelData object = MagicDataStore.modelDataList.get(i);
                        // Items with an empty date string are skipped; a date that does not match
                        // the format throws ParseException, which ends the loop so later items are
                        // not checked.
                        if (!object.getDate().equals("")) {
                            String strDate = object.getDate();
                            Date date = AppUtils.dateFormat.parse(strDate);
                            if (date.compareTo(fromDate) >= 0) {
                                // The contains check keeps an ID from being added twice when it
                                // was already persisted.
                                if (date.compareTo(toDate) <= 0 && !AppUtils.savedIds.contains(object.getId())) {
                                    AppUtils.savedIds.add(object.getId());
                                }

                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // After a caught error onPostExecute still runs, so the adapter is built from
                // whatever modelDataList currently holds.
                e.printStackTrace();
                AppUtils.dismissLoadingDialog();
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.dismissLoadingDialog();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                // Runs on the main thread; the catch ensures the dialog is dismissed even if
                // building the adapter fails.
                trendingAdapter = new TrendingAdapter(MagicDataStore.modelDataList);
                trendingRecycler.setAdapter(trendingAdapter);
                AppUtils.dismissLoadingDialog();
            } catch (Exception e) {
                AppUtils.dismissLoadingDialog();
            }
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public String[] categories;

        public CategoryAdapter(String[] names) {
            categories = names;
        }

        @Override
        public int getItemCount() {
            return categories.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            if (viewHolder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.titleView.setText(categories[i]);
                int resID;
                // The icon is found by resource name, so "Mahadev" needs a drawable named
                // "mahadev"; getIdentifier returns 0 when none exists.
                resID = activity.getResources().getIdentifier(categories[i].toLowerCase(), "drawable", activity.getPackageName());
                categoryViewHolder.iconView.setImageResource(resID);
                // Tints the background with colour i from colorcatbg, or 0 when that index has no
                // colour.
                ImageViewCompat.setImageTintList(categoryViewHolder.backgroundView, ColorStateList.valueOf(categoryColors.getColor(i, 0)));
                if (selectedCategory == i) {
                    categoryViewHolder.checkView.setVisibility(ImageView.VISIBLE);
                } else {
                    categoryViewHolder.checkView.setVisibility(ImageView.INVISIBLE);
                }
                categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped index and rebinds every tile so only the new one shows
                        // the check mark.
                        selectedCategory = i;
                        notifyDataSetChanged();
                        AppUtils.selectedCategory = categories[i];
                        // Builds "<external storage>/MagiclyParticleVideo/.tempZIP/<category>";
                        // only the first two levels are created here, and the category folder is
                        // created when TrendingAdapter binds a row.
                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                        File watermarkdir = new File(directory, "MagiclyParticleVideo");
                        if (!watermarkdir.exists()) {
                            watermarkdir.mkdir();
                            watermarkdir.mkdirs();
                        }
                        File tempFolderWatermark = new File(watermarkdir, ".tempZIP");
                        if (!tempFolderWatermark.exists()) {
                            tempFolderWatermark.mkdir();
                            tempFolderWatermark.mkdirs();
                        }
                        String folderName = categories[i];
                        AppUtils.categoryZipDir = new File(tempFolderWatermark, folderName);
                        categoryName = categories[i];
                        // Tile 0 gives the base plus "1", the same URL used for the trending load.
                        categoryUrl = GetTrendingUrl() + (i + 1);
                        startActivity(new Intent(activity, MB_Theme2Activity.class));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mb_item_cateogry_main, viewGroup, false);
            return new CategoryViewHolder(inflate);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView backgroundView;
            public ImageView checkView;
            public ImageView iconView;
            public TextView titleView;

            public CategoryViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.imgCategory);
                backgroundView = (ImageView) view.findViewById(R.id.imgCatBg);
                titleView = (TextView) view.findViewById(R.id.txtCategory);
                checkView = (ImageView) view.findViewById(R.id.imgSelect);
            }
        }
    }

    public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectedPosition;
        /**
         * Advanced on each bind and wrapped from 8 back to 0, so after the first bind it stays in
         * 0 through 8.
         */
        public int colorIndex = -1;
        public MB_MyApplication appInstance;
        public List<MB_ModelData> trendingItems;
        public String zipPath;

        public TrendingAdapter(List<MB_ModelData> trendList) {
            trendingItems = trendList;
            appInstance = MB_MyApplication.getInstance();
        }

        /**
         * Linear scan of the shared savedIds list; comparing Integer with int unboxes, so the
         * match is by value.
         */
        public boolean isNew(int id) {
            for (Integer saveId : AppUtils.savedIds) {
                if (saveId == id) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the first matching ID, stores today's date (after a format round trip) as the
         * saved date, persists both, and refreshes all rows; the next fetch's window then starts
         * from today. If the ID is absent nothing is saved.
         */
        public void clearNew(int id) {
            try {
                for (int i = 0; i < AppUtils.savedIds.size(); i++) {
                    if (AppUtils.savedIds.get(i) == id) {
                        // remove(int) removes by index here, which is the index just matched.
                        AppUtils.savedIds.remove(i);
                        Calendar calendar = Calendar.getInstance();
                        Date lastDate = calendar.getTime();
                        String date = AppUtils.dateFormat.format(lastDate);
                        lastDate = AppUtils.dateFormat.parse(date);
                        PrefsHelper.saveDate(activity, lastDate);
                        PrefsHelper.saveIds(activity, AppUtils.savedIds);
                        setNewIds(AppUtils.savedIds);
                        break;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the shared list and rebinds every row so each badge reflects it.
         */
        public void setNewIds(ArrayList<Integer> ids) {
            AppUtils.savedIds = ids;
            notifyItemRangeChanged(0, trendingItems.size());
        }

        @Override
        public int getItemCount() {
            return trendingItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            if (viewHolder instanceof TrendingViewHolder) {
                MB_ModelData model = trendingItems.get(i);
                if (isNew(model.getId())) {
                    ((TrendingViewHolder) viewHolder).newBadge.setVisibility(View.VISIBLE);
                } else {
                    ((TrendingViewHolder) viewHolder).newBadge.setVisibility(View.GONE);
                }
                ((TrendingViewHolder) viewHolder).nameView.setText(model.getFilterName());
                // Shows the placeholder until the thumbnail loads.
                Glide.with(activity).load(model.getShowImage()).placeholder(R.drawable.defaultbg).into(((TrendingViewHolder) viewHolder).thumbnail);
                if (colorIndex >= 8) {
                    colorIndex = 0;
                } else {
                    colorIndex++;
                }
                // Comes from one shared directory set by the last category tap, so every row gets
                // the same path; the folder is created on bind if missing.
                zipPath = AppUtils.categoryZipDir.getAbsolutePath().toString();
                File fileZip = new File(zipPath);
                if (!fileZip.exists())
                    fileZip.mkdirs();

                ((TrendingViewHolder) viewHolder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clearNew runs first so the badge is gone when the user comes back; the
                        // rest copies this row's template data into the application object before
                        // the preview screen starts.
                        AppUtils.templateKind = 0;
                        clearNew(model.getId());
                        selectedPosition = i;
                        MB_MyApplication.templateFolderPath = zipPath;
                        appInstance.setSelectedCategory(AppUtils.selectedCategory);
                        appInstance.setVideoUrl(model.getVideoLink());
                        appInstance.setZipUrl(model.getFilterZip());
                        appInstance.setRequiredImageCount(model.getPhotoNumber());
                        appInstance.setVideoSize(model.getVideoSize());
                        appInstance.setZipSize(model.getZipSize());
                        appInstance.setTemplateName(model.getFilterName());
                        startActivity(new Intent(activity, MB_PreviewActivity.class));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mb_item_list, viewGroup, false);
            return new TrendingViewHolder(inflate);
        }

        public class TrendingViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView nameView, newBadge;

            public TrendingViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
                nameView = (TextView) view.findViewById(R.id.txtName);
                newBadge = (TextView) view.findViewById(R.id.txtNew);
            }
        }
    }
}
