/*
 * Builds the Lyrical tab's pager from a category list fetched over HTTP. onCreateView hooks up the
 * search box and the tabs, then calls loadCategories. A successful response replaces the static
 * categories list and installs a fresh CategoryPagerAdapter, which reads that list for its page
 * count and titles. The loading flag keeps requests from overlapping, and onHiddenChanged retries
 * while no adapter is set.
 */
package app.lyrical.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_DrawerActivity;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ResponseCategory;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The Lyrical tab: one page of songs per lyrical category, each a CategoryPageFragment, under
 * tabs named after the categories, with a search box that filters the songs of the pages. The
 * categories come from the lyrical server (MB_DrawerActivity.mainUrl) as {"category":[...]}.
 * audioPath is the song chosen for the lyrical video.
 */
public class LyricalCategoryFragment extends Fragment {
    /**
     * Static, so it outlives this fragment and is shared by every instance; the pager adapter
     * reads it live rather than holding a copy.
     */
    public static List<MB_ModelMVCategory> categories = new ArrayList<>();
    public static String audioPath;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout loadingView;
    public EditText searchText;
    /**
     * True while a request is in flight; loadCategories returns early while it is set, and both
     * callbacks clear it.
     */
    public boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mb_fragment_lyrical, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        loadingView = view.findViewById(R.id.loading);
        searchText = view.findViewById(R.id.edtSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterPages(s.toString());
            }
        });
        // This runs before any adapter exists, and TabLayout rebuilds its tabs from getPageTitle
        // when onResponse later sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        loadCategories();
        return view;
    }

    /** Asks the lyrical server for its categories; the pages are built once they arrive. */
    public void loadCategories() {
        // With no server URL nothing is requested and nothing is scheduled; only a later call,
        // such as from onHiddenChanged, tries again.
        if (MB_DrawerActivity.mainUrl == null || loading) {
            return;
        }
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(MB_DrawerActivity.mainUrl + "/Get_Category.php");
        request.setTag("test");
        request.setPriority(Priority.LOW);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                try {
                    // A null list leaves both categories and the current pages untouched.
                    List<MB_ModelMVCategory> list = new Gson().fromJson(response.toString(), MB_ResponseCategory.class).getCategory();
                    // isAdded guards getChildFragmentManager, which throws on a fragment that is
                    // no longer attached.
                    if (list != null && isAdded()) {
                        categories = list;
                        // The list is replaced before the adapter is set, so getCount never sees a
                        // size change under an existing adapter.
                        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                // The toast appears only when the device has no network; other failures pass
                // silently, and the loading view is hidden either way.
                if (getActivity() != null && !MB_MyApplication.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Loads the categories again when the tab is shown without them. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // viewPager is null before onCreateView, and a null adapter means no response has been
        // applied yet.
        if (!hidden && viewPager != null && viewPager.getAdapter() == null) {
            loadCategories();
        }
    }

    /** Filters every page that is alive by song name; an empty query shows all songs again. */
    public void filterPages(String query) {
        // Only pages the manager currently holds are filtered; pages the state adapter creates
        // afterwards are not reached by this call.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof CategoryPageFragment) {
                ((CategoryPageFragment) page).filterLyrics(query);
            }
        }
    }

    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        public CategoryPagerAdapter(FragmentManager fragmentManager) {
            // Only the visible page reaches RESUMED; neighbouring pages stay at STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return new CategoryPageFragment(position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
