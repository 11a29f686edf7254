/*
 * Robolectric tests for several helpers: byte compression, annotation-driven JSON unmarshalling,
 * the sandbox white lists, plugin manifest parsing, the older download flow and the launch
 * activity lookup. DownloadManagerWithFiles is registered as an extra shadow, and testsupport.Host
 * supplies the application, an idle step and the next started activity. Tests that change static
 * state restore it in finally blocks, so later tests see the defaults.
 */
package com.melvabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.app;
import static testsupport.Host.idle;
import static testsupport.Host.nextActivity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtatec.assistant.common.net.Zip;
import com.melvabex.library.annotation.JSONUnmarshall;
import com.melvabex.library.annotation.interfaces.JSONBooleanField;
import com.melvabex.library.annotation.interfaces.JSONIntegerField;
import com.melvabex.library.annotation.interfaces.JSONLongField;
import com.melvabex.library.annotation.interfaces.JSONObjectArrayField;
import com.melvabex.library.annotation.interfaces.JSONObjectField;
import com.melvabex.library.annotation.interfaces.JSONStringField;
import com.melvabex.sandbox.hook.oem.WhiteLists;
import com.melvabex.sandbox.p.PluginManifest;
import com.melvabex.sandbox.utilities.Configuration;
import com.melvabex.sdk.business.downloader.domestic.DownloadUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import testsupport.DownloadManagerWithFiles;
import yyhd.com.iplayalipay.MyApplicatin;
import yyhd.com.iplayalipay.util.CommonUtil;
import yyhd.com.iplayalipay.util.LaunchPayFuncationUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerWithFiles.class)
public class UncalledPartsTest {

    @Test
    public void zip() {
        // A repetitive 24-byte text must compress below its own length, so the size check proves
        // real compression, and the round trip must restore it byte for byte.
        byte[] text = "blahblahblahblahblahblah".getBytes(StandardCharsets.UTF_8);
        byte[] zipped = Zip.zipBytes(text);
        assertTrue(zipped.length < text.length);
        assertArrayEquals(text, Zip.unzipBytes(zipped));
        // Null or empty input yields null rather than an empty array, and bytes that are not
        // compressed data unzip to null instead of throwing.
        assertNull(Zip.zipBytes(null));
        assertNull(Zip.zipBytes(new byte[0]));
        assertNull(Zip.unzipBytes(new byte[0]));
        assertNull(Zip.unzipBytes(new byte[]{1, 2, 3, 4}));
    }

    /**
     * Built through its JSONObject constructor; a null argument leaves name null, which the test
     * expects for the non-object array item.
     */
    public static class Child {
        final String name;

        public Child(JSONObject json) {
            name = json == null ? null : json.optString("name");
        }
    }

    /**
     * Each field names its JSON key and, for scalars, a default used when the key is missing or
     * has the wrong type; broken targets String, which has no JSONObject constructor, and after
     * shows that a failing field does not stop the fields after it.
     */
    static class Bean {
        @JSONIntegerField(key = "count", value = -1) int count;
        @JSONLongField(key = "big", value = 5L) long big;
        @JSONBooleanField(key = "on", value = true) boolean on;
        @JSONStringField(key = "title", value = "none") String title;
        @JSONObjectField(key = "child", type = Child.class) Child child;
        @JSONObjectArrayField(key = "children", type = Child.class) List<Child> children;
        @JSONObjectField(key = "broken", type = String.class) Object broken;
        @JSONIntegerField(key = "after", value = 0) int after;
    }

