/*
 * Sends a key to the sync server's backdoor registration endpoint with one blocking HTTP GET and
 * reports whether the server accepted it. The host comes from the preflopplus.server.url system
 * property, or a built-in default when it is unset; the product and server version are fixed query
 * parameters.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FeedBabyServerBroker {

    private static final String BACKDOOR_URL = System.getProperty("preflopplus.server.url", "http://www.sync-server.example") + "/appsync_v12/backdoorregistration?product=preflopp_android&serverVersionCode=1";
    private static final String SUCCESS_STRING = "success";

    public FeedBabyServerBroker(Context context) {
    }

	public boolean registerBackdoorKey(String backdoorKey) {
        OkHttpClient client = createDefaultOkHttpClient();
        // The key is appended to the query string as given, so key "ABC" produces a URL ending in
        // "&serverVersionCode=1&backdoorkey=ABC".
        String url = BACKDOOR_URL + "&backdoorkey=" + backdoorKey;
        Request request = new Request.Builder()
				.url(url)
				.build();
		
		try {
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String drills = response.body().string();
				// Returns true only for a 2xx reply whose body is exactly "success". Any other
				// body or status, or an IOException, ends in false.
				return SUCCESS_STRING.equals(drills);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

		return false;
	}

    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }
}
