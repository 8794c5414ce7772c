/*
 * In-memory log store that follows the same flow as the disk store, and nothing in it outlives the
 * process. Lines build up in a StringBuffer; past 10,240 chars that text becomes one upload entry
 * and an upload is started. Entries move from the upload map to the uploading map while being
 * sent, and back on recover2Upload.
 */
package com.talriria.esaylog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MemoryLogCache implements StatsHelper.ILogStore {
    private final static String LTAG = "EASY_LOG MemoryLog";

    private StringBuffer storeLog = new StringBuffer();
    private Hashtable<String, String> uploadLogs = new Hashtable<>();
    private Hashtable<String, String> uploadingLogs = new Hashtable<>();

    /**
     * The newline separator goes only between lines, as in the disk store.
     */
    private void writeLine(String string) {
        if (storeLog.length() > 0) {
            storeLog.append("\n");
        }
        storeLog.append(string);
    }

    @Override
    public List<String> getUploadLogNames() {
        List<String> uploadLogNames = new ArrayList<>();
        Enumeration<String> keySet = uploadLogs.keys();
        while (keySet.hasMoreElements()) {
            uploadLogNames.add(keySet.nextElement());
        }
        return uploadLogNames;
    }

    @Override
    public String getUploadingLog(String fileName) {
        return uploadingLogs.get(fileName);
    }

    @Override
    public synchronized boolean insertLog(int extraInfo, String string) {
        if (storeLog.length() > 1024 * 10) {
            transStore2Upload();
            StatsHelper.startUpload();
        }
        writeLine(string);
        return true;
    }

    @Override
    public boolean recover2Upload(String key) {
        String value = uploadingLogs.remove(key);
        if (value != null) {
            uploadLogs.put(key, value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeUploadingLog(String fileName) {
        return uploadingLogs.remove(fileName) != null;
    }

    @Override
    public boolean trans2Uploading(String fileName) {
        String value = uploadLogs.remove(fileName);
        if (value != null) {
            uploadingLogs.put(fileName, value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean transStore2Upload() {
        // An empty buffer creates no entry and returns false.
        if (storeLog.length() <= 0) {
            return false;
        }

        String val = storeLog.toString();
        storeLog.delete(0, storeLog.length());
        // The key is the time in milliseconds, a colon and the char length; e.g. a 10,250-char
        // snapshot gets a key ending in ":10250".
        String fileName = System.currentTimeMillis() + ":" + val.length();
        uploadLogs.put(fileName, val);
        return true;
    }
}
