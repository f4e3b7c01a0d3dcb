/*
 * Prepares Android library archives and resources before compilation. main builds a signature from
 * both AAR lists, the newest timestamp under res and the manifest timestamp. It returns early when
 * the resource package and a matching stamp already exist. Otherwise it unzips each AAR, extracts
 * its jars into the main or test class folder, and gathers library package names, res folders and
 * assets. It then runs aapt once to write R sources and the resource package. readList, newest,
 * unzip and copyTree are file helpers called only from main.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec plugin) before compiling: unpacks every AAR dependency (classes
 * into target/classes, test-only ones into target/test-classes) and runs Debian's aapt over the
 * app's and the libraries' resources, writing R.java with final ids for every package and the
 * resource package that Robolectric loads.
 *
 * Arguments: project folder, build folder, framework-res.apk.
 */
public class AarPrep {

    /**
     * Captures the value of the first package="..." attribute; whitespace around the equals sign
     * is allowed.
     */
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path build = Paths.get(args[1]);
        String frameworkRes = args[2];
        List<String> mainAars = readList(build.resolve("aars-main.txt"));
        List<String> testAars = readList(build.resolve("aars-test.txt"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path apk = build.resolve("android/resources.ap_");
        Path stamp = build.resolve("android/stamp");

        // Any change to either list, to the newest modification time under res, or to the
        // manifest's modification time changes this string and forces a rebuild.
        String signature = String.join("\n", mainAars) + "\n" + String.join("\n", testAars) + "\n"
                + newest(res) + "/" + Files.getLastModifiedTime(manifest).toMillis();
        if (Files.exists(apk) && Files.exists(stamp)
                && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(signature)) {
            return;
        }

        Path unpacked = build.resolve("aar");
        Path assets = build.resolve("android/assets");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Files.createDirectories(assets);
        Set<String> packages = new LinkedHashSet<>();
        List<String> resDirs = new ArrayList<>();
        // Only AARs named in the test list are unpacked; an AAR counts as main when it also
        // appears in the main list, so the test list must hold every main AAR too.
        for (String aar : testAars) {
            boolean main = mainAars.contains(aar);
            // Example: /repo/foo-1.2.aar unpacks into aar/foo-1.2.
            Path dir = unpacked.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            unzip(Paths.get(aar), dir);
            try (Stream<Path> jars = Files.walk(dir)) {
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                    unzip(jar, main ? classes : testClasses);
                }
            }
            // Test-only AARs contribute classes but no package name, res folder or assets.
            if (!main) {
                continue;
            }
            Path libManifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(libManifest)) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(libManifest), StandardCharsets.UTF_8));
                if (m.find()) {
                    // The set drops repeats and keeps first-seen order for --extra-packages.
                    packages.add(m.group(1));
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res").toString());
            }
            // Assets of all main AARs share one folder; a later AAR overwrites an earlier file at
            // the same relative path.
            copyTree(dir.resolve("assets"), assets);
        }
        packages.remove("com.lorrevio.doutu");

        Path rDir = build.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("--no-version-vectors");
        cmd.add("-M");
        cmd.add(manifest.toString());
        cmd.add("-I");
        cmd.add(frameworkRes);
        cmd.add("-S");
        cmd.add(res.toString());
        // The app's res goes first; aapt gives the leftmost -S folder precedence, and
        // --auto-add-overlay lets later folders add resources the app lacks.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        cmd.add("-A");
        cmd.add(assets.toString());
        cmd.add("-J");
        cmd.add(rDir.toString());
        cmd.add("-F");
        cmd.add(apk.toString());
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log; waitFor blocks until it exits.
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed with exit code " + code);
        }
        // Written only after aapt succeeds, so a failed or interrupted run is retried next time.
        Files.write(stamp, signature.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        if (Files.exists(file)) {
            // Splits on the platform path separator: on Unix, a.aar:b.aar plus a newline gives
            // [a.aar, b.aar]; a missing file gives an empty list.
            for (String s : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(java.io.File.pathSeparator)) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static long newest(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            // Files.walk throws when dir is missing, so the res folder must exist for the
            // signature to be built.
            return files.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    private static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize plus the startsWith check skips any entry whose name would land
                // outside the target folder, such as ../x.
                Path out = to.resolve(e.getName()).normalize();
                // Folder entries are skipped because parents are created for each file;
                // module-info.class is kept out of the class folders.
                if (e.isDirectory() || !out.startsWith(to) || e.getName().endsWith("module-info.class")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, because the zip stream ends each entry at
                // its boundary.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        // An AAR without an assets folder leaves the target untouched.
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Relativizing and then resolving keeps the subpath: assets/fonts/a.ttf becomes
                // android/assets/fonts/a.ttf.
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                try (InputStream in = Files.newInputStream(p)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
