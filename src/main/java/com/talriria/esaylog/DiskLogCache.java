/*
 * File-backed log store that moves logs through three stages in one directory. insertLog appends
 * lines to a store file; once that file passes 10 KB, every *store.txt file in the directory is
 * renamed into a free upload_N.txt slot and StatsHelper.startUpload is called. An uploader lists
 * the upload files, renames one to .tmp while sending it, reads it, and then either deletes the
 * .tmp copy or renames it back into an upload slot. At most 20 upload slots exist, and when all
 * are full the oldest is dropped.
 */
package com.talriria.esaylog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DiskLogCache implements StatsHelper.ILogStore {

    private final static String LTAG = "EASY_LOG DiskLog";

    private static final String UPLOAD_NAME_PREFIX = "upload";
    private static final String SAVE_NAME = "store.txt";
    private static final String UPLOADING_NAME_SUFFIX = ".tmp";
    /**
     * Upload slots are upload_0.txt through upload_19.txt.
     */
    private static final int MAX_LOG_FILES = 20;

    private String mStorePath;
    private String mStoreFilePath;

    /**
     * writeToSameFile selects the shared store.txt; otherwise the file is <prefix>_store.txt. A
     * null fileDirPath makes every operation return empty, null or false.
     */
    public DiskLogCache(boolean writeToSameFile, String diskLogPrefix, String fileDirPath) {
        mStorePath = fileDirPath;
        if (writeToSameFile) {
            mStoreFilePath = mStorePath + File.separator + SAVE_NAME;
        } else {
            mStoreFilePath = mStorePath + File.separator + diskLogPrefix + "_" + SAVE_NAME;
        }
    }

    @Override
    public List<String> getUploadLogNames() {
        if (mStorePath == null) {
            return new ArrayList<>();
        }

        File diskFile = new File(mStorePath);
        List<String> uploadLogNames = new ArrayList<>();
        if (!diskFile.exists()) {
            return uploadLogNames;
        }

        File[] files = diskFile.listFiles();
        if (files == null) {
            return uploadLogNames;
        }

        for (File file : files) {
            if (file.getName().startsWith(UPLOAD_NAME_PREFIX)
                    && !file.getName().endsWith(UPLOADING_NAME_SUFFIX)) {
                uploadLogNames.add(file.getName());
            }
        }
        return uploadLogNames;
    }

    @Override
    public String getUploadingLog(String fileName) {
        if (mStorePath == null) {
            return null;
        }

        String realName = mStorePath + File.separator + fileName;
        File file = new File(realName + UPLOADING_NAME_SUFFIX);
        try {
            return FileUtils.readFileToString(file, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean insertLog(int extraInfo, String string) {
        if (mStorePath == null) {
            return false;
        }

        File file = new File(mStoreFilePath);
        // The 10,240-byte limit is checked before writing, so a file can end up one line over it.
        // The next insert rolls it over, creates a new empty file and writes the line there.
        if (file.exists() && file.length() > 1024 * 10) {

            String format = "%s length is %d > %d, startUpload";
            String.format(format, file.getName(), file.length(), 1024L * 10);
            transStore2Upload();
            StatsHelper.startUpload();
        }

        // createNewFile returns false when a directory holds this path, so the insert fails.
        if (!file.exists() || file.isDirectory()) {
            try {
                boolean createRet = file.createNewFile();
                if (!createRet) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return writeLine(file, string);
    }

    @Override
    public boolean recover2Upload(String fileName) {
        if (mStorePath == null) {
            return false;
        }

        String storeName = mStorePath + File.separator + fileName;

        File uploadFile = new File(storeName);
        File tmpFile = new File(storeName + UPLOADING_NAME_SUFFIX);
        // The && means the rename is tried only when no upload file holds the name already.
        boolean ret = !uploadFile.exists() && tmpFile.renameTo(uploadFile);
        if (!ret) {
            File showFile = unusedUploadFile(mStorePath);
            ret = tmpFile.renameTo(showFile);

            showFile.getName();
        }
        return ret;
    }

    @Override
    public boolean removeUploadingLog(String fileName) {

        if (mStorePath == null) {
            return false;
        }
        String storeName = mStorePath + File.separator + fileName;
        File tmpFile = new File(storeName + UPLOADING_NAME_SUFFIX);
        // Returns false when no .tmp copy exists for this name.
        return tmpFile.delete();
    }

    @Override
    public boolean trans2Uploading(String fileName) {
        if (mStorePath == null) {
            return false;
        }

        String storeName = mStorePath + File.separator + fileName;

        File srcFile = new File(storeName);
        File dstFile = new File(storeName + UPLOADING_NAME_SUFFIX);
        // The .tmp name hides the file from getUploadLogNames while it is in flight.
        return srcFile.renameTo(dstFile);
    }

    @Override
    public boolean transStore2Upload() {
        if (mStorePath == null) {
            return false;
        }
        boolean ret = false;

        try {
            List<File> files = getStoreFiles();
            for (File file : files) {
                if (transStore2Upload(file)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private List<File> getStoreFiles() {
        if (mStorePath == null) {
            return new ArrayList<>();
        }

        File storeDir = new File(mStorePath);
        List<File> ret = new ArrayList<>();

        if (storeDir.exists()) {
            File[] storeFiles = storeDir.listFiles();
            for (File file : storeFiles) {
                // The suffix match catches store.txt and every <prefix>_store.txt, so one rollover
                // moves the store files of all caches in this directory.
                if (file.getName().endsWith(SAVE_NAME)) {
                    ret.add(file);
                }
            }
        }
        return ret;
    }

    private boolean transStore2Upload(File storeFile) {
        if (mStorePath == null) {
            return false;
        }

        if (storeFile.exists()) {
            // Each store file takes its own slot, so two store files fill two upload files.
            File dstFile = unusedUploadFile(mStorePath);

            String format = "trans %s to %s";
            String.format(format, storeFile.getName(), dstFile.getName());
            return storeFile.renameTo(dstFile);
        } else {
            return false;
        }
    }

    // Returns the first free upload file; when all slots are taken, drops the oldest and shifts the rest down.
    private static File unusedUploadFile(String path) {

        File ret = null;

        for (int i = 0; i < MAX_LOG_FILES; ++i) {

            String fileName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i);
            File file = new File(path + File.separator + fileName);
            if (!file.exists()) {
                ret = file;
                break;
            }
        }

        // E.g. with upload_0 to upload_19 all present: upload_0 is deleted, 1 becomes 0 and so on
        // up to 19 becoming 18, and the freed upload_19 is returned. A gap is filled first, so if
        // upload_2 is missing it is returned even though higher slots exist.
        if (ret == null) {
            String oldestFileName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, 0);
            File oldestFile = new File(path + File.separator + oldestFileName);
            oldestFile.delete();

            for (int i = 1; i < MAX_LOG_FILES; ++i) {
                String currentFileName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i);

                File currentFile = new File(path + File.separator + currentFileName);
                String previousFileName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, i - 1);
                File prevFile = new File(path + File.separator + previousFileName);

                if (currentFile.exists()) {
                    currentFile.renameTo(prevFile);
                }
            }
            String finalFileName = String.format("%s_%d.txt", UPLOAD_NAME_PREFIX, MAX_LOG_FILES - 1);
            ret = new File(path + File.separator + finalFileName);
        }

        return ret;
    }

    /**
     * Appends in the platform default charset and puts a newline before each line except the
     * first, so the file never ends with a newline. Returns false on any write error.
     */
    private static boolean writeLine(File file, String string) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            OutputStreamWriter osWriter = new OutputStreamWriter(fos);
            if (file.length() != 0) {
                osWriter.write("\n");
            }
            osWriter.write(string);
            osWriter.flush();
            osWriter.close();
            return true;
        } catch (IOException e) {
            e.getMessage();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }
}
