package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AppUtils;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * A template's preview: plays its video (MB_MyApplication.getAlbumId). "Use this template" fetches
 * its zip (getZipUrl) into the folder its list chose (MB_MyApplication.templateFolderPath), unpacks it
 * there, hands the unpacked folder to setVideoPath and opens the maker of its kind:
 * MB_MakerActivity for a photo template (AppUtils.templateKind 0, system_log.json) or
 * MB_MakerMVActivity for an MV template (templateKind 1, python.json). A template already unpacked is
 * not fetched again.
 */
public class MB_PreviewActivity extends AppCompatActivity {
    public MB_MyApplication app;
    public VideoView videoView;
    public ProgressBar loader;
    public ProgressBar downloadBar;
    public TextView progressText;
    public TextView useButton;
    public DownloadTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_activity_preview);
        app = MB_MyApplication.getInstance();
        videoView = findViewById(R.id.videoPreview);
        loader = findViewById(R.id.pbPreviewLoader);
        downloadBar = findViewById(R.id.pbDownload);
        progressText = findViewById(R.id.txtDownloadProgress);
        useButton = findViewById(R.id.txtUseTemplate);

        // Pink for the photo templates, blue for the MV ones, as on their lists.
        int color = ContextCompat.getColor(this, AppUtils.templateKind == 1 ? R.color.cat_blue : R.color.cat_pink);
        findViewById(R.id.llPreviewBar).setBackgroundColor(color);
        useButton.setBackgroundColor(color);
        ((TextView) findViewById(R.id.txtCatName)).setText(app.getTemplateName());
        ((TextView) findViewById(R.id.txtPhotoCount)).setText("This requires " + app.getRequiredImageCount() + " images");

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                ActivityTransition.slideBack(MB_PreviewActivity.this);
            }
        });
        useButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.playBounceAnimation(MB_PreviewActivity.this, v);
                useTemplate();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                loader.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loader.setVisibility(View.GONE);
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(app.getVideoUrl()));
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /** The template's own folder: named after its zip, inside the folder its list chose. */
    public File templateFolder() {
        String dir = MB_MyApplication.templateFolderPath.isEmpty() ? AppUtils.categoryZipDir.getAbsolutePath() : MB_MyApplication.templateFolderPath;
        String name = AppUtils.getLastPathSegment(app.getZipUrl());
        if (name.toLowerCase().endsWith(".zip")) {
            name = name.substring(0, name.length() - 4);
        }
        return new File(dir, name);
    }

    /** The file its maker reads first from the template folder. */
    public static String configName() {
        return AppUtils.templateKind == 1 ? "python.json" : "system_log.json";
    }

    /**
     * The folder that holds the template's config: the unpacked folder itself, or the one folder
     * in it when the zip wraps its files in a folder. Null when there is none.
     */
    public static File findTemplate(File dir) {
        if (new File(dir, configName()).isFile()) {
            return dir;
        }
        File[] children = dir.listFiles();
        if (children != null && children.length == 1 && new File(children[0], configName()).isFile()) {
            return children[0];
        }
        return null;
    }

    public void useTemplate() {
        File template = findTemplate(templateFolder());
        if (template != null) {
            openMaker(template);
            return;
        }
        if (!MB_MyApplication.isNetworkAvailable(this)) {
            Toast.makeText(this, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (downloadTask == null) {
            downloadTask = new DownloadTask(app.getZipUrl(), templateFolder());
            downloadTask.execute();
        }
    }

    public void openMaker(File template) {
        app.setVideoPath(template.getAbsolutePath());
        startActivity(new Intent(this, AppUtils.templateKind == 1 ? MB_MakerMVActivity.class : MB_MakerActivity.class));
        ActivityTransition.slideForward(this);
        finish();
    }

    /** Unpacks every entry of the zip into dir, keeping the zip's folders. */
    public static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream file = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        file.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Fetches the zip next to the template folder, unpacks it into that folder and deletes it.
     * Gives the folder that holds the config, or null when the fetch or the unpacking failed; a
     * failed unpacking leaves no folder behind, so the next try fetches again.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, File> {
        public final String url;
        public final File dir;

        public DownloadTask(String url, File dir) {
            this.url = url;
            this.dir = dir;
        }

        @Override
        public void onPreExecute() {
            useButton.setEnabled(false);
            downloadBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("0%");
        }

        @Override
        public File doInBackground(Void... voids) {
            File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
            HttpURLConnection connection = null;
            try {
                dir.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        publishProgress(total > 0 ? (int) (done * 100 / total) : -1);
                    }
                }
                AppUtils.deleteRecursively(dir);
                unzip(zip, dir);
                return findTemplate(dir);
            } catch (Exception e) {
                Log.e("PreviewDownload", Log.getStackTraceString(e));
                AppUtils.deleteRecursively(dir);
                return null;
            } finally {
                zip.delete();
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // -1: the server gave no length, so the bar only shows that work goes on.
            downloadBar.setIndeterminate(values[0] < 0);
            if (values[0] >= 0) {
                downloadBar.setProgress(values[0]);
                progressText.setText(values[0] + "%");
            }
        }

        @Override
        public void onPostExecute(File template) {
            downloadTask = null;
            useButton.setEnabled(true);
            downloadBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            if (template != null) {
                openMaker(template);
            } else {
                Toast.makeText(MB_PreviewActivity.this, "Template download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
