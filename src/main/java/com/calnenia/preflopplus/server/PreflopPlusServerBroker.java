/*
 * Talks to the sync server to back up and restore user range spots and bankroll archives, and to
 * look up a device's earlier installation time. Each public call builds its own OkHttpClient, runs
 * a blocking request and maps failures to an empty string or null instead of throwing. A backup
 * POSTs content and gets back a guid, which the matching restore call puts into its URL to fetch
 * the same content again. A bankroll restore writes the downloaded bytes to a zip under the
 * external cache directory, which is why the Context is kept.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class PreflopPlusServerBroker {

    private static final int SERVER_VERSION = 1;
    private final Context context;

    private static final String BASE_SERVER_URL = System.getProperty("preflopplus.server.url", "http://sync-server.example") + "/preflopplus_server_v" + SERVER_VERSION;
    private static final String RANGE_SPOT_BACKUP_URL = BASE_SERVER_URL + "/ranges/spots/backup";
    /**
     * MessageFormat.format fills the {0} placeholders, so restoring guid "g1" requests
     * ".../ranges/spots/restore?guid=g1".
     */
    private static final String RANGE_SPOT_RESTORE_URL = BASE_SERVER_URL + "/ranges/spots/restore?guid={0}";
    private static final String BANKROLL_BACKUP_URL = BASE_SERVER_URL + "/bankroll/backup";
    private static final String BANKROLL_RESTORE_URL = BASE_SERVER_URL + "/bankroll/restore?guid={0}";
    /**
     * The token is sent twice: in this query string and in the form body under TOKEN_PARAMETER.
     */
    private static final String REGISTER_TIME_URL = BASE_SERVER_URL + "/registerTimeOfInstallation?token={0}";

    private static final String TOKEN_PARAMETER = "token";

    public PreflopPlusServerBroker(Context context) {
        this.context = context;
    }

    /**
     * Downloads the range spot stored under the given guid. Callers get "" both when the server
     * returns an empty body and when the request fails.
     */
    public String restoreRangeSpot(String guid) {
        OkHttpClient client = createDefaultOkHttpClient();
        String url = MessageFormat.format(RANGE_SPOT_RESTORE_URL, guid);
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String rangeSpot = response.body().string();
                return rangeSpot == null ? "" : rangeSpot;
            }
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Posts the JSON as plain text to the range spot backup endpoint and returns the guid the
     * server sends back, or null on failure.
     */
    public String backupRangeSpot(String json) {
        return backupContent(json, RANGE_SPOT_BACKUP_URL);
    }

    /**
     * Catches every Throwable, including runtime errors while building the request, so callers see
     * either the response body as a guid or null.
     */
    private String backupContent(String json, String url) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            PreFlopPlusLogger.d("Backup up content with URL: " + url);
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String guid = response.body().string();
                PreFlopPlusLogger.d("Got response from content backup... guid is: [" + guid + "]");
                return guid;
            }
            response.body().close();

            PreFlopPlusLogger.w("Response was not successful. not returning anything");
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with backup content ... not returning any guid", e);
        }

        return null;
    }

    /**
     * Asks the server whether this app instance id was seen before and returns the stored
     * installation time only when the server marks it EXISTING. A reply of "1500,EXISTING" gives
     * 1500L. "1500,NEW" or an unknown type name gives null. "1500" alone gives null because it has
     * too few fields. "x,EXISTING" makes Long.valueOf throw, and the Throwable catch turns that
     * into null.
     */
    public Long checkPreviousTimeOfInstallationFor(String appInstanceId) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = MessageFormat.format(REGISTER_TIME_URL, appInstanceId);
            PreFlopPlusLogger.d("Checking time of installation with URL: " + url);
            RequestBody body = new FormEncodingBuilder()
                    .add(TOKEN_PARAMETER, appInstanceId)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                PreFlopPlusLogger.d("Got response from time of installation server is : [" + responseString + "]");
                if (StringUtils.isBlank(responseString)) {
                    PreFlopPlusLogger.w("Failed to get a response from time of installation server... not returning anything");
                    return null;
                }

                // Response is "<installation time>,<InstallationTimeType>"
                String[] split = responseString.split(",");
                if (split.length < 2) {
                    PreFlopPlusLogger.w("Response did not have enough parameters... not returning anything");
                    return null;
                }

                Long timeOfInstallation = Long.valueOf(split[0]);
                PreFlopPlusLogger.i("Installation time found [" + timeOfInstallation + "]");
                // valueOfSafely returns null for any name other than NEW or EXISTING instead of
                // throwing, and it does no trimming. So "1500,EXISTING\n" also takes the else
                // branch and returns null.
                InstallationTimeType installationTimeType = InstallationTimeType.valueOfSafely(split[1]);
                if (InstallationTimeType.EXISTING == installationTimeType) {
                    PreFlopPlusLogger.w("Installation time is EXISTING ... which means it exists already ... so returning this time to be used instead of default one");
                    return timeOfInstallation;
                } else {
                    PreFlopPlusLogger.i("Installation time is NEW... this is first install by this device... so returning no previous installation time.");
                    return null;
                }
            }

            PreFlopPlusLogger.w("Response was not successful. not returning anything");
            return null;
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with time of installation server ... not returning anything", e);
        }

        return null;
    }

    /**
     * Each request gets a new client with a 10 second connect timeout and 60 second write and read
     * timeouts.
     */
    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }

    /**
     * Uploads the zip as a multipart form part named "bankrollZip" with content type
     * application/zip. Returns the server's guid, or null if the reply is not 2xx or anything
     * throws.
     */
    public String backupBankrollSpot(File zip) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            PreFlopPlusLogger.d("Backup up content with URL: " + BANKROLL_BACKUP_URL);
            MediaType mediaType = MediaType.parse("application/zip");
            RequestBody body = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("bankrollZip", "bankrollZip", RequestBody.create(mediaType, zip))
                    .build();
            Request request = new Request.Builder()
                    .url(BANKROLL_BACKUP_URL)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String guid = response.body().string();
                PreFlopPlusLogger.d("Got response from content backup... guid is: [" + guid + "]");
                return guid;
            }
            response.body().close();

            PreFlopPlusLogger.w("Response was not successful. not returning anything");
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with backup content ... not returning any guid", e);
        }

        return null;
    }

    /**
     * Downloads the bankroll stored under the guid into a new zip file and returns it. A non-2xx
     * reply, or an IOException while requesting or writing, gives null.
     */
    public File restoreBankroll(String guid) {
        OkHttpClient client = createDefaultOkHttpClient();
        String url = MessageFormat.format(BANKROLL_RESTORE_URL, guid);
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return writeContentToTemporaryZipFile(response);
            }
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Streams the response body into bankroll/import under the external cache dir, in a file named
     * "bankroll_<current millis>.zip". mkdirs runs first so the output stream can create the file.
     * The finally block passes both streams to CloseableUtility.close whether the copy succeeds or
     * throws, and any IOException propagates to restoreBankroll.
     */
    private File writeContentToTemporaryZipFile(Response response) throws IOException {
        InputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = response.body().byteStream();
            File externalCacheDir = context.getExternalCacheDir();
            File bankrollImportDir = new File(externalCacheDir, "/bankroll/import");
            bankrollImportDir.mkdirs();
            File importZip = new File(bankrollImportDir, "bankroll_" + System.currentTimeMillis() + ".zip");
            outStream = new FileOutputStream(importZip);
            int read = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only the bytes
            // actually read are written, so a short last chunk is not padded.
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            outStream.flush();
            return importZip;
        } finally {
            CloseableUtility.close(outStream);
            CloseableUtility.close(inStream);
        }
    }
}
