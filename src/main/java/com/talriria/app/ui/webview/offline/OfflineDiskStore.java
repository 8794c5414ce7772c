/*
 * Static helpers over one "offlineweb" directory inside the app's cache directory. They resolve
 * and create that directory and map URLs to filenames made of a hex hash plus an extension. They
 * also report the directory's size, clear it, and evict the least recently modified files once
 * their total size passes a limit.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;
import android.support.v4.media.u37f_2;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.io.FileUtils;

import util.ArrayUtils;
import util.DomainParser;

public class OfflineDiskStore {
	private static final long MB = 1024 * 1024;
    /**
     * Used only by freeCache, which compares it with the summed lengths of the directory's direct
     * children.
     */
    private static long maxCacheBytes = 20 * MB;
	private static final String TAG = "OfflineDiskStore";
	
	public static long cacheSize(Context context) {
		return cacheSize(getCachePath(context));
	}
	
	public static void clearCache(Context context) {
		clearCache(getCachePath(context));
	}
	
	public static String convertUrlToFilename(String url) {
		return convertUrlToFilename(url, false);
	}
	
	public static boolean deleteFile(Context context, String filePath) {
		String rootPath = getCachePath(context);
		File file = new File(rootPath,filePath);
		if(file.exists()){
			return file.delete();
		} else {
			return false;
		}
	}
	
	public static synchronized void freeCache(String cacheDir){
		File fileList[] =  new File(cacheDir).listFiles();
		if(fileList == null){
			return;
		}
		int totalBytes = 0;
		for(File f :fileList){
			totalBytes += f.length();
		}
		ad.support.NetworkUtils.logSize(totalBytes);
		if(totalBytes > maxCacheBytes){
			ad.support.NetworkUtils.logSize(maxCacheBytes);
			// drop the oldest 40% of the cached files
			int deleteCount = (int)(fileList.length*0.4+1);
			// FileLastModifSort puts the oldest files first, so the first deleteCount entries are
			// deleted. For example, 10 files give (int)(10*0.4+1) = 5 deletions and 1 file gives
			// 1. An empty directory never gets past the size check.
			Arrays.sort(fileList,new FileLastModifSort());
			for(int i = 0; i < deleteCount;i++){
				fileList[i].delete();
			}
		}
	}
	
    /**
     * Falls back to the external cache directory only when getCacheDir() is null. It returns null
     * if the directory is absent and mkdir cannot create it.
     */
    public static String getCachePath(Context context) {
        String path;
        if (context.getCacheDir() != null)
            path = u37f_2.֏(new StringBuilder().append(context.getCacheDir()), File.separator, "offlineweb");
        else
            path = u37f_2.֏(new StringBuilder().append(context.getExternalCacheDir()), File.separator, "offlineweb");
        File file = new File(path);
        boolean hasFile = file.exists();
        if(!hasFile) {
            hasFile = file.mkdir();
            file.getAbsolutePath();
        }
        if(!hasFile) {
			return null;
		}
        return path;
    }
	
	public static String getUrlCachePath(Context context, String url) {
		return getUrlCachePath(context, url, false);
	}

	public static boolean isHtmlUrl(String url) {
        if(url.contains(".html") || url.contains(".htm")) {
			return true;
		}
        return false;
	}

	/**
	 * Touching a file moves it to the end of freeCache's eviction order.
	 */
	public static synchronized void updateFileTime(File offFile) {
	    long cur = System.currentTimeMillis();
        offFile.setLastModified(cur);
    }

	/**
	 * The filename is the hex form of hashCode followed by what ArrayUtils.getExtension returns. A
	 * negative hash prints as eight hex digits, so a hashCode of -1 gives "ffffffff". URLs with
	 * equal hash codes and extensions map to the same name.
	 */
	public static String convertUrlToFilename(String url, boolean useDomian){
		if(useDomian) {
			url = DomainParser.parseDomain(url);
		}
		if(TextUtils.isEmpty(url)) {
			return null;
		}
		int hashcode = url.hashCode();
		String domianName = ArrayUtils.getExtension(url);
		String path = Integer.toHexString(hashcode) + domianName;
		return path;
	}

	public static String getUrlCachePath(Context context, String url, boolean useDomian) {
		String rootPath = getCachePath(context);
		return getUrlCachePath(rootPath, url, useDomian);
	}

	public static long cacheSize(String path) {
		if(path == null) {
			return 0;
		}
		long size = 0;
		File file = new File(path);
		if(file.exists() && file.isDirectory()) {
			size = FileUtils.sizeOfDirectory(file);
		}
		return size;
	}
	
	/**
	 * Deletes direct children only. File.delete fails on a non-empty subdirectory, which is left
	 * in place.
	 */
	public static void clearCache(String rootPath) {
		if(rootPath == null) {
			return;
		}
		File cacheDirFile = new File(rootPath);
		File[] files = cacheDirFile.listFiles();
		if(files == null) {
			return;
		}
		for (File childFile : files) {
			childFile.delete();
		}
	}

	/**
	 * Returns an absolute path only when the mapped file already exists. It returns null when no
	 * filename can be derived or the file is absent.
	 */
	public static String getUrlCachePath(String rootPath, String url, boolean useDomian) {
		String path = convertUrlToFilename(url, useDomian);
		if(path == null) {
			return null;
		}
		File file = new File(rootPath, path);
		
		if(file.exists()) {
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}
	
	/**
	 * Ascending order by modification time, so older files sort first.
	 */
	public static class FileLastModifSort implements Comparator<File>{
	    public int compare(File f1 ,File f2){
	    	if(f1.lastModified() > f2.lastModified())
	    		return 1;
	    	else if(f1.lastModified() == f2.lastModified())
	    		return 0;
	    	else
	    		return -1;
	    }
	}
}
