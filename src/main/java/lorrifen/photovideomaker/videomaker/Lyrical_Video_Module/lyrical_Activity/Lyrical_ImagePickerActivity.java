/*
 * Lets the user pick exactly eight images from the device's albums and passes them on to
 * Lyrical_SwapAndEditActivity. onCreate sets up the window and banner and stores the application
 * instance before initViews, which reads that instance to clear its selected media. initViews
 * loads the albums, shows them in an AlbumListFragment, and builds the strip of picked images.
 * Choosing an album in onAlbumSelected swaps in a PhotoPickerFragment for that album's photos.
 * onPhotoToggled, onPhotoRemoved and the clear button keep three things in step: pickedImages,
 * each item's selected flag, and the fragment's view of currentImages.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import app.common.shared.util.AlbumItem;
import app.common.shared.util.AlbumListContract;
import app.common.shared.util.AlbumListFragment;
import app.common.shared.util.AlbumLoader;
import app.lyrical.ui.AppUtils;
import shared.common.ui.core.ChooseClickHandler;
import app.common.shared.util.ChooseAdapter;
import app.common.shared.util.FolderAdapter;
import shared.common.ui.core.FolderClickHandler;
import shared.common.ui.core.ImageClickHandler;
import app.lyrical.ui.ImageItem;
import app.common.shared.util.PhotoPickerContract;
import app.common.shared.util.PhotoPickerFragment;
import app.lyrical.ui.PhotoPickerAdapter;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.AdManager;
import app.lyrical.ui.ActivityTransition;
import app.common.shared.util.SelectedPhotosAdapter;
import shared.common.ui.core.SelectImageDialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra.Lyrical_TabView;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class Lyrical_ImagePickerActivity extends AppCompatActivity
        implements View.OnClickListener, SelectedPhotosAdapter.Listener, PhotoPickerContract.Listener, AlbumListContract.Listener {

    public ArrayList<ImageItem> allImages;
    public AlbumListFragment albumFragment;
    public ChooseAdapter chooseAdapter;
    public RecyclerView chooseRecycler;
    public ArrayList<ImageItem> currentImages;
    public PhotoPickerFragment imagePickerFragment;
    public AlbumLoader imageLoader;
    public PhotoPickerAdapter imagesAdapter;
    public RecyclerView imagesRecycler;
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecycler;
    public TextView headerText;
    public MB_MyApplication app;
    public ImageView nextButton;
    public ArrayList<ImageItem> pickedImages;
    public ImageView backButton;
    public TextView nextText;
    public SelectedPhotosAdapter pickedAdapter;
    public RecyclerView pickedRecycler;
    public TextView titleText;
    public ImageView clearButton;

    public Lyrical_ImagePickerActivity() {
        new ArrayList<>();
    }

    /**
     * Returns true only when the very same object is in pickedImages, because it compares with ==
     * rather than equals. Callers unwrap the result with booleanValue().
     */
    public Boolean isPicked(ImageItem imageItem) {
        int i = 0;
        while (i < pickedImages.size()) {
            try {
                if (pickedImages.get(i) == imageItem) {
                    return Boolean.valueOf(true);
                }
                i++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Builds every view and adapter, loads the albums and resets the application's selected media.
     * It must run after app is set in onCreate.
     */
    public final void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        nextText = (TextView) findViewById(R.id.tv_next);
        backButton = (ImageView) findViewById(R.id.iv_back);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        // The next button gets a scale animation to draw attention to it.
        AppUtils.startScaleAnimation(Lyrical_ImagePickerActivity.this, nextButton);
        nextButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        pickedRecycler = (RecyclerView) findViewById(R.id.rv_picked_image);
        // The picked images form a single row that can be
        // scrolled.
        pickedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The same list object is handed to pickedAdapter, and each later change to it is followed
        // by pickedAdapter.refresh() so the strip matches.
        pickedImages = new ArrayList<>();
        pickedAdapter = new SelectedPhotosAdapter(pickedImages, this, this);
        pickedAdapter.setCheckVisible(true);
        pickedRecycler.setAdapter(pickedAdapter);
        // R.id.title is the same view as titleText, so this sets the header to "Gallery".
        TextView prepareAlbumTitle = (TextView) findViewById(R.id.title);
        prepareAlbumTitle.setText("Gallery");
        imageLoader = new AlbumLoader(this);
        // The loaded list is given to albumFragment and is also searched with indexOf when images
        // are cleared or removed, to reset their selected flags.
        this.allImages = this.imageLoader.loadAlbums();
        albumFragment = new AlbumListFragment();
        albumFragment.setListener(this);
        albumFragment.setAlbums(allImages);
        FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        fragmentTx.replace(R.id.frame_album_picker, albumFragment);
        fragmentTx.commit();
        Lyrical_TabView tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        folderRecycler = findViewById(R.id.recycleFolderName);
        imagesRecycler = findViewById(R.id.recycleFolderImages);
        chooseRecycler = findViewById(R.id.recycleFolderImagesChoose);
        // Three more lists are set up: a horizontal strip of folder names, a three-column image
        // grid and a horizontal choose strip, all spaced by item_margin_list.
        folderAdapter = new FolderAdapter(this);
        imagesAdapter = new PhotoPickerAdapter(this);
        chooseAdapter = new ChooseAdapter(this);
        folderRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        folderRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderRecycler.setAdapter(folderAdapter);

        imagesRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imagesRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        imagesRecycler.setAdapter(imagesAdapter);

        chooseRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        chooseRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        chooseRecycler.setAdapter(chooseAdapter);
        // The shared selection kept by the application is emptied and then replaced with a new
        // empty list, so the choose strip refreshed just below starts empty.
        app.getSelectedMedia().clear();
        app.selectedMedia.clear();
        app.selectedMedia = new ArrayList<>();
        chooseAdapter.refresh();
        // Listeners are attached only after all three adapters exist, because initListeners calls
        // setListener on each of them.
        initListeners();
    }

    public final void initListeners() {
        // Each click handler is given this activity to report back to.
        folderAdapter.setListener(new FolderClickHandler(this));
        imagesAdapter.setListener(new ImageClickHandler(this));
        chooseAdapter.setListener(new ChooseClickHandler(this));
    }

    /**
     * i is a position in albumFragment's album list. currentImages becomes that album's photos,
     * and a new PhotoPickerFragment replaces whatever was in frame_image_picker. On any exception
     * the error is printed and the previous fragment stays.
     */
    @Override
    public void onAlbumSelected(int i) {
        try {
            currentImages = ((AlbumItem) albumFragment.getAlbums().get(i)).getPhotos();
            imagePickerFragment = new PhotoPickerFragment();
            imagePickerFragment.setPhotos(currentImages);
            imagePickerFragment.setListener(this);
            FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            fragmentTx.replace(R.id.frame_image_picker, imagePickerFragment);
            fragmentTx.commit();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Toggles the photo at position i of currentImages, with at most eight picks. Eight picked and
     * tapping a picked one removes it, leaving seven. Eight picked and tapping an unpicked one
     * shows a toast and changes nothing. Below eight, a tap adds or removes the photo.
     */
    @Override
    public void onPhotoToggled(int i) {
        int size = pickedImages.size();
        try {
            // The check runs on the size read before any change, so a ninth pick is refused here
            // and never added.
            if (size == 8) {
                if (isPicked(currentImages.get(i)).booleanValue()) {
                    try {
                        // remove(Object) drops the first element equal to the item. The flag is
                        // then cleared so the grid stops marking it.
                        pickedImages.remove(currentImages.get(i));
                        currentImages.get(i).setSelected(false);
                        // The whole currentImages list is passed back so the fragment redraws from
                        // the updated selected flags.
                        imagePickerFragment.updateSelection(currentImages);
                        pickedAdapter.refresh();
                        StringBuilder sb = new StringBuilder();
                        sb.append(pickedImages.size());
                        // Scrolls the strip to its new last position, for example position 6 once
                        // seven images remain.
                        pickedRecycler.smoothScrollToPosition(pickedImages.size() - 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select Only 8 Images", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                if (isPicked(currentImages.get(i)).booleanValue()) {
                    pickedImages.remove(currentImages.get(i));
                    currentImages.get(i).setSelected(false);
                    imagePickerFragment.updateSelection(currentImages);
                    pickedAdapter.refresh();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(pickedImages.size());
                    pickedRecycler.smoothScrollToPosition(pickedImages.size() - 1);
                    return;
                }
                // Adding puts the photo at the end of the strip, so the order of pickedImages is
                // the order of tapping.
                pickedImages.add(currentImages.get(i));
                currentImages.get(i).setSelected(true);
                imagePickerFragment.updateSelection(currentImages);
                pickedAdapter.refresh();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(pickedImages.size());
                pickedRecycler.smoothScrollToPosition(pickedImages.size() - 1);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the back, clear and next controls. Next is accepted only with exactly eight picked
     * images.
     */
    @Override
    public void onClick(View view) {
        int i = 0;
        DialogFragment selectImageDialog;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.btn_clear:
                // Each picked item's flag is reset through its entry in allImages. If an item is
                // not found, indexOf gives -1, get throws, and the method returns without clearing
                // the list.
                while (i < pickedImages.size()) {
                    try {
                        allImages.get(allImages.indexOf(pickedImages.get(i))).setSelected(false);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The fragment is refreshed before pickedImages is cleared. This relies on
                // currentImages holding the same objects whose flags were just reset in allImages.
                // Before a folder is opened there is no imagePickerFragment (onAlbumSelected makes
                // it), and nothing to refresh.
                if (imagePickerFragment != null) {
                    imagePickerFragment.updateSelection(currentImages);
                }
                this.pickedImages.clear();
                pickedAdapter.refresh();
                return;
            case R.id.tv_next:
            case R.id.iv_next:
                // Zero picks and any count other than eight both show the same SelectImageDialog,
                // which cannot be dismissed by tapping outside it.
                if (this.pickedImages.size() == 0) {
                    selectImageDialog = new SelectImageDialog();
                    selectImageDialog.setCancelable(false);
                    selectImageDialog.show(getFragmentManager(), "");
                } else if (this.pickedImages.size() == 8) {
                    try {
                        Intent intent = new Intent(this, Lyrical_SwapAndEditActivity.class);
                        Bundle bundle = new Bundle();
                        // The list goes into a Bundle under "IMAGE", and that Bundle is added as
                        // an extra also named "IMAGE". The receiving activity must read the Bundle
                        // first and then the list from it. ImageItem must be Parcelable for this
                        // call to compile.
                        bundle.putParcelableArrayList("IMAGE", this.pickedImages);
                        intent.putExtra("IMAGE", bundle);
                        startActivity(intent);
                        // The slide transition is applied after startActivity so that it animates
                        // the switch to the editing screen.
                        ActivityTransition.slideForward(this);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    selectImageDialog = new SelectImageDialog();
                    selectImageDialog.setCancelable(false);
                    selectImageDialog.show(getFragmentManager(), "");
                }
                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen hides the status bar before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, the layout may extend past the screen limits, and the cutout
            // mode lets the content draw into the display cutout along the short edges.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_image_picker);
        // A banner ad is loaded into the llBanner container of the inflated layout.
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));
        // app must be assigned before initViews, which calls app.getSelectedMedia().
        app = MB_MyApplication.getInstance();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The navigation bar is hidden, in sticky immersive mode, on every
            // resume, because the system shows the bars again after the activity is paused.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i is a position in pickedImages, reported by the picked strip. The item's flag is reset
     * through allImages and the grid is redrawn before the item is removed from the list. Any
     * exception along the way is printed, and the steps after it are skipped.
     */
    @Override
    public void onPhotoRemoved(int i) {
        try {
            allImages.get(allImages.indexOf(pickedImages.get(i))).setSelected(false);
            imagePickerFragment.updateSelection(currentImages);
            pickedImages.remove(pickedImages.get(i));
            pickedAdapter.refresh();
            StringBuilder sb = new StringBuilder();
            sb.append(pickedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
