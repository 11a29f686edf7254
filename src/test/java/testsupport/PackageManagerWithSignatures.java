/*
 * Lets Robolectric parse the archive with the signature flag removed. If signatures were
 * requested, it then opens the APK as a verifying JarFile and turns the certificates of its
 * AndroidManifest.xml entry into Signature objects. Any failure along the way, including a missing
 * manifest entry, yields null rather than partial info.
 */
package testsupport;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Robolectric's package manager, with the signers of an APK archive (its v1 signature) that it does not read. */
@Implements(className = "android.app.ApplicationPackageManager")
public class PackageManagerWithSignatures extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            try (JarFile jar = new JarFile(path, true)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                try (InputStream in = jar.getInputStream(manifest)) {
                    // JarEntry.getCertificates is only filled in after the entry has been read to
                    // its end, which checks it against the archive's signature files.
                    in.readAllBytes();
                }
                Certificate[] certificates = manifest.getCertificates();
                // An unsigned manifest entry gives null, which leaves signatures as Robolectric
                // set them.
                if (certificates != null) {
                    info.signatures = new Signature[certificates.length];
                    for (int i = 0; i < certificates.length; i++) {
                        info.signatures[i] = new Signature(certificates[i].getEncoded());
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return info;
    }
}
