/*
 * Stand-in for the MIUI SDK's miui.util.IOUtils (outside code): stream helpers.
 */
package miui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        for (int n; (n = input.read(buffer)) != -1; count += n) {
            output.write(buffer, 0, n);
        }
        return count;
    }
}