    @Test
    public void jsonUnmarshall() throws Exception {
        Bean bean = new Bean();
        // The input sets every key except on, mixes an object and the number 7 in children, and
        // gives broken an empty object.
        JSONUnmarshall.unmarshall(new JSONObject("{\"count\":3,\"big\":12345678901,\"title\":\"t\",\"child\":{\"name\":\"a\"},"
                + "\"children\":[{\"name\":\"b\"},7],\"broken\":{},\"after\":9}"), bean);
        assertEquals(3, bean.count);
        // 12345678901 is beyond int range, so only the long field can hold it.
        assertEquals(12345678901L, bean.big);
        // on is absent, so its declared default true applies.
        assertTrue(bean.on);
        assertEquals("t", bean.title);
        assertEquals("a", bean.child.name);
        assertEquals("b", bean.children.get(0).name);
        // The non-object item 7 still yields a Child, but with a null name.
        assertNull(bean.children.get(1).name);
        // broken cannot be made into a String from an object, so it stays null, and after is still
        // read.
        assertNull(bean.broken);
        assertEquals(9, bean.after);

        Bean defaults = new Bean();
        // count holds text, not a number, so the default -1 applies just as for a missing key.
        JSONUnmarshall.unmarshall(new JSONObject("{\"count\":\"x\"}"), defaults);
        assertEquals(-1, defaults.count);
        assertEquals(5L, defaults.big);
        assertEquals("none", defaults.title);
        // A missing object field still gets an instance built from null data, and a missing array
        // becomes an empty list rather than null.
        assertNull(defaults.child.name);
        assertTrue(defaults.children.isEmpty());
    }

    @Test
    public void whiteLists() {
        // isCoreApp accepts a listed package and rejects an unknown one.
        assertTrue(WhiteLists.isCoreApp("com.xiaomi.gamecenter.sdk.service"));
        assertFalse(WhiteLists.isCoreApp("com.example"));
        // WHITE_LIST_APPS maps package names to a flag: GMS is present with true, the gsf package
        // present with false.
        assertTrue(WhiteLists.WHITE_LIST_APPS.get(WhiteLists.GMS));
        assertFalse(WhiteLists.WHITE_LIST_APPS.get("com.google.android.gsf"));
        // Turning GMS support off removes the vending and gsf entries, yet isCoreApp still accepts
        // the vending package, so core status does not come from this map alone.
        WhiteLists.onGmsSupportChanged(false);
        try {
            assertFalse(WhiteLists.WHITE_LIST_APPS.containsKey(WhiteLists.GMS_VENDING));
            assertFalse(WhiteLists.WHITE_LIST_APPS.containsKey("com.google.android.gsf"));
            assertTrue(WhiteLists.isCoreApp(WhiteLists.GMS_VENDING));
            assertTrue(WhiteLists.isNotGMSPackage("com.xiaomi.gamecenter.sdk.service"));
            // With AUTO_ADD_GMS_FG_PKGS off, turning support back on does not re-add the vending
            // entry and leaves GMS mapped to false.
            Configuration.AUTO_ADD_GMS_FG_PKGS = false;
            WhiteLists.onGmsSupportChanged(true);
            assertFalse(WhiteLists.WHITE_LIST_APPS.containsKey(WhiteLists.GMS_VENDING));
            assertFalse(WhiteLists.WHITE_LIST_APPS.get(WhiteLists.GMS));
        } finally {
            // Restores the flag and support so later tests see the default map.
            Configuration.AUTO_ADD_GMS_FG_PKGS = true;
            WhiteLists.onGmsSupportChanged(true);
        }
        // isStaticReceiverPersistent answers yes for com.tencent.mm normally and no once
        // LOW_MEMORY_MODE is set.
        assertTrue(WhiteLists.isStaticReceiverPersistent("com.tencent.mm"));
        Configuration.LOW_MEMORY_MODE = true;
        try {
            assertFalse(WhiteLists.isStaticReceiverPersistent("com.tencent.mm"));
        } finally {
            Configuration.LOW_MEMORY_MODE = false;
        }
    }

