/*
 * Stand-in for MIUI's content catcher (a system service, not rebuilt): the token a client registers
 * under.
 */
package miui.contentcatcher.sdk;

public class ClientToken {
    private final String mName;

    public ClientToken(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "ClientToken{" + mName + "}";
    }
}
