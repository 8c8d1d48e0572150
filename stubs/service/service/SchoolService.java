/*
 * Stand-in for the school's JSON web service (GlobalVariables.schoolService and the tab URLs put in
 * GlobalVariables.navigationBarServices) and for the tab service at
 * http://www.tabservice.example/Service.svc/. It is written from the app's calls: every endpoint the
 * app calls answers {"<Endpoint>Result": ...} with the field names the app reads.
 *
 * Data: a JSON object whose keys name tables (arrays of rows), loaded at start. A plain Get_X answers
 * the whole table "Get_X" (a missing table answers []); the endpoints in FILTERS answer the rows of
 * "Get_X" whose field equals the first path parameter. "Students" holds the wards on file. State is
 * kept in the same object: Post_Verifyward_Data adds/updates rows of "Get_Verified_List" (a student's
 * row plus DeviceID and RegistrationToken), Post_DeviceID_TopicName adds {DeviceID, TopicName} to
 * "Get_TopicNames", Post_FeedBack_Data appends to "FeedBack".
 *
 * Routing: the raw path is split on '/'; the first segment starting with Get_ or Post_ is the
 * endpoint (so doubled slashes and any prefix like /Service.svc or /service.svc don't matter) and
 * the segments after it are its parameters, URL-decoded and kept in position. Proxied requests (an
 * absolute URI in the request line) are routed by their path the same way. A path without an
 * endpoint serves the file named by its last segment from the files folder (images, PDFs), e.g.
 * http://images.school.example/images/banner1.png; a bare .../Service.svc/ gets a small HTML page.
 *
 * Run: java -cp <android-all jar> stubs/service/service/SchoolService.java <data.json> <port>
 * (files are served from the folder "images" next to the data file).
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolService {
    /** Get_ endpoints whose path parameter filters their table, and the field it is matched on. */
    private static final Map<String, String> FILTERS = new HashMap<String, String>();
    static {
        FILTERS.put("Get_Gallery", "BranchID");
        FILTERS.put("Get_DailyAttendance_withAdmNo", "AdmissionNo");
        FILTERS.put("Get_ClassTeacher_Remark", "AdmissionNo");
        FILTERS.put("Get_SchoolCodes", "TabId");
        FILTERS.put("Get_Verified_List", "DeviceID");
        FILTERS.put("Get_TopicNames", "DeviceID");
    }
    /** The Get_ endpoints the app calls (any other Get_ table present in the data is served too). */
    private static final Set<String> GETS = new HashSet<String>(Arrays.asList("Get_Banners",
            "Get_Branches", "Get_Classes", "Get_TabNames", "Get_DailyhomeWorks", "Get_NewsAndEvents",
            "Get_Noticeboard", "Get_ExamTimeTable", "Get_Director_Message", "Get_EmergencyNews",
            "Get_Results", "Get_Contactus", "Get_YearHolidays", "Get_Dailymessage_Branch",
            "Get_Dailymessage_Class", "Get_MessagefromHeadoffice", "Get_EventsInfo", "Get_EntertainmentInfo"));
    static { GETS.addAll(FILTERS.keySet()); }

    private final JSONObject data;
    private final File files;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private SchoolService(JSONObject data, int port, File files) throws IOException {
        this.data = data;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Serves data on port (0 = any free port), files from stubs/service/images or -Dschoolservice.files. */
    public static SchoolService start(JSONObject data, int port) {
        return start(data, port, new File(System.getProperty("schoolservice.files", "stubs/service/images")));
    }

    public static SchoolService start(JSONObject data, int port, File files) {
        try {
            return new SchoolService(data, port, files);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port() + "/Service.svc/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** A copy of a table (e.g. "FeedBack", "Get_TopicNames", "Get_Verified_List"); [] if missing. */
    public synchronized JSONArray table(String name) {
        try {
            return new JSONArray(rows(name).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SchoolService <data.json> [port]");
            System.exit(2);
        }
        File file = new File(args[0]).getAbsoluteFile();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        SchoolService s = start(data, args.length > 1 ? Integer.parseInt(args[1]) : 8099,
                new File(file.getParentFile(), "images"));
        System.out.println(s.base());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] segs = ex.getRequestURI().getRawPath().split("/", -1);
            int e = 0;
            while (e < segs.length && !segs[e].startsWith("Get_") && !segs[e].startsWith("Post_")) e++;
            if (e == segs.length) {
                serveFile(ex, decode(segs[segs.length - 1]));
                return;
            }
            String[] p = new String[segs.length - e - 1];
            for (int i = 0; i < p.length; i++) p[i] = decode(segs[e + 1 + i]);
            Object result;
            synchronized (this) {
                result = answer(segs[e], p);
            }
            if (result == null) {
                send(ex, 404, "text/plain", ("no endpoint " + segs[e]).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = new JSONObject().put(segs[e] + "Result", result).toString();
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception err) {
            send(ex, 500, "text/plain", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The value under "<endpoint>Result", or null for an unknown endpoint. */
    private Object answer(String ep, String[] p) throws JSONException {
        if (ep.equals("Post_Verifyward_Data")) {
            JSONObject student = p.length >= 4 ? find(rows("Students"), p[0], p[1], p[2], p[3]) : null;
            if (student == null) return "Not Verified";
            String device = p.length > 4 ? p[4] : "", token = p.length > 5 ? p[5] : "";
            JSONArray verified = rows("Get_Verified_List");
            JSONObject row = null;
            for (int i = 0; i < verified.length() && row == null; i++) {
                JSONObject v = verified.getJSONObject(i);
                if (device.equals(str(v, "DeviceID")) && matches(v, p[0], p[1], p[2], null)) row = v;
            }
            if (row == null) {
                row = new JSONObject(student.toString()).put("DeviceID", device);
                verified.put(row);
            }
            row.put("RegistrationToken", token);
            return "Verified";
        }
        if (ep.equals("Post_DeviceID_TopicName")) {
            if (p.length < 2 || p[1].isEmpty()) return "Not Added";
            JSONArray topics = rows("Get_TopicNames");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject t = topics.getJSONObject(i);
                if (p[0].equals(str(t, "DeviceID")) && p[1].equals(str(t, "TopicName"))) return "Successfully Added";
            }
            topics.put(new JSONObject().put("DeviceID", p[0]).put("TopicName", p[1]));
            return "Successfully Added";
        }
        if (ep.equals("Post_FeedBack_Data")) {
            if (p.length < 4 || find(rows("Students"), p[0], p[1], p[2], null) == null) return "Not Verified";
            rows("FeedBack").put(new JSONObject().put("BranchId", p[0]).put("ClassID", p[1])
                    .put("AdmissionNo", p[2]).put("Message", p[3].replace('@', ' '))
                    .put("CreateDate", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date())));
            return "Successfully Added";
        }
        if (!GETS.contains(ep) && !(ep.startsWith("Get_") && data.has(ep))) return null;
        JSONArray all = rows(ep);
        String field = FILTERS.get(ep);
        if (field == null) return all;
        String want = p.length > 0 ? p[0] : "";
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (want.equals(str(all.getJSONObject(i), field))) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** The first row whose BranchId, ClassID, AdmissionNo (and MobileNo unless null) match. */
    private static JSONObject find(JSONArray rows, String branch, String cls, String adm, String mobile)
            throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (matches(rows.getJSONObject(i), branch, cls, adm, mobile)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static boolean matches(JSONObject r, String branch, String cls, String adm, String mobile) {
        return branch.trim().equals(str(r, "BranchId")) && cls.trim().equals(str(r, "ClassID"))
                && adm.trim().equals(str(r, "AdmissionNo")) && (mobile == null || mobile.trim().equals(str(r, "MobileNo")));
    }

    /** The table of that name, created empty in the data object if missing. */
    private JSONArray rows(String name) throws JSONException {
        JSONArray a = data.optJSONArray(name);
        if (a == null) data.put(name, a = new JSONArray());
        return a;
    }

    private static String str(JSONObject row, String key) {
        Object v = row.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(files, name);
        if (!name.isEmpty() && !name.startsWith(".") && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && f.isFile()) {
            String n = name.toLowerCase();
            String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".html") ? "text/html" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        } else if (name.isEmpty() || name.equalsIgnoreCase("Service.svc")) {
            send(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h3>School services</h3><p>JSON service: append an endpoint name, e.g. Get_EventsInfo.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
