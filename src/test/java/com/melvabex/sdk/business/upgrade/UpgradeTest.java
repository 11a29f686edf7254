/*
 * Tests UpgradeAPI.checkClientUpgrade against a local BoxServer that can offer a given version,
 * force flag and APK. setUp signs the APK once per run and gives the installed app the same
 * signatures, so only a download signed with that key matches the app. check runs the upgrade
 * check and steps the main looper until a new dialog or a toast appears, then returns the new
 * dialog or null. Installer launches show up as started activities, and downloads land in the
 * public Downloads directory as Upgradev plus the version.
 */
package com.melvabex.sdk.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.await;
import static testsupport.Host.nextActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ixtatec.assistant.common.config.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import box.BoxServer;
import testsupport.PackageManagerWithSignatures;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PackageManagerWithSignatures.class)
public class UpgradeTest {
    /**
     * The APK with no signature. It is the input to sign and also serves as the wrongly signed
     * download.
     */
    private static final Path UNSIGNED = Path.of("target/upgrade-8.apk");
    private BoxServer box;
    private Activity activity;
    private Path signed;

    @Before
    public void setUp() throws Exception {
        // Its url goes to CommonConfig so that the upgrade check queries this server.
        box = new BoxServer(0, 1);
        CommonConfig.initNetRequestConfig(box.url(), null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        signed = sign(UNSIGNED);
        // the installed app carries the signer of the signed build
        PackageManager pm = activity.getPackageManager();
        // GET_SIGNATURES is required for the archive info to include signatures.
        // PackageManagerWithSignatures is the shadow registered in Config for this.
        PackageInfo archive = pm.getPackageArchiveInfo(signed.toString(), PackageManager.GET_SIGNATURES);
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = archive.signatures;
    }

    @After
    public void tearDown() {
        box.stop();
    }

    /**
     * Static, so keytool and jarsigner run once per loaded class; sign returns the cached path on
     * later calls.
     */
    private static Path signedApk;

    private static Path sign(Path apk) throws Exception {
        if (signedApk != null) {
            return signedApk;
        }
        Path dir = Files.createTempDirectory("sign");
        Path keystore = dir.resolve("ks.jks");
        Path out = dir.resolve("signed.apk");
        Files.copy(apk, out);
        String bin = System.getProperty("java.home") + "/bin/";
        // Makes a fresh RSA 2048 key in a temporary keystore. jarsigner then signs the copied APK
        // in place with alias k.
        run(bin + "keytool", "-genkeypair", "-keystore", keystore.toString(), "-storepass", "password", "-keypass", "password",
                "-alias", "k", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=upgrade", "-validity", "365");
        run(bin + "jarsigner", "-keystore", keystore.toString(), "-storepass", "password", out.toString(), "k");
        signedApk = out;
        return out;
    }

    /**
     * Reads all output before waitFor so the process cannot block on a full pipe. A non-zero exit
     * fails the test.
     */
    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    private AlertDialog check(boolean showMsg) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        UpgradeAPI.checkClientUpgrade(activity, showMsg);
        // Up to 100 rounds of 10 ms, about one second. A toast also ends the wait, because the
        // up-to-date case shows no dialog.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            testsupport.Host.idle();
        }
        // Null means no new dialog appeared, either because a toast was shown instead or because
        // the wait ran out.
        return ShadowAlertDialog.getLatestAlertDialog() == before ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent awaitActivity() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextActivity()) != null);
        return started[0];
    }

    private File upgradeFile(int version) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Upgradev" + version + ".apk");
    }

    @Test
    public void latestVersionIsToldOnlyWhenAsked() throws Exception {
        // With no upgrade offered, a silent check shows nothing at all. Only a check asked for by
        // the user shows the toast.
        assertNull(check(false));
        assertNull(ShadowToast.getLatestToast());
        assertNull(check(true));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionPromptsOnceADayUnlessForcedOrAsked() throws Exception {
        // Version 8 with flag 0: the first silent check prompts and shows the negative button. A
        // second silent check shows nothing, but a check asked for by the user still prompts.
        box.offerUpgrade(8, 0, signed);
        AlertDialog dialog = check(false);
        assertEquals("新版本 v8", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
        assertNull(check(false));
        assertTrue(check(true) != null);

        // Flag 1 forces the upgrade: a silent check prompts again despite the earlier prompt, and
        // the negative button is hidden.
        box.offerUpgrade(8, 1, signed);
        AlertDialog forced = check(false);
        assertTrue(forced != null);
        assertTrue(forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void upgradeButtonDownloadsAndInstallsOnlyTheRightlySignedApk() throws Exception {
        box.offerUpgrade(8, 1, UNSIGNED);
        check(true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the whole unsigned file is written, then gives the signature check time to
        // reject it, so no installer may start.
        await(() -> upgradeFile(8).length() == UNSIGNED.toFile().length());
        Thread.sleep(300);
        testsupport.Host.idle();
        assertNull(nextActivity());

        // (another version, so another file: the host caches what it parsed at a path)
        box.offerUpgrade(9, 1, signed);
        check(true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent installer = awaitActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(upgradeFile(9).getPath(), installer.getData().getPath());
    }

    @Test
    public void anAlreadyDownloadedMatchingApkGoesStraightToTheInstaller() throws Exception {
        box.offerUpgrade(8, 0, signed);
        upgradeFile(8).getParentFile().mkdirs();
        // Puts a file matching the app's signer at the path for version 8 before the check runs.
        Files.copy(signed, upgradeFile(8).toPath(), StandardCopyOption.REPLACE_EXISTING);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        UpgradeAPI.checkClientUpgrade(activity, true);
        Intent installer = awaitActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // No new dialog was shown; the installer started directly with the package-archive type.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
