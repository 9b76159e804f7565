/*
 * Shows one category's songs on a tab page. It fetches the songs as JSON, fills a ListView,
 * filters the list by name and opens an audio dialog for a tapped song. Two lists are kept: temp
 * holds every song loaded, and songs holds the ones currently shown, which the adapter reads
 * through the outer instance for its count and rows. onCreateView must run first, because it sets
 * the views, inflater and adapter that loadSongs and the adapter use. A confirmed song is handed
 * on through static fields of other classes before the image picker activity starts.
 */
package app.lyrical.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_ImagePickerActivity;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.R;

@SuppressLint({"ValidFragment"})
public class CategoryPageFragment extends Fragment {
    // Kept in the arguments too, so a page that the system recreates with the no-argument
    // constructor takes its own position back in onCreateView.
    public int position = 0;
    public LyricsAdapter adapter;
    public ListView listView;
    public LayoutInflater inflater;
    public RelativeLayout loadingView;
    // Songs currently shown. The adapter reads this list, and filterSongs empties and refills it
    // from temp.
    public ArrayList<SongItem> songs = new ArrayList();
    // Every song loaded for this page, left unfiltered so that filtering can always start from the
    // full set.
    public ArrayList<SongItem> temp = new ArrayList();
    // How many times this page has asked again after an error.
    public int retries = 0;

    public CategoryPageFragment() {
    }

    // Puts position into a fresh arguments bundle as well as the field, so the value onCreateView
    // reads back matches the one given here.
    @SuppressLint({"ValidFragment"})
    public CategoryPageFragment(int position) {
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
        Log.e("POS", "MagicTabFragment" + position);
    }

