/*
 * Moves each statistics report or upload off the calling thread by wrapping one StatUploader call,
 * or a fixed sequence of them, in a Runnable handed to ThreadPool.execute. Callers such as
 * UploadNetworkChangeReceiver pick a method according to which kinds of stored data should be
 * flushed. Every method returns at once, so no result or exception reaches the caller.
 */
package com.ixbedor.collect;

import android.content.Context;

import com.ixbedor.utils.ThreadPool;

public class StatDispatcher {
    /**
     * Parameters are final so the anonymous Runnable can capture them and use them later on a pool
     * thread.
     */
    public static void reportErrorAsync(final Context context, final String data) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.reportErrorData(context, data);
            }
        });
    }

    public static void reportOperaAsync(final Context context, final int operaType, final String impCode, final String clickXy) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.reportOperaData(context, operaType, impCode, clickXy);
            }
        });
    }

    public static void reportAdAsync(final Context context, final String adPkg, final String adInteraction, final String channel, final String adOperaType) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.reportAdData(context, adPkg, adInteraction, channel, adOperaType);
            }
        });
    }

    public static void reportXmlAsync(final Context context, final String content) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.reportXmlData(context, content);
            }
        });
    }

    /**
     * Sends only the XML payload; unlike reportXmlAsync, it stores no event-41 record in
     * StatDatabase.
     */
    public static void uploadXmlAsync(final Context context, final String content, boolean backupXml) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.uploadXmlData(context, content);
            }
        });
    }

    /**
     * The five calls run in this order on one pool thread. Storing a fresh event-19 record first
     * means uploadUserStat then finds it in the database. The uploads only enqueue Volley
     * requests, so the ordering covers when requests are queued, not when they finish.
     */
    public static void reportAndUploadAllAsync(final Context context) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.reportUserData(context);
                StatUploader.uploadUserStat(context);
                StatUploader.uploadPendingData(context);
                StatUploader.uploadAdData(context);
                StatUploader.uploadOperaData(context);
            }
        });
    }

    /**
     * Same flush as reportAndUploadAllAsync, but it builds no new user record, so only data
     * already in the database is sent.
     */
    public static void uploadAllAsync(final Context context) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.uploadUserStat(context);
                StatUploader.uploadPendingData(context);
                StatUploader.uploadOperaData(context);
                StatUploader.uploadAdData(context);
            }
        });
    }

    /**
     * Leaves out uploadOperaData, so event-101 records stay in the database until a full flush
     * runs.
     */
    public static void uploadUserAndAdAsync(final Context context) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StatUploader.uploadUserStat(context);
                StatUploader.uploadPendingData(context);
                StatUploader.uploadAdData(context);
            }
        });
    }
}
