/*
 * Exercises, one after another in a single Robolectric test, helper classes for tree traversal,
 * calendar months, a bitmap LRU cache, a Glide file-descriptor loader, a guarded list and
 * recursive deletion. Each block sets up its own input and checks the exact results, so a failure
 * points to the rule that broke.
 */
package app.lyrical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeVisitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Calendar;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;

/** The first commit's helpers that nothing in the app calls yet: each one's own rules. */
@RunWith(RobolectricTestRunner.class)
public class UncalledHelpersTest {

    @Test
    public void traversalMonthsCacheFileLoaderAndLockedListKeepTheirRules() throws Exception {
        MB_MyApplication app = Device.boot();

        // Depth first: each node's head before its children, its tail after them; never past the root.
        Element div = Jsoup.parseBodyFragment("<div><p>a</p><i>b</i></div><span>c</span>").body().child(0);
        StringBuilder seen = new StringBuilder();
        NodeTraversor.traverseSimple(new NodeVisitor() {
            public void head(Node node, int depth) {
                seen.append(" +").append(node.nodeName()).append(depth);
            }

            public void tail(Node node, int depth) {
                seen.append(" -").append(node.nodeName()).append(depth);
            }
        }, div);
        // Each + is a head and each - a tail, with the depth measured from the div at 0: the p and
        // i elements are at 1 and their text nodes at 2.
        assertEquals(" +div0 +p1 +#text2 -#text2 -p1 +i1 +#text2 -#text2 -i1 -div0", seen.toString());

        // REMOVE drops a node (one with a sibling after it, and a last one) without visiting its children.
        div = Jsoup.parseBodyFragment("<div><i>a</i><p>b</p><i>c</i></div>").body().child(0);
        StringBuilder heads = new StringBuilder();
        // The filter returns REMOVE for every i element and CONTINUE for everything else, logging
        // each node whose head it sees.
        NodeFilter.FilterResult result = NodeTraversor.traverse((node, depth) -> {
            heads.append(' ').append(node.nodeName());
            return node.nodeName().equals("i") ? NodeFilter.FilterResult.REMOVE : NodeFilter.FilterResult.CONTINUE;
        }, div);
        // Neither i's text appears, because a removed node's children are skipped, while p's text
        // child is visited; the second i is the div's last child, which checks removal at the end
        // of the list as well.
        assertEquals(" div i p #text i", heads.toString());
        // Only the p survives, and the traversal as a whole reports CONTINUE.
        assertEquals("<p>b</p>", div.html());
        assertEquals(NodeFilter.FilterResult.CONTINUE, result);

        // Months: December plus one is next January; February counts leap years, centuries included.
        CalendarMonth december = CalendarMonth.ofYearMonth(2024, Calendar.DECEMBER);
        CalendarMonth january = december.addMonths(1);
        assertEquals(2025, january.year);
        assertEquals(Calendar.JANUARY, january.month);
        assertEquals("January 2025", january.getTitle());
        assertEquals(1, december.monthsBetween(january));
        // March 2024 is ten months before January 2025, as 2024 × 12 + 2 minus 2025 × 12 + 0 gives
        // -10.
        assertEquals(-10, january.monthsBetween(CalendarMonth.ofYearMonth(2024, Calendar.MARCH)));
        assertEquals(december, january.addMonths(-1));
        assertTrue(december.compareTo(january) < 0);
        // January 2024 plus one month is February of a leap year, hence 29 days.
        assertEquals(29, CalendarMonth.ofYearMonth(2024, Calendar.JANUARY).addMonths(1).daysInMonth);
        assertEquals(28, CalendarMonth.ofYearMonth(2023, Calendar.FEBRUARY).daysInMonth);
        // 1900 is divisible by 100 but not by 400, so it is not a leap year, whereas 2000 is
        // divisible by 400 and is.
        assertEquals(28, CalendarMonth.ofYearMonth(1900, Calendar.FEBRUARY).daysInMonth);
        assertEquals(29, CalendarMonth.ofYearMonth(2000, Calendar.FEBRUARY).daysInMonth);
        assertEquals(31, december.daysInMonth);
        // Day 31 lies 30 whole days after the month's start, which is the first day at the same
        // time of day.
        assertEquals(30L * 24 * 3600 * 1000, december.getDayMillis(31) - december.getTimeMillis());
        // 1 September 2024 is a Sunday, the first day of the week here.
        assertEquals(0, CalendarMonth.ofYearMonth(2024, Calendar.SEPTEMBER).getWeekdayOffset());
        // 1 March 2024 is a Friday, five days after Sunday, the week's first day here.
        assertEquals(5, CalendarMonth.ofYearMonth(2024, Calendar.MARCH).getWeekdayOffset());

        // The cache holds its size in bitmaps and evicts the least recently used.
        ImageCacheHolder.BitmapCache cache = new BitmapLruCache(2);
        Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("a", a);
        cache.put("b", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        cache.get("a");
        cache.put("c", c);
        assertNull(cache.get("b"));
        assertSame(a, cache.get("a"));
        assertSame(c, cache.get("c"));

        // The loader opens a file read-only, hands it on, and closes it; a missing file fails the load.
        File photo = Device.takePhoto("loaded", 0x3366CC);
        Object[] answer = new Object[1];
        DataFetcher.DataCallback<AssetFileDescriptor> callback = new DataFetcher.DataCallback<AssetFileDescriptor>() {
            public void onDataReady(AssetFileDescriptor data) {
                answer[0] = data;
            }

            public void onLoadFailed(Exception e) {
                answer[0] = e;
            }
        };
        AssetFileDescriptorLoader loader = new AssetFileDescriptorLoader(app.getContentResolver(), Uri.fromFile(photo));
        // The answer is read right after loadData returns, so this relies on the loader calling
        // back before returning.
        loader.loadData(com.bumptech.glide.Priority.NORMAL, callback);
        AssetFileDescriptor opened = (AssetFileDescriptor) answer[0];
        assertEquals(photo.length(), opened.getLength());
        loader.cleanup();
        // cleanup closes the descriptor handed to the callback, so it is no longer valid
        // afterwards.
        assertFalse(opened.getFileDescriptor().valid());
        new AssetFileDescriptorLoader(app.getContentResolver(), Uri.fromFile(new File(Device.SDCARD, "gone.jpg")))
                .loadData(com.bumptech.glide.Priority.NORMAL, callback);
        // A missing file is reported through onLoadFailed with a FileNotFoundException, not
        // thrown.
        assertTrue(answer[0] instanceof FileNotFoundException);

        // A locked list refuses every change, whichever method makes it.
        ImmutableGuardList<Integer> locked = new ImmutableGuardList<Integer>(3) {
            public void ensureMutable() {
                // The list counts as locked only once it holds three items, so the addAll that
                // fills it from empty is still allowed.
                if (size() == 3) {
                    throw new UnsupportedOperationException();
                }
            }
        };
        locked.addAll(Arrays.asList(3, 1, 2));
        for (Runnable change : new Runnable[]{() -> locked.sort(null), () -> locked.removeIf(i -> i > 1),
                () -> locked.replaceAll(i -> 0), () -> locked.subList(0, 2).set(0, 9)}) {
            assertThrows(UnsupportedOperationException.class, change::run);
        }
        // Nothing was partly applied: the order and values are the same as when the list was
        // filled.
        assertEquals(Arrays.asList(3, 1, 2), locked);

        // A folder's deleted bytes count each file once.
        File folder = photo.getParentFile();
        // The expected total starts with the directory's own length and adds each file inside it.
        long bytes = folder.length();
        for (File file : folder.listFiles()) {
            bytes += file.length();
        }
        // deletedBytes is a static running total, so it is reset to 0 before it is measured.
        AppUtils.deletedBytes = 0;
        AppUtils.deleteRecursively(folder);
        assertEquals(bytes, AppUtils.deletedBytes);
    }
}
