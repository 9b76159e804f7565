/*
 * Shows a home screen with a horizontal strip of categories and a two-column staggered grid of
 * sub-templates, both loaded over HTTP. When a network is present, onCreateView sets up the lists
 * and starts CategoryTask. Its onPostExecute binds CategoryAdapter and then calls
 * loadSubTemplates, which starts SubTemplateTask, so the grid waits on the categories. Both tasks
 * keep parsed results in static lists of MagicDataStore, where a null list signals failure. The
 * loader is hidden only by SubTemplateTask, and the Retry button of showNetworkDialog restarts the
 * chain.
 */
package app.lyrical.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseSubTemplate;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseTemplate;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The fields set in onCreateView (activity, both lists, the loader) must exist before either task
 * finishes, because the task callbacks use them directly.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Name of the last category opened, written by OpenCategoryRunnable just before it starts the
     * category screen; it is static, so it outlives this fragment.
     */
    public static String categoryName;
    /**
     * Absolute path of AppUtils.tempZipDir, assigned in onCreateView only when a network is
     * present at creation.
     */
    public static String cacheDirPath;
    public ImageView menuButton;
    public static String searchQuery = "";
    public RecyclerView categoryList;
    public RecyclerView trendingList;
    public View networkDialogView;
    public RelativeLayout mainLoader;
    public RelativeLayout loaderBackground;
    public CategoryAdapter categoryAdapter;
    public SubTemplateAdapter templateAdapter;
    public static String categoryId;
    public static String subCategoryUrl;
    public AlertDialog networkDialog;
    /**
     * Host activity, captured in onCreateView; the adapters, dialog and network checks all read
     * it, so it is null until the view is created.
     */
    public Activity activity;
    /**
     * Position of the last tapped category, written by OpenCategoryRunnable before it refreshes
     * the adapter.
     */
    public int selectedPosition;
    // How many times the category fetch has been started again after a failure.
    public int retries = 0;
    public static int pageNumber = 1;

    static {
        // Runs once when the class loads; the category URL returned here is discarded, and each
        // caller that starts CategoryTask asks MB_DrawerActivity for it again.
        MB_DrawerActivity.MVGetCategoryUrl();
        // SubTemplateTask calls MVSubGetCategoryUrl again itself rather than reading this field.
        subCategoryUrl = MB_DrawerActivity.MVSubGetCategoryUrl();
    }

    public HomeFragment() {
    }

    /**
     * Holds the list reference it was given, which is MagicDataStore.mvCategories at that moment,
     * so a later task that replaces the static list does not change this adapter until a new one
     * is made.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Owning fragment, used by the category click handlers.
        public final HomeFragment homeFragment = HomeFragment.this;
        public List<MB_ModelMVCategory> categories;

        public CategoryAdapter(List<MB_ModelMVCategory> categories) {
            this.categories = categories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates through the host activity's inflater, so onCreateView must already have
            // run; attachToRoot is false because RecyclerView attaches the cell itself.
            LayoutInflater layoutInflater = (LayoutInflater) HomeFragment.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = layoutInflater.inflate(R.layout.mb_item_cateogry_main, viewGroup, false);
            return new CategoryViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof CategoryViewHolder) {
                MB_ModelMVCategory category = this.categories.get(position);
                CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                holder.nameText.setText(category.getName());
                Glide.with(HomeFragment.this.getActivity()).load(category.getImage_url()).into(holder.thumbnail);
                // Every cell gets the same cat_blue tint on its background image, whatever its
                // position.
                holder.categoryBackground.setColorFilter(ContextCompat.getColor(HomeFragment.this.getContext(), R.color.cat_blue));

                // A new listener is made on each bind, capturing this position and category, so a
                // recycled cell opens the item it now shows.
                holder.itemView.setOnClickListener(new CategoryClickListener(this, position, category));
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView categoryBackground;
            public TextView nameText;

            public CategoryViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.imgCategory);
                categoryBackground = (ImageView) view.findViewById(R.id.imgCatBg);
                this.nameText = (TextView) view.findViewById(R.id.txtCategory);
            }
        }
    }

    /**
     * Fetches the category list on a background thread and stores it, sorted, in
     * MagicDataStore.mvCategories; back on the main thread it fills the category strip or retries.
     */
    public class CategoryTask extends AsyncTask {
        public HttpURLConnection connection;
        public String categoryUrl;

        /**
         * The context is not kept; only the URL is stored for doInBackground.
         */
        public CategoryTask(Context context, String categoryUrl) {
            Log.e("CATDATA", "GetCategory");
            this.categoryUrl = categoryUrl;
        }

        public Object doInBackground(Object... objects) {
            Log.e("CATDATA", "doInBackground");
            try {

                // Both shared lists are cleared before the request. If the fetch or parse fails,
                // mvCategories stays null and onPostExecute retries or offers Retry.
                MagicDataStore.mvCategories = null;
                // Cleared here so that SubTemplateTask, started only after this task succeeds,
                // starts from null and not from an earlier run's list.
                MagicDataStore.newModelData = null;

                StringBuilder jsonString = new StringBuilder();
                try {
                    // Sent as POST with nothing written to the body; any failure here is only
                    // logged, which leaves jsonString empty.
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(this.categoryUrl).openConnection();
                    this.connection = urlConnection;
                    urlConnection.setRequestMethod("POST");
                    InputStream in = new BufferedInputStream(this.connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Lines are appended without their line breaks, which JSON does not need
                        // between tokens.
                        jsonString.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.connection.disconnect();
                }
                // An empty body from a failed read makes this constructor throw, and the outer
                // catch logs it, so mvCategories stays null. Parsing to JSONObject first also
                // rejects a body that is not a JSON object before Gson maps it.
                JSONObject json = new JSONObject(jsonString.toString());

                MagicDataStore.mvCategories = new Gson().fromJson(json.toString(), MB_ResponseTemplate.class).getCategory();

                // Sorts ascending by cate_sequance: sequences 3, 1, 2 come out as 1, 2, 3.
                Collections.sort(MagicDataStore.mvCategories, new Comparator<MB_ModelMVCategory>() {
                    @Override
                    public int compare(MB_ModelMVCategory lhs, MB_ModelMVCategory rhs) {
                        // A null sequence throws here into the outer catch, but mvCategories is
                        // already assigned by then, so onPostExecute still shows the list.
                        return Long.compare(lhs.getCate_sequance().intValue(), rhs.getCate_sequance().intValue());
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("CATDATA", "HomeFrag-Jsonexp-" + ex.getMessage());
            }
            return null;
        }

        /**
         * Runs on the main thread. A missing list starts a fresh CategoryTask, twice at most; after
         * that the network dialog offers Retry. The sub-templates load only after the categories
         * succeed.
         */
        public void onPostExecute(final Object result) {
            try {
                if (MagicDataStore.mvCategories != null) {
                    categoryAdapter = new CategoryAdapter(MagicDataStore.mvCategories);
                    categoryList.setAdapter(categoryAdapter);
                    loadSubTemplates();
                } else if (retries++ < 2) {
                    new CategoryTask(HomeFragment.this.getContext(), MB_DrawerActivity.MVGetCategoryUrl()).execute();
                } else if (isAdded()) {
                    showNetworkDialog();
                }
            } catch (NullPointerException ex) {
                // Only a NullPointerException is caught here; it is logged and the screen is left
                // as it was.
                ex.printStackTrace();
            }
        }

        public void onPreExecute() {
        }
    }

    /**
     * Fetches the sub-template list into MagicDataStore.newModelData, sorts it, and fills the
     * two-column trending grid. It is started only from loadSubTemplates, after CategoryTask has
     * set newModelData to null, so a null list in onPostExecute means this fetch failed.
     */
    public class SubTemplateTask extends AsyncTask {

        public HttpURLConnection connection;
        public SubTemplateTask(Context context) {
        }

        public Object doInBackground(Object... objects) {
            try {
                StringBuilder jsonString = new StringBuilder();
                try {
                    // Default GET to the sub-category URL with the literal 24 appended; read
                    // failures are logged and leave the body empty.
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(MB_DrawerActivity.MVSubGetCategoryUrl() + "24").openConnection();
                    this.connection = urlConnection;
                    InputStream in = new BufferedInputStream(this.connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        jsonString.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.connection.disconnect();
                }

                // The five MagicDataStore lists are replaced with new empty lists on every run
                // before the body is parsed, so they are empty even when parsing then fails.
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

                // As in CategoryTask, an empty body throws here and newModelData stays null.
                JSONObject json = new JSONObject(jsonString.toString());

                MagicDataStore.newModelData = new Gson().fromJson(json.toString(), MB_ResponseSubTemplate.class).getData();

                // Sorts descending by the is_new text, ignoring case: values "1" and "0" come out
                // as "1" then "0". A null is_new throws into the catch below with newModelData
                // already set, so the list is still shown.
                Collections.sort(MagicDataStore.newModelData, new Comparator<MB_ModelDataNew>() {
                    @Override
                    public int compare(MB_ModelDataNew lhs, MB_ModelDataNew rhs) {
                        return rhs.getIs_new().toString().compareToIgnoreCase(lhs.getIs_new().toString());
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                // Views may only be touched on the main thread, so hiding the loader is posted to
                // the main looper from this background catch.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        mainLoader.setVisibility(View.GONE);
                    }
                });
            }
            return null;
        }

        /**
         * Any exception here still hides the loader, so the spinner never stays on screen after
         * the task ends. Without a list the network dialog offers Retry.
         */
        public void onPostExecute(final Object result) {
            try {
                if (MagicDataStore.newModelData == null) {
                    mainLoader.setVisibility(View.GONE);
                    showNetworkDialog();
                    return;
                }
                templateAdapter = new SubTemplateAdapter(HomeFragment.this.getActivity(), MagicDataStore.newModelData);
                // Two columns, scrolling vertically.
                trendingList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                trendingList.setHasFixedSize(true);

                // getDimension returns pixels as a float, and the cast drops any fraction.
                trendingList.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
                trendingList.setAdapter(templateAdapter);
                mainLoader.setVisibility(View.GONE);
            } catch (Exception ignore) {
                // Any failure while binding, such as getResources throwing on a detached fragment,
                // still hides the loader.
                mainLoader.setVisibility(View.GONE);
            }
        }

        public void onPreExecute() {
        }
    }

    /**
     * Starts SubTemplateTask only when a network is present; otherwise it shows a toast and the
     * loader stays visible, since only SubTemplateTask hides it. Exceptions are swallowed.
     */
    public void loadSubTemplates() {
        try {
            if (MB_MyApplication.isNetworkAvailable(activity)) {
                new SubTemplateTask(HomeFragment.this.getContext()).execute();
            } else {
                Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds the view, shows the loader and sets up the category strip. Online, it then starts
     * CategoryTask and creates the folders; offline, it shows the network dialog.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mb_fragment_home, container, false);
        // Captured first because the adapters, tasks and dialog all read activity.
        activity = HomeFragment.this.getActivity();
        StartupInitializer.init();
        StoragePaths.init();

        TypedArray imgs = activity.getResources().obtainTypedArray(R.array.colorcatbg);
        ImageView imgCatBg = (ImageView) view.findViewById(R.id.imgCatBg);
        mainLoader = (RelativeLayout) view.findViewById(R.id.mainloader);
        loaderBackground = (RelativeLayout) view.findViewById(R.id.rl_loader_HF_bg);

        TypedArray ta = activity.getResources().obtainTypedArray(R.array.colorcatbg);
        imgs.recycle();
        ta.recycle();

        // Stays visible until SubTemplateTask hides it.
        mainLoader.setVisibility(View.VISIBLE);

        // SRC_ATOP paints the colour only where the background drawable is opaque, so the drawable
        // keeps its shape and changes only its colour.
        loaderBackground.getBackground().setColorFilter(Color.parseColor("#5B90FF"), PorterDuff.Mode.SRC_ATOP);
        categoryList = (RecyclerView) view.findViewById(R.id.rvCategory);
        // Categories scroll horizontally in a single row.
        categoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setHasFixedSize(true);


        categoryList.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        trendingList = (RecyclerView) view.findViewById(R.id.rvTrending);

        // Without a network at creation, only the blocking dialog appears; its Retry starts the
        // fetch once a network is back. The menu button, hidden in this layout, is not wired.
        boolean isNetworkAvailable = MB_MyApplication.isNetworkAvailable(activity);
        if (isNetworkAvailable) {
            if (MB_MyApplication.isNetworkAvailable(activity)) {
                // The category fetch runs on each online creation, so recreating the view fetches
                // the list again.
                new CategoryTask(this.getContext(), MB_DrawerActivity.MVGetCategoryUrl()).execute();

            } else {
                Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }

            // mkdirs also creates any missing parent folders and leaves an existing folder
            // untouched.
            File myFile = new File(AppUtils.videoDir.getAbsolutePath().toString());
            if (!myFile.exists()) {
                myFile.mkdirs();
            }

            cacheDirPath = AppUtils.tempZipDir.getAbsolutePath().toString();
            myFile = new File(cacheDirPath);
            if (!myFile.exists()) {
                myFile.mkdirs();
            }

            myFile = new File(AppUtils.tempZipDir.getAbsolutePath().toString());
            if (!myFile.exists()) {
                myFile.mkdirs();
            }

            cacheDirPath = AppUtils.tempZipDir.getAbsolutePath().toString();
            myFile = new File(cacheDirPath);
            if (!myFile.exists()) {
                myFile.mkdirs();
            }

            boolean isNetworkAvailableNew = MB_MyApplication.isNetworkAvailable(activity);
            menuButton = (ImageView) view.findViewById(R.id.imgOpenMenu);

            // Only in this online branch does the menu button open the drawer from its start edge,
            // through the static drawerLayout of MB_DrawerActivity.
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MB_DrawerActivity.drawerLayout.openDrawer(GravityCompat.START);
                }
            });

        } else {
            showNetworkDialog();
        }

        return view;
    }

    /**
     * Shows a blocking full-screen dialog whose Retry text calls onRetryClicked. Each call builds
     * a new dialog and stores it in networkDialog, and that stored dialog is the one Retry
     * dismisses.
     */
    public void showNetworkDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);

        // Inflated with a null parent because the dialog window supplies the container.
        networkDialogView = getLayoutInflater().inflate(R.layout.mb_dialog_network, null);
        builder1.setView(networkDialogView);

        TextView videoNameText = (TextView) networkDialogView.findViewById(R.id.txtVideoName);
        TextView WaitText = (TextView) networkDialogView.findViewById(R.id.txtWait);
        TextView RetryText = (TextView) networkDialogView.findViewById(R.id.txtRetry);
        // Font failures are only logged, and the dialog still shows with its default fonts.
        try {
            AppUtils.applyMainFont(this.activity, videoNameText);
            AppUtils.applySubFont(this.activity, WaitText);
            AppUtils.applySubFont(this.activity, RetryText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RetryText.setOnClickListener(v -> onRetryClicked(v));

        networkDialog = builder1.create();
        // Transparent window background, full-screen size and no dimming, so only the inflated
        // layout is seen.
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        networkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        networkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // On Android P and later the window may also extend into a display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            networkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            networkDialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        try {
            // Hides the navigation bar; with IMMERSIVE_STICKY a swipe shows it briefly before it
            // hides again.
            networkDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Neither back nor an outside touch closes it, so dismissing it needs Retry with a network
        // present.
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
        networkDialog.show();
    }

    /**
     * Dismisses the dialog only when a network is present, then starts the fetch that a view
     * created offline skipped. Otherwise it stays open.
     */
    private void onRetryClicked(View v) {
        AppUtils.playBounceAnimation(this.activity, v);
        boolean isNetworkAvailable = MB_MyApplication.isNetworkAvailable(activity);
        if (isNetworkAvailable) {
            networkDialog.dismiss();
            new CategoryTask(this.getContext(), MB_DrawerActivity.MVGetCategoryUrl()).execute();
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onClick(View view) {
        AppUtils.playBounceAnimation(this.activity, view);
        switch (view.getId()) {
        }
    }

}
