// Stand-in for hongyang's okhttputils 2.6.x (not served): GET, params go into the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        Request.Builder rb = new Request.Builder().tag(tag);
        HttpUrl parsed = params.isEmpty() ? null : HttpUrl.parse(url);
        if (parsed != null) {
            HttpUrl.Builder ub = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) ub.addQueryParameter(e.getKey(), e.getValue());
            rb.url(ub.build());
        } else {
            rb.url(url);
        }
        for (Map.Entry<String, String> e : headers.entrySet()) rb.addHeader(e.getKey(), e.getValue());
        return new RequestCall(rb.get().build(), id);
    }
}
