/*
 * Exposes file downloads to JavaScript. A download request builds a JSON POST body, starts a
 * DownloadTask that writes to a temporary file in the download directory, and keeps the JS
 * callback open. The plugin registers itself as the task's listener and records the callback id in
 * downloads_. The complete, error and cancel methods look the task up there, remove its entry and
 * send the one final result; on completion the temporary file is first renamed with an extension
 * taken from the response Content-Type. Progress and cancel requests find an open task by its
 * threadId, and a delete request removes a file only when its path lies inside the download
 * directory.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.DownloadManager;
import com.bellelor.mos.atmobile.DownloadTask;
import com.bellelor.mos.atmobile.LocaleChangeReceiver;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.util.MimeUtil;
import com.bellelor.mos.atmobile.net.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Download extends BasePlugin implements LocaleChangeReceiver {
    
    // ------------------------------------------------
    // constants -------------------------------------
    // ------------------------------------------------
    public static final String COMMAND_DOWNLOAD_FILE = "download";
    public static final String COMMAND_UPLOAD_FILE = "upload";
    public static final String COMMAND_DELETE_FILE = "deleteDownloadedFile";
    public static final String COMMAND_GET_PROGRESS = "getProgress";
    public static final String COMMAND_CANCEL_DOWNLOAD = "cancel";
    
    public static final String DOWNLOAD_ATTRIBUTE_URL = "url";
    public static final String DOWNLOAD_ATTRIBUTE_ID = "threadId";
    
    public static final String DELETE_ATTRIBUTE_FILENAME = "filename";
    
    public static final String DOWNLOAD_RESULT_FILENAME = "filename";
    public static final String DOWNLOAD_RESULT_RELATIVEPATH = "relativePath";
    
    public static final String PROGRESS_RESULT_PROGRESS = "progress";
    
    // ------------------------------------------------
    // members ---------------------------------------
    // ------------------------------------------------
    private final Map<String, DownloadTask> downloads_ = new ConcurrentHashMap<String, DownloadTask>();
    
    // ------------------------------------------------
    // public methods --------------------------------
    // ------------------------------------------------
    @Override
    protected PluginResult handleKnownActions(String action, JSONArray data, String callbackId) {
        // Action names match without regard to case, so "getprogress" still reaches doGetProgress;
        // any name not listed gets INVALID_ACTION.
        PluginResult pluginResult;
        if (COMMAND_DOWNLOAD_FILE.equalsIgnoreCase(action)) {
            pluginResult = doDownloadFile(data, callbackId);
        } else if (COMMAND_GET_PROGRESS.equalsIgnoreCase(action)) {
            pluginResult = doGetProgress(data, callbackId);
        } else if (COMMAND_DELETE_FILE.equalsIgnoreCase(action)) {
            pluginResult = doDeleteFile(data, callbackId);
        } else if (COMMAND_CANCEL_DOWNLOAD.equalsIgnoreCase(action)) {
            pluginResult = doCancelDownload(data, callbackId);
        } else if (COMMAND_UPLOAD_FILE.equalsIgnoreCase(action)) {
            pluginResult = doUploadFile(data, callbackId);
        } else {
            pluginResult = new PluginResult(Status.INVALID_ACTION);
        }
        
        return pluginResult;
    }

    /**
     * Listener method for a cancelled task. The task leaves the DownloadManager first. Then the
     * callback id holding this same task object is removed and gets an error, which closes the JS
     * call that doDownloadFile kept open. A task with no entry only leaves the manager.
     */
    @Override
    public synchronized void onDownloadCancel(DownloadTask task) {
        Iterator<String> iterator = downloads_.keySet().iterator();
        
        DownloadManager.getInstance().removeTask(task);
        
        // A ConcurrentHashMap key-set iterator does not throw when an entry is removed during the
        // loop, and the loop breaks right after the first match anyway.
        while (iterator.hasNext()) {
            String callbackId = iterator.next();
            DownloadTask currentTask = downloads_.get(callbackId);
            // Tasks are compared by identity, not by threadId, so two downloads that share a
            // threadId are still told apart.
            if (currentTask == task) {
                downloads_.remove(callbackId);
                error(new PluginResult(Status.ERROR, "task is cancelled!"), callbackId);
                break;
            }
        }
    }

    /**
     * Listener method for a finished task. After the task leaves the manager, the temporary file
     * is renamed to carry an extension from the Content-Type. The reply holds the new absolute
     * path and bare name, or an error. Every branch that finds the task removes its entry before
     * replying, so the callback gets exactly one final result.
     */
    @Override
    public synchronized void onDownloadComplete(DownloadTask task) {
        Iterator<String> iterator = downloads_.keySet().iterator();
        
        DownloadManager.getInstance().removeTask(task);
        
        while (iterator.hasNext()) {
            String callbackId = iterator.next();
            DownloadTask currentTask = downloads_.get(callbackId);
            if (currentTask == task) {
                // rename file with Content-Type
                String contentType = currentTask.getContentType();
                // A null Content-Type and a type MimeUtil cannot map both give an empty extension.
                String ext = "";
                if (contentType == null) {
                    ext = "";
                } else {
                    ext = MimeUtil.getExtension(contentType);
                    if (ext == null) {
                        ext = "";
                    }
                }
                
                File file = new File(task.getFilePath());
                // A missing file ends the download with an error, so the callback still gets
                // its one final result.
                if (!file.exists()) {
                    downloads_.remove(callbackId);
                    error(new PluginResult(Status.ERROR, "No this file!"), callbackId);
                    break;
                }
                File dir = file.getParentFile();
                String fileName = file.getName();
                
                // Example: "ff.temp_" gives idx 2, so the base becomes "ff". With ext "pdf" the
                // new name is "ff.pdf", and with an empty ext it is "ff.". Because idx must be
                // above 0, a name that starts with ".temp_" keeps its whole text as the base.
                int idx = fileName.lastIndexOf(".temp_");
                
                if (idx > 0) {
                    fileName = fileName.substring(0, idx);
                }
                
                fileName += "." + ext;
                // The renamed file stays in the same directory as the temporary one.
                File newFile = new File(dir, fileName);
                // renameTo reports failure by returning false rather than throwing, and that path
                // answers "Can't rename file!".
                if (file.renameTo(newFile)) {
                    downloads_.remove(callbackId);
                    // The hand-built JSON puts the absolute path under "filename" and the bare
                    // name under "relativePath", the same keys as DOWNLOAD_RESULT_FILENAME and
                    // DOWNLOAD_RESULT_RELATIVEPATH.
                    success(new PluginResult(Status.OK, "{\"result\": \"0\",\"message\": \"success\",\"responseData\": {\"filename\":\""
                            + newFile.getAbsolutePath()
                            + "\",\"relativePath\":\""
                            + newFile.getName()
                            + "\"}}"), callbackId);
                } else {
                    downloads_.remove(callbackId);
                    error(new PluginResult(Status.ERROR, "Can't rename file!"), callbackId);
                }
                
                break;
            }
        }
    }

    /**
     * Listener method for a failed task. It does the same lookup and removal as onDownloadCancel,
     * but passes the task's own error text to the JS error callback.
     */
    @Override
    public synchronized void onDownloadError(DownloadTask task, String error) {
        Iterator<String> iterator = downloads_.keySet().iterator();
        
        DownloadManager.getInstance().removeTask(task);
        
        while (iterator.hasNext()) {
            String callbackId = iterator.next();
            DownloadTask currentTask = downloads_.get(callbackId);
            if (currentTask == task) {
                downloads_.remove(callbackId);
                error(new PluginResult(Status.ERROR, error), callbackId);
                break;
            }
        }
    }
    
    // ------------------------------------------------
    // private methods -------------------------------
    // ------------------------------------------------
    private PluginResult doCancelDownload(JSONArray args, String callbackId) {
        // Asks the first task whose threadId equals the given one to cancel. The OK reply only
        // confirms the request; this method leaves the map entry in place, and only the onDownload
        // methods remove it. A missing threadId key gives JSON_EXCEPTION, and no match gives "No
        // this task!".
        PluginResult pluginResult;
        
        try {
            JSONObject json = args.getJSONObject(0);
            String threadId = json.getString(DOWNLOAD_ATTRIBUTE_ID);
            
            for(String callbackKey: this.downloads_.keySet()) {
                DownloadTask task = this.downloads_.get(callbackKey);
                if (threadId.equals(task.getThreadId())) {
                    task.cancel();
                    pluginResult = new PluginResult(Status.OK);
                    return pluginResult;
                }
            }
            
            pluginResult = new PluginResult(Status.ERROR, "No this task!");
        } catch (JSONException e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        
        
        return pluginResult;
    }

    /**
     * Answers OK only when the path resolves inside the configured download directory, the file
     * exists and delete() succeeds. A path outside the directory gets the same "No this file!" as
     * a missing file, and an IOException while resolving canonical paths is reported as a failed
     * delete.
     */
    private PluginResult doDeleteFile(JSONArray args, String callbackId) {
        PluginResult pluginResult;
        
        try {
            JSONObject json = args.getJSONObject(0);
            
            String filename = json.getString(DELETE_ATTRIBUTE_FILENAME);
            
            File file = new File(filename);
            File dir = AppContext.getInstance().getConfig().getDownloadDir(ctx);
            
            if (!isInsideDir(dir, file)) {
                pluginResult = new PluginResult(Status.ERROR, "No this file!");
            } else if (file.exists()) {
                if (file.delete()) {
                    pluginResult = new PluginResult(Status.OK);
                } else {
                    pluginResult = new PluginResult(Status.ERROR, "Can't delete file!");
                }
            } else {
                pluginResult = new PluginResult(Status.ERROR, "No this file!");
            }
        } catch (IOException e) {
            pluginResult = new PluginResult(Status.ERROR, "Can't delete file!");
        } catch (JSONException e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        
        return pluginResult;
    }
    
    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
     * separator is appended so that a sibling is not taken for a child. With base "/sd/dl", the
     * path "/sd/dl2/a" fails because it does not start with "/sd/dl/", while "/sd/dl/a" passes.
     * The directory itself also fails.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
    
    /**
     * Starts a download and answers NO_RESULT with the callback kept open; the final result comes
     * later through one of the listener methods. Every download goes to the same server address,
     * and the file to fetch is named only in the request body.
     */
    private PluginResult doDownloadFile(JSONArray args, String callbackId) {
        PluginResult pluginResult;
        
        try {
            JSONObject json = args.getJSONObject(0);
            String url = ServerConfig.scheme
                    + "://"
                    + ServerConfig.host
                    + ":"
                    + ServerConfig.port
                    + "/"
                    + AppContext.getInstance().getConfig().getContextPath();
            // All five keys are read before any task exists, so a missing key ends in
            // JSON_EXCEPTION without creating a task.
            String threadId =json.getString("threadId");
            String imgUrl=json.getString("id");
            String type=json.getString("type");
            String serviceName=json.getString("serviceName");
            String downloadType=json.getString("downloadType");
            // The temporary name is the current time in milliseconds as lowercase hex; for
            // example, 255 would give "ff".
            String name = String.format("%x", System.currentTimeMillis());

            File dir = AppContext.getInstance().getConfig().getDownloadDir(ctx);
            // The target path is the download directory plus name plus ".temp_", the suffix that
            // onDownloadComplete later cuts off to form the final name.
            DownloadTask task = DownloadManager.getInstance().createTask(name,
                    threadId, 
                    url, 
                    dir.getAbsolutePath() 
                    + File.separator 
                    + name 
                    + ".temp_", 
                    1);
            // A fixed envelope wraps the caller's values: data.threadId, data.serviceName, and
            // data.inputData with imgUrl (read from the "id" key), type and downloadType.
            JSONObject data=new JSONObject();
            data.put("deviceType", "Phone");
            data.put("language", "zh");
            data.put("platform", "Android");
            data.put("mobilet", "COMMON");
            data.put("dataType", "JSON");
            
            JSONObject param=new JSONObject();
            JSONObject inputData=new JSONObject();
            inputData.put("imgUrl", imgUrl);
            inputData.put("type", type);
            inputData.put("downloadType", downloadType);
            param.put("threadId", threadId);
            param.put("inputData", inputData);
            param.put("serviceName", serviceName);
            data.put("data", param);
            
            task.setRequestBody(data.toString());
            // Registering this plugin as the listener lets the onDownload methods above receive
            // this task.
            task.setListener(this);
            // The entry is put before the task starts, so a task that ends at once still finds it.
            downloads_.put(callbackId, task);
            task.start();
            
            pluginResult = new PluginResult(Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
        } catch (IOException e) {
            // The IOException comes from the download-directory lookup or from task creation, and
            // is reported with a storage message.
            e.printStackTrace();
            pluginResult = new PluginResult(Status.ERROR, "no sdcard or sdcard is full!");
        } catch (JSONException e) {
            // no such attribute
            e.printStackTrace();
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        
        return pluginResult;
    }
    
    /**
     * Reports the progress of the first task with the given threadId as downloaded bytes over
     * total bytes, with three decimals, inside a hand-built JSON reply. The map entry is not
     * touched.
     */
    private PluginResult doGetProgress(JSONArray args, String callbackId) {
        PluginResult pluginResult;
        
        try {
            JSONObject json = args.getJSONObject(0);
            String threadId = json.getString(DOWNLOAD_ATTRIBUTE_ID);
            
            for(String callbackKey: this.downloads_.keySet()) {
                DownloadTask task = this.downloads_.get(callbackKey);
                if (threadId.equals(task.getThreadId())) {
                    float downloadedSize = task.getDownloadedSize();
                    float totalSize = task.getTotalSize();
                    
                    // Until the server has sent a length (none, or not yet) the progress is 0.
                    // Example: 512 of 2048 bytes gives "0.250".
                    float progress = totalSize > 0 ? downloadedSize / totalSize : 0;
                    
                    
                    
                    // Locale.US keeps the decimal separator a dot whatever the device locale, so
                    // the number stays valid JSON; a comma locale would otherwise print "0,250".
                    pluginResult = new PluginResult(Status.OK, 
                            "{\"result\": \"0\",\"message\": \"*******\",\"responseData\": {\""
                            +PROGRESS_RESULT_PROGRESS
                            +"\": "
                            +String.format(Locale.US, "%.3f", progress)
                            +"}}");
                    
                    return pluginResult;
                }
            }
            
            pluginResult = new PluginResult(Status.ERROR, "No this task!");
        } catch (JSONException e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        
        return pluginResult;
    }

    private PluginResult doUploadFile(JSONArray args, String callbackId) {
        return null;
    }
}
