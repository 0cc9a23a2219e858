/*
 * Static helper layer that gives the rest of the program device, app-version, file, time, locale,
 * network and UI services through static methods. init must run first with a Context; it fills the
 * cached version fields that appVersion, appVersionCode and the string getters later return, and
 * until then they read empty strings or zero. The UI, intent and locale helpers reach the
 * foreground activity through CarFabricBox2D.sCurrentActivity, so that field must be set before
 * they are called. Many methods catch their own exceptions, log or print them, and return a
 * neutral value such as an empty string, zero, an empty array, false or null.
 */
package com.midera.motorworldbikefactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PlatformInterface{
    
    private final static String TAG = "PlatformInterface";
    
    /**
     * Cache for getAdvertisingID, filled by its first successful lookup and reused after that.
     */
    private static String advertisingID = "";

    /**
     * The four version fields below are written only by init, from the package info of the running
     * app.
     */
    private static String appVersionCodeString = "";
    private static String appVersionShortString = "";
    private static String appVersionString = "";

    private static int appVersionCode = 0;

    /**
     * Holds versionName cut down to a single decimal point so that it parses as a float.
     */
    private static float appVersion = 0;

    /**
     * Changed only through setIsStartUpComplete; this class reads it but never sets it on its own.
     */
    private static boolean mStartUpComplete = false;

    /**
     * Reads the package info twice, in separate try blocks, so a failure while parsing the version
     * name does not stop the version code from being stored.
     */
    public static void init(Context context)
    {
        // prepare app version
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionString = packageInfo.versionName;
            // Keeps only the first dot. The first dot becomes a comma, all other dots are removed,
            // then the comma turns back into a dot, so "1.2.3" becomes "1,2.3", then "1,23", then
            // "1.23", which parses as 1.23f.
            appVersionShortString = appVersionString.replaceFirst("[.]", ",");
            appVersionShortString = appVersionShortString.replaceAll("[.]", "");
            appVersionShortString = appVersionShortString.replaceFirst(",", ".");
            appVersion = Float.parseFloat(appVersionShortString);
        }
        catch (Exception e)
        {
            // Any failure, such as a name that is not numeric like "1.0-beta", falls back to 1.0,
            // while appVersionString may already hold the raw name.
            appVersion = 1.0f;
            e.printStackTrace();
        }

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            // The same integer as decimal text, for callers that want a string.
            appVersionCodeString = "" + appVersionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setIsStartUpComplete(boolean isStartUpComplete)
    {
        Log.v(TAG, "isStartUpComplete = " + isStartUpComplete);
        mStartUpComplete = isStartUpComplete;
    }

    public static boolean isStartUpComplete()
    {
        return mStartUpComplete;
    }

    public static String systemVersion()
    {
        String systemVersionString = Build.VERSION.RELEASE;
        Log.d(TAG, "systemVersion = " + systemVersionString);
        // Returns an empty string instead of null so callers can always use the result as text.
        if (systemVersionString == null)
        {
            return "";
        }
        else
        {
            return systemVersionString;
        }

    }



    public static float appVersion()
    {
        return appVersion;
    }

    /**
     * The integer code is widened to float, so codes above 2^24 (16777216) can lose precision.
     */
    public static float appVersionCode()
    {
        return appVersionCode;
    }

    public static String appVersionCodeString()
    {
        return appVersionCodeString;
    }

    public static String appVersionString()
    {
        return appVersionString;
    }

    public static void openUrl(String url)
    {
        if (!url.contains("://"))
            url = "http://" + url;
        try
        {
            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Failures, such as no installed app handling the intent, are only printed.
            CarFabricBox2D.sCurrentActivity.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike openUrl, passes the url through unchanged and reports whether startActivity returned
     * without throwing, so false means no activity could be started.
     */
    public static boolean tryOpenUrl(String url)
    {
        boolean didStartActivity = true;
        try
        {
            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            CarFabricBox2D.sCurrentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            didStartActivity = false;
        }
        return didStartActivity;
    }

    public static boolean isConnectedToNet() {
        return InternetConnection.isInternetConnection();
    }

    /**
     * Returns the names of regular files directly inside path whose names end with filesSuffix. A
     * missing directory or any error gives an empty array.
     */
    public static String[] getDirectoryContent(String path, final String filesSuffix)
    {
        try
        {
            File dir = new File(path);
            if (dir.exists())
            {
                File[] listFile = dir.listFiles(new FilenameFilter()
                {
                    public boolean accept(File dir, String name)
                    {
                        return name.endsWith(filesSuffix);
                    }
                });

                // The array is sized for every match and then trimmed by copyOf, because matching
                // subdirectories leave trailing slots unused; for example, 3 matches of which one
                // is a directory return a 2-element array.
                String[] filenames = new String[listFile.length];
                int fileNumber = 0;
                for (File file : listFile)
                {
                    if (file.isFile())
                    {
                        filenames[fileNumber] = file.getName();
                        fileNumber++;
                    }
                }

                return java.util.Arrays.copyOf(filenames, fileNumber);
            }
            else
            {
                Log.e(TAG, "Directory doesn't exist: " + path);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return new String[0];
    }

    /**
     * Joins every entry name, files and directories alike, with separator between them and none at
     * the end, so entries a and b with ";" give "a;b". A path that is not a readable directory
     * makes list return null, which ends in the catch and yields an empty string.
     */
    public static String getDirectoryFilesString(String path, String separator)
    {
        String filesName = "";
        try
        {
            File dir = new File(path);
            String[] filenames = dir.list();
            for ( int i = 0; i < filenames.length; ++i)
            {
                filesName += (i == 0) ? filenames[i] : (separator + filenames[i]);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.getDirectoryFilesString. Error: " + e.toString());
        }

        return filesName;
    }

    /**
     * Deletes the cache, the directory that holds it and the files directory, then relaunches the
     * app from its launch intent and ends the process.
     */
    public static void clearAllData()
    {
        try
        {
            Context context = CarFabricBox2D.sCurrentActivity;
            deleteFile(context.getCacheDir());
            // The parent of the cache directory is the app's data directory, so this pass also
            // reaches stored files outside the cache.
            deleteFile(context.getCacheDir().getParentFile());
            deleteFile(context.getFilesDir());

            // restart app
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TASK together with NEW_TASK starts the relaunched activity in a fresh task,
            // because the current task is finished on the next line.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            CarFabricBox2D.sCurrentActivity.finishAffinity();
            context.startActivity(intent);
            // Ending the process means no in-memory static state, such as the cached fields here,
            // carries over into the relaunched instance.
            System.exit(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recurses through directories and deletes only the files, leaving the directory entries
     * themselves in place; for a plain file it returns the result of delete. The result is true
     * only if every nested file was removed, and because the recursive call comes first in the &&,
     * later entries are still visited after a failure. Null input gives true, and a thrown error
     * is printed without changing the result.
     */
    public static boolean deleteFile(File file)
    {
        boolean result = true;
        if(file!=null)
        {
            try
            {
                if (file.isDirectory())
                {
                    String[] listFile = file.list();
                    for (int i = 0; i < listFile.length; ++i)
                    {
                        result = deleteFile(new File(file, listFile[i])) && result;
                    }
                }
                else
                {
                    result = file.delete();
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The result of renameTo is not checked, so the caller cannot tell whether the move happened;
     * a missing source does nothing.
     */
    public static void moveFile(String basePath, String newPath)
    {
        try
        {
            File file = new File(basePath);
            if (file.exists())
            {
                file.renameTo(new File(newPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the current activity, so sCurrentActivity must be set.
     */
    public static void hideSplash()
    {
        final CarFabricBox2D activity = CarFabricBox2D.sCurrentActivity;
        activity.hideSplash();
    }

    /**
     * Copies in 1 KiB chunks and overwrites the destination; it returns quietly when the source
     * does not exist.
     */
    public static void copyFile(String sourceFilePath, String destinationFilePath)
    {
        try
        {
            boolean isFileExist = new File(sourceFilePath).exists();
            if (!isFileExist) return;

            // Both streams are closed on every path, a failed read or write included.
            try (InputStream in = new FileInputStream(sourceFilePath);
                 FileOutputStream fos = new FileOutputStream(destinationFilePath))
            {
                byte[] buffer = new byte[1024];
                int read;
                // Testing > 0 is enough here, because read into a non-empty buffer returns at
                // least one byte or -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, read);
                }
                // force and the descriptor sync push the written bytes to storage before the
                // streams close, so the copy is on disk when the method returns.
                FileChannel c = fos.getChannel();
                c.force(true);
                fos.getFD().sync();
                c.close();
                fos.flush();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file as text in the default charset, line by line, adding "\n" after each line, so
     * "a\r\nb" comes back as "a\nb\n". Any error returns an empty string, which looks the same as
     * an empty file.
     */
    public static String getFileContent(String path)
    {
        String fileText = "";
        try
        {
            File file = new File(path);
            FileInputStream fileInput = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInput));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line).append("\n");
            }

            fileText = stringBuilder.toString();
            fileInput.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.getFileContent. Error: " + e.toString());
        }

        return fileText;
    }

    /**
     * Parses dateTime with the given pattern and returns seconds since 1970 as a double, or 0 when
     * parsing fails.
     */
    public static double dateFromString(String dateTime, String format)
    {
        double dateInSeconds = 0;
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            Date date = formatter.parse(dateTime);
            // Despite its name, this holds milliseconds until it is divided by 1000 below.
            long secondsSince1970 = date.getTime();
            // When the text carries no zone, the formatter keeps the default zone and the two raw
            // offsets cancel out; in UTC+3, for example, subtracting and then adding 10800000 ms
            // leaves the instant unchanged. If parsing sets a zone from the text, the result
            // shifts by the difference between the two raw offsets, which ignore daylight saving.
            int utcOffset = TimeZone.getDefault().getRawOffset();
            secondsSince1970 -= utcOffset;
            secondsSince1970 += formatter.getTimeZone().getRawOffset();

            dateInSeconds = secondsSince1970 / 1000.0;
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.dateFromString. Error: " + e.toString());
        }

        return dateInSeconds;
    }

    /**
     * Formats seconds since 1970 in the default zone and locale; the long cast keeps whole
     * milliseconds only, so 1.5 becomes 1500 ms.
     */
    public static String formatTime(String format, double timeSince1970)
    {
        String result = "";
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            result = formatter.format(new Date((long) (timeSince1970 * 1000)));
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.formatTime. Error: " + e.toString());
        }

        return result;
    }

    /**
     * Wall-clock seconds since 1970 with a millisecond fraction; for example, 1500 ms gives 1.5.
     */
    public static double getCurrentTime()
    {
        double currentTime = 0;
        try
        {
            long milliSecondsSince1970 = Calendar.getInstance().getTime().getTime();
            currentTime = milliSecondsSince1970 / 1000.0;
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.getCurrentTime. Error: " + e.toString());
        }

        return currentTime;
    }

    /**
     * Seconds since boot, including deep sleep, so unlike getCurrentTime it does not jump when the
     * user changes the clock.
     */
    public static double getSystemUptime()
    {
        return SystemClock.elapsedRealtime() * 0.001;
    }

    /**
     * Returns the Calendar day-of-week number as a double, from 1 for Sunday to 7 for Saturday;
     * Sunday is also the fallback on error.
     */
    public static double weekday()
    {
        int weekday = Calendar.SUNDAY;
        try
        {
            weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.weekday. Error: " + e.toString());
        }

        return weekday;
    }

    /**
     * Convert binary plist to xml plist
     * @param path  - path to binary plist file.
     * @return true if success. false otherwise
     */
    public static boolean binToXmlFile(String path)
    {
        // The root is tried as a dictionary first; when the cast or the parse fails, the file is
        // parsed again as an array. In both cases the file is deleted only after a successful
        // parse and then written back as XML at the same path. Input that is already XML also
        // parses, so it is simply rewritten.
        boolean result = false;
        File plistFile = new File(path);
        try
        {
            // A ClassCastException here, raised when the root is an array, is what sends control
            // to the array attempt in the catch.
            NSDictionary plist = (NSDictionary) PropertyListParser.parse(plistFile);
            if (plistFile.exists())
                plistFile.delete();

            PropertyListParser.saveAsXML(plist, new File(path));
            result = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "PlatformInterface.binToXmlFile. Error for " + path + ". " + e.getMessage());
            try
            {
                NSArray plist = (NSArray) PropertyListParser.parse(plistFile);
                if (plistFile.exists())
                    plistFile.delete();

                PropertyListParser.saveAsXML(plist, new File(path));
                result = true;
            }
            catch (Exception e2)
            {
                Log.e(TAG, "PlatformInterface.binToXmlFile. Error for " + path + ". " + e2.getMessage());
            }
        }

        return result;
    }

    public static boolean hasWindowFocus()
    {
        CarFabricBox2D activity = CarFabricBox2D.sCurrentActivity;
        return activity.hasWindowFocus();
    }

    /**
     * Shows an alert whose single button only dismisses it; it returns true as soon as the dialog
     * is shown, not when the user taps it. Showing a dialog has to happen on the UI thread.
     */
    public static boolean showAlert(String title, String message, String okButton)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CarFabricBox2D.sCurrentActivity);
        dialogBuilder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(okButton, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        return true;
    }

    /**
     * Flattens a JSON object into a Bundle of strings. Every value goes through toString, so
     * numbers become text, nested objects become their JSON text and JSON null becomes "null". An
     * error stops the loop but keeps the keys already copied.
     */
    public static Bundle JSONObjectToBundle(JSONObject jso)
    {
        Bundle bundle = new Bundle();
        if (jso != null)
        {
            try
            {
                Iterator<String> iterator = jso.keys();
                String key = null;
                String value = null;

                while (iterator.hasNext())
                {
                    key = iterator.next();
                    value = jso.get(key).toString();
                    bundle.putString(key, value);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error. PlatformInterface.JSONObjectToBundle. " + e.toString());
            }
        }
        return bundle;
    }

    /**
     * Each value is stored as its quoted text, so the quotes end up inside the JSON string; a
     * value of 5 becomes the string "\"5\"". A null value throws on toString, and only that key is
     * skipped.
     */
    public static JSONObject BundleToJSONObject(Bundle bundle)
    {
        JSONObject result = new JSONObject();
        if (bundle != null)
        {
            for (String key : bundle.keySet())
            {
                try
                {
                    result.put(key, JSONObject.quote(bundle.get(key).toString()));
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Error. PlatformInterface.BundleToJSONObject. " + e.toString());
                }
            }
        }
        return result;
    }

    // call java method pickImageFromLocalStorage with long callback
    public static void pickImageFromLocalStorage(long aCallbackId)
    {
        Log.v(TAG, "java method pickImageFromLocalStorage start with callback " + aCallbackId);

        final Intent lPickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        lPickImageIntent.setType("image/*");

        // start intent and tie result to callback
        final CarFabricBox2D lActivity = CarFabricBox2D.sCurrentActivity;
        // The activity starts the picker and is handed aCallbackId along with the intent, to be
        // tied to its result.
        lActivity.startIntentWithCppCallBack(lPickImageIntent, aCallbackId);
    }

    /**
     * Sends a share intent with fixed text, an HTML link and the splash image from the files
     * directory. The image is exposed through a FileProvider content URI, and the grant flags let
     * the receiving app read it. The authority must match a provider declared for packageName +
     * ".fileprovider", or getUriForFile throws.
     */
    public static void shareThisGame()
    {
        final Activity activity = CarFabricBox2D.sCurrentActivity;

        // attach image
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);

        File imageFileToShare = new File(activity.getFilesDir()+"/assets/splash.png");
        Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFileToShare);
        Log.e(TAG, photoURI.toString());
        intent.putExtra(Intent.EXTRA_TEXT, "Install this crazy game! It's MAD")
                .putExtra(Intent.EXTRA_HTML_TEXT, "<a href=\"https://share.example/install\">Install this crazy game! It's MAD</a>")
                .putExtra(Intent.EXTRA_STREAM, photoURI);
        // A wildcard type lets share targets that accept text or files offer themselves.
        intent.setType("*/*");

        activity.startActivity(intent);
    }

    /**
     * Looks up the advertising id once and caches it. The lookup blocks, so it has to run off the
     * main thread, as jniIronSource.init does through AsyncTask. A failed lookup returns null and
     * leaves the cache unset, so a later call tries again.
     */
    public static String getAdvertisingID()
    {
        if(advertisingID == "") 
        {
            AdvertisingIdClient.Info idInfo = null;
            try
            {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(CarFabricBox2D.sCurrentActivity.getApplicationContext());
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(idInfo == null)
                return null;

            advertisingID = idInfo.getId();
        }

        return advertisingID;
    }

    /**
     * Returns 0 for null or unparseable text, so "abc" and "0" look the same to the caller.
     */
    public static float toFloat(String str)
    {
        try
        {
            return Float.parseFloat(str);
        }
        catch (Exception ex)
        {
            return 0.0f;
        }
    }

    /**
     * Returns the country of the primary locale, named in English, such as "Germany" for de_DE.
     * From API 24 on, the first configured locale is used; before that, the single legacy locale.
     */
    public static String getUserCountry()
    {
        try
        {
            Locale userLocale = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0) : CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            return userLocale.getDisplayCountry(Locale.ENGLISH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the ISO country code, such as "DE", or an empty string when the lookup throws.
     */
    public static String getUserCountryCode()
    {
        try
        {
            Locale userLocale = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0) : CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            return userLocale.getCountry();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns String.hashCode of the code as a double; for example, "US" gives 85*31+83 = 2718.
     */
    public static double getUserCountryCodeHash()
    {
        String userCountryCode = PlatformInterface.getUserCountryCode();
        return userCountryCode.hashCode();
    }

    /**
     * Random version-4 UUID as 36 characters including hyphens.
     */
    public static String generateUUID()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Blocks on network I/O through getData, so keep it off the main thread. Errors are only
     * printed. A failed download leaves the destination untouched.
     */
    public static void loadFile( final String url, final String destination )
    {
        final byte[] data = getData(url);
        if (data == null) return;
        // The destination is created or truncated only after data has arrived; a write error can
        // leave it partly written.
        try (FileOutputStream outputFile = new FileOutputStream(destination))
        {
            outputFile.write( data );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the whole body into memory on the calling thread with a new client for each call,
     * following redirects. The body is returned whatever the status code; only a thrown exception
     * gives null.
     */
    public static byte[] getData(final String url)
    {
        try
        {
            OkHttpClient client = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Request request = new Request.Builder()
                    .url( url )
                    .build();

            final Response response = client.newCall(request).execute();
            final ResponseBody body = response.body();

            // bytes reads the full body into an array and closes it.
            return body.bytes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
