/*
 * Fetches JSON from a remote API over HTTP and mirrors it into local database tables, and also
 * sends login, photo-upload, feedback and rating requests. Most fetch methods build a URL from the
 * base URL, a language segment and an optional token query, GET it through the shared Http client,
 * and turn the body into an array with getDataArrayFromResponse. Each element then becomes a row
 * through one of the mapJsonObjectToDbObject variants, which can prefix media URLs looked up
 * through ApiUrlHelper. getMediaUrls refills the media-URL table and then calls init on that
 * helper. downloadAllData walks the resource list returned by getAllApiElements and uses
 * updatedTableList so that each table is cleared only once per run.
 */
package adidas.app3.api;

import adidas.app3.R;
import adidas.app3.api.http.ApiException;
import adidas.app3.api.http.Http;
import adidas.app3.db.DbInitializer;
import adidas.app3.gcm.GCMUtil;
import adidas.app3.interfaces.ApiDownloaderProgressListener;
import adidas.app3.model.ArImageTable;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.MediaUrls;
import adidas.app3.model.MediaUrlsTable;
import adidas.app3.model.NodeTable;
import adidas.app3.model.Translation;
import adidas.app3.model.TranslationTable;
import adidas.app3.model.TwitterFeedItem;
import adidas.app3.model.WelcomeSectionTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.LangTable;
import adidas.app3.util.Loger;
import adidas.app3.util.PhotoRetriever;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Holds a single Http client, the base URL and the URL helper for all requests. Network failures
 * surface as ApiException. Most public fetch methods catch JSONException and only log it.
 */
public class ApiCommunicator {
    public static final Loger LOG = new Loger(ApiCommunicator.class);

    private static final String PREF_NAME = "pl.quanenex.sms_prefs";

    private static final String API_STATUS_FIELD = "status";

    private static final String API_STATUS_OK = "ok";

    public static final String API_TYPE_FIELD_NAME = "type";

    public static final String API_TYPE_DATA_TYPE_FIELD_NAME = "dataType";

    public static final String API_TYPE_URL_FIELD_NAME = "url";

    public static final String API_LIST_TYPE = "list";

    public static final String API_RAW_TYPE = "raw";

    public static final String API_OBJECT_TYPE = "object";

    /**
     * Created by the first getInstance call. Later calls return this same object whatever Context
     * they pass.
     */
    private static ApiCommunicator INSTANCE;

    /**
     * Read from a string resource. URLs are formed by plain concatenation: base "B/" with lang
     * "en" gives "B/en/api/list/model/...", so the resource's trailing slash decides the
     * separators.
     */
    private String mBaseUrl;

    private Context mContext;

    private SharedPreferences mSp;

    private SharedPreferences.Editor mEditor;

    /**
     * Stays null if Http.initialize throws NotInitializedException, because the constructor only
     * logs that exception.
     */
    private Http mHttp;

    private ApiUrlHelper helper;

    /**
     * Names of the tables already emptied during the current downloadAllData run. It is reset at
     * the start of each run, so several resources of the same type append to one freshly cleared
     * table.
     */
    private List<String> updatedTableList = new ArrayList<String>();

    /**
     * Http.initialize must run before Http.getInstance; the client is obtained in that order here.
     */
    private ApiCommunicator(Context context) {
        this.mContext = context;
        mBaseUrl = context.getString(R.string.base_url);
        mSp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        helper = ApiUrlHelper.getInstance();
        try {
            Http.initialize(context);
            mHttp = Http.getInstance();
        } catch (Http.NotInitializedException e) {
            LOG.e("Klasa HTTP nie została zaincjalizowana: ", e);
        }

    }

