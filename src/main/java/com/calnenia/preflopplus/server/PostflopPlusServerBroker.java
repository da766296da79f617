/*
 * Fetches text content by relative path from the versioned content webservice and returns the
 * body, or null when nothing usable came back. fetchContent wraps doFetchContent and turns its
 * NoPokerDbContentException into a null result. doFetchContent builds a new OkHttpClient on every
 * call, with a 10 s connect timeout and 60 s read and write timeouts.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class PostflopPlusServerBroker {

    private static final int SERVER_VERSION = 17;
    private final Context context;

    private static final String BASE_SERVER_URL = System.getProperty("preflopplus.server.url", "https://content-server.example") + "/postflopplus_v" + SERVER_VERSION + "/webservice";

    public PostflopPlusServerBroker(Context context) {
        this.context = context;
    }

    /**
     * Whenever doFetchContent finds no content, callers get null instead of the checked exception.
     */
    public String fetchContent(String path) throws NoPokerDbContentException {
        try {
            PreFlopPlusLogger.d("Cache found for [" + path + "] but expired! Hitting webservice.");
            return doFetchContent(path);
        } catch (NoPokerDbContentException e) {
            PreFlopPlusLogger.w("Attempt to refresh cache failed ... re-using existing cache and extending cache life.");
            return null;
        }
    }

    /**
     * Returns the body only for a 2xx reply with non-blank text. A non-2xx status, a blank body
     * and an IOException all fall through to the throw at the end, so each of them surfaces as
     * NoPokerDbContentException.
     */
    private String doFetchContent(String path) throws NoPokerDbContentException {
        OkHttpClient client = createDefaultOkHttpClient();
        String url = BASE_SERVER_URL + "/" + path;
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String drills = response.body().string();
                if (StringUtils.isNotBlank(drills)) {
                    return drills;
                }
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            PreFlopPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }

        throw new NoPokerDbContentException();
    }

    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }
}
