/*
 * Lets the user pick a fixed number of photos from device albums and passes them to the crop
 * screen. onCreate loads the albums into AlbumListFragment. Choosing an album builds a
 * PhotoPickerFragment for it, and its taps come back through onPhotoToggled, which fills the local
 * selectedPhotos strip up to appInstance.getRequiredImageCount(). The done layout sends that strip
 * to MB_ActivityCrop under request 22, and a matching RESULT_OK closes this screen with RESULT_OK
 * as well. A second, app-wide selection list on MB_MyApplication drives the count text, the choose
 * strip, the clear button and the done image, and it is emptied when the screen starts.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.common.shared.util.AlbumItem;
import app.common.shared.util.AlbumListContract;
import app.common.shared.util.AlbumListFragment;
import app.common.shared.util.AlbumLoader;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AdManager;
import app.common.shared.util.ChooseAdapter;
import app.common.shared.util.ChooseClickListener;
import app.common.shared.util.ClearClickListener;
import app.common.shared.util.FolderAdapter;
import app.common.shared.util.FolderClickListener;
import app.lyrical.ui.ImageItem;
import app.lyrical.ui.ItemSpacingDecoration;
import app.common.shared.util.PhotoClickListener;
import app.lyrical.ui.PhotoPickerAdapter;
import app.common.shared.util.PhotoPickerContract;
import app.common.shared.util.PhotoPickerFragment;
import app.common.shared.util.SelectedPhotosAdapter;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.MB_Crop.MB_ActivityCrop;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.MB_view.MB_ExpandIconView;
import lorrifen.photovideomaker.videomaker.R;

public class MB_SelectPhotosActivity extends AppCompatActivity implements AlbumListContract.Listener, PhotoPickerContract.Listener, SelectedPhotosAdapter.Listener {

    /**
     * True when the launching intent carries the "extra_from_preview" extra, whatever its value.
     * Being static, it is shared by every instance.
     */
    public static boolean fromPreview = false;
    /**
     * Static flag that only the done image sets to true, once the app-wide selection is complete.
     * onCreate resets it to false, so it reflects the latest instance.
     */
    public static boolean resultOk = false;
    public Button clearButton;
    /**
     * allFolders holds what AlbumLoader.loadAlbums returned. currentPhotos is the photo list of
     * the album last chosen in onAlbumSelected, and onPhotoToggled indexes into it.
     */
    public ArrayList<ImageItem> allFolders, currentPhotos;
    public FolderAdapter folderAdapter;
    public PhotoPickerAdapter albumPhotoAdapter;
    public AlbumListFragment albumListFragment;
    public TextView totalText;
    public View selectImageLayout;
    public MB_MyApplication appInstance;
    public PhotoPickerFragment photoPickerFragment;
    /**
     * The local selection shown in selectedRecycler. Its size is compared with
     * getRequiredImageCount both to cap additions and to decide what the done layout does.
     */
    public ArrayList<ImageItem> selectedPhotos;
    public SelectedPhotosAdapter selectedAdapter;
    public RecyclerView selectedRecycler;
    public ImageView doneImage;
    public RelativeLayout doneLayout;
    public AlbumLoader folderLoader;
    public ImageView doneIconPink, doneIconBlue;
    public ChooseAdapter chooseAdapter;
    public RecyclerView folderLeftRecycler, folderRightRecycler, chooseRecycler;
    /**
     * Set by onPause so that onResume redraws from the app-wide list only when returning, not on
     * the first resume right after onCreate.
     */
    public boolean wasPaused = false;

    /**
     * Lets the anonymous click listener in onCreate reach the local selection list.
     */
    public static ArrayList getSelectedPhotos(MB_SelectPhotosActivity mB_selectPhotosActivity) {
        return mB_selectPhotosActivity.selectedPhotos;
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Matches by reference (==), not by equals, so only the exact ImageItem object stored in
     * selectedPhotos counts as selected. It returns a boxed Boolean, which callers unwrap.
     */
    public Boolean isPhotoSelected(ImageItem imageItem) {
        int i = 0;
        while (i < this.selectedPhotos.size()) {
            try {
                if (this.selectedPhotos.get(i) == imageItem) {
                    return true;
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Needs the recyclers and totalText from bindViews and appInstance from onCreate, so it must
     * run after both. The folder list and choose strip scroll horizontally, and the photos sit in
     * a 3-column grid, all spaced by item_margin_list.
     */
    public final void initAdapters() {
        this.folderAdapter = new FolderAdapter(this);
        this.albumPhotoAdapter = new PhotoPickerAdapter(this);
        this.chooseAdapter = new ChooseAdapter(this);
        folderLeftRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        folderLeftRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderLeftRecycler.setAdapter(this.folderAdapter);
        folderRightRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        folderRightRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderRightRecycler.setAdapter(this.albumPhotoAdapter);
        chooseRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        chooseRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        chooseRecycler.setAdapter(this.chooseAdapter);
        // Clears both the getter's list and the field before the field gets a fresh list, so the
        // choose strip and the count start from zero.
        this.appInstance.getSelectedMedia().clear();
        this.appInstance.selectedMedia.clear();
        this.appInstance.selectedMedia = new ArrayList<>();
        this.chooseAdapter.refresh();
        this.totalText.setText(String.valueOf(this.appInstance.getSelectedMedia().size()));
    }

    /**
     * Only looks views up. It must run before initAdapters and bindListeners, which use the
     * recyclers, totalText and the clear button.
     */
    public final void bindViews() {
        this.totalText = findViewById(R.id.txtTotal);
        MB_ExpandIconView view = findViewById(R.id.iconView);
        folderLeftRecycler = findViewById(R.id.recycleFolderLeft);
        folderRightRecycler = findViewById(R.id.recycleFolderRight);
        chooseRecycler = findViewById(R.id.recycleChoose);
        selectImageLayout = findViewById(R.id.linSelectImage);
        clearButton = (Button) findViewById(R.id.btnClear);
    }

    /**
     * Attaches to the adapters that initAdapters creates, so it runs last in onCreate.
     */
    public final void bindListeners() {
        clearButton.setOnClickListener(new ClearClickListener(this));
        folderAdapter.setListener(new FolderClickListener(this));
        albumPhotoAdapter.setListener(new PhotoClickListener(this));
        chooseAdapter.setListener(new ChooseClickListener(this));
    }

    /**
     * Removes from the end toward the start, so each removal by index leaves the lower,
     * not-yet-visited indexes in place. With 3 entries it removes indexes 2, 1, 0. Only the
     * app-wide list is cleared, not selectedPhotos.
     */
    public void clearSelection() {
        for (int i = this.appInstance.getSelectedMedia().size() - 1; i >= 0; i--) {
            this.appInstance.removeSelectedMedia(i);
        }
        this.totalText.setText("0");
    }

    /**
     * i is an index into currentPhotos, and the cap N is getRequiredImageCount. Below the cap a
     * tap toggles the photo; at the cap a tap can only remove one. With N = 3 and 3 chosen,
     * tapping a chosen photo removes it, and tapping any other shows "Select Only 3 Images".
     */
    @Override
    public void onPhotoToggled(int i) {
        int gridColumns = this.appInstance.getRequiredImageCount();
        int size = this.selectedPhotos.size();
        try {
            if (size != gridColumns) {
                if (isPhotoSelected(this.currentPhotos.get(i)).booleanValue()) {
                    try {
                        // ArrayList.remove(Object) matches by equals. The item's flag is then
                        // cleared, the fragment is redrawn from currentPhotos, and the strip is
                        // refreshed and scrolled to its last entry.
                        this.selectedPhotos.remove(this.currentPhotos.get(i));
                        this.currentPhotos.get(i).setSelected(false);
                        this.photoPickerFragment.updateSelection(this.currentPhotos);
                        this.selectedAdapter.refresh();
                        this.selectedRecycler.smoothScrollToPosition(this.selectedPhotos.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Adds to the end of the strip, so scrolling to size - 1 brings the new photo
                    // into view.
                    this.selectedPhotos.add(this.currentPhotos.get(i));
                    this.currentPhotos.get(i).setSelected(true);
                    this.photoPickerFragment.updateSelection(this.currentPhotos);
                    this.selectedAdapter.refresh();
                    this.selectedRecycler.smoothScrollToPosition(this.selectedPhotos.size() - 1);
                }
            } else if (isPhotoSelected(this.currentPhotos.get(i)).booleanValue()) {
                try {
                    this.selectedPhotos.remove(this.currentPhotos.get(i));
                    this.currentPhotos.get(i).setSelected(false);
                    this.photoPickerFragment.updateSelection(this.currentPhotos);
                    this.selectedAdapter.refresh();
                    this.selectedRecycler.smoothScrollToPosition(this.selectedPhotos.size() - 1);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Select Only " + gridColumns + " Images", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * i is an index into selectedPhotos. The flag is cleared on the matching allFolders entry
     * before the item leaves the list, because the lookup reads selectedPhotos.get(i). All steps
     * share one try, so if any step throws, the rest are skipped.
     */
    @Override
    public void onPhotoRemoved(int i) {
        try {
            this.allFolders.get(this.allFolders.indexOf(this.selectedPhotos.get(i))).setSelected(false);
            this.photoPickerFragment.updateSelection(this.currentPhotos);
            ArrayList<ImageItem> arrayList = this.selectedPhotos;
            arrayList.remove(arrayList.get(i));
            this.selectedAdapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches currentPhotos first, so later toggles index into the new album. Each call then
     * builds a new PhotoPickerFragment for album i and replaces the previous one in the frame.
     */
    @Override
    public void onAlbumSelected(int i) {
        try {
            this.currentPhotos = ((AlbumItem) this.albumListFragment.getAlbums().get(i)).getPhotos();
            this.photoPickerFragment = new PhotoPickerFragment();
            this.photoPickerFragment.setPhotos(this.currentPhotos);
            this.photoPickerFragment.setListener(this);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.frame_image_picker_new, this.photoPickerFragment);
            beginTransaction.commit();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Request code 22 is the one the done layout uses to start MB_ActivityCrop. A RESULT_OK from
     * it is passed up with an empty intent and this screen closes. Every result also reaches the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // requestWindowFeature must be called before setContentView, so it runs first here.
        requestWindowFeature(1);
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        // The extra flag and cutout mode are applied only on API 28 and up, where
        // layoutInDisplayCutoutMode exists.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(512, 512);
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setContentView(R.layout.mb_activity_select_photo);
        doneIconPink = (ImageView) findViewById(R.id.iv_done_pink);
        doneIconBlue = (ImageView) findViewById(R.id.iv_done_blue);
        // AppUtils.templateKind picks the pink or blue done icon. Any other value leaves both icons as
        // the layout defines them.
        if (AppUtils.templateKind == 0) {
            doneIconPink.setVisibility(View.VISIBLE);
            doneIconBlue.setVisibility(View.GONE);
        } else if (AppUtils.templateKind == 1) {
            doneIconPink.setVisibility(View.GONE);
            doneIconBlue.setVisibility(View.VISIBLE);
        }
        this.appInstance = MB_MyApplication.getInstance();
        fromPreview = getIntent().hasExtra("extra_from_preview");
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));
        resultOk = false;
        // Clears files left in the .Crop folder under AppUtils.videoDir. Each file is deleted,
        // removed from the media store and rescanned. The isDirectory check skips the loop when
        // the folder is absent.
        File file = new File(AppUtils.videoDir, ".Crop");
        if (file.isDirectory()) {
            for (File file2 : file.listFiles()) {
                file2.delete();
                AppUtils.deleteVideoFromMediaStore(this, file2.getAbsolutePath());
                MediaScannerConnection.scanFile(this, new String[]{file2.getAbsolutePath()}, null, (str, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
            }
        }
        this.selectedRecycler = (RecyclerView) findViewById(R.id.rv_picked_image_new);
        RecyclerView recyclerView = this.selectedRecycler;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // selectedPhotos starts empty here, before the adapter that displays it is built.
        this.selectedPhotos = new ArrayList<>();
        this.selectedAdapter = new SelectedPhotosAdapter(this.selectedPhotos, this, this);
        this.selectedAdapter.setCheckVisible(true);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.folderLoader = new AlbumLoader(this);
        // Albums are loaded once per onCreate and handed to the fragment. onAlbumSelected later
        // reads them back from the fragment by index.
        this.allFolders = this.folderLoader.loadAlbums();
        this.albumListFragment = new AlbumListFragment();
        this.albumListFragment.setListener(this);
        this.albumListFragment.setAlbums(this.allFolders);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.frame_album_picker_new, this.albumListFragment);
        beginTransaction.commit();
        // Empties the app-wide selection. initAdapters clears it again and then replaces the list.
        this.appInstance.getSelectedMedia().clear();
        TextView view = findViewById(R.id.txtCatName);
        findViewById(R.id.imgBack).setOnClickListener(view1 -> closeActivity(view1));
        this.doneImage = (ImageView) findViewById(R.id.imgDone);
        this.doneLayout = (RelativeLayout) findViewById(R.id.rl_done);
        AppUtils.startScaleAnimation(this, this.doneImage);
        this.doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MB_MyApplication application;
                StringBuilder sb;
                String str;
                // Three outcomes, by the size of selectedPhotos against the required count N. Zero
                // shows "Select N Images", exactly N opens MB_ActivityCrop, and anything else
                // shows "Please Select Total N Image". With N = 5 and 3 chosen, the toast reads
                // "Please Select Total 5 Image".
                if (MB_SelectPhotosActivity.getSelectedPhotos(MB_SelectPhotosActivity.this).size() == 0) {
                    int gridColumns = MB_SelectPhotosActivity.this.appInstance.getRequiredImageCount();
                    application = MB_SelectPhotosActivity.this.appInstance;
                    sb = new StringBuilder();
                    sb.append("Select ");
                    sb.append(gridColumns);
                    str = " Images";
                } else if (MB_SelectPhotosActivity.getSelectedPhotos(MB_SelectPhotosActivity.this).size() == MB_SelectPhotosActivity.this.appInstance.getRequiredImageCount()) {
                    try {
                        Intent intent = new Intent(MB_SelectPhotosActivity.this, MB_ActivityCrop.class);
                        Bundle bundle = new Bundle();
                        // The picked items go under "IMAGE" inside a Bundle, which is itself the
                        // "IMAGE" extra. Request 22 ties the result to onActivityResult.
                        bundle.putParcelableArrayList("IMAGE", MB_SelectPhotosActivity.getSelectedPhotos(MB_SelectPhotosActivity.this));
                        intent.putExtra("IMAGE", bundle);
                        MB_SelectPhotosActivity.this.startActivityForResult(intent, 22);
                        ActivityTransition.slideForward(MB_SelectPhotosActivity.this);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    int gridColumns2 = MB_SelectPhotosActivity.this.appInstance.getRequiredImageCount();
                    application = MB_SelectPhotosActivity.this.appInstance;
                    sb = new StringBuilder();
                    sb.append("Please Select Total ");
                    sb.append(gridColumns2);
                    str = " Image";
                }
                sb.append(str);
                Toast.makeText(application, sb.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        this.doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the done layout, this checks the app-wide selectedMedia, not
                // selectedPhotos. When its size equals N, it sets the static resultOk and finishes
                // without a result intent.
                if (MB_SelectPhotosActivity.this.appInstance.getRequiredImageCount() == MB_SelectPhotosActivity.this.appInstance.getSelectedMedia().size()) {
                    MB_SelectPhotosActivity.resultOk = true;
                    finish();
                } else {
                    Toast toast = Toast.makeText(MB_SelectPhotosActivity.this, "Please Select " + MB_SelectPhotosActivity.this.appInstance.getRequiredImageCount() + " Images", Toast.LENGTH_SHORT);
                    // The toast is raised 200 px from
                    // the bottom.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                    toast.show();
                }
            }
        });
        // Order matters: bindViews finds the views that initAdapters fills, and bindListeners
        // attaches to the adapters that initAdapters creates.
        bindViews();
        initAdapters();
        bindListeners();
    }

    public void onPanelAnchored(View view) {
    }

    /**
     * Collapsing shows the select-image row again and tells the choose adapter it is no longer
     * expanded; onPanelExpanded does the reverse. The null check covers calls made before
     * bindViews.
     */
    public void onPanelCollapsed(View view) {
        if (this.selectImageLayout != null) {
            this.selectImageLayout.setVisibility(View.VISIBLE);
        }
        this.chooseAdapter.isExpanded = false;
    }

    public void onPanelExpanded(View view) {
        if (this.selectImageLayout != null) {
            this.selectImageLayout.setVisibility(View.GONE);
        }
        this.chooseAdapter.isExpanded = true;
    }

    public void onPanelShown(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        this.wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides the navigation bar in sticky immersive mode. It is
            // reapplied on every resume because the bars can reappear.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only after a pause are the total, the choose strip and the photo grid redrawn from the
        // app-wide list, which lives on MB_MyApplication rather than in this activity.
        if (this.wasPaused) {
            this.wasPaused = false;
            this.totalText.setText(String.valueOf(this.appInstance.getSelectedMedia().size()));
            this.chooseAdapter.refresh();
            this.albumPhotoAdapter.notifyDataSetChanged();
        }
    }
}
