import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build tool: writes aapt2's stable-ids file from the project's R classes, so that every resource
 * gets the id that R gives it. Run as {@code java StableIds.java SOURCE_ROOT OUT_FILE}.
 */
public class StableIds {
    private static final String PACKAGE = "com.mi.android.globalpersonalassistant";
    private static final String[] R_CLASSES = {
            "com/mi/android/globalpersonalassistant/R.java", "com/miui/internal/R.java",
            "android/support/v7/recyclerview/R.java", "androidx/core/R.java"};
    private static final Pattern CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    private static final Pattern FIELD = Pattern.compile("\\bint (\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");

    public static void main(String[] args) throws IOException {
        Map<String, Long> ids = new TreeMap<>();
        for (String r : R_CLASSES) {
            String type = null;
            for (String line : Files.readAllLines(Paths.get(args[0], r))) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) {
                    type = c.group(1);
                    continue;
                }
                Matcher f = FIELD.matcher(line);
                if (type == null || "styleable".equals(type) || !f.find()) {
                    continue;
                }
                long id = Long.decode(f.group(2));
                String name = PACKAGE + ":" + type + "/" + f.group(1);
                Long old = ids.putIfAbsent(name, id);
                if (old != null && old != id) {
                    throw new IllegalStateException(name + " has two ids in the R classes");
                }
            }
        }
        Path out = Paths.get(args[1]);
        Files.createDirectories(out.getParent());
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(out))) {
            for (Map.Entry<String, Long> e : ids.entrySet()) {
                w.printf("%s = 0x%08x%n", e.getKey(), e.getValue());
            }
        }
    }
}
