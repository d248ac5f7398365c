/*
 * Wraps three GET endpoints behind a Retrofit interface built on one shared OkHttp client. A
 * converter hands each body back as a String, and every method runs its call synchronously on the
 * calling thread. Because of that, calls must stay off Android's main thread.
 */
package com.selvenex.ipcam.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Blocking calls to the DDNS server (device lookup, relay server) and to the relay (its TCP
 * address). Bodies are handed back as text; the caller parses them.
 */
public class HttpApiClient {

	interface Api {
		/** JSON: {"result":1,"device":{...},"server":{"turn":"host:port","stun":"host:port"}} */
		@GET("ddns/Device!toGetDevice.action")
		Call<String> getDeviceInfo(@Query("bean.ddns") String ddns, @Query("bean.userId") String userId, @Query("oper") String oper);

		/** Text: "{result=ok},host:port" */
		@GET("ddns/CGI!getWXTurnInfoByUID.action")
		Call<String> getTcpServer(@Query("uid") String uid);

		/** Text: "host:port" of the relay for this device */
		@GET("ddns/CGI!getTcpInfo.action")
		Call<String> getTcpInfo(@Query("uid") String uid);
	}

	/**
	 * Static, so every instance shares one connection pool; a connect or read that takes longer
	 * than 10 seconds fails with an IOException.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

	private final Api api;

	public HttpApiClient(String baseUrl) throws IOException {
		// A null or empty address fails early with the same exception type the calls throw, so
		// callers handle one kind of error.
		if (baseUrl == null || baseUrl.length() == 0) {
			throw new IOException("no server address");
		}
		String url = baseUrl.contains("://") ? baseUrl : "http://" + baseUrl;
		try {
			api = new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").client(CLIENT)
					.addConverterFactory(new Converter.Factory() {
						@Override
						public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
							// Returning null for any other type makes Retrofit look for another
							// converter; this is the only one, so only String bodies can be read.
							return type == String.class ? new Converter<ResponseBody, String>() {
								@Override
								public String convert(ResponseBody value) throws IOException {
									// string() reads the whole body into memory and closes it.
									return value.string();
								}
							} : null;
						}
					}).build().create(Api.class);
		} catch (IllegalArgumentException e) {
			// A malformed address makes Retrofit throw IllegalArgumentException, which is rethrown
			// as IOException with the address in the message.
			throw new IOException("bad server address " + baseUrl, e);
		}
	}

	public Response<String> getDeviceInfo(String ddnsName, String userId, String oper) throws IOException {
		// Blocks until the reply arrives; an HTTP error status still returns a Response, whose
		// body() is then null.
		return api.getDeviceInfo(ddnsName, userId, oper).execute();
	}

	public Response<String> getTcpServer(String ddnsName) throws IOException {
		return api.getTcpServer(ddnsName).execute();
	}

	public Response<String> getTcpInfo(String ddnsName) throws IOException {
		return api.getTcpInfo(ddnsName).execute();
	}
}