    @Test
    public void pluginManifest() {
        // * acts as a wildcard, as com.game.* matches com.game.one, and a dot matches any single
        // character, as com.g.me matches com.game; without a wildcard the longer com.games does
        // not match com.game.
        assertTrue(PluginManifest.matches("com.game.*", "com.game.one"));
        assertTrue(PluginManifest.matches("com.g.me", "com.game"));
        assertFalse(PluginManifest.matches("com.game", "com.games"));
        // Reads package name, version code 3, entry class and the dependency flag from
        // target/plugin-meta.apk.
        PluginManifest manifest = new PluginManifest(app(), new File("target/plugin-meta.apk").getAbsolutePath());
        assertEquals("com.example.plugin", manifest.getPackageName());
        assertEquals(3, manifest.getVercode());
        assertEquals("com.example.plugin.Entry", manifest.getEntryClass());
        assertTrue(manifest.hasDependency());
        // com.game.one accepts versions 2 and 7 but not 5, which fits the ranges 1-3 and 7-7 that
        // getTargetPackageVers reports, each ending in //.
        assertTrue(manifest.available("com.game.one", 2));
        assertTrue(manifest.available("com.game.one", 7));
        assertFalse(manifest.available("com.game.one", 5));
        // com.any is accepted at any version, while a package with no matching target is refused.
        assertTrue(manifest.available("com.any", 123456));
        assertFalse(manifest.available("com.other", 1));
        assertEquals("1-3//7-7//", manifest.getTargetPackageVers("com.game.x"));
        // NoN is what getTargetPackageVers returns for a package with no matching entry.
        assertEquals("NoN", manifest.getTargetPackageVers("com.other"));
        // a target without versions counts for nothing; a file that is no package is refused
        assertFalse(manifest.available("com.noversion", 1));
        // pom.xml is no APK, so the constructor throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PluginManifest(app(), new File("pom.xml").getAbsolutePath()));
    }

    @Test
    public void olderDownloadUtil() throws Exception {
        Context context = app();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // the system's download ids start at 1, Robolectric's at 0: use up id 0
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.bin")));
        // Registers the completion receiver that later starts the installer.
        DownloadUtil.registerDownloadCompleteListener(context);
        DownloadUtil.download(context, "http://127.0.0.1/g.apk", "com.game", "Game", "desc");
        // getDownloadTask maps package names to download ids, and the reverse lookup must give the
        // package back.
        long id = DownloadUtil.getDownloadTask(context).get("com.game");
        assertEquals("com.game", DownloadUtil.getDownloadTaskPkgName(context, id));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // While the first request is running, a second call for the same package enqueues nothing,
        // so the count stays at 2, the filler request included.
        DownloadUtil.download(context, "http://127.0.0.1/g.apk", "com.game", "Game", "desc");
        assertEquals(2, shadowOf(manager).getRequestCount());

        // A successful download whose file exists, announced by the completion broadcast, starts
        // an install activity for that file with the APK MIME type.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Lets the main looper run the receiver before the started activity is checked.
        idle();
        Intent installer = nextActivity();
        assertEquals(file.getPath(), installer.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // a failed download has no file to install
        request.setStatus(DownloadManager.STATUS_FAILED);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        // No activity starts for the failed download.
        assertNull(nextActivity());
        DownloadUtil.unregisterDownloadCompleteListener(context);

        file.delete();
        // With the earlier request failed and its file deleted, download enqueues again and stores
        // a new id.
        DownloadUtil.download(context, "http://127.0.0.1/g.apk", "com.game", "Game", "desc");
        assertTrue(DownloadUtil.getDownloadTask(context).get("com.game") != id);
    }

    @Test
    public void launcherNameLookupAndFallback() {
        // MyApp, the manifest's Application, has set MyApplicatin.packageName
        assertEquals("com.melvabex.thirdbiz.MainActivity", CommonUtil.getLaunchActivityName(app()));
        // startPayActivity opens the launch activity found for the app, passing the order JSON as
        // the jsonordercontents extra.
        LaunchPayFuncationUtil.startPayActivity(Robolectric.buildActivity(Activity.class).setup().get(), "{\"order\":1}");
        Intent intent = nextActivity();
        assertEquals("com.melvabex.thirdbiz.MainActivity", intent.getComponent().getClassName());
        assertEquals("{\"order\":1}", intent.getStringExtra("jsonordercontents"));
        // For a package with no launcher entry, both lookups fall back to the package name plus
        // .MainActivity.
        MyApplicatin.packageName = "com.nolauncher";
        assertEquals("com.nolauncher.MainActivity", CommonUtil.getLaunchActivityName(app()));
        assertEquals("com.nolauncher.MainActivity", LaunchPayFuncationUtil.getLaunchActivityName(app()));
    }
}
