// Stand-in for EasyHttp's HttpRequest: builds the call from the api object (host + path, fields as parameters
// under their @HttpRename names; GET query, POST form / JSON / multipart), runs it on OkHttp with retries,
// hands the response to the configured handler and reports to the listener on the main thread; a request
// whose lifecycle owner is destroyed is cancelled and reports nothing.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.model.HttpParams;
import com.hjq.http.model.RequestBodyType;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HttpRequest<T extends HttpRequest<?>> implements Callback, LifecycleEventObserver {

    /** the request that EasyHttp.get / post give */
    public static final class Plain extends HttpRequest<Plain> {
        public Plain(LifecycleOwner owner, HttpMethod method) {
            super(owner, method);
        }
    }

    private final LifecycleOwner owner;
    protected HttpMethod method;
    private IRequestApi api;
    private IRequestInterceptor interceptor = EasyConfig.getInstance().getInterceptor();
    private OnHttpListener listener;
    private Type type = Object.class;
    private volatile Call call;
    private int retries;

    protected HttpRequest(LifecycleOwner owner, HttpMethod method) {
        this.owner = owner;
        this.method = method;
    }

    public T api(IRequestApi api) {
        this.api = api;
        return (T) this;
    }

    /** replaces the configured interceptor for this request */
    public T interceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return (T) this;
    }

    public void request(OnHttpListener<?> listener) {
        this.listener = listener;
        if (listener != null) type = resultType(listener.getClass());
        enqueue();
    }

    protected void enqueue() {
        try {
            call = newCall();
        } catch (Exception e) {
            finish(null, e);
            return;
        }
        post(() -> {
            owner.getLifecycle().addObserver(this);
            onStart(call);
        });
        call.enqueue(this);
    }

    protected void onStart(Call call) {
        if (listener != null) listener.onHttpStart(call);
    }

    /** runs on OkHttp's thread: the response as the listener will get it */
    protected Object read(Response response) throws Exception {
        return EasyConfig.getInstance().getHandler().requestSuccess(this, response, type);
    }

    /** runs on the main thread while the owner lives */
    protected void deliver(Object result, Throwable error) {
        if (listener == null) return;
        if (error == null) listener.onHttpSuccess(result);
        else listener.onHttpFail(error);
        listener.onHttpEnd(call);
    }

    @Override
    public void onFailure(Call failed, IOException e) {
        // Retries at once with a clone of the failed call, while the library waits its configured
        // retry time between attempts.
        if (!failed.isCanceled() && retries++ < EasyConfig.getInstance().getRetryCount()) {
            call = failed.clone();
            call.enqueue(this);
            return;
        }
        finish(null, e);
    }

    @Override
    public void onResponse(Call done, Response response) {
        try {
            if (interceptor != null) response = interceptor.interceptResponse(this, response);
            finish(read(response), null);
        } catch (Throwable e) {
            finish(null, e);
        }
    }

    private void finish(Object result, Throwable error) {
        Throwable e = error == null ? null : EasyConfig.getInstance().getHandler().requestFail(this, error);
        post(() -> {
            owner.getLifecycle().removeObserver(this);
            deliver(result, e);
        });
    }

    /** runs on the main thread, unless the owner is destroyed by then */
    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) runnable.run();
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_DESTROY) return;
        source.getLifecycle().removeObserver(this);
        if (call != null) call.cancel();
    }

    private Call newCall() throws IllegalAccessException {
        EasyConfig config = EasyConfig.getInstance();
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        // Every non-static, non-null field becomes a parameter, while the library also honours
        // fields marked @HttpIgnore or @HttpHeader, which this stub does not know.
        for (Class<?> c = api.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(api);
                HttpRename rename = field.getAnnotation(HttpRename.class);
                if (value != null) params.put(rename != null ? rename.value() : field.getName(), value);
            }
        }
        if (interceptor != null) interceptor.interceptArguments(this, params, headers);
        params.values().removeIf(value -> value == null);

        String host = api instanceof IRequestHost ? ((IRequestHost) api).getHost() : config.getServer().getHost();
        HttpUrl url = HttpUrl.get(host + api.getApi());
        Request.Builder builder = new Request.Builder();
        headers.forEach((key, value) -> { if (value != null) builder.header(key, value); });
        if (method == HttpMethod.GET) {
            HttpUrl.Builder query = url.newBuilder();
            params.forEach((key, value) -> query.addQueryParameter(key, String.valueOf(value)));
            builder.url(query.build()).get();
        } else {
            builder.url(url).post(body(params));
        }
        OkHttpClient client = api instanceof IRequestClient ? ((IRequestClient) api).getOkHttpClient() : config.getClient();
        return config.withLog(client).newCall(builder.build());
    }

    private RequestBody body(HttpParams params) {
        if (params.values().stream().anyMatch(v -> v instanceof RequestBody || v instanceof MultipartBody.Part)) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach((key, value) -> {
                if (value instanceof MultipartBody.Part) multipart.addPart((MultipartBody.Part) value);
                else if (value instanceof RequestBody) multipart.addFormDataPart(key, null, (RequestBody) value);
                else multipart.addFormDataPart(key, String.valueOf(value));
            });
            return multipart.build();
        }
        // Without IRequestType this stub sends JSON, while the library's default body type is
        // FORM.
        return (api instanceof IRequestType ? ((IRequestType) api).getBodyType() : RequestBodyType.JSON).createRequestBody(params);
    }

    /** the T of the OnHttpListener<T> (or a subclass of it) that the listener's class declares */
    private static Type resultType(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type s : supers) {
                if (!(s instanceof ParameterizedType)) continue;
                ParameterizedType p = (ParameterizedType) s;
                Type arg = p.getActualTypeArguments()[0];
                if (OnHttpListener.class.isAssignableFrom((Class<?>) p.getRawType()) && !(arg instanceof TypeVariable)) return arg;
            }
        }
        return Object.class;
    }
}
