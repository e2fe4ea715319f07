/*
 * Turns collected events into StatRecord rows and sends them to a statistics endpoint as POST
 * requests through Volley. The report methods build a record and insert it into StatDatabase, and
 * some of them also start an upload. The upload methods query the rows for one event id, join
 * their data with newlines, and send them. On success, exactly the rows that were sent are
 * deleted. On failure, the handling depends on the method: rows stay in place, a second attempt is
 * made, an error is reported, or the rows are re-inserted. Each request gets its own RequestQueue,
 * which the listener stops once a response or error arrives.
 */
package com.ixbedor.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixbedor.collect.data.AdDataBuilder;
import com.ixbedor.collect.data.CommonParams;
import com.ixbedor.collect.data.OperaDataBuilder;
import com.ixbedor.collect.data.UserDataBuilder;
import com.ixbedor.collect.data.XmlDataBuilder;
import com.ixbedor.collect.db.StatDatabase;
import com.ixbedor.collect.db.StatRecord;
import com.obbetix.base.Logger;
import com.ixbedor.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUploader {
    /**
     * Monitor used only by reportAdData, on top of the class monitor it already holds.
     */
    private static final Object lock = new Object();

    /**
     * Builds one event-19 record from the device data that UserDataBuilder collects and stores it
     * without sending. It is uploaded later by uploadUserStat. Any failure, including a database
     * error, is printed and dropped.
     */
    protected static void reportUserData(Context context) {
        try {
            UserDataBuilder builder = new UserDataBuilder(context);
            String dataStr = builder.build();
            Logger.debug("StatUtil", "statUserData dataStr =" + dataStr);
            StatRecord userRecord = new StatRecord();
            userRecord.eventId = 19;
            userRecord.data = dataStr;
            // CommonParams.getParams() is read when the record is created, so the stored params
            // reflect this moment rather than upload time.
            userRecord.params = CommonParams.getParams();

            List<StatRecord> list = new ArrayList<StatRecord>();
            list.add(userRecord);
            StatDatabase.getInstance(context).insert(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one event-101 record describing a user operation. Nothing is sent here;
     * uploadOperaData sends stored rows when a flush runs.
     */
    protected static void reportOperaData(Context context, int operaType, String impCode, String clickXy) {
        try {
            String dataStr = new OperaDataBuilder(context, operaType, impCode, clickXy).build();
            StatRecord operaRecord = new StatRecord();
            operaRecord.eventId = 101;
            operaRecord.data = dataStr;
            operaRecord.params = CommonParams.getParams();

            List<StatRecord> list = new ArrayList<StatRecord>();
            list.add(operaRecord);

            Logger.debug("StatUtil", "statOperaData add : " + dataStr);
            StatDatabase.getInstance(context).insert(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is synchronized on the class and also takes lock. The insert and the uploadAdData
     * call that follows therefore run as one unit. uploadAdData is itself class-synchronized, and
     * the same thread can re-enter that monitor.
     */
    protected static synchronized void reportAdData(Context context, String adPkg, String adInteraction, String channel, String adOperaType) {
        try {
            synchronized (lock) {
                AdDataBuilder builder = new AdDataBuilder(context, adPkg, adInteraction, channel, adOperaType);
                String dataStr = builder.build();
                StatRecord adRecord = new StatRecord();
                adRecord.eventId = 102;
                adRecord.data = dataStr;
                adRecord.params = CommonParams.getParams();

                List<StatRecord> list = new ArrayList<StatRecord>();
                list.add(adRecord);
                StatDatabase.getInstance(context).insert(list);

                Logger.debug("StatUtil", "statAdData insert data + " + builder.logInfo + " data =" + dataStr);
                // Tries to send right after inserting. The one-minute gate in uploadAdData usually
                // returns early, in which case the new row waits in the database for a later
                // flush.
                uploadAdData(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the XML first, then stores an event-41 record. The record is stored even if the send
     * fails later, because the send only enqueues a request. If XmlDataBuilder throws inside
     * uploadXmlData, the catch here also skips the insert.
     */
    protected static void reportXmlData(Context context, String content) {
        try {
            uploadXmlData(context, content);
            String dataStr = new XmlDataBuilder(context, content).build();
            StatRecord xmlRecord = new StatRecord();
            xmlRecord.eventId = 41;
            xmlRecord.data = dataStr;
            xmlRecord.params = CommonParams.getParams();
            List<StatRecord> list = new ArrayList<StatRecord>();
            list.add(xmlRecord);
            StatDatabase.getInstance(context).insert(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every stored event-45 row through uploadRecords, which deletes them on success.
     */
    protected static void uploadPendingData(Context context) {
        uploadRecords(context, StatDatabase.getInstance(context).query(45));
    }

    /**
     * Error records are sent straight away without being stored first. They enter the database
     * only through uploadRecords's error listener, where uploadPendingData can find them later.
     * There is no try here, so an exception from CommonParams propagates to the pool thread.
     */
    protected static void reportErrorData(Context context, String data) {
        StatRecord errorRecord = new StatRecord();
        errorRecord.eventId = 45;
        errorRecord.data = data;
        errorRecord.params = CommonParams.getParams();

        List<StatRecord> list = new ArrayList<StatRecord>();
        list.add(errorRecord);
        uploadRecords(context, list);
    }

    /**
     * Sends all stored event-19 rows as one request. If the request fails, retryUploadUserStat
     * makes one more attempt with a fresh query.
     */
    public static void uploadUserStat(final Context context) {
        try {
            // This list is the snapshot that the success listener deletes. Rows inserted after
            // this query are not in it, so they survive and wait for the next upload.
            final List<StatRecord> dataList = StatDatabase.getInstance(context).query(19);
            final String dataStr = joinRecordData(dataList);
            Logger.debug("StatUtil", "uploadUserStat dataStr =" + dataStr);
            // An empty table gives an empty joined string, so no request is made.
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            // A new queue is created per request, and each listener calls stop on it, so the
            // queue's threads do not outlive this single request.
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/uploadStat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Volley delivers listener callbacks on the main thread, so this
                                // database delete runs there.
                                StatDatabase.getInstance(context).delete(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // Starts the second attempt with its own query and queue. Because
                                // the first queue is stopped afterwards, the retry is not affected
                                // by it.
                                retryUploadUserStat(context);
                                queue.stop();
                            } catch (Exception e) {
                            }
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vlog", dataStr);
                        jsonObject.put("protocolId", 19);
                        return jsonObject.toString().getBytes("utf-8");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/json");
                        headers.put("product_id", "61");
                        headers.put("log_id", "19");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        String vLogTxt = dataStr;
                        if (dataList != null && dataList.size() > 1) {
                            StatRecord lastRecord = dataList.get(dataList.size() - 1);
                            vLogTxt = lastRecord.data;
                        }
                        headers.put("vlog", vLogTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
            };
            // Uses a 30,000 ms timeout and one Volley retry. A backoff multiplier of 1.0 keeps the
            // second try's timeout at 30 seconds as well.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats uploadUserStat's request with a fresh query, so it also sends rows stored after the
     * first attempt. It is called only from that method's error listener.
     */
    protected static void retryUploadUserStat(final Context context) {
        try {
            final List<StatRecord> dataList = StatDatabase.getInstance(context).query(19);
            final String dataStr = joinRecordData(dataList);
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/uploadStat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                StatDatabase.getInstance(context).delete(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // The "retryUploadUserData error" prefix is followed directly by
                                // the Volley message when one exists, with no separator. For
                                // example, a message "timeout" gives "retryUploadUserData
                                // errortimeout".
                                String errorLog = "retryUploadUserData error";
                                String errorStr = error.getMessage();
                                if (!TextUtils.isEmpty(errorStr)) {
                                    errorLog = errorLog + errorStr;
                                }
                                // Instead of retrying a third time, the failure is reported as an
                                // event-45 record. That ends the chain after two requests, plus
                                // Volley's own retry for each. The event-19 rows remain in the
                                // database.
                                StatDispatcher.reportErrorAsync(context, errorLog);
                                queue.stop();
                            } catch (Exception e) {
                            }
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vlog", dataStr);
                        jsonObject.put("protocolId", 19);
                        return jsonObject.toString().getBytes("utf-8");
                    } catch(Exception e) {
                        Log.d("StatUtil", "retryUploadUserData data_19: Exception");
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/json");
                        headers.put("product_id", "61");
                        headers.put("log_id", "19");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        String vLogTxt = dataStr;
                        if (dataList != null && dataList.size() > 1) {
                            StatRecord lastRecord = dataList.get(dataList.size() - 1);
                            vLogTxt = lastRecord.data;
                        }
                        headers.put("vlog", vLogTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends stored event-102 rows at most once per minute, across all callers and process
     * restarts, by using a timestamp kept in SharedPreferences.
     */
    protected synchronized static void uploadAdData(final Context context){
        try {
            // 频率限制 1 min 最多
            SharedPreferences sp = context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
            String lastUploadTimeKey = "key_102_last_upload_timemills";
            long lastUploadTime = sp.getLong(lastUploadTimeKey, 0);
            long intervalTime = System.currentTimeMillis() - lastUploadTime;
            // The default of 0 lets the first call through. For example, if the last upload was
            // stamped at T and now is T+45,000 ms, then 45,000 is below 60,000 and the method
            // returns. At T+60,000 it proceeds.
            if (intervalTime < 60 * 1000) {
                return;
            }
            // The timestamp is written before the query and before the send. An empty table or a
            // failed request therefore still uses up the one-minute window. commit writes
            // synchronously, so the next call sees the new value.
            sp.edit().putLong(lastUploadTimeKey, System.currentTimeMillis()).commit();

            final List<StatRecord> dataList = StatDatabase.getInstance(context).query(102);
            final String dataStr = joinRecordData(dataList);
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            // dataList is non-null here, because a null list would have given an empty string and
            // returned above.
            Logger.debug("StatUtil", "uploadAdData dataList_AD size  =" + dataList.size());
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/uploadStat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                StatDatabase.getInstance(context).delete(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, the rows stay in the database for the next call that
                            // gets past the gate.
                            queue.stop();
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vlog", dataStr);
                        // protocolId must match the log_id header below, and both must match the
                        // event id that was queried.
                        jsonObject.put("protocolId", 102);
                        return jsonObject.toString().getBytes("utf-8");
                    } catch (JSONException e) {
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/json");
                        headers.put("product_id", "61");
                        headers.put("log_id", "102");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        String vLogTxt = dataStr;
                        if (dataList != null && dataList.size() > 1) {
                            StatRecord lastRecord = dataList.get(dataList.size() - 1);
                            vLogTxt = lastRecord.data;
                        }
                        headers.put("vlog", vLogTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike uploadAdData, this has no rate limit, so every flush that includes it sends all
     * stored event-101 rows.
     */
    protected static void uploadOperaData(final Context context) {
        try {
            final List<StatRecord> dataList = StatDatabase.getInstance(context).query(101);
            final String dataStr = joinRecordData(dataList);
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }

            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/uploadStat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                StatDatabase.getInstance(context).delete(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failed rows are left in place. Only a success deletes them, so they
                            // are resent on the next flush.
                            queue.stop();
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vlog", dataStr);
                        jsonObject.put("protocolId", 101);
                        return jsonObject.toString().getBytes("utf-8");
                    } catch (JSONException e) {
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/json");
                        headers.put("product_id", "61");
                        headers.put("log_id", "101");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        String vLogTxt = dataStr;
                        if (dataList != null && dataList.size() > 1) {
                            StatRecord lastRecord = dataList.get(dataList.size() - 1);
                            vLogTxt = lastRecord.data;
                        }
                        headers.put("vlog", vLogTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a given list of event-45 records. The list can come from the database
     * (uploadPendingData) or be newly built (reportErrorData). Success deletes the listed rows,
     * and failure inserts them.
     */
    protected static void uploadRecords(final Context context, final List<StatRecord> dataList) {

        // A null list, such as a failed query, sends nothing. An empty list is stopped by the
        // empty-string check below.
        if (dataList == null) {
            return;
        }
        try {
            final String dataStr = joinRecordData(dataList);
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/uploadStat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                StatDatabase.getInstance(context).delete(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                SharedPreferences sp = context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
                                String key = "key_45_last_upload_data";
                                // Clears the stored key_45_last_upload_data value before the rows
                                // are written back.
                                sp.edit().putString(key, null).commit();

                                // Writes the failed batch into the database so that a later
                                // uploadPendingData call can send it.
                                StatDatabase.getInstance(context).insert(dataList);
                                queue.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("vlog", dataStr);
                        // This body always says protocol 45, whatever event ids the records in the
                        // list carry.
                        jsonObject.put("protocolId", 45);
                        return jsonObject.toString().getBytes("utf-8");
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/json");
                        headers.put("product_id", "61");
                        headers.put("log_id", "45");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        String vLogTxt = dataStr;
                        if (dataList != null && dataList.size() > 1) {
                            StatRecord lastRecord = dataList.get(dataList.size() - 1);
                            vLogTxt = lastRecord.data;
                        }
                        headers.put("vlog", vLogTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The XML string is built outside the try, so an exception from XmlDataBuilder reaches the
     * caller. The XML is sent to its own endpoint and never stored, so a failed send is not kept
     * anywhere.
     */
    protected static void uploadXmlData(final Context context, final String content) {
        String xmlStr = new XmlDataBuilder(context, content).build();
        try {
            if (TextUtils.isEmpty(xmlStr)) {
                return;
            }
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://stat.example/stat_service/api/v2/upload41Stat?timemills=" + System.currentTimeMillis(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            queue.stop();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    // The raw XML is sent as the body, not wrapped in JSON. getBytes() without a
                    // charset uses the platform default encoding.
                    return xmlStr.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Content-Type", "application/xml");
                        headers.put("product_id", "61");
                        headers.put("log_id", "41");
                        headers.put("country", DeviceUtils.getCountryCode(context));
                        headers.put("version", DeviceUtils.getVersionCode(context) + "");
                        // The whole XML document is also repeated in the vlog header.
                        headers.put("vlog", xmlStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each record's data with "\n" between entries and no trailing newline. For example, a,
     * b gives "a\nb". A null list or an empty list gives "", which the upload methods treat as
     * nothing to send. A record whose data is null adds the text "null".
     */
    protected static String joinRecordData(final List<StatRecord> dataList) {
        if (dataList == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < dataList.size(); i++) {
            StatRecord statRecord = dataList.get(i);
            stringBuffer.append(statRecord.data);
            if (i != dataList.size() - 1) {
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }
}
