/*
 * Reads text assets and computes a SHA-1 fingerprint of the running app's signing certificate.
 * getFileStr loads a whole asset into a String and returns an empty string on an I/O error.
 * getContent takes the first signature, parses it as an X.509 certificate, hashes its encoding
 * with SHA-1 and formats the digest as colon-separated upper-case hex after a "SHA1:" prefix.
 */
package miui.assistant.index;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppInfoUtil {

    private final static String TAG = "AppInfoUtil";
    private final static String SHA1 = "SHA1";

    public static String getFileStr(Context context, String fileName) {
        String res = "";
        try {
            // A missing asset throws IOException here, which yields the empty string.
            InputStream in = context.getAssets().open(fileName);
            int length = in.available();
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            res = new String(buffer);
        } catch (IOException ex) {
            Log.e(TAG, "IOException " + ex.getMessage());
        }
        return res;
    }

    public static String getContent(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e(TAG, "NameNotFoundException " + e1.getMessage());
        }
        // Only the first signature is used, so an app with several signers gets the fingerprint of
        // the first one.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            Log.e(TAG, "CertificateException " + e.getMessage());
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(SHA1);
            // The digest covers the certificate's full encoding, so the result matches the
            // certificate's SHA-1 fingerprint.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = SHA1 + ":" + byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            Log.e(TAG, "NoSuchAlgorithmException " + e1.getMessage());
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "CertificateEncodingException " + e.getMessage());
        }
        // Null when hashing or encoding failed, otherwise for example "SHA1:0A:FF:..." with 20 hex
        // pairs.
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept. For
     * example, -1 gives "ffffffff" and then "FF", while 10 gives "a", padded to "0A"; the bytes
     * {10, -1} format as "0A:FF". A 20-byte SHA-1 digest yields 20 pairs and 19 colons.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
}
