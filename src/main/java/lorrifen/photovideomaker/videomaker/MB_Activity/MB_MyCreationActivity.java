/*
 * Lists the user's saved videos in three tabs, each filled by a MediaStore query over one output
 * folder. onCreate sends a MEDIA_MOUNTED broadcast for the video folder and sets up three
 * two-column grids. It then runs loadCreations once to fill magicalItems, lyricalItems and
 * booItems and their adapters, and selects the first tab through onClick. onClick switches tabs by
 * hiding every grid and empty view, then showing the selected tab's indicator and either its grid,
 * with a fresh adapter, or its empty view. loadCreations runs only from onCreate, so onResume does
 * not refresh the lists.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.support.MagicalAdapter;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.support.VideoItem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.R;

public class MB_MyCreationActivity extends Activity {
    public Activity activity;
    public LinearLayout magicalEmptyView;
    /**
     * Starts empty and is replaced, not cleared, by loadCreations. onClick reads its size to
     * decide between the grid and the empty view. The other two tabs have the same set of fields.
     */
    public ArrayList<VideoItem> magicalItems = new ArrayList<>();
    public MagicalAdapter magicalAdapter;
    public TextView magicalCreateButton;
    public View magicalIndicator;
    public RecyclerView magicalRecycler;

    public LinearLayout lyricalEmptyView;
    public ArrayList<VideoItem> lyricalItems = new ArrayList<>();
    public MagicalAdapter lyricalAdapter;
    public TextView lyricalCreateButton;
    public View lyricalIndicator;
    public RecyclerView lyricalRecycler;

    public LinearLayout booEmptyView;
    public ArrayList<VideoItem> booItems = new ArrayList<>();
    public MagicalAdapter booAdapter;
    public TextView booCreateButton;
    public View booIndicator;
    public RecyclerView booRecycler;


    /**
     * Public and takes a View, so it can be used as a click handler declared in the layout.
     * onCreate also calls it directly with the first tab's view. Any view id other than the three
     * tabs leaves everything unchanged.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.txtMagical:
                this.magicalIndicator.setVisibility(View.VISIBLE);
                this.lyricalIndicator.setVisibility(View.INVISIBLE);
                this.booIndicator.setVisibility(View.INVISIBLE);
                // All three grids and empty views are hidden first, so no view from the previous
                // tab stays on screen.
                magicalRecycler.setVisibility(View.VISIBLE);
                lyricalRecycler.setVisibility(View.GONE);
                booRecycler.setVisibility(View.GONE);
                magicalEmptyView.setVisibility(View.GONE);
                lyricalEmptyView.setVisibility(View.GONE);
                booEmptyView.setVisibility(View.GONE);
                // With 0 items, the grid is hidden again and the empty view is shown. With, say, 3
                // items, the grid stays and gets a new MagicalAdapter over the same list.
                if (magicalItems.size() > 0) {
                    magicalEmptyView.setVisibility(View.GONE);
                    magicalRecycler.setVisibility(View.VISIBLE);
                    this.magicalAdapter = new MagicalAdapter(this, this.magicalItems);
                    this.magicalRecycler.setAdapter(this.magicalAdapter);
                } else {
                    magicalRecycler.setVisibility(View.GONE);
                    magicalEmptyView.setVisibility(View.VISIBLE);
                }
                break;

            // Same steps as the first tab, applied to the lyrical list.
            case R.id.txtLyrical:
                this.booIndicator.setVisibility(View.INVISIBLE);
                this.magicalIndicator.setVisibility(View.INVISIBLE);
                this.lyricalIndicator.setVisibility(View.VISIBLE);
                booRecycler.setVisibility(View.GONE);
                magicalRecycler.setVisibility(View.GONE);
                lyricalRecycler.setVisibility(View.VISIBLE);
                magicalEmptyView.setVisibility(View.GONE);
                lyricalEmptyView.setVisibility(View.GONE);
                booEmptyView.setVisibility(View.GONE);
                if (lyricalItems.size() > 0) {
                    lyricalEmptyView.setVisibility(View.GONE);
                    lyricalRecycler.setVisibility(View.VISIBLE);
                    this.lyricalAdapter = new MagicalAdapter(this, this.lyricalItems);
                    lyricalRecycler.setAdapter(this.lyricalAdapter);
                } else {
                    lyricalRecycler.setVisibility(View.GONE);
                    lyricalEmptyView.setVisibility(View.VISIBLE);
                }
                break;

            // Same steps again, applied to the boo list.
            case R.id.txtBoo:
                this.magicalIndicator.setVisibility(View.INVISIBLE);
                this.lyricalIndicator.setVisibility(View.INVISIBLE);
                this.booIndicator.setVisibility(View.VISIBLE);
                magicalRecycler.setVisibility(View.GONE);
                lyricalRecycler.setVisibility(View.GONE);
                booRecycler.setVisibility(View.VISIBLE);
                magicalEmptyView.setVisibility(View.GONE);
                lyricalEmptyView.setVisibility(View.GONE);
                booEmptyView.setVisibility(View.GONE);
                if (booItems.size() > 0) {
                    booEmptyView.setVisibility(View.GONE);
                    booRecycler.setVisibility(View.VISIBLE);
                    this.booAdapter = new MagicalAdapter(this, this.booItems);
                    booRecycler.setAdapter(this.booAdapter);
                } else {
                    booRecycler.setVisibility(View.GONE);
                    booEmptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Sent before super.onCreate, with the video folder as a file URI. Any exception is
            // printed and ignored, so the screen still opens.
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(AppUtils.videoDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // The window flags, and from API level 28 the cutout mode, are set before setContentView.
        getWindow().setFlags(1024, 1024);
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(512, 512);
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setContentView(R.layout.mb_activity_mycreation);

        this.activity = this;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llBanner);

        // Banner ad loaded into the llBanner container.
        AdManager.loadBannerAd(this.activity, linearLayout);
        TextView textView = (TextView) findViewById(R.id.txtCatName);

        TextView magicalTab = findViewById(R.id.txtMagical);

        TextView lyricalTab = findViewById(R.id.txtLyrical);

        TextView booTab = findViewById(R.id.txtBoo);

        this.magicalCreateButton = (TextView) findViewById(R.id.txtCreateNowMagical);
        this.lyricalCreateButton = (TextView) findViewById(R.id.txtCreateNowLyrical);
        this.booCreateButton = (TextView) findViewById(R.id.txtCreateNowBoo);
        this.magicalIndicator = findViewById(R.id.viewMagical);
        this.lyricalIndicator = findViewById(R.id.viewLyrical);
        this.booIndicator = findViewById(R.id.viewBoo);
        this.magicalEmptyView = (LinearLayout) findViewById(R.id.llNoDataMagical);
        this.lyricalEmptyView = (LinearLayout) findViewById(R.id.llNoDataLyrical);
        this.booEmptyView = (LinearLayout) findViewById(R.id.llNoDataBoo);
        this.magicalRecycler = (RecyclerView) findViewById(R.id.recyleViewMagical);
        this.lyricalRecycler = (RecyclerView) findViewById(R.id.recyleViewLyrical);
        this.booRecycler = (RecyclerView) findViewById(R.id.recyleViewBoo);
        // All three grids get the same two-column layout and spacing.
        this.magicalRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.magicalRecycler.setHasFixedSize(true);
        this.magicalRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        this.lyricalRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.lyricalRecycler.setHasFixedSize(true);
        this.lyricalRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        this.booRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.booRecycler.setHasFixedSize(true);
        this.booRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        // The back image and all three "create" buttons below close this screen.
        findViewById(R.id.imgBack).setOnClickListener(v -> finishActivity(v));
        this.magicalCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MB_MyCreationActivity creationActivity = MB_MyCreationActivity.this;
                creationActivity.finish();
            }
        });
        this.lyricalCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MB_MyCreationActivity creationActivity = MB_MyCreationActivity.this;
                creationActivity.finish();
            }
        });

        this.booCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MB_MyCreationActivity creationActivity = MB_MyCreationActivity.this;
                creationActivity.finish();
            }
        });

        // Must come after every view is found, because it sets their visibility and adapters. It
        // can leave several grids visible at once, which is why onClick on the first tab follows.
        loadCreations();
        // Only the selected tab's content shows.
        onClick(magicalTab);
    }

    /**
     * Adapter for the lambda above; the view argument is ignored.
     */
    private void finishActivity(View v) {
        finish();
    }


    /**
     * Runs one MediaStore query for each folder, newest first, matching by a substring of the
     * path. A row is kept only if its file still exists and its path has no ".Crop". Each cursor
     * is closed once read.
     */
    public final void loadCreations() {
        // New list rather than clear, so an adapter built earlier keeps its old list.
        this.magicalItems = new ArrayList<>();
        // The LIKE pattern wraps the folder path in %, so any path that contains it matches. For a
        // folder /x/Video, both /x/Video/a.mp4 and /x/Video2/b.mp4 match.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like ?", new String[]{"%" + AppUtils.videoDir.getAbsolutePath() + "%"}, "datetaken DESC");
        // With an empty result, moveToFirst is false, the loop is skipped and the empty view is
        // shown.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once per cursor, before the loop.
            int durationCol = cursor.getColumnIndex("duration");
            int dataCol = cursor.getColumnIndex("_data");
            int titleCol = cursor.getColumnIndex("title");
            int dateTaken = cursor.getColumnIndex("datetaken");
            do {
                VideoItem item = new VideoItem();
                item.duration = cursor.getLong(durationCol);
                item.path = cursor.getString(dataCol);
                item.title = cursor.getString(titleCol);
                item.dateTaken = cursor.getLong(dateTaken);
                // Drops rows whose file has been deleted since it was indexed, and paths such as
                // /x/Video/.Crop/a.mp4.
                if (new File(item.path).exists() && !item.path.contains(".Crop")) {
                    this.magicalItems.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Same grid-or-empty choice that onClick makes, but without hiding the other tabs.
        if (this.magicalItems.size() > 0) {
            this.magicalEmptyView.setVisibility(View.GONE);
            this.magicalRecycler.setVisibility(View.VISIBLE);
            this.magicalAdapter = new MagicalAdapter(this, this.magicalItems);
            this.magicalRecycler.setAdapter(this.magicalAdapter);
        } else {
            this.magicalRecycler.setVisibility(View.GONE);
            this.magicalEmptyView.setVisibility(View.VISIBLE);
        }
        // Second tab: same query and filters, over StoragePaths.outputDir.
        this.lyricalItems = new ArrayList<>();
        // Unlike the other two queries, this one concatenates outputDir (a String) directly rather than
        // calling getAbsolutePath on it.
        Cursor lyricalCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like ?", new String[]{"%" + StoragePaths.outputDir + "%"}, "datetaken DESC");
        // Same row mapping and filtering as the first cursor.
        if (lyricalCursor.moveToFirst()) {
            int duration = lyricalCursor.getColumnIndex("duration");
            int data = lyricalCursor.getColumnIndex("_data");
            int title = lyricalCursor.getColumnIndex("title");
            int dateTaken2 = lyricalCursor.getColumnIndex("datetaken");
            do {
                VideoItem item2 = new VideoItem();
                item2.duration = lyricalCursor.getLong(duration);
                item2.path = lyricalCursor.getString(data);
                item2.title = lyricalCursor.getString(title);
                item2.dateTaken = lyricalCursor.getLong(dateTaken2);
                if (new File(item2.path).exists() && !item2.path.contains(".Crop")) {
                    this.lyricalItems.add(item2);
                }
            } while (lyricalCursor.moveToNext());
        }
        lyricalCursor.close();
        if (this.lyricalItems.size() > 0) {
            this.lyricalEmptyView.setVisibility(View.GONE);
            this.lyricalRecycler.setVisibility(View.VISIBLE);
            this.lyricalAdapter = new MagicalAdapter(this, this.lyricalItems);
            this.lyricalRecycler.setAdapter(this.lyricalAdapter);
        } else {
            this.lyricalRecycler.setVisibility(View.GONE);
            this.lyricalEmptyView.setVisibility(View.VISIBLE);
        }
        // Third tab: same steps again, over AppUtils.booDir.
        this.booItems = new ArrayList<>();
        // Sorted newest first by datetaken, like the other two queries.
        Cursor boo = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like ?", new String[]{"%" + AppUtils.booDir.getAbsolutePath() + "%"}, "datetaken DESC");
        if (boo.moveToFirst()) {
            int durationBoo = boo.getColumnIndex("duration");
            int dataBoo = boo.getColumnIndex("_data");
            int titleBoo = boo.getColumnIndex("title");
            int dateTakenBoo = boo.getColumnIndex("datetaken");
            do {
                VideoItem item3 = new VideoItem();
                item3.duration = boo.getLong(durationBoo);
                item3.path = boo.getString(dataBoo);
                item3.title = boo.getString(titleBoo);
                item3.dateTaken = boo.getLong(dateTakenBoo);
                if (new File(item3.path).exists() && !item3.path.contains(".Crop")) {
                    this.booItems.add(item3);
                }
            } while (boo.moveToNext());
        }
        // Closed after its rows are read, as the first two cursors are.
        boo.close();
        if (this.booItems.size() > 0) {
            this.booEmptyView.setVisibility(View.GONE);
            this.booRecycler.setVisibility(View.VISIBLE);
            this.booAdapter = new MagicalAdapter(this, this.booItems);
            this.booRecycler.setAdapter(this.booAdapter);
        } else {
            this.booRecycler.setVisibility(View.GONE);
            this.booEmptyView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Immersive mode is applied again on each resume, and any exception is printed and ignored.
     * AdManager is told about the resume afterwards, even if that step failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // hide navigation bar, immersive mode
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.onActivityResume(this);
    }
}
