/*
 * Stand-in for the campaign portal (the real one can't be had here). A small HTTP server on
 * 127.0.0.1 that answers the five endpoints the app posts to, from stubs/portal-seed.json plus
 * what has been posted to it since it started. Every answer is a JSON object; a request that
 * lacks what an endpoint needs, or carries bad credentials, gets {"success":"no"}.
 */
package portal;

import com.evrerex.sia_pakistan.Utilities.NetworkConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CampaignPortal {
    static final String[] UC_FIELDS = {"uncode", "ucname", "procode", "province", "distcode", "district",
            "tcode", "tehsil", "compaignid", "noofdays", "compaign_startdate", "compaign_enddate"};
    static final String[] UCMO_FIELDS = {"ucmo_code", "ucmo_name", "no_fixedteams", "no_outreachteams", "no_mobileteams"};
    static final String[] DAY_FIELDS = {"ucmo_code", "dailytarget", "totalvialreceived", "currentstock"};
    static final String[] FOLLOWUP_FIELDS = {"ucmo_code", "activitydate", "vaccinated_less5", "vaccinated_gt5",
            "totalvialused", "aefi_vac_reaction", "aefi_prg_error", "aefi_coincidental", "aefi_inj_reaction", "aefi_unknown"};
    static final String[] TEAM_FIELDS = {"teamno", "dailyteamtarget", "vaccinated_less5", "vaccinated_gt5",
            "totalvialused", "aefi_vac_reaction", "aefi_prg_error", "aefi_coincidental", "aefi_inj_reaction", "aefi_unknown"};

    private final HttpServer server;
    /** Union councils by uncode, each as seeded, with its current ucmo_data. */
    private final Map<String, JSONObject> ucs = new TreeMap<>();
    /** Daily reports by "uncode/ucmo_code/dayno" and follow-ups by "uncode/ucmo_code/date". */
    private final Map<String, JSONObject> days = new TreeMap<>();
    private final Map<String, JSONObject> followups = new TreeMap<>();

    public CampaignPortal(String seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        JSONArray seeded = seed.getJSONArray("ucs");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject uc = seeded.getJSONObject(i);
            ucs.put(uc.getString("uncode"), uc);
            JSONArray ucmos = uc.getJSONArray("ucmo_data");
            for (int j = 0; j < ucmos.length(); j++) {
                JSONArray daily = ucmos.getJSONObject(j).optJSONArray("dailydata");
                for (int k = 0; daily != null && k < daily.length(); k++) {
                    storeDay(uc.getString("uncode"), ucmos.getJSONObject(j).getString("ucmo_code"), daily.getJSONObject(k));
                }
            }
            JSONArray recatch = uc.optJSONArray("recatchdata");
            for (int j = 0; recatch != null && j < recatch.length(); j++) {
                storeFollowup(uc.getString("uncode"), recatch.getJSONObject(j));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webapis/", this::handle);
        server.start();
    }

    /** Points the app's NetworkConstants at this server. */
    public void pointApp() {
        NetworkConstants.Base_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/webapis/";
        NetworkConstants.CHECK_LOGIN_URL = NetworkConstants.Base_URL + "sia_login.php";
        NetworkConstants.SIA_TEAM_CONFIG = NetworkConstants.Base_URL + "sia_teamconfiguration.php";
        NetworkConstants.DAILY_REPORT = NetworkConstants.Base_URL + "sia_dailyactivity.php";
        NetworkConstants.SIA_RECATCH = NetworkConstants.Base_URL + "sia_recatch.php";
        NetworkConstants.SIA_GET_RECATCH = NetworkConstants.Base_URL + "sia_get_recatch.php";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored daily report of a UCMO, or null. */
    public synchronized JSONObject day(String uncode, String ucmoCode, String dayno) {
        return days.get(uncode + "/" + ucmoCode + "/" + dayno);
    }

    /** The stored follow-up of a UCMO on a date, or null. */
    public synchronized JSONObject followup(String uncode, String ucmoCode, String date) {
        return followups.get(uncode + "/" + ucmoCode + "/" + date);
    }

    /** The UC's current UCMOs. */
    public synchronized JSONArray ucmos(String uncode) throws JSONException {
        return ucs.get(uncode).getJSONArray("ucmo_data");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/webapis/".length());
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(endpoint, request);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer != null ? answer.toString() : "{\"success\":\"no\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request, or null for {"success":"no"}. */
    private synchronized JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "sia_login.php":
                return login(request);
            case "sia_get_recatch.php":
                return followups(request);
            case "sia_teamconfiguration.php":
                return teamConfiguration(request);
            case "sia_dailyactivity.php":
                return dailyActivity(request);
            case "sia_recatch.php":
                return recatch(request);
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        require(request, "username", "password", "imei_no", "action");
        JSONObject uc = ucs.get(request.getString("username"));
        if (!request.getString("action").equals("imei_auth") || uc == null
                || !uc.getString("password").equals(request.getString("password"))) {
            return null;
        }
        JSONObject answer = copy(uc, UC_FIELDS).put("success", "yes");
        JSONArray ucmos = new JSONArray();
        for (int i = 0; i < uc.getJSONArray("ucmo_data").length(); i++) {
            JSONObject ucmo = copy(uc.getJSONArray("ucmo_data").getJSONObject(i), UCMO_FIELDS);
            JSONArray daily = new JSONArray();
            String prefix = uc.getString("uncode") + "/" + ucmo.getString("ucmo_code") + "/";
            for (Map.Entry<String, JSONObject> day : days.entrySet()) {
                if (day.getKey().startsWith(prefix)) {
                    daily.put(day.getValue());
                }
            }
            ucmos.put(ucmo.put("dailydata", daily));
        }
        return answer.put("no_ucmo", String.valueOf(ucmos.length())).put("ucmo_data", ucmos);
    }

    private JSONObject followups(JSONObject request) throws JSONException {
        JSONObject uc = uc(request, "uncode", "imei_no", "compaignid");
        String prefix = uc.getString("uncode") + "/";
        JSONArray found = new JSONArray();
        for (Map.Entry<String, JSONObject> followup : followups.entrySet()) {
            if (followup.getKey().startsWith(prefix)
                    && followup.getValue().getString("compaignid").equals(request.getString("compaignid"))) {
                found.put(copy(followup.getValue(), FOLLOWUP_FIELDS));
            }
        }
        return new JSONObject().put("success", "yes").put("uncode", uc.getString("uncode"))
                .put("compaignid", request.getString("compaignid")).put("recatchdata", found);
    }

    private JSONObject teamConfiguration(JSONObject request) throws JSONException {
        JSONObject uc = uc(request, "compaignid", "uncode", "imei_no", "no_ucmo", "ucmo_data");
        JSONArray posted = request.getJSONArray("ucmo_data");
        JSONArray ucmos = new JSONArray();
        for (int i = 0; i < posted.length(); i++) {
            ucmos.put(copy(posted.getJSONObject(i), UCMO_FIELDS));
        }
        uc.put("ucmo_data", ucmos);
        return new JSONObject().put("success", "yes");
    }

    private JSONObject dailyActivity(JSONObject request) throws JSONException {
        JSONObject uc = uc(request, "compaignid", "uncode", "imei_no", "dayno", "ucmo_data");
        JSONArray posted = request.getJSONArray("ucmo_data");
        List<JSONObject> reports = new ArrayList<>();
        for (int i = 0; i < posted.length(); i++) {
            JSONObject ucmo = posted.getJSONObject(i);
            JSONObject report = copy(ucmo, DAY_FIELDS).put("dayno", request.getString("dayno"));
            JSONArray teams = new JSONArray();
            for (int j = 0; j < ucmo.getJSONArray("teamsdata").length(); j++) {
                JSONObject team = ucmo.getJSONArray("teamsdata").getJSONObject(j);
                teams.put(copy(team, TEAM_FIELDS));
            }
            reports.add(report.put("teamdata", teams));
        }
        for (JSONObject report : reports) {
            storeDay(uc.getString("uncode"), (String) report.remove("ucmo_code"), report);
        }
        return new JSONObject().put("success", "yes");
    }

    private JSONObject recatch(JSONObject request) throws JSONException {
        JSONObject uc = uc(request, "compaignid", "uncode", "ucmo_code", "imei_no", "activitydate");
        storeFollowup(uc.getString("uncode"), copy(request, FOLLOWUP_FIELDS).put("compaignid", request.getString("compaignid")));
        return new JSONObject().put("success", "yes");
    }

    private void storeDay(String uncode, String ucmoCode, JSONObject day) throws JSONException {
        days.put(uncode + "/" + ucmoCode + "/" + day.getString("dayno"), day);
    }

    private void storeFollowup(String uncode, JSONObject followup) throws JSONException {
        followups.put(uncode + "/" + followup.getString("ucmo_code") + "/" + followup.getString("activitydate"), followup);
    }

    /** The known UC that the request names, once it holds every key given. */
    private JSONObject uc(JSONObject request, String... keys) throws JSONException {
        require(request, keys);
        JSONObject uc = ucs.get(request.getString("uncode"));
        if (uc == null) {
            throw new JSONException("unknown uncode");
        }
        return uc;
    }

    private static void require(JSONObject request, String... keys) throws JSONException {
        for (String key : keys) {
            request.get(key);
        }
    }

    /** A new object with the given keys of the source, as strings; a missing key throws. */
    private static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, source.getString(key));
        }
        return copy;
    }
}
