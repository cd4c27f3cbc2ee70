// Stand-in for the com.brixzen.request HTTP helper library (not served by any registry), written from its callers.
package com.brixzen.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request. execute() runs it on the calling thread and calls the listener before it returns:
 * POST sends the params form-encoded, or multipart when asked or when a param holds a File; GET puts them
 * in the query.
 */
public class HttpRequest<T> {

    private static final OkHttpClient client = new OkHttpClient();

    private final boolean multipart;
    private final String url;
    private final RequesMode mode;
    private final RequestListener listener;
    private final List<Param> params = new ArrayList<>();

    public HttpRequest(boolean async, String url, RequesMode mode, RequestListener listener) {
        this(async, false, url, mode, listener);
    }

    public HttpRequest(boolean async, boolean multipart, String url, RequesMode mode, RequestListener listener) {
        this.multipart = multipart;
        this.url = url;
        this.mode = mode;
        this.listener = listener;
    }

    public void addParameterListParam(List<Param> list) {
        params.addAll(list);
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        try {
            Request.Builder request = new Request.Builder();
            if (mode == RequesMode.Get) {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Param p : params) {
                    query.addQueryParameter(p.name, text(p.value));
                }
                request.url(query.build());
            } else {
                request.url(url).post(body());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    listener.onFinish(body);
                } else {
                    listener.onError(response.code() + " " + response.message());
                }
            }
        } catch (Exception e) {
            listener.onError(String.valueOf(e));
        }
    }

    private RequestBody body() {
        boolean hasFile = false;
        for (Param p : params) {
            hasFile |= p.value instanceof File;
        }
        if (!multipart && !hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Param p : params) {
                form.add(p.name, text(p.value));
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param p : params) {
            if (p.value instanceof File) {
                File file = (File) p.value;
                parts.addFormDataPart(p.name, file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            } else if (p.value != null) {
                parts.addFormDataPart(p.name, text(p.value));
            }
        }
        return parts.build();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
