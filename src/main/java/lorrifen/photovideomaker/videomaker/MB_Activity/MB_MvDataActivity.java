/*
 * Shows a horizontal row of template categories and a two-column list of templates, both loaded
 * from the network on background tasks. onCreate sets up both lists and starts FetchCategoriesTask
 * with the URL from the native library, then calls loadTemplates to start FetchTemplatesTask. Each
 * task parses JSON with Gson into static lists on MagicDataStore in doInBackground, and builds its
 * adapter from those lists in onPostExecute on the main thread. Tapping a category records it in
 * selectedCategoryPosition, AppUtils and selectedCategoryName, points AppUtils.categoryZipDir at a
 * folder for it and opens MB_MVTheme2Activity. Tapping a template copies its fields onto the
 * MB_MyApplication instance and opens MB_PreviewActivity. The static adapters and names are shared
 * by every instance of this activity, and each new fetch or tap overwrites them.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.JsonFetcher;
import com.bumptech.glide.Glide;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.MagicDataStore;
import androidx.core.widget.ImageViewCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseTemplate;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_MvDataActivity extends Activity {

    /**
     * Replaced by a new adapter each time FetchCategoriesTask finishes.
     */
    public static CategoryAdapter categoryAdapter;
    public ImageView backImage;
    public TypedArray categoryColors;
    public Activity activity;
    public RecyclerView categoryRecycler;
    public RecyclerView trendingRecycler;
    public static TemplateAdapter templateAdapter;
    /**
     * Set once, when the class is loaded, from the native method. FetchCategoriesTask uses it as
     * the address of the categories JSON.
     */
    public static String magicMvUrl;
    /**
     * Set in onCreate from AppUtils.tempZipDir, and that directory is created if it is missing.
     */
    public static String tempZipDirPath;
    /**
     * Written on each category tap with the tapped category's name.
     */
    public static String selectedCategoryName;
    /**
     * Index of the category whose selection mark is visible. It is 0 until a tap, so the first
     * category is marked as selected from the start.
     */
    public int selectedCategoryPosition;

    public static native String GetMagicMVUrl();

    static {
        // The library has to be loaded before GetMagicMVUrl is called, so this order matters. If
        // loading or the native call fails, the class cannot be initialised and the activity
        // cannot start.
        System.loadLibrary("native-lib");
        magicMvUrl = GetMagicMVUrl();
    }

    public MB_MvDataActivity() {
        this.selectedCategoryPosition = 0;
    }

    /**
     * Starts FetchTemplatesTask only when the network is available, and shows a toast otherwise.
     * The StrictMode thread policy is first relaxed to permit everything on the calling thread.
     * Any exception is swallowed, so if the task cannot be started the template list stays empty
     * and no message appears.
     */
    public void loadTemplates() {
        try {
            if (MB_MyApplication.isNetworkAvailable(this.activity)) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new FetchTemplatesTask(this).execute(new Object[0]);
                return;
            }
            Toast.makeText(this.activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The category fetch starts before trendingRecycler is even looked up, and the template fetch
     * starts only after both storage folders exist. Both onPostExecute callbacks run on the main
     * thread, so they can only run after onCreate returns, when every view field is already set.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen. On Android P and later the layout may also extend into the display cutout
        // along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_main);
        this.activity = this;
        // Banner ad shown in the llBanner container.
        AdManager.loadBannerAd(this, findViewById(R.id.llBanner));
        this.backImage = (ImageView) findViewById(R.id.imgBack);
        // This colour array is indexed by category position in CategoryAdapter. If there are more
        // categories than colours, the colours repeat.
        this.categoryColors = this.activity.getResources().obtainTypedArray(R.array.colorcatbg);
        this.categoryRecycler= (RecyclerView) findViewById(R.id.rvCategory);
        // Categories scroll sideways in a single row.
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.categoryRecycler.setHasFixedSize(true);
        this.categoryRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        // With no network, no category adapter is ever set and the row stays empty.
        if (MB_MyApplication.isNetworkAvailable(this.activity)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            new FetchCategoriesTask(this, magicMvUrl).execute(new Object[0]);
        } else {
            Toast.makeText(this.activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        }
        this.trendingRecycler= (RecyclerView) findViewById(R.id.rvTrending);
        // Temporary layout. FetchTemplatesTask replaces it with a two-column
        // StaggeredGridLayoutManager once templates arrive.
        this.trendingRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.trendingRecycler.setHasFixedSize(true);
        this.trendingRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        // mkdirs also creates any missing parent folders. Its result is not checked.
        File file = new File(AppUtils.videoDir.getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        // Kept in a static field so that code outside this activity can read the path.
        tempZipDirPath = AppUtils.tempZipDir.getAbsolutePath();
        File file2 = new File(tempZipDirPath);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // Runs whether or not the category fetch started, and makes its own network check.
        // Offline, onCreate therefore shows the connection toast twice.
        loadTemplates();
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MB_MvDataActivity.this.finish();
            }
        });
    }

    /**
     * Immersive mode is applied again on every resume. Any exception is printed and otherwise
     * ignored.
     */
    public void onResume() {
        super.onResume();
        try {
            // hide navigation bar, immersive mode
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the category row. The list it receives is held by reference, not copied.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<MB_ModelMVCategory> categories;

        public CategoryAdapter(List<MB_ModelMVCategory> list) {
            this.categories = list;
        }

        public int getItemCount() {
            return this.categories.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView categoryBackground;
            public ImageView categoryImage;
            public TextView categoryName;
            public ImageView selectedMark;

            public CategoryViewHolder(View view) {
                super(view);
                this.categoryImage = view.findViewById(R.id.imgCategory);
                this.categoryBackground = (ImageView) view.findViewById(R.id.imgCatBg);
                this.categoryName = (TextView) view.findViewById(R.id.txtCategory);
                this.selectedMark = (ImageView) view.findViewById(R.id.imgSelect);
            }
        }

        /**
         * Binds name, image and tint for one row. Only the row at selectedCategoryPosition shows
         * its mark. INVISIBLE, not GONE, keeps the row size the same whether or not it is
         * selected.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if ((viewHolder instanceof CategoryViewHolder)) {
                final MB_ModelMVCategory modelMVCategory = this.categories.get(position);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.categoryName.setText(modelMVCategory.getName());
                Glide.with(MB_MvDataActivity.this).load(modelMVCategory.getImage_url()).into(categoryViewHolder.categoryImage);
                // Each position gets its own tint from categoryColors, so position 3 uses the
                // fourth colour; past the last colour they start again from the first.
                ImageViewCompat.setImageTintList(categoryViewHolder.categoryBackground, ColorStateList.valueOf(MB_MvDataActivity.this.categoryColors.getColor(position % MB_MvDataActivity.this.categoryColors.length(), 0)));
                if (MB_MvDataActivity.this.selectedCategoryPosition == position) {
                    categoryViewHolder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    categoryViewHolder.selectedMark.setVisibility(View.INVISIBLE);
                }
                categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the position captured when the row was bound.
                        // notifyDataSetChanged then rebinds every row, so the mark moves to the
                        // tapped row. For example, tapping row 2 while row 0 is marked hides row
                        // 0's mark and shows row 2's.
                        MB_MvDataActivity.this.selectedCategoryPosition = position;
                        CategoryAdapter.this.notifyDataSetChanged();
                        AppUtils.selectedCategory = modelMVCategory.getName();
                        // Builds the directory <external storage>/MagiclyParticleVideo/.tempZIP.
                        // AppUtils.categoryZipDir then becomes a folder in it named after the
                        // category.
                        File storageRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                        File appDir = new File(storageRoot, "MagiclyParticleVideo");
                        // mkdir creates only the last folder. mkdirs then creates any missing
                        // parents if mkdir could not.
                        if (!appDir.exists()) {
                            appDir.mkdir();
                            appDir.mkdirs();
                        }

                        File tempZipDir = new File(appDir, ".tempZIP");
                        if (!tempZipDir.exists()) {
                            tempZipDir.mkdir();
                            tempZipDir.mkdirs();
                        }

                        // The category name is used unchanged as a folder name.
                        String categoryName = modelMVCategory.getName();
                        // TemplateAdapter reads AppUtils.categoryZipDir when it binds, so templates
                        // bound after this tap keep their zips in this category's folder.
                        AppUtils.categoryZipDir = new File(tempZipDir, categoryName);
                        MB_MvDataActivity.selectedCategoryName = modelMVCategory.getName();
                        // The category's sort order and id go to the next screen as extras, and
                        // the id is sent as a String.
                        Intent intent = new Intent(MB_MvDataActivity.this.activity, MB_MVTheme2Activity.class);
                        intent.putExtra("sort_by", modelMVCategory.getSort_by());
                        intent.putExtra("cat_id", String.valueOf(modelMVCategory.getId()));
                        MB_MvDataActivity.this.startActivity(intent);
                    }
                });
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CategoryViewHolder(((LayoutInflater) MB_MvDataActivity.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mb_item_cateogry_main, viewGroup, false));
        }
    }

    /**
     * The activity argument is not kept. onPostExecute reaches the enclosing activity through the
     * inner-class reference.
     */
    public class FetchCategoriesTask extends AsyncTask<Object, Object, Object> {
        public String categoryUrl;

        public FetchCategoriesTask(MB_MvDataActivity activity, String url) {
            this.categoryUrl = url;
        }

        public void onPreExecute() {
        }

        /**
         * Reads the data object and checks that it has a categories array, because getJSONArray
         * throws JSONException otherwise. It then maps the whole data object to
         * MB_ResponseTemplate and stores its category list in MagicDataStore.mvCategories. When a
         * JSONException is caught, mvCategories keeps whatever value it had before.
         */
        public Object doInBackground(Object... objArr) {
            try {
                JSONObject json = new JsonFetcher().getJsonFromUrl(this.categoryUrl).getJSONObject("data");
                if (json != null) {
                    // The returned array is discarded. This call only checks that the key exists.
                    json.getJSONArray("categories");
                    MagicDataStore.mvCategories = new Gson().fromJson(json.toString(), MB_ResponseTemplate.class).getCategory();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a new adapter from whatever mvCategories holds now. Any exception is dropped, and
         * the row keeps its earlier adapter or none.
         */
        public void onPostExecute(Object obj) {
            try {
                MB_MvDataActivity.categoryAdapter = new CategoryAdapter(MagicDataStore.mvCategories);
                MB_MvDataActivity.this.categoryRecycler.setAdapter(MB_MvDataActivity.categoryAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The loading dialog is shown in the constructor, so it appears as soon as the task is created
     * on the main thread, before execute. onPostExecute dismisses it on both its paths.
     */
    public class FetchTemplatesTask extends AsyncTask<Object, Object, Object> {

        public FetchTemplatesTask(MB_MvDataActivity activity) {
            AppUtils.showLoadingDialog(activity);
        }

        public void onPreExecute() {
        }

        public Object doInBackground(Object... objArr) {
            try {
                // Fetches from a fixed endpoint whose query gives the sort order and the category
                // id.
                JSONObject json = new JsonFetcher().getJsonFromUrl("https://api.templates.example/api/v3/get-cat-templates?sort_by=newest&cat_id=14").getJSONObject("data");
                // Every fetch resets these five lists to empty. This method fills none of them;
                // only newModelData is filled.
                MagicDataStore.newestTemplates = new ArrayList<>();
                MagicDataStore.popularTemplates = new ArrayList<>();
                MagicDataStore.trendingTemplates = new ArrayList<>();
                MagicDataStore.featuredTemplates = new ArrayList<>();
                MagicDataStore.recentTemplates = new ArrayList<>();
                MagicDataStore.newestTemplates.clear();
                MagicDataStore.popularTemplates.clear();
                MagicDataStore.trendingTemplates.clear();
                MagicDataStore.featuredTemplates.clear();
                MagicDataStore.recentTemplates.clear();
                if (json != null) {
                    json.getJSONArray("templates");
                    // Like the category fetch, this confirms that a templates array exists, then
                    // maps the whole data object and keeps its data list.
                    MagicDataStore.newModelData = new Gson().fromJson(json.toString(), MB_ResponseTemplate.class).getDatas();
                    // Sorts the templates by ascending id, in place. For example, ids 7, 3 and 12
                    // come out as 3, 7, 12. The int values are widened to long for the comparison.
                    Collections.sort(MagicDataStore.newModelData, new Comparator<MB_ModelDataNew>() {
                        @Override
                        public int compare(MB_ModelDataNew template1, MB_ModelDataNew template2) {
                            int id1 = template1.getId().intValue();
                            int id2 = template2.getId().intValue();

                            return Long.compare(id1, id2);
                        }
                    });
                }
            } catch (JSONException e) {
                // On a JSONException the dialog is dismissed here. onPostExecute still runs
                // afterwards and builds the adapter from whatever newModelData held before.
                e.printStackTrace();
                AppUtils.dismissLoadingDialog();
            }
            return null;
        }

        /**
         * Replaces the layout manager, sets the adapter and dismisses the dialog. If an exception
         * is thrown, the dialog is still dismissed.
         */
        public void onPostExecute(Object obj) {
            try {
                MB_MvDataActivity.templateAdapter = new TemplateAdapter(MagicDataStore.newModelData);
                // A completed fetch adds an ItemSpacingDecoration only to a list that has none,
                // so the spacing from onCreate is not stacked.
                MB_MvDataActivity.this.trendingRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                MB_MvDataActivity.this.trendingRecycler.setHasFixedSize(true);
                if (MB_MvDataActivity.this.trendingRecycler.getItemDecorationCount() == 0) {
                    MB_MvDataActivity.this.trendingRecycler.addItemDecoration(new ItemSpacingDecoration((int) MB_MvDataActivity.this.getResources().getDimension(R.dimen.item_margin_list)));
                }
                MB_MvDataActivity.this.trendingRecycler.setAdapter(MB_MvDataActivity.templateAdapter);
                AppUtils.dismissLoadingDialog();
            } catch (Exception e) {
				AppUtils.dismissLoadingDialog();
            }
        }
    }

    /**
     * Adapter for the template list. Its rows open the preview screen for one template.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public MB_MyApplication appInstance;
        public List<MB_ModelDataNew> templates;
        /**
         * One field shared by all rows. Each bind overwrites it with the current
         * AppUtils.categoryZipDir, and each tap uses whatever value the most recent bind left
         * there.
         */
        public String zipDirPath;
        /**
         * Set to the tapped row's position.
         */
        public int selectedPosition;

        public TemplateAdapter(List<MB_ModelDataNew> list) {
            this.templates = list;
            this.appInstance = MB_MyApplication.getInstance();
        }

        public int getItemCount() {
            return this.templates.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView titleText;

            public TemplateViewHolder(View view) {
                super(view);
                this.thumbImage = (ImageView) view.findViewById(R.id.imgThumb);
                this.titleText = (TextView) view.findViewById(R.id.txtName);
            }
        }

        /**
         * Binds title and thumbnail, with a placeholder shown until Glide loads the image, and
         * makes sure the zip folder exists.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if ((viewHolder instanceof TemplateViewHolder)) {
                final MB_ModelDataNew model = this.templates.get(position);
                final TemplateViewHolder templateViewHolder = (TemplateViewHolder) viewHolder;
                templateViewHolder.titleText.setText(model.getTitle());
                Glide.with(MB_MvDataActivity.this.activity).load(model.getThumb_url()).placeholder(R.drawable.defaultbg).into(templateViewHolder.thumbImage);
                // AppUtils.categoryZipDir starts as the "New" category's folder, so templates
                // bound before any category tap have a folder too.
                this.zipDirPath = AppUtils.categoryZipDir.getAbsolutePath();
                File zipDir = new File(this.zipDirPath);
                // Checked on every bind, so the folder is recreated if it was deleted while the
                // list was showing.
                if (!zipDir.exists()) {
                    zipDir.mkdirs();
                }

                templateViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The template's data travels to the next screen through fields on
                        // MB_MyApplication and its static templateFolderPath, not as Intent
                        // extras, so every setter here runs before startActivity.
                        AppUtils.templateKind = 1;
                        TemplateAdapter.this.selectedPosition = position;
                        MB_MyApplication.templateFolderPath = TemplateAdapter.this.zipDirPath;
                        TemplateAdapter.this.appInstance.setSelectedCategory(AppUtils.selectedCategory);
                        TemplateAdapter.this.appInstance.setVideoUrl(model.getVideo_url());
                        TemplateAdapter.this.appInstance.setZipUrl(model.getZip_url());
                        TemplateAdapter.this.appInstance.setZip(model.getZip());
                        TemplateAdapter.this.appInstance.setRequiredImageCount(1);
                        TemplateAdapter.this.appInstance.setTemplateName(model.getTitle());
                        Intent intent = new Intent(MB_MvDataActivity.this.activity, MB_PreviewActivity.class);
                        MB_MvDataActivity.this.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Inflates one template cell. Every row uses the same layout, whatever the viewType.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new TemplateViewHolder(((LayoutInflater) MB_MvDataActivity.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mb_mv_item_list, viewGroup, false));
        }

    }

}