    // Delegates to the adapter. Before onCreateView the adapter is null, and the resulting
    // exception is caught and only printed.
    public void filterLyrics(String query) {
        try {
            this.adapter.filterSongs(query);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
    // Fetches this page's songs. Apart from resetting songs, it does nothing unless loadingView
    // has been set by onCreateView and MB_DrawerActivity.mainUrl is non-null.
    public void loadSongs() {
        // songs is replaced before the request, so the response appends to an empty list.
        this.songs = new ArrayList();
        Log.e("ZZZZZ", "---->>>" + this.songs.size());
        try {
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.VISIBLE);
                if (MB_DrawerActivity.mainUrl != null) {
                    // The URL is mainUrl followed by "/Get_Data.php/", the page number and the
                    // category id; pageNumber 2 and id 5 give the tail "/Get_Data.php/2/5".
                    // position indexes LyricalCategoryFragment.categories.
                    ANRequest.GetRequestBuilder request = AndroidNetworking.get(MB_DrawerActivity.mainUrl + "/Get_Data.php" + ("/" + HomeFragment.pageNumber) + ("/" + LyricalCategoryFragment.categories.get(this.position).getId()));
                    request.setTag("test");
                    request.setPriority(Priority.LOW);
                    request.build().getAsJSONObject(new JSONObjectRequestListener(){

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (CategoryPageFragment.this.loadingView!=null) {
                                    CategoryPageFragment.this.loadingView.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Offline shows a toast and stops. Otherwise an error starts the
                                // same request again at once, at most twice for this page, so a
                                // server that keeps failing is not asked without end.
                                if (!CategoryPageFragment.this.isNetworkAvailable(CategoryPageFragment.this.getActivity()).booleanValue()) {
                                    Toast.makeText(CategoryPageFragment.this.getContext(), "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (CategoryPageFragment.this.retries++ < 2) {
                                    CategoryPageFragment.this.loadSongs();
                                }
                                return;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing "data" key or a JSON object under it is skipped. Any
                                // other non-array value makes getJSONArray throw, and that is
                                // caught further down.
                                if (response.has("data") && response.optJSONObject("data") == null) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int index = 0; index < jsonArray.length(); ++index) {
                                        try {
                                            // An element whose name, lyrics, audio or audio_size
                                            // is missing or of the wrong type is skipped on its
                                            // own, and the rest still load.
                                            SongItem song = new SongItem(index, jsonArray.getJSONObject(index).getString("name"), jsonArray.getJSONObject(index).getString("lyrics"), jsonArray.getJSONObject(index).getString("audio"), jsonArray.getJSONObject(index).getInt("audio_size"));
                                            CategoryPageFragment.this.songs.add(song);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // temp receives the new songs as the unfiltered copy. The
                                        // adapter is attached to the ListView only once data has
                                        // arrived.
                                        CategoryPageFragment.this.temp.addAll(CategoryPageFragment.this.songs);
                                        CategoryPageFragment.this.listView.setAdapter(CategoryPageFragment.this.adapter);
                                        CategoryPageFragment.this.adapter.notifyDataSetChanged();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The loading view is hidden whether or not parsing worked.
                            try {
                                if (CategoryPageFragment.this.loadingView != null) {
                                    CategoryPageFragment.this.loadingView.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Reports connectivity. It returns true at once when the active network is connected or
    // connecting; otherwise the scan of all networks below decides.
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() || activeNetworkInfo != null && activeNetworkInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable()) {
            return true;
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            // No active connection: look for any connected Wi-Fi or mobile network
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo anInfo : info) {
                    System.out.println("get network type :::" + anInfo.getTypeName());
                    // Only networks whose type name is WIFI or MOBILE, in any letter case, count,
                    // and each must be both connected and available.
                    if (anInfo.getTypeName().equalsIgnoreCase("WIFI") || anInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                        if (anInfo.isConnected() && anInfo.isAvailable()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        try {
            HttpURLConnection urlc = (HttpURLConnection)new URL("http://www.google.com").openConnection();
            urlc.setConnectTimeout(3000);
            urlc.connect();
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    // Order matters here. listView, loadingView and adapter are all set before loadSongs runs,
    // because loadSongs returns early without loadingView and its response uses listView and
    // adapter.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.mb_fragment_tab, container, false);
        Log.e("TABBB", "ENTER");
        if (getArguments() != null) {
            this.position = getArguments().getInt("position");
        }
        this.listView = (ListView)mainView.findViewById(R.id.listview);
        // This inflater, taken from the activity's system service, is the one getView uses to
        // build rows.
        this.inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both lists are emptied and replaced, so a recreated view starts with no stale rows
        // before loading again.
        this.songs.clear();
        this.songs = new ArrayList();
        this.temp.clear();
        this.temp = new ArrayList();

        this.loadingView = mainView.findViewById(R.id.loading);
        this.adapter = new LyricsAdapter(this.getContext());
        loadSongs();
        // Ensures the mp3 folder under StoragePaths.basePath exists; getView looks there to pick
        // each row's icon.
        File file = new File(StoragePaths.basePath + "/mp3/");
        if (!file.exists()) {
            file.mkdir();
            file.mkdirs();
        }

        return mainView;
    }

    // One song as parsed from the response: audioPath holds the "audio" value and audioSize the
    // "audio_size" value.
    public static class SongItem {
        public String name;
        public String lyrics;
        public String audioPath;
        public int audioSize;

        public int getAudioSize() {
            return this.audioSize;
        }

        public SongItem(int index, String name, String lyrics, String audioPath, int audioSize) {
            this.name = name;
            this.lyrics = lyrics;
            this.audioPath = audioPath;
            this.audioSize = audioSize;
        }
    }

    // Rows come from the outer fragment's songs list, so refilling that list and calling
    // notifyDataSetChanged updates the ListView.
    public class LyricsAdapter extends BaseAdapter {

        public LyricsAdapter(Context context) {
        }

        /**
         * Rebuilds songs from temp. An empty query restores every song; otherwise a song stays
         * when its lower-cased name contains the lower-cased query, so "Love" keeps "My love
         * song". A null query throws before songs is cleared, and the catch leaves the list as it
         * was.
         */
        public void filterSongs(String query) {
            try {
                query = query.toLowerCase(Locale.getDefault());
                CategoryPageFragment.this.songs.clear();
                if (query.length() == 0) {
                    try {
                        CategoryPageFragment.this.songs.addAll(CategoryPageFragment.this.temp);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Iterator it = CategoryPageFragment.this.temp.iterator();
                        while (it.hasNext()) {
                            SongItem song = (SongItem) it.next();
                            if (song.name.toLowerCase(Locale.getDefault()).contains(query)) {
                                try {
                                    CategoryPageFragment.this.songs.add(song);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notifyDataSetChanged();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = CategoryPageFragment.this.inflater.inflate(R.layout.mb_adepter_lyrics, viewGroup, false);
                viewHolder.titleView = view.findViewById(R.id.tv_lyrics_name);
                viewHolder.arrowView = view.findViewById(R.id.arrow);
                view.setTag(viewHolder);
            } else {
            view = convertView;
            viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.titleView.setText(CategoryPageFragment.this.songs.get(i).name);
            // The icon depends on whether a local copy exists. For example, audioPath
            // ".../x/abc.mp3" checks basePath + "/mp3/abc.mp3".
            if (new File(StoragePaths.basePath + "/mp3/" + new File(CategoryPageFragment.this.songs.get(i).audioPath).getName()).exists()) {
                viewHolder.arrowView.setImageDrawable(CategoryPageFragment.this.getActivity().getDrawable(R.drawable.btn_song_use_unselect));
            } else {
                viewHolder.arrowView.setImageDrawable(CategoryPageFragment.this.getActivity().getDrawable(R.drawable.btn_song_download));
            }
            notifyDataSetChanged();
            // A tap plays the bounce animation, then after 500 ms opens a non-cancelable
            // AudioDialogFragment. The song is read from songs at position i at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.playBounceAnimation(CategoryPageFragment.this.getActivity(), view);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final DialogFragment baseDialog = new AudioDialogFragment(CategoryPageFragment.this.songs.get(i).name, CategoryPageFragment.this.songs.get(i).getAudioSize(), CategoryPageFragment.this.songs.get(i).audioPath, new AudioDialogFragment.AudioDialogListener() {

                                    @Override
                                    public void onCancel() {
                                        LyricsAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCreate(Dialog dialog, String categoryId, String path) {
                                        try {
                                            HomeFragment.categoryId = categoryId;
                                            LyricalCategoryFragment.audioPath = StoragePaths.currentPath;
                                            LyricalTextLayout.text = null;
                                            LyricalTextLayout.text = CategoryPageFragment.this.songs.get(i).lyrics;
                                            HomeFragment.searchQuery = CategoryPageFragment.this.songs.get(i).name;
                                            try {
                                                CategoryPageFragment.this.startActivity(new Intent(CategoryPageFragment.this.getActivity(), Lyrical_ImagePickerActivity.class));
                                                ActivityTransition.slideForward(CategoryPageFragment.this.getActivity());
                                                dialog.dismiss();
                                                LyricsAdapter.this.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // With setCancelable(false), a back press or a tap outside does
                                // not close the dialog.
                                baseDialog.setCancelable(false);
                                baseDialog.show(CategoryPageFragment.this.getFragmentManager(), "");
                                LyricsAdapter.this.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Counts the shown, filtered list, not temp.
            return CategoryPageFragment.this.songs.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, boxed as an Integer, not the SongItem; a caller that
            // needs the song must index songs.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches a row's title and icon views so findViewById runs only when the row is first
         * inflated.
         */
        public class ViewHolder {
            public TextView titleView;
            public ImageView arrowView;

            public ViewHolder() {
            }
        }
    }

}
