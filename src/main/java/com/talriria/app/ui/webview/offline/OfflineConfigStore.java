/*
 * Keeps offline-cache records as JSON files in the offline cache directory. Each record's filename
 * is derived from the domain of its html URL and ends in CONFIG_FILE_SUFFIX. Reads parse a file
 * with the shared Gson and stamp the file's modification time on the result. saveConfig merges
 * with any readable existing record before overwriting it. loadAllConfigs scans the directory and
 * can check that every referenced body and header file still exists, rewriting records whose
 * entries had to be cleared. A FileObserver on the same directory, started by default in the
 * constructor, forwards config-file events to at most one listener set through
 * setOfflineConfigFileListener.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;
import android.os.FileObserver;
import android.support.v4.media.u37f_2;
import android.support.v4.media.u52c_2;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

/**
 * Every method resolves the cache root again from mContext and returns null or false instead of
 * throwing when that directory cannot be obtained.
 */
public class OfflineConfigStore {
    public static final String CONFIG_FILE_SUFFIX = "_config";

    private Context mContext;
    /**
     * Kept in a field so the watcher stays reachable, because an Android FileObserver stops
     * delivering events once it is garbage collected. It is null when watching was not requested
     * or the cache directory was unavailable.
     */
    private ConfigFileObserver mConfigFileObserver;
    /**
     * Uses lower-case-with-underscores naming, so a field spelled responseTime would be stored
     * under the key response_time. Reads and writes must go through this same instance so the keys
     * match.
     */
    private Gson gson;
    private OfflineConfigFileListener mOfflineConfigFileListener;

    public OfflineConfigStore(Context context) {
        this(context, true);
    }

    /**
     * Mutates the given config: an entry whose body file or header file is not a regular file gets
     * a null path and a response time of 0, and the method returns false. A null config also gives
     * false.
     */
    public static boolean checkConfigResourcePath(OfflineConfig config) {
        if(config == null) {
			return false;
		}
        boolean result = true;
        OfflineConfig.AssetConfig html = config.getHtml();
        if(html != null) {
            String fileFath = html.getPath();
            if(fileFath != null) {
                File file = new File(fileFath);
                if (!file.exists() || !file.isFile()) {
                    result = false;
                    html.setPath(null);
                    html.setResponseTime(0);
                }
                // The header file is checked even when the body file is already missing. Both
                // failures clear the same two fields, so clearing twice does no harm.
                File headerFile = new File(OfflineStore.findHeaderPath(fileFath));
                if (!headerFile.exists() || !headerFile.isFile()) {
                    result = false;
                    html.setPath(null);
                    html.setResponseTime(0);
                }
            }
        }
        // Null resources and resources with a null path are skipped and leave the result
        // unchanged. Example: the html entry is fine, but one resource's header file is absent.
        // That resource's path becomes null, its response time becomes 0, and the method returns
        // false.
        List<OfflineConfig.AssetConfig> resources = config.getResources();
        if(resources != null) {
            for (OfflineConfig.AssetConfig resource: resources) {
            	if(resource != null) {
                    String fileFath = resource.getPath();
                    if(fileFath != null) {
                        File file = new File(fileFath);
                        if (!file.exists() || !file.isFile()) {
                            result = false;
                            resource.setPath(null);
                            resource.setResponseTime(0);
                        }
                        File headerFile = new File(OfflineStore.findHeaderPath(fileFath));
                        if (!headerFile.exists() || !headerFile.isFile()) {
                            result = false;
                            resource.setPath(null);
                            resource.setResponseTime(0);
                        }
                    }
				}
			}
        }
        return result;
    }

    /**
     * The name comes from the domain-based conversion, not from the full URL. If no name can be
     * derived, string concatenation produces the literal "null_config".
     */
    public static String convertUrlToConfigFilename(String url) {
        String filename = OfflineDiskStore.convertUrlToFilename(url, true);
        return filename + CONFIG_FILE_SUFFIX;
    }

    public static boolean isConfigFile(String filename) {
        if(filename == null) {
			return false;
		}
        return filename.endsWith(CONFIG_FILE_SUFFIX);
    }

    /**
     * Returns null on a read error (the stack trace is printed) or on any parse exception. A null
     * result from Gson is passed through as is.
     */
    private OfflineConfig parseOfflineConfig(File file) {
        String jsonString = null;
        try {
            jsonString = FileUtils.readFileToString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        OfflineConfig offlineConfig = null;
        try {
            offlineConfig = gson.fromJson(jsonString, OfflineConfig.class);
            if(offlineConfig != null) {
                // The time is taken from the file rather than from the JSON, so callers see when
                // the record was last written.
                offlineConfig.setLastModified(file.lastModified());
            }
        } catch (Exception e) {
            return null;
        }
        return offlineConfig;
    }

    /**
     * Resolves url exactly as given against the cache root, without convertUrlToConfigFilename. It
     * returns the file only if it is an existing regular file.
     */
    public File configFile(String url) {
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath == null) {
			return null;
		}
        String configUrl = url;
        File file = new File(rootPath, configUrl);
        if(file.exists() && file.isFile()) {
			return file;
		}
        return null;
    }