    /**
     * Lazy singleton: the Context is used only when the instance is first built.
     */
    public static ApiCommunicator getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ApiCommunicator(context);
        }
        return INSTANCE;
    }

    /**
     * Fetches the children related to one parent record. For example, model "Gallery", id "7", end
     * "images" and token "t" request base + lang +
     * "/api/fetch/model/Gallery/id/7/related/images/?token=t". The body is parsed before anything
     * is deleted, so a body that is not a JSON object leaves the table as it was.
     */
    public void updateItemDataBaseTable(DatabaseTable table, String dataBaseName, String lang, String token, String id, String end, String fieldName) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/fetch/model/" + dataBaseName + "/id/" + id + "/related/" + end + "/" + tokenString(token);
        String response = mHttp.get(baseUrl, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            // When fieldName is given, only rows whose fieldName column equals this parent id are
            // replaced. When it is null, existing rows are kept and the new rows are added.
            if (fieldName != null) {
                table.delete(fieldName + " = ?", new String[] {id});
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Same request as the fieldName variant, but the flag either empties the whole table or keeps
     * every existing row.
     */
    public void updateItemDataBaseTable(DatabaseTable table, String dataBaseName, String lang, String token, String id, String end, boolean delete) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/fetch/model/" + dataBaseName + "/id/" + id + "/related/" + end + "/" + tokenString(token);
        String response = mHttp.get(baseUrl, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            if (delete) {
                table.deleteAll();
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * The table is always emptied first. Rows are mapped with dataBaseName as the media type.
     */
    public void updateGalleryItem(DatabaseTable table, String dataBaseName, String lang, String token, String id, String ending) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/fetch/model/" + dataBaseName + "/id/" + id + "/related/" + ending + "/" + tokenString(token);
        String response = mHttp.get(baseUrl, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            table.deleteAll();
            Map<String, String> changedKeys = new HashMap<String, String>();
            // The "file" column is looked up in the media-URL table under the field name "images",
            // while its value is still stored in "file".
            changedKeys.put("file", "images");
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table, dataBaseName, changedKeys);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Replaces only the slider items of the section with this id. Items are mapped as type
     * "SliderItem" with no renamed keys.
     */
    public void updateSliderItem(DatabaseTable table, String lang, String token, String id) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/fetch/model/SliderSection/id/" + id + "/related/slideritems/" + tokenString(token);
        String response = mHttp.get(baseUrl, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            table.delete("slidersection_id = ?", new String[] {id});
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table, "SliderItem", null);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Unlike updateSliderItem, this method clears every row in the table, not just the rows of
     * this gallery id.
     */
    public void updateUserGalleryItem(DatabaseTable table, String lang, String token, String id) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/fetch/model/UserGallery/id/" + id + "/related/images/" + tokenString(token);
        String response = mHttp.get(baseUrl, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            table.deleteAll();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table, "UserImage", null);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    public void updateItemDataBaseTable(DatabaseTable table, String lang, String token, String id, String end, boolean delete) throws ApiException {
        // The model name in the URL is the simple class name of a freshly made row. A table whose
        // rows are class Foo requests ".../fetch/model/Foo/...".
        String dataBaseName = table.doMakeRow().getClass().getSimpleName();
        updateItemDataBaseTable(table, dataBaseName, lang, token, id, end, delete);
    }

    /**
     * Does nothing and sends no request when file is null. The token query follows the id
     * directly, with no slash between them: ".../uploadImage/id/7?token=t".
     */
    public void addPhoto(String id, String token, String lang, String description, File file) throws ApiException {
        String baseUrl = mBaseUrl + lang + "/api/uploadImage/id/" + id + tokenString(token);
        Log.d("addPhoto", "url: " + mBaseUrl + lang + "/api/uploadImage/id/" + id);
        if (file != null) {
            try {
                byte[] data = PhotoRetriever.getRotateBitmap(file);
                // Null when the file could not be read or rotated.
                if (data == null) {
                    throw new IOException("Can't read " + file);
                }
                // The uploaded part is named from the current time in milliseconds and ends in
                // ".jpg"; the name does not depend on the local file name.
                String baseName = "adidas_" + System.currentTimeMillis() + ".jpg";
                ByteArrayBody bab = new ByteArrayBody(data, baseName);
                // The description is sent as a UTF-8 text part, next to the image part named
                // "file", in browser-compatible multipart mode.
                StringBody stringBody = new StringBody(description, Charset.forName("UTF-8"));

                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("file", bab);
                reqEntity.addPart("description", stringBody);
                // The response body is only logged; nothing in it is checked or returned.
                String respanse = mHttp.multipartPost(baseUrl, reqEntity);
                LOG.d("addPhoto respanse: " + respanse);
            } catch (IOException e) {
                LOG.e("Błąd IO przetwarzania zdjęcia: ", e);
                // Read or rotate failures reach callers as ApiException with the IO error code,
                // not as IOException.
                throw new ApiException(e.getMessage(), ApiException.ERROR_IO_EXCEPTION);
            }
        }
    }

    public void updateItemDataBaseTable(DatabaseTable table, String lang, String token, String id, String end) throws ApiException {
        // Defaults to keeping existing rows.
        updateItemDataBaseTable(table, lang, token, id, end, false);
    }

    /**
     * The url is used as given, so the caller must already include any token query.
     */
    public void updateDataBaseTable(DatabaseTable table, String url, boolean delete) throws ApiException {
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            if (delete) {
                table.deleteAll();
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    public void updateDataBaseTable(DatabaseTable table, String lang, String token, boolean delete) throws ApiException {
        String dataBaseName = table.doMakeRow().getClass().getSimpleName();
        // Uses the list endpoint for the whole model rather than the fetch endpoint for one
        // parent's related items.
        String url = mBaseUrl + lang + "/api/list/model/" + dataBaseName + "/" + tokenString(token);
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            if (delete) {
                table.deleteAll();
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Takes the URL model name from the table argument, but always deletes from NodeTable.
     */
    public void updateNodeDataBaseTable(DatabaseTable table, String lang, String token) throws ApiException {
        String dataBaseName = table.doMakeRow().getClass().getSimpleName();
        String url = mBaseUrl + lang + "/api/list/model/" + dataBaseName + "/" + tokenString(token);
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            // Removes only the NodeTable rows whose section_id column holds the text "null"; rows
            // with a real section id are kept.
            NodeTable.getInstance().delete("section_id = ?", new String[] {"null"});
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow row = mapJsonObjectToDbObject(data, table);
                row.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    public void updateDataBaseTable(DatabaseTable table, String lang, String token) throws ApiException {
        updateDataBaseTable(table, lang, token, false);
    }

    /**
     * Returns the top-level JSON array that downloadAllData expects. Returns null, after logging,
     * when the body is not a JSON array.
     */
    public JSONArray getAllApiElements(String lang, String token) throws ApiException {
        String url = mBaseUrl + lang + "/api/apiresources/" + tokenString(token);
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        JSONArray unifiedTypesArray = null;
        try {
            unifiedTypesArray = new JSONArray(response);
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return unifiedTypesArray;
    }

    /**
     * Every element must have type, dataType and url fields. A missing field raises JSONException,
     * which ends the loop and is logged, so the later resources in that run are skipped. The
     * listener must not be null.
     */
    public void downloadAllData(JSONArray json, int startArrayProgress, DbInitializer dbInitializer, String token, ApiDownloaderProgressListener listener) throws ApiException {
        try {
            int arrayLength = json.length();
            updatedTableList.clear();
            ImageLoader im = ImageLoader.getInstance();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObjectElement = json.getJSONObject(i);
                String type = jsonObjectElement.getString(API_TYPE_FIELD_NAME);
                String dataType = jsonObjectElement.getString(API_TYPE_DATA_TYPE_FIELD_NAME);
                String urlBase = jsonObjectElement.getString(API_TYPE_URL_FIELD_NAME);
                // Object and list resources go to the database, raw resources are images to preload
                if (dataType.equals(API_OBJECT_TYPE) || dataType.equals(API_LIST_TYPE)) {
                    insertDataBaseToTable(dbInitializer, token, type, urlBase);
                } else if (dataType.equals(API_RAW_TYPE)) {
                    // Loads the image synchronously through the shared image loader, so this call
                    // blocks the current thread until the image is fetched.
                    im.loadImageSync(StringUtils.removeHashFromUrl(urlBase));
                }
                // Progress is the element index offset by startArrayProgress. With a start of 5,
                // the third element reports 7.
                listener.onProgressUpdate(i + startArrayProgress);
            }

        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Builds TwitterFeedItem objects without saving them. If parsing fails partway, the items
     * built before the failure are still returned. The token query follows "/related/feed" with no
     * slash.
     */
    public List<DatabaseRow> downloadTwitterFeedItems(String lang, String feedId, String token) throws ApiException {
        String url = mBaseUrl + lang + "/api/fetch/model/TwitterFeed/id/" + feedId + "/related/feed" + tokenString(token);
        List<DatabaseRow> twitterFeedItems = new ArrayList<DatabaseRow>();
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        try {
            JSONArray datas = getDataArrayFromResponse(response);
            for (int i = 0; i < datas.length(); i++) {
                JSONObject tempJO = datas.getJSONObject(i);
                TwitterFeedItem tfi = new TwitterFeedItem();
                // Snake_case API keys are copied into camelCase row fields. The nested user object
                // supplies the author fields; a missing key throws and ends the loop.
                tfi.setValue("text", tempJO.getString("text"));
                tfi.setValue("createdAt", tempJO.getString("created_at"));
                tfi.setValue("createdAtTs", tempJO.getString("created_at_ts"));
                JSONObject tempUser = tempJO.getJSONObject("user");
                tfi.setValue("url", tempUser.getString("url"));
                tfi.setValue("name", tempUser.getString("name"));
                tfi.setValue("screenName", tempUser.getString("screen_name"));
                tfi.setValue("profileImageUrl", tempUser.getString("profile_image_url"));
                twitterFeedItems.add(tfi);
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return twitterFeedItems;
    }

    /**
     * type is the resource type used to find the table, and url is the resource URL. Unknown
     * types are skipped.
     */
    private void insertDataBaseToTable(DbInitializer dbInitializer, String token, String type, String url) throws ApiException, JSONException {
        DatabaseTable table = dbInitializer.getDataBaseTableForName(type);
        if (table != null) {
            String name = table.getName();
            // Only the first resource of a table in a run empties that table; later resources of
            // the same table only add rows.
            if (!updatedTableList.contains(name)) {
                table.deleteAll();
                updatedTableList.add(name);
            }
            // The AR image URL is fetched as given, with no token. Other tables get "/" and the
            // token query appended.
            if (table instanceof ArImageTable) {
                insertDataForArImage(table, url, null);
            } else {
                translateDataBaseFromUrl(table, url + "/" + tokenString(token));
            }
        }
    }

    /**
     * A null id deletes nothing, so new rows are added to whatever is already in the table. A
     * non-null id replaces only the rows whose object_id equals it. Rows are mapped as type
     * "PictureFrame", with "file" looked up as "images".
     */
    private void insertDataForArImage(DatabaseTable table, String url, String id) throws ApiException, JSONException {
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        try {
            Map<String, String> checkedKeysValues = new HashMap<String, String>();
            checkedKeysValues.put("file", "images");
            JSONArray datas = getDataArrayFromResponse(response);
            if (id != null) {
                table.delete("object_id = ?", new String[] {id});
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                DatabaseRow dbObject = mapJsonObjectToDbObject(data, table, "PictureFrame", checkedKeysValues);
                dbObject.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    public void updatePictureFrame(DatabaseTable table, String lang, String token, String id) throws ApiException {
        // Requests the images related to one picture frame and replaces only that frame's rows,
        // matched by object_id.
        String url = mBaseUrl + lang + "/api/fetch/model/PictureFrame/id/" + id + "/related/images/" + tokenString(token);
        try {
            insertDataForArImage(table, url, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the public update methods, this method lets JSONException reach its caller. In
     * downloadAllData that ends the whole run.
     */
    private void translateDataBaseFromUrl(DatabaseTable table, String urlString) throws ApiException, JSONException {
        String response = mHttp.get(urlString, "application/x-www-form-urlencoded");
        JSONArray datas = getDataArrayFromResponse(response);
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(i);
            DatabaseRow row = mapJsonObjectToDbObject(data, table);
            row.save();
        }
    }

    /**
     * A response without a status field passes. Any status other than exactly "ok", including
     * "OK", throws an ApiException built from the whole object.
     */
    public void checkIfStatusOK(JSONObject jsonObject) throws JSONException, ApiException {
        if (jsonObject.has(API_STATUS_FIELD)) {
            String status = jsonObject.getString(API_STATUS_FIELD);
            if (!status.equals(API_STATUS_OK)) {
                throw new ApiException(jsonObject);
            }
        }
    }

    /**
     * Posts the email and event id. Returns the server's message field, or null when the body is
     * not JSON or has no message.
     */
    public String recoverPasscode(String email, String eventId) throws ApiException {
        String url = mBaseUrl + "/en/api/recover/";
        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("email", email);
        postValues.put("event", eventId);
        String message = null;
        String response = mHttp.post(url, postValues, "application/x-www-form-urlencoded");
        try {
            JSONObject jsonObject = new JSONObject(response);
            message = jsonObject.getString("message");
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return message;
    }

    /**
     * The data object maps event ids to event names, for example {"3":"Expo"} becomes one Event
     * with ID "3" and NAME "Expo". A parse error returns the events collected so far.
     */
    public List<Event> getSimpleEvents() throws ApiException {
        String url = mBaseUrl + "/en/api/events/";
        List<Event> result = new ArrayList<Event>();
        String response = mHttp.get(url, "application/x-www-form-urlencoded");
        JSONObject eventMap;
        try {
            // getDataJSONFromRespanse throws when data is missing or is not an object, so such a
            // reply goes to the catch block rather than to the null branch.
            eventMap = getDataJSONFromRespanse(response);
            if (eventMap != null) {
                Iterator<String> keyIt = eventMap.keys();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    String name = eventMap.getString(key);
                    Event event = new Event();
                    event.setValue(Event.ID, key);
                    event.setValue(Event.NAME, name);
                    result.add(event);
                }
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }

        return result;
    }

    /**
     * The reply is parsed before the media-URL table is emptied, so an unreadable body keeps the
     * old rows. Each data key is a table name whose value is a JSON object of per-field URLs.
     */
    public void getMediaUrls() throws ApiException {
        String url = mBaseUrl + "/api/mediaurls/";
        String respanse = mHttp.get(url, "application/x-www-form-urlencoded");
        JSONObject mediaUrlsJSON;
        try {
            mediaUrlsJSON = getDataJSONFromRespanse(respanse);
            MediaUrlsTable mediaUrlsTable = MediaUrlsTable.getInstance();
            mediaUrlsTable.deleteAll();
            if (mediaUrlsJSON != null) {
                Iterator<String> keyIterator = mediaUrlsJSON.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String tableJSON = mediaUrlsJSON.getString(key);
                    JSONObject tableJSONObject = new JSONObject(tableJSON);
                    mapMediaUrlToDataBaseRows(mediaUrlsTable, key, tableJSONObject);
                }
            }
            // Runs after the table is refilled, so the helper is initialised against the new
            // media-URL rows.
            ApiUrlHelper.getInstance().init();
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }

    }

    /**
     * Writes one row per field. Under table "Gallery", {"images":{"default":"D","small":"S"}}
     * becomes a row with table "Gallery", field "images", default URL "D" and small URL "S".
     */
    public void mapMediaUrlToDataBaseRows(MediaUrlsTable mediaUrlsTable, String tableName, JSONObject tableJSONObject) throws JSONException {
        Iterator<String> fieldKeys = tableJSONObject.keys();
        while (fieldKeys.hasNext()) {
            String fieldName = fieldKeys.next();
            MediaUrls mediaUrls = mediaUrlsTable.doMakeRow();
            String valueJSON = tableJSONObject.getString(fieldName);
            mediaUrls.setValue(MediaUrls.TABLE_NAME, tableName);
            mediaUrls.setValue(MediaUrls.TABLE_FIELD_NAME, fieldName);
            JSONObject fieldValueJSONObject = new JSONObject(valueJSON);
            setMediaValueForDataBaseRow(mediaUrls, fieldValueJSONObject);
            mediaUrls.save();
        }
    }



    /**
     * A missing "default" or "small" key is stored as an empty string.
     */
    public void setMediaValueForDataBaseRow(MediaUrls mediaUrls, JSONObject fieldValueJSONObject) {
        mediaUrls.setValue(MediaUrls.DEFAULT_URL, fieldValueJSONObject.optString("default", ""));
        mediaUrls.setValue(MediaUrls.SMALL_URL, fieldValueJSONObject.optString("small", ""));
    }

    public void getWelcomeLetter(String lang, String token) throws ApiException {
        translateJSONToDataBase(WelcomeSectionTable.getInstance(), lang, "/api/fetch/model/WelcomeSection", token, true);
    }

    /**
     * A null token adds no query. With deleteAll, the table is emptied right after the GET and
     * before the body is parsed.
     */
    public void translateJSONToDataBase(DatabaseTable table, String lang, String urlEnding, String token, boolean deleteAll) throws ApiException {
        String url = mBaseUrl + lang + urlEnding;
        if (token != null) {
            url += tokenString(token);
        }
        String jsonString = mHttp.get(url, "application/x-www-form-urlencoded");
        if (deleteAll) {
            table.deleteAll();
        }
        try {
            JSONArray jsonArray = getDataArrayFromResponse(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DatabaseRow dbRow = mapJsonObjectToDbObject(jsonObject, table);
                dbRow.save();
            }
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
    }

    /**
     * Token "abc" gives "?token=abc", and null gives "". Many callers put "/" before it, producing
     * ".../?token=abc".
     */
    public String tokenString(String token) {
        String tokenString = "";
        if (token != null) {
            tokenString = "?token=" + token;
        }
        return tokenString;
    }

    /**
     * The status and the data are checked before anything is deleted. Then all translations are
     * replaced by a single row for lang, so only one language is kept.
     */
    public boolean getStringTranslation(String lang, String token) throws ApiException {
        String url = mBaseUrl + lang + "/api/translations/" + tokenString(token);
        String respanse = mHttp.get(url, "application/x-www-form-urlencoded");
        JSONObject jsonObject;
        JSONObject mapDataObject;
        try {
            jsonObject = new JSONObject(respanse);
            checkIfStatusOK(jsonObject);
            mapDataObject = getDataJSONFromResponse(jsonObject);
            // A missing or non-object data field returns false before the table is touched.
            if (mapDataObject == null) {
                return false;
            }
            TranslationTable translationTable = TranslationTable.getInstance();
            if (translationTable.getCount() > 0) {
                translationTable.deleteAll();
            }
            Translation translation = translationTable.doMakeRow();
            // Every column except id is filled from the key of the same name in data, and the
            // language column is set to lang.
            mapJsonObjectToNewDbObject(mapDataObject, translation, lang);
            translation.save();
            return true;
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return false;
    }

    /**
     * Posts the pin, the platform name and the push registration id. A status other than "ok"
     * throws ApiException. An unparsable body returns false.
     */
    public boolean checkPasscode(String password) throws ApiException {
        String url = mBaseUrl + "en/api/login";
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("pin", password);
        postMap.put("platform", "android");
        postMap.put("push_token", new GCMUtil(mContext).getRegistrationId(mContext));
        String response = mHttp.post(url, postMap, "application/x-www-form-urlencoded");
        LOG.d(response);
        try {
            JSONObject loginJO = new JSONObject(response);
            checkIfStatusOK(loginJO);
            DatabaseRow row;
            LoginUserTable loginUserTable = LoginUserTable.getInstance();
            // When a user is already logged in, that user's row is overwritten in place; otherwise
            // a new row is made. Either way only the columns other than id are taken from the
            // login reply.
            if (loginUserTable.isLogIn()) {
                row = loginUserTable.getLoginUser();
                mapJSonObjectToDbObject(loginJO, row);
            } else {
                row = mapJsonObjectToNewDbObject(loginJO, loginUserTable);
            }
            row.save();
            // The language list is replaced after the user row has been saved.
            updateLanguageTable(loginJO);
        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
            return false;
        }
        return true;
    }

    private void updateLanguageTable(JSONObject loginJO) throws JSONException {
        LangTable.getInstance().deleteAll();
        // The login reply must contain a "langs" object. If it is missing, getJSONObject throws
        // and checkPasscode returns false.
        mapJSONToColumnts(loginJO, "langs", LangTable.getInstance());
    }

    private DatabaseRow mapJsonObjectToNewDbObject(JSONObject jsonObject, DatabaseTable table) throws JSONException {
        DatabaseRow dbRow = table.doMakeRow();
        return mapJSonObjectToDbObject(jsonObject, dbRow);
    }

    private void mapJsonObjectToNewDbObject(JSONObject jsonObject, Translation translation, String lang) throws JSONException {
        mapJSonObjectToDbObject(jsonObject, translation, lang);

    }

    /**
     * Each entry of the named object becomes one row, so {"en":"English"} is saved with key "en"
     * and label "English".
     */
    private void mapJSONToColumnts(JSONObject jsonObject, String nameObject, DatabaseTable table) throws JSONException {
        JSONObject jsonRow = jsonObject.getJSONObject(nameObject);
        if (jsonRow != null) {
            Iterator<String> keys = jsonRow.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonRow.getString(key);
                DatabaseRow dbRow = table.doMakeRow();
                dbRow.setValue("key", key);
                dbRow.setValue("label", value);
                dbRow.save();
            }
        }
    }

    /**
     * Skipping id keeps the row's own key. Keys missing from the JSON are stored as empty strings,
     * so every other column is overwritten.
     */
    private void mapJSonObjectToDbObject(JSONObject jsonRow, Translation row, String lang) {
        RowData[] columns = row.getColumnList();
        for (RowData column : columns) {
            if (column.getName().equals(Translation.LANG.getName())) {
                row.setValue(column, lang);
            } else if (!"id".equals(column.getName())) {
                String value = jsonRow.optString(column.getName(), "");
                row.setValue(column, value);
            }
        }
    }

    private DatabaseRow mapJSonObjectToDbObject(JSONObject jsonObject, DatabaseRow dbRow) {
        RowData[] columns = dbRow.getColumnList();
        for (RowData column : columns) {
            // The id column is never written from JSON, so a row passed in keeps its existing id.
            if (!"id".equals(column.getName())) {
                String value = jsonObject.optString(column.getName(), "");
                dbRow.setValue(column, value);
            }
        }
        return dbRow;
    }

    // changedKeys maps a column name to the field name used for the media URL lookup
    private DatabaseRow mapJsonObjectToDbObject(JSONObject jsonObject, DatabaseTable table, String type, Map<String, String> changedKeys) throws JSONException {
        // Only columns whose names appear in the JSON are set; the others keep whatever doMakeRow
        // gave them. The media lookup uses the given type and the column name, or its renamed
        // name.
        DatabaseRow dbRow = table.doMakeRow();
        RowData[] columns = dbRow.getColumnList();
        for (RowData column : columns) {
            String finalValue = "";
            String name = column.getName();
            if (jsonObject.has(name)) {
                String jsonValue = jsonObject.optString(name, "");
                if (changedKeys != null && changedKeys.containsKey(name)) {
                    name = changedKeys.get(name);
                }
                MediaUrls valueUrls = helper.checkIfNeetToInsertUrlLink(type, name);
                if (valueUrls != null) {
                    // Empty values and the text "null" get no prefix. Value "a.jpg" with default
                    // URL "D/" and small URL "S/" stores "D/a.jpg" in the column and "S/a.jpg" in
                    // image_small.
                    if (jsonValue != null && !"null".equals(jsonValue) && !"".equals(jsonValue)) {
                        finalValue += valueUrls.getUrl();
                        String smallUrl = valueUrls.getSmallUrl();
                        dbRow.setValue("image_small", smallUrl + jsonValue);
                    }
                }
                finalValue += jsonValue;
                dbRow.setValue(column, finalValue);
            }
        }
        return dbRow;
    }

    /**
     * Unlike the typed variant, this one writes every column, storing "" when a key is missing. It
     * looks up media URLs by the row object and does not set image_small.
     */
    private DatabaseRow mapJsonObjectToDbObject(JSONObject jsonObject, DatabaseTable table) throws JSONException {
        DatabaseRow dbRow = table.doMakeRow();
        RowData[] columns = dbRow.getColumnList();
        for (RowData column : columns) {
            String finalValue = "";
            String jsonValue = jsonObject.optString(column.getName(), "");
            MediaUrls valueUrls = helper.checkIfNeetToInsertUrlLink(dbRow, column.getName());
            if (valueUrls != null) {
                if (jsonValue != null && !"null".equals(jsonValue) && !"".equals(jsonValue)) {
                    finalValue += valueUrls.getUrl();
                }
            }
            finalValue += jsonValue;
            dbRow.setValue(column, finalValue);
        }
        return dbRow;
    }

    /**
     * Metoda pobiera obiekt JSON 'data' z odpowiedzi podanej w parametrze metody
     * 
     * @param respanse - obiekt JSON w postaci tekstu
     * @throws JSONException - w przypadku błędu parsowania
     */
    public JSONObject getDataJSONFromRespanse(String respanse) throws JSONException {
        JSONObject jsonObject = new JSONObject(respanse);
        return jsonObject.getJSONObject("data");
    }

    /**
     * Metoda pobiera obiekt JSON 'data' na podstawie obiektu JSON podanego w parametrze metody
     */

    private JSONObject getDataJSONFromResponse(JSONObject jsonObject) {
        // Returns null when data is absent or is not an object.
        return jsonObject.optJSONObject("data");
    }

    /**
     * Metoda pobiera tablicę JSON lub JSON a następnie zwraca tablicę JSON
     * 
     * @param respanse - obiekt JSON w postaci tekstu
     * @throws JSONException - w przypadku błędu parsowania
     */
    private JSONArray getDataArrayFromResponse(String respanse) throws JSONException {
        JSONArray jsonArray;
        JSONObject jsonObject = new JSONObject(respanse);
        // {"data":{...}} becomes a one-element array and {"data":[...]} is returned as it is. A
        // body with no data key gives an empty array, so callers save nothing. A data value that
        // is neither an object nor an array throws.
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                jsonArray = new JSONArray();
                jsonArray.put(dataObject);
            } else {
                jsonArray = jsonObject.getJSONArray("data");
            }
        } else {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * The token query follows the event id directly. Only the message text is posted.
     */
    public boolean postFeedbackMessage(String message, String eventId, String lang, String token) throws ApiException {
        String url = mBaseUrl + lang + "/api/feedback/id/" + eventId + tokenString(token);
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("message", message);

        Log.d("postFeedbackMessage", " url: " + mBaseUrl + lang + "/api/feedback/id/" + eventId);
        String respanse = mHttp.post(url, postData, "application/x-www-form-urlencoded");
        try {
            JSONObject mainJSONObject = new JSONObject(respanse);

            String status = mainJSONObject.getString("status");
            // The check is lenient: after lowercasing, any status containing "ok", such as "OK",
            // counts as success. A missing status is logged and gives false.
            if (status.toLowerCase().contains("ok")) {
                return true;
            }

        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return false;
    }



    public boolean postRate(SparseArray<Integer> rateItems, String eventId, String lang, String token) throws ApiException {
        String url = mBaseUrl + lang + "/api/rate/id/" + eventId + tokenString(token);
        Map<String, String> postData = new HashMap<String, String>();
        for (int i = 0; i < rateItems.size(); i++) {
            // Each rating becomes a form field named from its key, so key 3 with value 5 is posted
            // as "rate[3]"="5".
            postData.put("rate[" + rateItems.keyAt(i) + "]", String.valueOf(rateItems.valueAt(i)));
        }
        Log.d("postRate", " url: " + mBaseUrl + lang + "/api/rate/id/" + eventId);
        String respanse = mHttp.post(url, postData, "application/x-www-form-urlencoded");
        try {
            JSONObject mainJSONObject = new JSONObject(respanse);

            String status = mainJSONObject.getString("status");
            if (status.toLowerCase().contains("ok")) {
                return true;
            }

        } catch (JSONException e) {
            LOG.e("Błąd podczas parsowania JSON: ", e);
        }
        return false;
    }

}
