/*
 * Holds the template lists as public static fields, so every screen in the process reads and
 * writes the same instances; nothing here copies, locks or clears them.
 */
package app.lyrical.ui;

import java.util.ArrayList;
import java.util.List;

import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelData;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelDataNew;
import lorrifen.photovideomaker.videomaker.MB_Model.MB_ModelMVCategory;

/**
 * The template lists that the list screens fetch and the adapters show.
 */
public class MagicDataStore {
    /**
     * Each field starts as an empty list, not null; none is final, so assigning a new list
     * replaces it for all readers at once.
     */
    public static List<MB_ModelData> modelDataList = new ArrayList<>();
    public static ArrayList<MB_ModelData> modelDataBackup = new ArrayList<>();
    /**
     * Uses the same category model that LyricalCategoryFragment keeps in its own static categories
     * list, but the two lists are separate objects.
     */
    public static List<MB_ModelMVCategory> mvCategories = new ArrayList<>();
    public static List<MB_ModelDataNew> newModelData = new ArrayList<>();
    public static List<MB_ModelDataNew> newModelDataCopy = new ArrayList<>();
    public static ArrayList<MB_ModelDataNew> newestTemplates = new ArrayList<>();
    public static ArrayList<MB_ModelDataNew> popularTemplates = new ArrayList<>();
    public static ArrayList<MB_ModelDataNew> trendingTemplates = new ArrayList<>();
    public static ArrayList<MB_ModelDataNew> featuredTemplates = new ArrayList<>();
    public static ArrayList<MB_ModelDataNew> recentTemplates = new ArrayList<>();
    public static ArrayList<Object> unusedListA = new ArrayList<>();
    public static ArrayList<Object> unusedListB = new ArrayList<>();
    public static ArrayList<Object> unusedListC = new ArrayList<>();
    public static ArrayList<Object> unusedListD = new ArrayList<>();
    public static ArrayList<Object> unusedListE = new ArrayList<>();
}
