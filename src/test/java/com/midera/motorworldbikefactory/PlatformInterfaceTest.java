/*
 * Exercises the PlatformInterface helpers against Robolectric's activity, file system and shadows.
 * The areas covered are URL opening, file listing and copying, data wiping, dates, plist
 * conversion, dialogs, JSON and Bundle conversion, the image picker, sharing, identifiers and
 * downloads. Files are written under the activity's files directory and read back as UTF-8, and
 * downloads go to a local MockWebServer. Results meant for native code are read from the calls
 * NativeEngine records.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class PlatformInterfaceTest extends AppTest {

    /**
     * Missing parent folders are created first, so nested names such as levels/a.txt work.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void openUrlAddsHttpOnlyWhenThereIsNoScheme() {
        PlatformInterface.openUrl("example.org/bikes");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/bikes", opened.getDataString());

        PlatformInterface.openUrl("https://example.org");
        assertEquals("https://example.org", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tryOpenUrlTellsWhetherAnythingOpensTheLink() {
        // Unlike openUrl, the link is started exactly as given with no scheme added, and true
        // means something handled it.
        assertTrue(PlatformInterface.tryOpenUrl("example.org"));
        assertEquals("example.org", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that no registered activity resolves
        // fails, so the unknown scheme gives false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(PlatformInterface.tryOpenUrl("nothing-opens-this:x"));
    }

    @Test
    public void directoryContentListsMatchingFilesOnly() throws Exception {
        write("levels/a.txt", "a");
        write("levels/b.txt", "b");
        write("levels/c.dat", "c");
        new File(activity.getFilesDir(), "levels/folder.txt").mkdirs();
        String dir = activity.getFilesDir() + "/levels";

        // Only regular files ending in .txt are returned, so c.dat and the folder.txt directory
        // are left out; a missing directory yields an empty array.
        String[] found = PlatformInterface.getDirectoryContent(dir, ".txt");
        Arrays.sort(found);
        assertArrayEquals(new String[] {"a.txt", "b.txt"}, found);
        assertEquals(0, PlatformInterface.getDirectoryContent(dir + "/missing", ".txt").length);

        // The joined listing holds every entry, folders and other endings included, split on the
        // given separator; a missing directory gives an empty string.
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "b.txt", "c.dat", "folder.txt")),
                new HashSet<>(Arrays.asList(PlatformInterface.getDirectoryFilesString(dir, "|").split("\\|"))));
        assertEquals("", PlatformInterface.getDirectoryFilesString(dir + "/missing", "|"));
    }

    @Test
    public void filesAreReadCopiedMovedAndDeleted() throws Exception {
        File source = write("save/profile.txt", "a\r\nb");
        // Content is read line by line and rejoined with \n after every line, so a\r\nb becomes
        // a\nb\n; a missing file gives an empty string.
        assertEquals("a\nb\n", PlatformInterface.getFileContent(source.getPath()));
        assertEquals("", PlatformInterface.getFileContent(source.getPath() + ".missing"));

        File copy = new File(source.getParent(), "copy.txt");
        // Copying and moving keep the bytes untouched, carriage return included.
        PlatformInterface.copyFile(source.getPath(), copy.getPath());
        assertEquals("a\r\nb", read(copy));

        File moved = new File(source.getParent(), "sub/moved.txt");
        moved.getParentFile().mkdirs();
        PlatformInterface.moveFile(copy.getPath(), moved.getPath());
        assertFalse(copy.exists());
        assertEquals("a\r\nb", read(moved));

        // Deleting a folder removes the files inside it down through its subfolders, while the
        // subfolder itself stays; a null argument also returns true.
        assertTrue(PlatformInterface.deleteFile(source.getParentFile()));
        assertFalse(source.exists());
        assertFalse(moved.exists());
        assertTrue(moved.getParentFile().isDirectory());
        assertTrue(PlatformInterface.deleteFile(null));
    }

    @Test
    public void clearAllDataWipesTheFilesAndRelaunches() throws Exception {
        File saved = write("save/profile.txt", "progress");
        File cached = new File(activity.getCacheDir(), "cache.bin");
        Files.write(cached.toPath(), new byte[] {1});
        SecurityManager previous = System.getSecurityManager();
        // Any request to exit the JVM becomes a SecurityException, so the test process keeps
        // running, and every other permission check is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test JVM stays up");
            }
        });
        try {
            PlatformInterface.clearAllData();
        } finally {
            // The previous security manager is put back even if clearing throws.
            System.setSecurityManager(previous);
        }
        // Saved and cached files are both gone, the activity is finishing, and a fresh launcher
        // intent that clears the task has been started.
        assertFalse(saved.exists());
        assertFalse(cached.exists());
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void datesAndTimes() {
        TimeZone previous = TimeZone.getDefault();
        // Dates are parsed and formatted in the default time zone, so it is fixed to UTC and
        // restored afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Results are seconds since 1970 as doubles: 2020-01-02 03:04:05 UTC is 1577934245,
            // and text that does not match the pattern gives 0.
            assertEquals(1577934245.0, PlatformInterface.dateFromString("2020-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss"), 0);
            assertEquals(0.0, PlatformInterface.dateFromString("not a date", "yyyy-MM-dd"), 0);
            // The pattern stops at minutes, so the 05 seconds and the .9 fraction do not appear.
            assertEquals("2020-01-02 03:04", PlatformInterface.formatTime("yyyy-MM-dd HH:mm", 1577934245.9));
        } finally {
            TimeZone.setDefault(previous);
        }
        // The current time and the uptime are also in seconds, and the uptime matches
        // elapsedRealtime to within a millisecond.
        assertEquals(System.currentTimeMillis() / 1000.0, PlatformInterface.getCurrentTime(), 5);
        assertEquals(SystemClock.elapsedRealtime() / 1000.0, PlatformInterface.getSystemUptime(), 0.001);
        // weekday follows Calendar's numbering, in which Sunday is 1.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), PlatformInterface.weekday(), 0);
    }

    @Test
    public void binaryPlistsBecomeXml() throws Exception {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("bike", "chopper");
        File dictionaryFile = new File(activity.getFilesDir(), "dictionary.plist");
        BinaryPropertyListWriter.write(dictionaryFile, dictionary);
        // The file is overwritten in place with XML, for a dictionary root and an array root
        // alike.
        assertTrue(PlatformInterface.binToXmlFile(dictionaryFile.getPath()));
        assertTrue(read(dictionaryFile).contains("<key>bike</key>"));

        File arrayFile = new File(activity.getFilesDir(), "array.plist");
        BinaryPropertyListWriter.write(arrayFile, new NSArray(new NSString("wheel")));
        assertTrue(PlatformInterface.binToXmlFile(arrayFile.getPath()));
        assertTrue(read(arrayFile).contains("<string>wheel</string>"));

        // A file that is not a plist returns false.
        assertFalse(PlatformInterface.binToXmlFile(write("broken.plist", "not a plist").getPath()));
    }

    @Test
    public void showAlertShowsTheDialog() {
        // The call returns true and shows a dialog with the given title and message; the button
        // text is not checked.
        assertTrue(PlatformInterface.showAlert("Garage", "Your bike is ready", "OK"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Garage", shadowOf(dialog).getTitle().toString());
        assertEquals("Your bike is ready", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void jsonAndBundleConvertAsText() throws Exception {
        // Every value is stored as a string: the number 5 as "5" and the nested object as its JSON
        // text.
        Bundle bundle = PlatformInterface.JSONObjectToBundle(new JSONObject("{\"level\":5,\"bike\":{\"wheels\":2}}"));
        assertEquals("5", bundle.getString("level"));
        assertEquals("{\"wheels\":2}", bundle.getString("bike"));

        Bundle back = new Bundle();
        back.putInt("level", 5);
        back.putString("missing", null);
        // The way back also stores JSON-quoted text, so the int 5 reads back as "5" with its
        // quotes, and a null value is left out.
        JSONObject json = PlatformInterface.BundleToJSONObject(back);
        assertEquals("\"5\"", json.getString("level"));
        assertFalse(json.has("missing"));
    }

    @Test
    public void pickedImageReachesNativeCodeWithItsCallback() {
        PlatformInterface.pickImageFromLocalStorage(42);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // Both results pass through the activity's onActivityResult to onIntentResultJNI, with the
        // callback id of the latest pick.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/image/7")));
        // The second pick replaces the stored callback id before its cancelled result arrives, and
        // no data gives an empty URI string.
        PlatformInterface.pickImageFromLocalStorage(43);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList(42L, "content://media/image/7"), calls("onIntentResultJNI").get(0).args);
        assertEquals(Arrays.asList(43L, ""), calls("onIntentResultJNI").get(1).args);
    }

    @Test
    public void shareThisGameSendsTheSplashThroughTheFileProvider() throws Exception {
        write("assets/splash.png", "image bytes");
        PlatformInterface.shareThisGame();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file under the files directory is exposed through the app's file provider, and
        // reading the URI returns the same bytes.
        assertEquals("content://com.midera.motorworldbikefactory.fileprovider/assets/splash.png", stream.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals("image bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void advertisingIdIsMadeOnceAndKept() {
        // The id is a valid UUID, and the second call returns the same one.
        String id = PlatformInterface.getAdvertisingID();
        UUID.fromString(id);
        assertEquals(id, PlatformInterface.getAdvertisingID());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryAndHelpers() {
        // With the French locale, the country name, code and code hash come from the locale;
        // toFloat gives 0 for non-numeric text and for null.
        assertEquals("France", PlatformInterface.getUserCountry());
        assertEquals("FR", PlatformInterface.getUserCountryCode());
        assertEquals(2252.0, PlatformInterface.getUserCountryCodeHash(), 0);
        assertEquals(1.5f, PlatformInterface.toFloat("1.5"), 0);
        assertEquals(0f, PlatformInterface.toFloat("fast"), 0);
        assertEquals(0f, PlatformInterface.toFloat(null), 0);
        assertNotEquals(UUID.fromString(PlatformInterface.generateUUID()), UUID.fromString(PlatformInterface.generateUUID()));
    }

    @Test
    public void downloadsKeepTheBodyWhateverTheStatus() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("track data"));
            server.enqueue(new MockResponse().setResponseCode(404).setBody("not here"));
            File destination = new File(activity.getFilesDir(), "track.bin");
            PlatformInterface.loadFile(server.url("/track").toString(), destination.getPath());
            assertEquals("track data", read(destination));
            // getData returns the body even for a 404 status.
            assertEquals("not here", new String(PlatformInterface.getData(server.url("/gone").toString()), StandardCharsets.UTF_8));
            assertEquals("/track", server.takeRequest().getPath());
        }
        // A malformed URL makes getData return null and leaves an existing loadFile destination
        // unchanged.
        assertNull(PlatformInterface.getData("not a url"));
        File kept = write("kept.bin", "saved track");
        PlatformInterface.loadFile("not a url", kept.getPath());
        assertEquals("saved track", read(kept));
    }
}
