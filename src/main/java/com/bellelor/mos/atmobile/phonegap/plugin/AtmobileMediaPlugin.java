/*
 * Saves an image file from a given path into the device's MediaStore image gallery for the
 * photoToAlbum action; every other action gets INVALID_ACTION. doPhotoToAlbum checks the path with
 * fileIsExists, decodes it with BitmapFactory and inserts it, using getFileName as the title. It
 * reports a JSON object whose result is "0" or "1" with a message.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media plugin; handles the photoToAlbum action for photo files.
 */
public class AtmobileMediaPlugin extends BasePlugin {
	private static final String LOG_TAG = AtmobileMediaPlugin.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");

	public String cb;
	
	
	
	public static final String METHOD_KEY_PHOTOTOALBUM="photoToAlbum";
	
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args, String callbackId) {
		
		PluginResult pluginResult = null;
		mLogUtil.debug("action=" + action + ";args=" + args + ";callbackId=" + callbackId);	
		
		if (METHOD_KEY_PHOTOTOALBUM.equals(action)) {
			pluginResult = doPhotoToAlbum(args,callbackId);
		}  else {
			pluginResult = new PluginResult(Status.INVALID_ACTION);
		} 
		
		return pluginResult;
	}
	
	
	/**
	 * Returns false for a missing file and for any exception, such as a null path rejected by the
	 * File constructor.
	 */
	public boolean fileIsExists(String strFile)   
    {   
        try  
        {   
            File f=new File(strFile);   
            if(!f.exists())   
            {   
                return false;   
            }   
              
        }catch(Exception e)   
        {   
            return false;   
        }   
        return true;   
    } 
	
	public String getFileName(String strFile) {
		// The literal string "Null" is returned for a missing file or an error, and becomes the
		// gallery title.
		String fileName="Null";
		try
        {   
            File f=new File(strFile);   
            if(!f.exists())   
            {   
            	fileName="Null";  
            }else
            {
            	fileName=f.getName();
            }
        }catch(Exception e)   
        {
        	return "Null";
        }
        
        return fileName;
	}
	/**
	 * Saves photoFile to the gallery under its file name. The result code is a string: "0" on
	 * success and "1" on error.
	 */
	private PluginResult doPhotoToAlbum(JSONArray args, String callbackId) {
		String message="no data";
		JSONObject json= new JSONObject();
		
		if(args!=null){
			// optJSONObject yields null when the first element is absent or not an object, which
			// leads to the "no data" error.
			JSONObject jsonArgs=args.optJSONObject(0);
			if(jsonArgs!=null){
				try {
				    // optString gives "" when photoFile is absent. That path does not exist, so
				    // the "Image doesn't exist" error is returned.
				    String file = jsonArgs.optString("photoFile");
				    if(!fileIsExists(file)){
				    	json.put("result", "1");
						json.put("message", "Image doesn't exist");
						return new PluginResult(Status.ERROR, json.toString());
				    }
				    
				    // insertImage returns null when the insert fails, which leads to the "wasn't
				    // saved" message below.
				    if(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), BitmapFactory.decodeFile(file), getFileName(file), null)!=null){
						json.put("result", "0");
						json.put("message", "OK");
						return new PluginResult(Status.OK, json.toString());
				    }
				    message="Image wasn't saved to the album";
				}catch (Exception e) {
					e.printStackTrace();
					// getMessage may be null. org.json's put with a null value removes the key, so
					// the error result may carry no message.
					message=e.getMessage();
				}
			}
		}
		
		// Every failure that did not return early, including missing arguments, ends here with
		// result "1".
		try {
			json.put("result", "1");
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new PluginResult(Status.ERROR, json.toString());
	}
}
