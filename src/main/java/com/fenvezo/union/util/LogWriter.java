/*
 * Runs as a background loop that drains the shared LogQueue and appends each batch to the file
 * from FileCacheUtil.createReqResFile. Each entry is followed by three CRLF pairs. The loop sleeps
 * 500 ms, blocks in dequeueAll, writes the batch, and closes the file. During a write, pendingLogs
 * holds the batch in flight, so isEmpty reports whether a write is in progress. interrupt() ends
 * the loop and drops the singleton.
 */
package com.fenvezo.union.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogWriter implements Runnable {

    public static volatile LogWriter instance;
    public static Context context;
    public boolean stopped = false;
    public LinkedList<String> pendingLogs;
    public static SimpleDateFormat dateFormat;


    /**
     * Uses double-checked locking on the volatile instance. Only the context from the first call
     * is kept, and later callers' contexts are ignored.
     */
    public static LogWriter getInstance(Context context){

        if (instance == null){

            synchronized (LogWriter.class){
                if (instance == null){
                    instance = new LogWriter(context);
                }
            }

        }

        return instance;

    }

    public static boolean isActive(){

        return instance != null;

    }

    /**
     * If preparing the log directory fails, the error is printed rather than thrown, so
     * construction always succeeds.
     */
    public LogWriter(Context context){

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        LogWriter.context = context;
        try {
            FileCacheUtil.prepareLogDir(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isEmpty(){

        return pendingLogs == null || pendingLogs.size() == 0;

    }

    @Override
    public void run() {

        while (!stopped){

            try {
                // The pause lets more entries collect, so each dequeueAll tends to return a larger
                // batch.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // blocks until there are queued log entries
            LinkedList<String> buffer = LogQueue.getInstance().dequeueAll();
            pendingLogs = buffer;

            // dequeueAll can return an empty list when its wait is interrupted, so that case
            // writes nothing.
            if (buffer == null || buffer.size() == 0){
                continue;
            }

            File file = FileCacheUtil.createReqResFile(context);

            BufferedWriter bw = null;
            try{

                // Opens in append mode, so earlier batches in the same file are kept.
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                bw = new BufferedWriter(osw);

                for (String chunk : buffer){
                    bw.write(chunk);
                    bw.write("\r\n");
                    bw.write("\r\n");
                    bw.write("\r\n");
                    bw.flush();
                }

            }catch (IOException e){
                e.printStackTrace();
            }finally {

                try {
                    if(bw != null){
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Cleared in finally, so isEmpty returns true again even after a failed write.
                pendingLogs = null;
            }

        }

    }

    /**
     * The loop exits only after the current iteration. A thread blocked in dequeueAll keeps
     * waiting until an entry arrives. Nulling instance makes the next getInstance build a new
     * writer.
     */
    public void interrupt(){

        stopped = true;
        instance = null;
    }
}
