/*
 * Holds app-wide start-up and the state that screens share. onCreate stores the singleton, starts
 * the app-open ad manager, and sets up Firebase, the image loader and the ad SDKs. It then calls
 * initStorage, which may scan device images with loadImages. That scan fills bucketIds and
 * bucketMap, which getBucketImages reads. The selected-media list records picks, and each add or
 * remove changes the item's useCount, so an image picked twice counts twice. The other members are
 * plain holders for template, video, zip and screen values passed between screens.
 */
package lorrifen.photovideomaker.videomaker;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.common.lib.core.AdNetworkInitializer;
import com.google.firebase.FirebaseApp;
import app.common.lib.core.MediaItem;
import app.common.lib.core.StorageChecker;
import app.lyrical.ui.SongItem;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MB_MyApplication extends Application {
  public static String shareTextPrefix = "Magic video status ";
  public static String templateFolderPath = "";
  public boolean isLoading = false;
  public static int defaultWidth = 480;
  public static int defaultHeight = 720;
  /**
   * This returns null until onCreate has run.
   */
  public static MB_MyApplication getInstance() {
    return instance;
  }

  public static MB_MyApplication instance;
  public ArrayList selectedItems = new ArrayList();
  public int maxSelection = Integer.MAX_VALUE;
  public int requiredImageCount = 1;
  public int screenWidth = 540;
  public int screenHeight = 960;
  public int videoSize = 0;
  public int zipSize = 0;
  public String templateName = "";
  public String videoUrl = "";
  public static boolean isFirstRun = true;

  public static void initImageLoader(Context ctx) {
    // The memory cache gets a tenth of the maximum heap, in bytes. For example, a 256 MB heap
    // (268435456 bytes) gives a cache of 26843545 bytes.
    int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);

    ImageLoaderConfiguration.Builder config;

    config = new ImageLoaderConfiguration.Builder(ctx);
    config.memoryCache(new LruMemoryCache(memCacheSize));

    config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

    // With LIFO order, the most recently requested image is decoded first, so images on screen now
    // come before older queued ones.
    config.tasksProcessingOrder(QueueProcessingType.LIFO);

    // ImageLoader must be initialised before any display call, which is why onCreate calls this
    // early.
    ImageLoader.getInstance().init(config.build());
  }

  public static boolean isNetworkAvailable(Context ctx) {
    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that is still connecting also counts as available.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  public static void logFreeMemory(final Context context) {
    Log.e("TAG" , "free memory own method = " + getFreeMemory() / (1024.0 * 1024.0));
  }

  public static double getFreeMemory() {
    // Returns bytes: the maximum heap, minus the Java heap in use (total minus free), minus
    // allocated native heap. For example, max 256 MB, total 100 MB, free 20 MB and native 30 MB
    // give 256 − 80 − 30 = 146 MB.
    return (Runtime.getRuntime().maxMemory() * 1.0d) - ((Runtime.getRuntime().totalMemory() * 1.0d) - (Runtime.getRuntime().freeMemory() * 1.0d)) - (Debug.getNativeHeapAllocatedSize() * 1.0d);
  }

  public static void logMemoryInfo() {
    double allocatedMemory = Debug.getNativeHeapAllocatedSize();

    allocatedMemory = allocatedMemory / 1048576D;
    double totalMemory = Debug.getNativeHeapSize();

    double freeMemory = Debug.getNativeHeapFreeSize();

    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);
  }

  public String currentBucketId = "";
  public void setCurrentBucketId(String currentBucketId) {
    this.currentBucketId = currentBucketId;
  }

  /**
   * Returns the stored list itself, so callers that change it change the index. An unknown id
   * gives a new empty list. bucketMap is null until loadImages runs, and a call before then throws
   * NullPointerException.
   */
  public ArrayList getBucketImages(String bucketId) {
    ArrayList bucketImages = (ArrayList) getBucketMap().get(bucketId);
    if (bucketImages != null){
      return bucketImages;
    }
    return new ArrayList();
  }

  public ArrayList selectedMedia = new ArrayList();

  /**
   * Duplicates are not checked, so adding the same item twice stores it twice and raises useCount
   * to 2.
   */
  public void addSelectedMedia(MediaItem mediaItem) {
    selectedMedia.add(mediaItem);
    mediaItem.useCount = mediaItem.useCount + 1;
  }

  public ArrayList getSelectedMedia() {
    return selectedMedia;
  }

  public void setZip(String zip) {
  }

  public HashMap getBucketMap() {
    return bucketMap;
  }

  public String videoPath = "";

  public String getVideoPath() {
    return videoPath;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public int getRequiredImageCount() {
    return requiredImageCount;
  }

  public String getTemplateName() {
    return templateName;
  }

  public int getVideoSize() {
    return videoSize;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public int getZipSize() {
    return zipSize;
  }

  /**
   * A position at or past the end is ignored, but a negative position makes remove throw.
   */
  public void removeSelectedMedia(int position) {
    if (position < selectedMedia.size()) {
      MediaItem mediaItem = (MediaItem) selectedMedia.remove(position);
      mediaItem.useCount = mediaItem.useCount - 1;
    }
  }

  public String getSelectedCategory() {
    return selectedCategory;
  }

  public void setSelectedCategory(String selectedCategory) {
    this.selectedCategory = selectedCategory;
  }

  public String selectedCategory = "";

  public String getCurrentBucketId() {
    return currentBucketId;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  /**
   * Maps a bucket id to an ArrayList of MediaItem, newest first. It is filled by loadImages.
   */
  public HashMap bucketMap;
  /**
   * Bucket ids in the order their newest image appears in the scan, so the bucket with the most
   * recent photo comes first.
   */
  public ArrayList bucketIds;

  /**
   * Only the loading flag is cleared, and the result itself is not used.
   */
  public void onCallbackDone(SongItem callbackResult) {
    isLoading = false;
  }

  /**
   * Rebuilds the bucket index from MediaStore, newest first, so each bucket's list is ordered by
   * date taken, newest first. Any exception, including a null cursor, leaves the index partly
   * built. The cursor is closed in every case.
   */
  public void loadImages() {
    Cursor imagecursor = null;
    try {
      // New collections on each call mean a reload replaces the index instead of adding to it.
      bucketIds = new ArrayList();
      bucketMap = new HashMap();

      imagecursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{
                      MediaStore.Images.ImageColumns.DATA,
                      MediaStore.Images.Media._ID,
                      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                      MediaStore.Images.ImageColumns.BUCKET_ID,
                      MediaStore.Images.ImageColumns.DATE_TAKEN
              }, null, null,
              MediaStore.Images.Media.DATE_TAKEN + " DESC");

      // An empty result leaves both collections empty and currentBucketId unchanged.
      if (imagecursor.moveToFirst()) {
        // The newest image's bucket becomes the current one
        setCurrentBucketId(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
        do {
          MediaItem mediaItem = new MediaItem();
          int bucketNameColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
          int bucketIdColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
          mediaItem.path = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
          // GIFs and rows without a path are skipped, so a bucket that holds only GIFs gets no
          // entry. The current bucket id is taken from the first row even when that row is a GIF.
          if (mediaItem.path != null && !mediaItem.path.endsWith(".gif")) {
            String bucketName = imagecursor.getString(bucketNameColumn);
            String bucketId = imagecursor.getString(bucketIdColumn);
            // contains scans the whole list, so the cost grows with rows times buckets.
            if (!bucketIds.contains(bucketId)) {
              bucketIds.add(bucketId);
            }
            ArrayList bucketImages = (ArrayList) bucketMap.get(bucketId);
            if (bucketImages == null) {
              bucketImages = new ArrayList();
            }
            mediaItem.bucketName = bucketName;
            bucketImages.add(mediaItem);
            // The put is needed for a newly created list. For an existing list it stores the same
            // object again.
            bucketMap.put(bucketId, bucketImages);
          }
        }
        while (imagecursor.moveToNext());
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (imagecursor != null) {
        imagecursor.close();
      }
    }
  }

  /**
   * Items cleared here keep their useCount, unlike items removed through removeSelectedMedia.
   * bucketMap is null only until loadImages replaces it at its first step.
   */
  public void resetAndReload() {
    selectedItems.clear();
    bucketMap = null;
    getSelectedMedia().clear();
    System.gc();
    loadImages();
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public void setRequiredImageCount(int requiredImageCount) {
    this.requiredImageCount = requiredImageCount;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public void setVideoSize(int videoSize) {
    this.videoSize = videoSize;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  /**
   * The image scan runs only when the StorageChecker reports not ready. Any exception from
   * onPostInit is swallowed, so start-up carries on.
   */
  public final void initStorage() {
    StorageChecker storage = new StorageChecker(this);
    if (!storage.isReady()) {
      loadImages();
    }
    try {
      onPostInit();
    } catch (Exception ex) {
    }
  }

  public final void onPostInit() {
   }

  public void setZipSize(int zipSize) {
    this.zipSize = zipSize;
  }

  public void setZipUrl(String zipUrl) {
    this.zipUrl = zipUrl;
  }

  public String getZipUrl() {
    return zipUrl;
  }

  public String zipUrl = "";

  public static boolean isProcessing = false;

  public void onFlagChanged(Boolean bool) {
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The singleton is set first, so getInstance works for everything started below.
    instance = this;
    new AppOpenManager(this);
    FirebaseApp.initializeApp(this);
    initImageLoader(this);
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });
    FirebaseAnalytics.getInstance(this);
    // Only a successful subscription is logged, and failures pass silently.
    FirebaseMessaging.getInstance().subscribeToTopic("MagicalVideoStatusNews")
            .addOnCompleteListener(new OnCompleteListener() {
              public final void onComplete(Task task) {
                if (task.isSuccessful()) {
                  Log.w("FirebaseNotification", "Topic subscribe: MagicalVideoStatusNews");
                }
              }
            });
    // The token is read on success but not stored or sent anywhere.
    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener() {
      public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
          Log.w("FBAudienceNetwork", "getInstanceId failed", task.getException());
        } else {
          ((InstanceIdResult)task.getResult()).getToken();
        }
      }
    });
    AudienceNetworkAds.initialize(this);
    AudienceNetworkAds.isInAdsProcess(this);
    AdNetworkInitializer.init(getApplicationContext());

    // This runs last and synchronously on the main thread, so any MediaStore scan happens after
    // the SDK setup and before onCreate returns.
    initStorage();
  }
}
