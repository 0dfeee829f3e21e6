/*
 * Reads and writes small text files and records errors. save and read keep a UTF-8 file named suff
 * + ".cw" under the app files dir in the config_dir subfolder. saveID and readID keep the same
 * kind of file in a SystemCw folder at the external storage root, checking runtime permission
 * first. writeError appends lines to error.log on external storage, and stackString turns a
 * throwable into text for it.
 */
package com.cw.sdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.cw.sdk.CWSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileUtils {

    /**
     * Replaces the file's content with params. For example, suff "user" with config_dir " cw "
     * gives filesDir + "/cw/user.cw", which read("user") reads back.
     */
    public static void save(String params, String suff) {
        // Nothing is written unless the external storage state is MEDIA_MOUNTED.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        final String filesPath = CWSDK.getInstance().getApplication().getFilesDir().getPath();
        final String configDir = "/" + CWSDK.getInstance().getSDKParams().getString("config_dir").trim();
        final String filepath = filesPath + configDir;
        File dirFile = new File(filepath);
        if (!dirFile.exists()) {
            // mkdir creates only the last folder level. Its failure throws outside the try, so it
            // reaches the caller.
            boolean flags = dirFile.mkdir();
            if (!flags) {
                throw new RuntimeException("mk dir failed!");
            }
        }

        String name = "/" + suff + ".cw";
        File file = new File(filepath + name);
        OutputStreamWriter out = null;
        try {
            // Both branches open the file without append, so any old content is replaced. A
            // createNewFile failure throws inside the try and is only printed.
            if (!file.exists()) {
                boolean flags = file.createNewFile();
                if (!flags) {
                    throw new RuntimeException("createNewFile failed!");
                }
                out = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            } else {
                out = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
            }
            if(out != null) {
                out.write(params);

                out.flush();

                // The writer is closed here and again in finally; closing an already closed
                // OutputStreamWriter has no effect.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" when the file is missing or reading fails, because sparams is only set after the
     * whole loop finishes. readLine drops line breaks, so a file holding "a" and "b" on two lines
     * returns "ab".
     */
    public static String read(String suff) {
        String sparams = "";
        final String filesPath = CWSDK.getInstance().getApplication().getFilesDir().getPath();
        final String configDir = "/" + CWSDK.getInstance().getSDKParams().getString("config_dir").trim();
        final String filepath = filesPath + configDir;
        String name = "/" + suff + ".cw";

        File file = new File(filepath + name);
        if(!file.exists()) {
            return sparams;
        }

        BufferedReader reader = null;
        try {
            InputStream in = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            // Closing reader in finally also closes the FileInputStream it wraps. The bytes are
            // decoded with the platform default charset, not a named one.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            sparams = sb.toString();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sparams;
    }

    /**
     * Writes params to <external storage>/SystemCw/<suff>.cw, replacing any old content. On API 23
     * and later it returns silently unless WRITE_EXTERNAL_STORAGE is granted.
     */
    public static void saveID(String params, String suff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && CWSDK.getInstance().getApplication().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        final String sdPath = Environment.getExternalStorageDirectory().getPath();
        final String filepath = sdPath + "/SystemCw";
        File dirFile = new File(filepath);
        if (!dirFile.exists()) {
            // A failed mkdir throws to the caller, as in save.
            boolean flags = dirFile.mkdir();
            if (!flags) {
                throw new RuntimeException("mk dir failed!");
            }
        }

        String name = "/" + suff + ".cw";
        File file = new File(filepath + name);
        OutputStreamWriter out = null;
        try {
            if (!file.exists()) {
                boolean flags = file.createNewFile();
                if (!flags) {
                    throw new RuntimeException("createNewFile failed!");
                }
                out = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            } else {
                out = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
            }
            if(out != null) {
                out.write(params);

                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" when READ_EXTERNAL_STORAGE is missing on API 23 and later, when the file is
     * absent, or when reading fails. Unlike saveID, it does not check the mount state.
     */
    public static String readID(String suff) {
        String sparams = "";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && CWSDK.getInstance().getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return sparams;
        }

        final String sdPath = Environment.getExternalStorageDirectory().getPath();
        final String filepath = sdPath + "/SystemCw";
        String name = "/" + suff + ".cw";

        File file = new File(filepath + name);
        if(!file.exists()) {
            return sparams;
        }

        BufferedReader reader = null;
        try {
            InputStream in = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Lines are joined with no separator, as in read.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            sparams = sb.toString();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sparams;
    }

    /**
     * Prints e's trace and then each cause's trace in turn, nearest cause first, into one string.
     */
    public static String stackString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return sw.toString();
    }

    /**
     * Appends e plus a newline to <external storage>/<config_dir>/error.log. It returns silently
     * when storage is unmounted or when the folder or file cannot be created.
     */
    public static void writeError(String e) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        FileWriter fw = null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + "/"
                    + CWSDK.getInstance().getSDKParams().getString("config_dir").trim() + "/error.log";
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs creates every missing folder level, unlike the single mkdir used by save.
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        return;
                    }
                }
                if (!file.createNewFile()) {
                    return;
                }
            }
            // true opens in append mode, so each call adds one line and keeps earlier ones.
            fw = new FileWriter(file, true);
            fw.write(e + "\n");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
    }
}
