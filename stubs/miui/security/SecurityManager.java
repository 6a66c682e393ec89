/*
 * Stand-in for MIUI's security service interface miui.security.SecurityManager (a device
 * service, not rebuilt): this machine hides no apps as private.
 */
package miui.security;

import java.util.ArrayList;
import java.util.List;

public class SecurityManager {
    public List<String> getAllPrivacyApps(int userId) {
        return new ArrayList<>();
    }
}
