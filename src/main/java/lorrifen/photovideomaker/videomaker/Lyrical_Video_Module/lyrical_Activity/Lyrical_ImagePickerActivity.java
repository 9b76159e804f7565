package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import shared.common.ui.core.AlbumFragment;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.BaseActivity;
import shared.common.ui.core.ChooseClickHandler;
import shared.common.ui.core.ChooseImagesAdapter;
import shared.common.ui.core.FolderAdapter;
import shared.common.ui.core.FolderClickHandler;
import shared.common.ui.core.FolderItem;
import shared.common.ui.core.FolderSelectionView;
import shared.common.ui.core.FragmentTx;
import shared.common.ui.core.ImageClickHandler;
import app.lyrical.ui.ImageItem;
import shared.common.ui.core.ImageLoader;
import shared.common.ui.core.ImagePickerFragment;
import shared.common.ui.core.ImageSelectionView;
import shared.common.ui.core.ImagesAdapter;
import app.lyrical.ui.ItemSpacingDecoration;
import app.lyrical.ui.AdManager;
import app.lyrical.ui.ActivityTransition;
import shared.common.ui.core.PickedImagesAdapter;
import shared.common.ui.core.SelectImageDialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra.Lyrical_TabView;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class Lyrical_ImagePickerActivity extends BaseActivity
        implements View.OnClickListener, PickedImagesAdapter.OnPickedRemoveListener, ImageSelectionView.OnImageSelectListener, FolderSelectionView.OnFolderSelectListener {

    public ArrayList<ImageItem> allImages;
    public AlbumFragment albumFragment;
    public ChooseImagesAdapter chooseAdapter;
    public RecyclerView chooseRecycler;
    public ArrayList<ImageItem> currentImages;
    public ImagePickerFragment imagePickerFragment;
    public ImageLoader imageLoader;
    public ImagesAdapter imagesAdapter;
    public RecyclerView imagesRecycler;
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecycler;
    public TextView headerText;
    public MB_MyApplication app;
    public ImageView nextButton;
    public ArrayList<ImageItem> pickedImages;
    public ImageView backButton;
    public TextView nextText;
    public PickedImagesAdapter pickedAdapter;
    public RecyclerView pickedRecycler;
    public TextView titleText;
    public ImageView clearButton;

    public Lyrical_ImagePickerActivity() {
        new ArrayList<>();
    }

    public Boolean isPicked(ImageItem imageItem) {
        int i = 0;
        while (i < pickedImages.size()) {
            try {
                // Matching uses reference identity, not equals. It finds an image only if the very
                // same ImageItem object was added to pickedImages, as onImageSelected does with
                // items taken from currentImages.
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

    public final void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        nextText = (TextView) findViewById(R.id.tv_next);
        backButton = (ImageView) findViewById(R.id.iv_back);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        AppUtils.styleIcon(Lyrical_ImagePickerActivity.this, nextButton);
        nextButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        pickedRecycler = (RecyclerView) findViewById(R.id.rv_picked_image);
        // Orientation 0 is horizontal, so the picked images form a single row that can be
        // scrolled.
        pickedRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        pickedImages = new ArrayList<>();
        pickedAdapter = new PickedImagesAdapter(pickedImages, this, this);
        // The picked row shows a remove control for each image, and taps on it come back through
        // onPickedRemoved.
        pickedAdapter.setRemovable(true);
        pickedRecycler.setAdapter(pickedAdapter);
        TextView prepareAlbumTitle = (TextView) findViewById(R.id.title);
        prepareAlbumTitle.setText("Gallery");
        imageLoader = new ImageLoader(this);
        // Every image is loaded up front. The album fragment gets the whole set and groups it into
        // the folders that onFolderSelected later indexes by position.
        this.allImages = this.imageLoader.loadImages();
        albumFragment = new AlbumFragment();
        albumFragment.setListener(this);
        albumFragment.setImages(allImages);
        FragmentTx fragmentTx = fragmentManager().beginTransaction();
        fragmentTx.replace(R.id.frame_album_picker, albumFragment);
        fragmentTx.commit();
        Lyrical_TabView tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        folderRecycler = findViewById(R.id.recycleFolderName);
        imagesRecycler = findViewById(R.id.recycleFolderImages);
        chooseRecycler = findViewById(R.id.recycleFolderImagesChoose);
        folderAdapter = new FolderAdapter(this);
        imagesAdapter = new ImagesAdapter(this);
        chooseAdapter = new ChooseImagesAdapter(this);
        folderRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        folderRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderRecycler.setAdapter(folderAdapter);

        // Images from the chosen folder are shown in a grid three columns wide.
        imagesRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imagesRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        imagesRecycler.setAdapter(imagesAdapter);

        chooseRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        chooseRecycler.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        chooseRecycler.setAdapter(chooseAdapter);
        // The shared selection in the application object is emptied and replaced with a new list,
        // so nothing selected in an earlier session carries into this picker.
        app.getSelectedMedia().clear();
        app.selectedMedia.clear();
        app.selectedMedia = new ArrayList<>();
        chooseAdapter.notifyDataChanged();
        initListeners();
    }

    public final void initListeners() {
        folderAdapter.setOnItemClickListener(new FolderClickHandler(this));
        imagesAdapter.setOnItemClickListener(new ImageClickHandler(this));
        chooseAdapter.setOnItemClickListener(new ChooseClickHandler(this));
    }

    @Override
    public void onFolderSelected(int i) {
        try {
            // i is a position in the album fragment's folder list. The images shown for that
            // folder become currentImages, and every later tap position refers to that list.
            currentImages = ((FolderItem) albumFragment.getFolders().get(i)).getImages();
            imagePickerFragment = new ImagePickerFragment();
            imagePickerFragment.setImages(currentImages);
            imagePickerFragment.setListener(this);
            FragmentTx fragmentTx = fragmentManager().beginTransaction();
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

    @Override
    public void onImageSelected(int i) {
        int size = pickedImages.size();
        try {
            // The cap is exactly 8 picks. Once the list is full, a tap on an image that is already
            // picked still removes it, but a tap on any other image only shows the toast, so the
            // list never grows past 8.
            if (size == 8) {
                if (isPicked(currentImages.get(i)).booleanValue()) {
                    try {
                        pickedImages.remove(currentImages.get(i));
                        currentImages.get(i).setPicked(false);
                        imagePickerFragment.updateImages(currentImages);
                        pickedAdapter.notifyDataChanged();
                        StringBuilder sb = new StringBuilder();
                        sb.append(pickedImages.size());
                        // With an empty list this scrolls to position -1.
                        pickedRecycler.smoothScrollToPosition(pickedImages.size() - 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select Only 8 Images", 0).show();
                    return;
                }
            }
            try {
                if (isPicked(currentImages.get(i)).booleanValue()) {
                    pickedImages.remove(currentImages.get(i));
                    currentImages.get(i).setPicked(false);
                    imagePickerFragment.updateImages(currentImages);
                    pickedAdapter.notifyDataChanged();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(pickedImages.size());
                    pickedRecycler.smoothScrollToPosition(pickedImages.size() - 1);
                    return;
                }
                pickedImages.add(currentImages.get(i));
                currentImages.get(i).setPicked(true);
                imagePickerFragment.updateImages(currentImages);
                pickedAdapter.notifyDataChanged();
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

    @Override
    public void onClick(View view) {
        int i = 0;
        DialogFragment selectImageDialog;
        switch (view.getId()) {
            case R.id.btn_clear:
                while (i < pickedImages.size()) {
                    try {
                        // The picked flag is cleared on the matching entry in allImages, found
                        // through indexOf. If an image is not found, indexOf returns -1, get
                        // throws, and the handler returns before updating the fragment or clearing
                        // the list.
                        allImages.get(allImages.indexOf(pickedImages.get(i))).setPicked(false);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The fragment is refreshed before pickedImages is cleared. This relies on
                // currentImages holding the same objects whose flags were just reset in allImages.
                // It also assumes a folder has already been opened, because imagePickerFragment is
                // only created in onFolderSelected.
                imagePickerFragment.updateImages(currentImages);
                this.pickedImages.clear();
                pickedAdapter.notifyDataChanged();
                return;
            case R.id.iv_next:
                if (this.pickedImages.size() == 0) {
                    selectImageDialog = new SelectImageDialog();
                    selectImageDialog.setCancelable(false);
                    selectImageDialog.show(getFragmentManager(), "");
                } else if (this.pickedImages.size() == 8) {
                    try {
                        Intent intent = new Intent(this, Lyrical_SwapAndEditActivity.class);
                        Bundle bundle = new Bundle();
                        // The next screen receives the picks as a parcelable list under the key
                        // "IMAGE", wrapped in a Bundle that is itself stored under "IMAGE", so the
                        // reader must unwrap both levels.
                        bundle.putParcelableArrayList("IMAGE", this.pickedImages);
                        intent.putExtra("IMAGE", bundle);
                        startActivity(intent);
                        ActivityTransition.apply(this);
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
        // 1024 is the standard full-screen window flag.
        getWindow().setFlags(1024, 1024);
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later, 512 lets the layout extend past the screen limits, and cutout
            // mode 1 lets the content draw into the display cutout along the short edges.
            getWindow().setFlags(512, 512);
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setContentView(R.layout.mb_activity_image_picker);
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        app = MB_MyApplication.getInstance();

        // app must be set before initViews, since initViews clears the application's selected
        // media.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // 4098 combines hiding the navigation bar with immersive mode. It is applied on every
            // resume, because the system shows the bars again after the activity is paused.
            getWindow().getDecorView().setSystemUiVisibility(4098);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickedRemoved(int i) {
        try {
            // The flag is reset before the entry is removed, because the lookup needs the item
            // that is still at position i in pickedImages.
            allImages.get(allImages.indexOf(pickedImages.get(i))).setPicked(false);
            imagePickerFragment.updateImages(currentImages);
            // This removes by object rather than by index. With identity-unique entries, the
            // result is the same as removing position i.
            pickedImages.remove(pickedImages.get(i));
            pickedAdapter.notifyDataChanged();
            StringBuilder sb = new StringBuilder();
            sb.append(pickedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
