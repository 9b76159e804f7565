package app.lyrical.ui;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;

/**
 * The Lyrical tab: one page of songs per lyrical category. audioPath is the song chosen for the
 * lyrical video.
 */
public class LyricalCategoryFragment extends Fragment {
    public static List<MB_ModelMVCategory> categories = new ArrayList<>();
    public static String audioPath;
}
