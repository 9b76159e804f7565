/*
 * Stand-in for the app's content server, which can't be had here. It answers on the address of
 * the content.server setting (default http://127.0.0.1:8765), on this machine only, and builds
 * every answer from what lies in its data folder (stubs/content): the photo templates, the MV
 * categories and templates, the lyrical categories and songs, the online songs and the apps. It
 * serves the files those answers name; a template's zip (<item>/<item>.zip) is packed from its
 * template/ folder.
 *
 * Data folder: <kind>/<NN>-<Name>/ is a category (meta.json holds its extra fields) and
 * <kind>/<NN>-<Name>/<NN>-<slug>/ an item in it (meta.json, and its files).
 * Run it alone with: mvn -q exec:java -Dexec.mainClass=standin.ContentServer
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    public static final String DEFAULT = "http://127.0.0.1:8765";
    public final File data;
    public final String base;
    public HttpServer server;

    public ContentServer(File data, String base) {
        this.data = data;
        this.base = base;
    }

    public static String address() {
        return System.getProperty("content.server", DEFAULT);
    }

    /** Starts the server on the setting's address unless one already answers there. */
    public static void ensureRunning() throws IOException {
        URL url = new URL(address());
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return;
        } catch (IOException notRunning) {
            new ContentServer(new File(System.getProperty("content.data", "stubs/content")), address()).start();
        }
    }

    public static void main(String[] args) throws IOException {
        ensureRunning();
        System.out.println("Content stand-in on " + address());
    }

    public void start() throws IOException {
        URL url = new URL(base);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Object answer = answer(path, exchange.getRequestURI().getQuery());
            if (answer == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof File) {
                send(exchange, HttpURLConnection.HTTP_OK, type((File) answer), Files.readAllBytes(((File) answer).toPath()));
            } else if (answer instanceof byte[]) {
                send(exchange, HttpURLConnection.HTTP_OK, "application/zip", (byte[]) answer);
            } else {
                send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON, file or zip for a path, or null when there is none. */
    public Object answer(String path, String query) throws IOException {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        if (p[0].equals("files") && p.length > 1) {
            String relative = path.substring(path.indexOf("/files/") + 7);
            if (relative.contains("..")) {
                return null;
            }
            if (relative.endsWith(".zip")) {
                File folder = new File(new File(data, relative).getParentFile(), "template");
                return folder.isDirectory() ? zip(folder) : null;
            }
            File file = new File(data, relative);
            return file.isFile() ? file : null;
        }
        if (p.length == 3 && p[0].equals("photo") && p[1].equals("category")) {
            return photoTemplates(Integer.parseInt(p[2]));
        }
        if (p.length == 2 && p[0].equals("mv") && p[1].equals("categories")) {
            JsonObject answer = new JsonObject();
            answer.add("category", mvCategories());
            return answer;
        }
        if (p.length == 3 && p[0].equals("mv") && p[1].equals("templates")) {
            JsonObject answer = new JsonObject();
            answer.add("data", mvTemplates(p[2]));
            return answer;
        }
        if (p.length == 2 && p[0].equals("mv") && p[1].equals("data")) {
            // The MV data screen's categories, under both keys it reads.
            JsonObject categories = new JsonObject();
            categories.add("categories", mvCategories());
            categories.add("category", mvCategories());
            JsonObject answer = new JsonObject();
            answer.add("data", categories);
            return answer;
        }
        if (path.equals("/api/v3/get-cat-templates") && query != null && query.matches(".*cat_id=\\d+.*")) {
            JsonObject templates = new JsonObject();
            templates.add("templates", mvTemplates(query.replaceAll(".*cat_id=(\\d+).*", "$1")));
            JsonObject answer = new JsonObject();
            answer.add("data", templates);
            return answer;
        }
        if (p.length == 2 && p[0].equals("lyrical") && p[1].equals("Get_Category.php")) {
            JsonArray list = new JsonArray();
            for (File category : items(new File(data, "lyrical"))) {
                JsonObject c = meta(category);
                c.addProperty("id", number(category));
                c.addProperty("cate_id", number(category));
                c.addProperty("name", name(category));
                c.addProperty("imageUrl", url(category) + "/icon.png");
                list.add(c);
            }
            JsonObject answer = new JsonObject();
            answer.add("category", list);
            return answer;
        }
        if (p.length == 4 && p[0].equals("lyrical") && p[1].equals("Get_Data.php")) {
            return lyricalSongs(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        }
        if (p.length == 1 && p[0].equals("apps")) {
            return apps();
        }
        if (p.length == 1 && p[0].equals("songs")) {
            return songs();
        }
        return null;
    }

    /** {data: [MB_ModelData]}: the photo templates of the category numbered n (1 is Trending). */
    public JsonObject photoTemplates(int n) throws IOException {
        JsonArray list = new JsonArray();
        File category = folder(new File(data, "photo"), n);
        if (category != null) {
            for (File item : items(category)) {
                JsonObject t = meta(item);
                String files = url(item);
                t.addProperty("id", number(item));
                t.addProperty("Filter_Zip", files + "/" + item.getName() + ".zip");
                t.addProperty("Show_Image", files + "/thumb.png");
                t.addProperty("VideoLink", files + "/preview.mp4");
                t.addProperty("VideoSize", new File(item, "preview.mp4").length());
                t.addProperty("ZipSize", zip(new File(item, "template")).length);
                list.add(t);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    /** [MB_ModelMVCategory]. */
    public JsonArray mvCategories() throws IOException {
        JsonArray list = new JsonArray();
        for (File category : items(new File(data, "mv"))) {
            JsonObject c = meta(category);
            c.addProperty("id", number(category));
            c.addProperty("cate_id", number(category));
            if (!c.has("name")) {
                c.addProperty("name", name(category));
            }
            c.addProperty("imageUrl", url(category) + "/icon.png");
            list.add(c);
        }
        return list;
    }

    /** [MB_ModelDataNew]: the MV templates of a category, by its id. */
    public JsonArray mvTemplates(String categoryId) throws IOException {
        JsonArray list = new JsonArray();
        File category = folder(new File(data, "mv"), Integer.parseInt(categoryId));
        if (category != null) {
            for (File item : items(category)) {
                JsonObject t = meta(item);
                String files = url(item);
                t.addProperty("id", number(item));
                t.addProperty("cate_id", categoryId);
                t.addProperty("zip", item.getName() + ".zip");
                t.addProperty("zip_url", files + "/" + item.getName() + ".zip");
                t.addProperty("zip_size", String.valueOf(zip(new File(item, "template")).length));
                t.addProperty("video_url", files + "/preview.mp4");
                t.addProperty("video_size", String.valueOf(new File(item, "preview.mp4").length()));
                t.addProperty("thumb_url", files + "/thumb.png");
                list.add(t);
            }
        }
        return list;
    }

    /** [{id, name, packege, icon}]. */
    public JsonArray apps() throws IOException {
        JsonArray list = new JsonArray();
        for (File app : items(new File(data, "apps"))) {
            JsonObject a = meta(app);
            a.addProperty("id", String.valueOf(number(app)));
            if (!a.has("name")) {
                a.addProperty("name", name(app));
            }
            a.addProperty("icon", url(app) + "/icon.png");
            list.add(a);
        }
        return list;
    }

    /**
     * {data: [{name, lyrics, audio, audio_size}]}: a lyrical category's songs. Everything fits on
     * page 1; later pages are empty.
     */
    public JsonObject lyricalSongs(int page, int categoryId) throws IOException {
        JsonArray list = new JsonArray();
        File category = folder(new File(data, "lyrical"), categoryId);
        if (category != null && page == 1) {
            for (File item : items(category)) {
                JsonObject song = meta(item);
                File audio = new File(item, name(item) + ".mp3");
                song.addProperty("audio", url(audio));
                song.addProperty("audio_size", audio.length());
                list.add(song);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    /** {data: [{name, imageUrl}]}: the online songs, each an mp3 named after its song. */
    public JsonObject songs() {
        JsonArray list = new JsonArray();
        File[] files = new File(data, "songs").listFiles(f -> f.getName().endsWith(".mp3"));
        if (files != null) {
            Arrays.sort(files);
            for (File song : files) {
                JsonObject s = new JsonObject();
                s.addProperty("name", song.getName().substring(0, song.getName().length() - 4));
                s.addProperty("imageUrl", url(song));
                list.add(s);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    /** The numbered sub-folders, in number order. */
    public static List<File> items(File folder) {
        File[] files = folder.listFiles(f -> f.isDirectory() && f.getName().matches("\\d+-.*"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort((a, b) -> Integer.compare(number(a), number(b)));
        return list;
    }

    public static File folder(File parent, int n) {
        for (File f : items(parent)) {
            if (number(f) == n) {
                return f;
            }
        }
        return null;
    }

    public static int number(File f) {
        return Integer.parseInt(f.getName().substring(0, f.getName().indexOf('-')));
    }

    public static String name(File f) {
        return f.getName().substring(f.getName().indexOf('-') + 1);
    }

    public static JsonObject meta(File folder) throws IOException {
        File meta = new File(folder, "meta.json");
        if (!meta.isFile()) {
            return new JsonObject();
        }
        JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
        return json.getAsJsonObject();
    }

    public String url(File folder) {
        return base + "/files/" + data.toPath().relativize(folder.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The folder's files packed flat into a zip, in name order. */
    public static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles(File::isFile);
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    ZipEntry entry = new ZipEntry(file.getName());
                    entry.setTime(file.lastModified());
                    zip.putNextEntry(entry);
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public static String type(File file) {
        String name = file.getName();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
