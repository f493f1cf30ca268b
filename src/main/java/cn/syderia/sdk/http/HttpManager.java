/*
 * Sends the SDK's HTTP calls asynchronously through one shared OkHttpClient. Each request goes to
 * HttpUrlConfig.BASE_URL plus a path, with the app-id, app-key and access-token headers that
 * headers() takes from init() and InwatchCloud.user_token. post() hands the raw body text to a
 * CallCloudCallback. post2, get2 and postFile go through enqueue(), which parses the body as a
 * BaseModel of the given Type and calls onSuccess with its data, or onFail with a model that
 * carries an error object. HttpUrlConfig.init must run before the first call, because BASE_URL is
 * read as each request is built.
 */
package cn.syderia.sdk.http;

import cn.syderia.sdk.InwatchCloud;
import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.CallCloudCallback2;
import cn.syderia.sdk.util.ConstCode;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the cloud: sends app id/key and the login token, parses BaseModel answers; the callbacks
 * run on OkHttp's threads.
 */
public class HttpManager {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each create one.
     */
    private static HttpManager instance;
    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private OkHttpClient client = new OkHttpClient();
    private String appId;
    private String appKey;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Stores the credentials that headers() adds to every later request; requests built before
     * this call go out without those headers.
     */
    public void init(String app_id, String app_key) {
        appId = app_id;
        appKey = app_key;
    }

    /** Posts the form and hands the raw answer (or a SYSTEM_ERROR_CODE model) to the callback. */
    public void post(String url, Map<String, String> params, final CallCloudCallback callback) {
        client.newCall(request(url).post(form(params)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure becomes a SYSTEM_ERROR_CODE model serialized to JSON, so the
                // callback always gets text shaped like a cloud answer, and BaseModel.isOk returns
                // false for it because its status is "error".
                callback.onData(new Gson().toJson(systemError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is passed on whatever the HTTP status, so an error page also reaches
                // the callback, and isOk decides.
                callback.onData(response.body().string());
            }
        });
    }

    /**
     * Params are Map<String, ?> so that lists and beans can be sent; form() turns them into JSON
     * text.
     */
    public <T> void post2(String url, Map<String, ?> params, Type type, CallCloudCallback2<T> callback) {
        enqueue(request(url).post(form(params)), type, callback);
    }

    public <T> void get2(String url, Map<String, String> params, Type type, CallCloudCallback2<T> callback) {
        // Builds the query from the params and skips null values, e.g. {"id":"7","page":null}
        // gives ?id=7; HttpUrl.get throws IllegalArgumentException when the URL cannot be parsed,
        // as when BASE_URL is still null.
        HttpUrl.Builder b = HttpUrl.get(HttpUrlConfig.BASE_URL + url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) b.addQueryParameter(e.getKey(), e.getValue());
        }
        // headers() is called directly here because request() would rebuild the URL without the
        // query.
        enqueue(headers(new Request.Builder().url(b.build())), type, callback);
    }

    public <T> void postFile(String url, File file, Type type, CallCloudCallback2<T> callback) {
        // Sends the file as the multipart part "file" under its own name with a generic binary
        // type; the file is read when the request is written, so it must still exist then.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        enqueue(request(url).post(body), type, callback);
    }

    private Request.Builder request(String url) {
        return headers(new Request.Builder().url(HttpUrlConfig.BASE_URL + url));
    }

    private Request.Builder headers(Request.Builder b) {
        if (appId != null) b.header("app-id", appId);
        if (appKey != null) b.header("app-key", appKey);
        // The token header is left out while the token is null or empty, as before login.
        if (InwatchCloud.user_token != null && !InwatchCloud.user_token.isEmpty()) {
            b.header("access-token", InwatchCloud.user_token);
        }
        return b;
    }

    /** Strings go as they are, lists and beans as JSON, nulls are left out. */
    private RequestBody form(Map<String, ?> params) {
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            Object v = e.getValue();
            if (v == null) continue;
            // E.g. {"name":"a","ids":[1,2]} sends name=a and ids=[1,2]; numbers and booleans go as
            // their toString text.
            f.add(e.getKey(), v instanceof String || v instanceof Number || v instanceof Boolean
                    ? v.toString() : new Gson().toJson(v));
        }
        return f.build();
    }

    private <T> void enqueue(Request.Builder request, final Type type, final CallCloudCallback2<T> callback) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(HttpManager.<T>systemError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseModel<T> model;
                try {
                    String json = response.body().string();
                    L.d("http<==" + call.request().url() + " " + json);
                    // type must describe the whole BaseModel<T>, since the parsed object is used
                    // as one; an empty body makes Gson return null, which the branch below
                    // handles.
                    model = new Gson().fromJson(json, type);
                } catch (Exception e) {
                    // An unreadable body or malformed JSON becomes a SYSTEM_ERROR_CODE model and
                    // goes to onFail.
                    model = systemError(e);
                }
                // Success needs status "ok" and no error object, the same test BaseModel.isOk
                // makes on raw text.
                if (model != null && model.getError() == null && BaseModel.STATUS_OK.equals(model.getStatus())) {
                    callback.onSuccess(model.getData());
                } else {
                    if (model == null) {
                        // A null model comes from an empty body and is reported as a system error
                        // with the message "empty answer".
                        model = systemError(null);
                    } else if (model.getError() == null) {
                        // A failure answer with only the top-level code and message gets its error
                        // object from them, since the actions read the error object.
                        model.setError(new BaseModel.Error(model.getCode(), model.getMessage()));
                    }
                    // Each branch above leaves getError() non-null, so onFail handlers can read
                    // the error object without a null check.
                    callback.onFail(model);
                }
            }
        });
    }

    private static <T> BaseModel<T> systemError(Exception e) {
        BaseModel<T> model = new BaseModel<>();
        // A null exception message becomes the text "null" through String.valueOf.
        String msg = e == null ? "empty answer" : String.valueOf(e.getMessage());
        model.setStatus("error");
        model.setCode(ConstCode.SYSTEM_ERROR_CODE);
        model.setMessage(msg);
        model.setError(new BaseModel.Error(ConstCode.SYSTEM_ERROR_CODE, msg));
        return model;
    }
}
