/*
 * Shows a screen after a crash where the user can describe what they were doing, then uploads the
 * crash file as JSON. onCreate takes the crash file path from the intent extra "filename" and
 * finishes at once if it is not a file; it also attaches the upload click listener and the length
 * watcher. sendCrashLog reads the file, adds device, app and screen details plus the resource
 * version from Info.txt, serializes everything with Gson and hands it to sendLog, which runs a
 * LogSender on a new thread. onDestroy calls sendCrashLog while logSent is still false and a log
 * file exists, so the log goes out even if the user leaves without pressing upload.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.vo.log.CrashLog;
import com.bellelor.mos.kfc.preorder.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class HandleCrashActivity extends Activity
{
    /**
     * Crash file named by the intent; stays null when the extra was empty or not a file, and
     * onDestroy then skips sending.
     */
    private File logFile;

    private Button uploadButton;

    EditText operationStepEdit;

    private TextView logJsonText;

    private ViewGroup mainLayout;

    /**
     * False from onCreate on; onDestroy sends the log only while this is still false. It is
     * package-private, so other classes in this package can set it.
     */
    boolean logSent;

    TextView textLengthText;

    /**
     * Any exception while gathering or serializing is caught below, and then sendLog is never
     * reached, so nothing is uploaded.
     */
    final void sendCrashLog()
    {
        try
        {
            String operationStep = operationStepEdit.getText().toString();
            // Null when the file is missing or unreadable; the CrashLog is still built with a null
            // stack.
            String crashStack = readFile(logFile);
            CrashLog crashLog = new CrashLog(crashStack, operationStep);
            crashLog.deviceOS = "Android";
            crashLog.deviceType = "Phone";
            crashLog.deviceModel = android.os.Build.MODEL;
            crashLog.deviceManufacturer = android.os.Build.MANUFACTURER;
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission, which lands
            // in the outer catch; an empty result falls back to ANDROID_ID.
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            crashLog.deviceID = deviceId;

            try
            {
                // A failed version lookup leaves an empty string instead of aborting the whole
                // log.
                crashLog.apkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                crashLog.apkVersion = "";
            }
            crashLog.deviceOsVersion = android.os.Build.VERSION.RELEASE;
            WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Pixel counts become strings, e.g. a width of 1080 becomes "1080".
            crashLog.screenWidth = String.valueOf(outMetrics.widthPixels);
            crashLog.screenHeight = String.valueOf(outMetrics.heightPixels);
            crashLog.screenDpi = String.valueOf(outMetrics.densityDpi);
            crashLog.mobiletID = AppProps.getInstance().getAppCode();

            // A missing Info.txt gives null and leaves resVersion unset. Malformed JSON or a
            // missing "version" key throws JSONException, and the outer catch then drops the
            // upload.
            String info = readFileFromPath("data/data/" + getPackageName() + "/app_apps/" + AppProps.getInstance().getAppCode() + "/Info.txt");
            if (info != null)
            {
                JSONObject infoObj = new JSONObject(info);
                String resVersion = infoObj.getString("version");
                crashLog.resVersion = resVersion;
            }
            sendLog(new Gson().toJson(crashLog), logFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined with no separator, so a stack trace of "a" and "b" on two lines becomes
     * "ab". An IOException during reading leaves content null, even if some lines were already
     * read.
     */
    public String readFile(File logFile) {
        if(logFile == null || !logFile.isFile() || !logFile.exists()){
             return null;
        }
        String content = null;

        FileInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            is = new FileInputStream(logFile);
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);

            String line;
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();

        } catch (IOException e) {

            e.printStackTrace();
        } finally{

            // Each layer is closed on its own; after the reader is closed, the later closes of the
            // already-closed streams are harmless.
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(isr != null){
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return content;
    }

    /**
     * Works like readFile but takes a path; an empty path or a path that is not a regular file
     * returns null before any stream is opened.
     */
    public String readFileFromPath(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return null;
        }

        File configFile = new File(filePath);
        if (!configFile.isFile() || !configFile.exists())
        {
            return null;
        }

        String content = null;
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        StringBuffer buffer = new StringBuffer();

        try
        {
            inputStream = new FileInputStream(configFile);
            inputStreamReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(inputStreamReader);

            String line = "";
            while ((line = bufReader.readLine()) != null)
            {
                buffer.append(line);
            }
            content = buffer.toString();

        }
        catch (IOException e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null)
            {
                try
                {
                    inputStreamReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * Empty data finishes the activity without sending. Otherwise LogSender gets this activity,
     * the JSON and the file, and runs on a new thread rather than the calling one.
     */
    public void sendLog(String postData, File logFile)
    {
        Log.d(HandleCrashActivity.class.getSimpleName(), "send log : " + postData);
        if (TextUtils.isEmpty(postData))
        {
            finish();
            return;
        }
        Thread thread = new Thread(new LogSender(this, postData, logFile));
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_handlecrash);
        uploadButton = (Button) findViewById(R.id.upload_btn);
        operationStepEdit = (EditText) findViewById(R.id.operation_step_edit);
        logJsonText = (TextView) findViewById(R.id.txt_log_json);
        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        textLengthText = (TextView) findViewById(R.id.text_length_txt);
        // The counter starts at "0/" plus the limit and is kept current by LengthTextWatcher.
        textLengthText.setText("0/" + LengthTextWatcher.MAX_LENGTH);
        logSent = false;
        // Started on its own after a crash, in a process where the container has not read its settings.
        AppProps.getInstance().load(this);

        // Full path of the crash file, supplied by whoever started this activity.
        String filename = getIntent().getStringExtra("filename");
        if (!TextUtils.isEmpty(filename) && new File(filename).isFile())
        {
            logFile = new File(filename);
        }
        else
        {
            // No crash file: logFile stays null and nothing is sent.
            finish();
        }
        // finish() above does not return from onCreate, so the listeners are attached even when
        // there is no crash file.
        uploadButton.setOnClickListener(new UploadClickListener(this));
        operationStepEdit.addTextChangedListener(new LengthTextWatcher(this));
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Both checks matter: a null logFile means there is nothing to send, and logSent
            // avoids a second upload.
            if (!logSent && logFile != null)
            {
                sendCrashLog();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Called after the send attempt, and even if it failed, because the catch above absorbs
        // any exception.
        super.onDestroy();
    }
}
