/*
 * Stores JSONObjects as UTF-8 text files in the app's private storage and hands out
 * SharedPreferences, both named from a caller key plus the package name. saveJson overwrites the
 * whole file. loadJson reads it back and returns null when the file is missing, empty or
 * unreadable, deleting it first if its text is not valid JSON. deleteJson removes it. The methods
 * are static and keep no state, so the same key always maps to the same file.
 */
package com.welmerio.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class WelmeRioFileStore {

    /**
     * The name joins a prefix, the caller's name and the package, e.g.
     * "welmerio_state_com.example.app". This is the same pattern as buildFileName.
     */
    public static SharedPreferences getPreferences(Context ctx, String filename) {
        return ctx.getSharedPreferences("welmerio_" + filename + "_"
                + ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveJson(Context ctx, JSONObject mJson, String filename) {
        String fn = buildFileName(ctx, filename);
        FileOutputStream fos = null;
        // Open and write errors are rethrown unchecked, so the caller can tell whether the save
        // happened.
        try {
            // MODE_PRIVATE without append replaces any earlier contents, so each save leaves
            // exactly one complete object.
            fos = ctx.openFileOutput(fn, Context.MODE_PRIVATE);
            fos.write(mJson.toString().getBytes("UTF-8"));
            fos.flush();
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Could not open " + fn, e);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + fn, e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static JSONObject loadJson(Context ctx, String filename) {
        JSONObject mJson = null;
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            String fn = buildFileName(ctx, filename);
            fis = ctx.openFileInput(fn);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer("");
            String line = null;
            // Lines are joined without their breaks; valid JSON allows line breaks only as
            // whitespace between tokens, so the text still parses.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            if (sb.length() == 0) {
                // An empty file yields null; the finally block still closes both streams.
                return null;
            } else {
                mJson = new JSONObject(sb.toString());
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
            // Corrupt contents are removed so the next load sees a missing file and returns null
            // instead of failing again.
            deleteJson(ctx, filename);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Null on every failure path, so callers cannot tell a missing file from an unreadable
        // one.
        return mJson;
    }

    public static void deleteJson(Context ctx, String filename) {
        String fn = buildFileName(ctx, filename);
        ctx.deleteFile(fn);
    }

    private static String buildFileName(Context ctx, String filename) {
        // saveJson, loadJson and deleteJson all rely on this one name, so a file written under a
        // key is the same one later read and deleted.
        return "welmerio_" + filename + "_" + ctx.getPackageName();
    }

}
