/*
 * Asks a public IP geolocation service for the device's approximate location and stores the result
 * through GeoStore. Each call to fetch() builds a new OkHttp client with 10-second connect and
 * read timeouts and queues one GET. The callback parses the JSON body and saves the coordinates
 * and the country code in separate steps, so the coordinates can be stored even when the country
 * code is not.
 */
package com.obbetix.base.geo;

import com.net.http.client.AsyncHttpClient;
import com.net.http.client.callback.ResponseCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.obbetix.base.Logger;

public class GeoFetcher {
    private static String tag = "GetGeo";

    public static void fetch(){

           OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();

            AsyncHttpClient httpClient = new AsyncHttpClient(client);
            httpClient.get().url("https://get.geojs.io/v1/ip/geo.json").enqueue(new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Logger.debug(tag, "doGet onSuccess:" + content);
                    Logger.debug(tag, "doGet statusCode:" + statusCode);

                    // An empty or null body ends here and nothing is stored.
                    if (content == null || content.equals("")) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(content);

                        // A body that parses but arrived with any status other than 200 is
                        // ignored.
                        if (json != null && statusCode == 200) {
                            // getDouble throws when the field is missing or not numeric; control
                            // then jumps to the catch, and nothing after this point runs.
                            Double lati = json.getDouble("latitude");
                            Double longi = json.getDouble("longitude");

                            if (lati != null && longi != null) {
                                GeoStore.getInstance().saveLocation(lati.doubleValue(), longi.doubleValue());
                            }

                            Logger.debug(tag, "get ip geo.........." + lati + "----" + longi);

                            // A missing city throws here, after the coordinates have been saved,
                            // so the country code is then left unsaved.
                            String city = json.getString("city");
                            Logger.debug(tag, "get ip geo.........." + city);

                            String code = json.getString("country_code");
                            if(code!=null&&!code.equals("")){
                                GeoStore.getInstance().saveCountryCode(code);
                            }

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    // A failure is only logged and leaves the geo timestamp unchanged, so the next
                    // freshness check still treats the data as stale.
                    Logger.debug(tag, "doGet onFailure:" + content);

                }
            });

    }
}
