// Stand-in for hongyang's okhttputils 2.6.x (not served): common part of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected int id;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) { this.url = url; return (T) this; }
    public T tag(Object tag) { this.tag = tag; return (T) this; }
    public T id(int id) { this.id = id; return (T) this; }
    public T addHeader(String key, String val) { headers.put(key, val); return (T) this; }
    /**
     * Adds to any headers already set, whereas okhttputils replaces the whole map.
     */
    public T headers(Map<String, String> map) { if (map != null) headers.putAll(map); return (T) this; }
    public T addParams(String key, String val) { params.put(key, val); return (T) this; }
    /**
     * Likewise adds rather than replaces.
     */
    public T params(Map<String, String> map) { if (map != null) params.putAll(map); return (T) this; }

    public abstract RequestCall build();
}