    /**
     * Returns false when the cache directory is unavailable or the file does not exist; otherwise
     * it returns the result of File.delete.
     */
    public boolean deleteConfig(String url) {
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath == null) {
			return false;
		}
        String filename = convertUrlToConfigFilename(url);
        String filePath = u37f_2.֏(u52c_2.Ԭ(rootPath), File.separator, filename);
        File file = new File(filePath);
        if(!file.exists()) {
			return false;
		}
        return file.delete();
    }

    /**
     * Unlike readOfflineConfig, this converts the URL to its config filename first. It returns
     * null when the directory or the file is missing, or when parsing fails.
     */
    public OfflineConfig getConfig(String url) {
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath == null) {
			return null;
		}
        String filename = convertUrlToConfigFilename(url);
        String filePath = u37f_2.֏(u52c_2.Ԭ(rootPath), File.separator, filename);
        File offlineFile = new File(filePath);
        if(!offlineFile.exists()) {
        	return null;
		}
        OfflineConfig offlineConfig = parseOfflineConfig(offlineFile);
        return offlineConfig;
    }

    @Nullable
    public List<OfflineConfig> loadAllConfigs() {
        return loadAllConfigs(true);
    }

    public OfflineConfig readOfflineConfig(String url) {
        File file = configFile(url);
        if(file == null) {
			return null;
		}
        OfflineConfig offlineConfig = parseOfflineConfig(file);
        return offlineConfig;
    }

    /**
     * Requires a non-null config that has an html entry, because the filename comes from
     * html.getUrl(). It returns null if the html entry is missing, the cache directory is
     * unavailable, serialization yields null, or the write fails.
     */
    public OfflineConfig saveConfig(OfflineConfig offlineConfig) {
        OfflineConfig.AssetConfig html = offlineConfig.getHtml();
        if(html == null) {
			return null;
		}
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath == null) {
			return null;
		}
        String filename = convertUrlToConfigFilename(html.getUrl());
        String filePath = u37f_2.֏(u52c_2.Ԭ(rootPath), File.separator, filename);
        File offlineFile = new File(filePath);
        // A readable old record is merged in through mergeOld, and the merged object replaces the
        // argument, so the returned config may not be the one passed in. An old file that cannot
        // be parsed is simply overwritten.
        if(offlineFile.exists()) {
            OfflineConfig oldOfflineConfig = parseOfflineConfig(offlineFile);
            if(oldOfflineConfig != null) {
                offlineConfig.toString();
            	oldOfflineConfig.toString();
                offlineConfig = offlineConfig.mergeOld(oldOfflineConfig);
            }
        }
        Objects.toString(offlineConfig);
        String jsonString = gson.toJson(offlineConfig);
        if(jsonString == null) {
			return null;
		}
        try {
            // Overwrites the file in UTF-8 rather than appending. When watching is active, the
            // write reaches the listener as a CLOSE_WRITE event, and a newly created file also
            // produces a CREATE event.
            FileUtils.writeStringToFile(offlineFile, jsonString, Charset.forName("utf-8"), false);
        } catch (IOException e) {
            return null;
        }
        // The time is stamped after the write, so it matches the value a later parse would assign.
        offlineConfig.setLastModified(offlineFile.lastModified());
        offlineFile.getName();
        return offlineConfig;
    }

    public void setOfflineConfigFileListener(OfflineConfigFileListener offlineConfigFileListener) {
        this.mOfflineConfigFileListener = offlineConfigFileListener;
    }

    /**
     * Inner class, so it reads the outer store's listener field each time an event arrives. That
     * lets the listener be set or replaced after watching has started.
     */
    public class ConfigFileObserver extends FileObserver {

        public ConfigFileObserver(String path) {
            super(path, FileObserver.CREATE | FileObserver.CLOSE_WRITE | FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver reports paths relative to the watched directory, so isConfigFile checks
            // only the name. Non-config names and null are dropped here.
            if (!isConfigFile(path)) {
				return;
			}
            // Events are compared by equality, so an event value that carries any extra bits
            // matches none of the branches and is ignored.
            if(event == FileObserver.CREATE) {
                if(mOfflineConfigFileListener != null) {
					mOfflineConfigFileListener.onConfigFileCreate(path);
				}
            } else if(event == FileObserver.CLOSE_WRITE) {
                if(mOfflineConfigFileListener != null) {
					mOfflineConfigFileListener.onConfigFileModify(path);
				}
            } else if(event == FileObserver.DELETE) {
                if(mOfflineConfigFileListener != null) {
					mOfflineConfigFileListener.onConfigFileDelete(path);
				}
            }
        }
    }

    /**
     * Callbacks receive the name relative to the cache directory and run on the FileObserver's own
     * thread, not the caller's.
     */
    public interface OfflineConfigFileListener {
        void onConfigFileCreate(String filename);
        void onConfigFileModify(String filename);
        void onConfigFileDelete(String filename);
    }

	/**
	 * With startWatching false, or with no usable cache directory, no observer is created and the
	 * listener never fires.
	 */
	public OfflineConfigStore(Context context, boolean startWatching) {
		mContext = context;
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath != null && startWatching) {
            mConfigFileObserver = new ConfigFileObserver(rootPath);
            mConfigFileObserver.startWatching();
        }
	}
	
    @Nullable
    public List<OfflineConfig> loadAllConfigs(boolean checkResource) {
        final String rootPath = OfflineDiskStore.getCachePath(mContext);
        if(rootPath == null) {
			return null;
		}
        List<OfflineConfig> xToEPositionList = null;
        File file = new File(rootPath);
        if(file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null) {
				return null;
			}
            xToEPositionList = new ArrayList<OfflineConfig>();
            for(int i = 0;i < files.length;i++) {
                File offfileFile = files[i];
                String filename = offfileFile.getName();
                if(isConfigFile(filename)) {
                    OfflineConfig offlineConfig = parseOfflineConfig(offfileFile);
                    if(offlineConfig != null) {
                        // A config with missing files is cleared in memory and written back
                        // through saveConfig, which merges it with the same file's old contents.
                        // The list keeps the cleared object, not saveConfig's result.
                        if(checkResource) {
                            if(!checkConfigResourcePath(offlineConfig)) {
                                saveConfig(offlineConfig);
                            }
                        }
                        xToEPositionList.add(offlineConfig);
                    }
                }
            }
        }
        return xToEPositionList;
    }
}
