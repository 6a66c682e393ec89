import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build tool: Maven keeps AARs off the class path, so this unpacks each AAR's classes.jar into the
 * class output folder and its res folder beside the AAR. Run as
 * {@code java Aars.java AAR_DIR CLASSES_DIR}.
 */
public class Aars {
    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[1]);
        try (var aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
            for (Path aar : aars) {
                Path res = Paths.get(aar.toString().replaceFirst("\\.aar$", ""));
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        if (e.getName().equals("classes.jar")) {
                            unpack(zip.getInputStream(e), classes);
                        } else if (e.getName().startsWith("res/") && !e.isDirectory()) {
                            copy(zip.getInputStream(e), res.resolve(e.getName()));
                        }
                    }
                }
            }
        }
    }

    private static void unpack(InputStream jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && e.getName().endsWith(".class")) {
                    copy(in, to.resolve(e.getName()));
                }
            }
        }
    }

    private static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
