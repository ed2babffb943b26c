// Build step (run by exec-maven-plugin in generate-sources): puts the AAR dependencies on Maven's class paths,
// merges their manifests into the app's, and runs Debian's aapt to make R and the resource apk Robolectric loads.
// Args: <basedir> <main AAR list file> <test-only AAR list file>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarSetup {
    /**
     * Passed to aapt with -I, so app and library resources can refer to android: resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Replaces ${applicationId} in library manifests and is written as android_custom_package.
     */
    static final String APP_PACKAGE = "com.order.pad";
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * Runs two passes. Pass 0 reads args[1]: it unpacks class jars into target/classes and
     * collects res dirs, R packages and manifest entries. Pass 1 reads args[2] and only unpacks
     * jars into target/test-classes. Then it writes the merged manifest, runs aapt and writes the
     * test config, in that order, since aapt reads that manifest.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aars");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // getAttributeNS and the TOOLS check in strip see namespaces only when the parser is
        // namespace aware.
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        // Library uses-permission elements are inserted before this element, and library
        // application children are merged into it.
        Element application = (Element) app.getElementsByTagName("application").item(0);
        for (int pass = 0; pass < 2; pass++) {
            Path out = target.resolve(pass == 0 ? "classes" : "test-classes");
            for (String aar : readList(Paths.get(args[1 + pass]))) {
                // For example, "lib-1.0.aar" is unpacked to target/aars/lib-1.0.
                String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
                Path dir = aarDir.resolve(name);
                // An existing dir is reused without re-extracting, but its jars are unpacked into
                // the output again on every run.
                if (!Files.exists(dir)) unzip(Files.newInputStream(Paths.get(aar)), dir);
                Path classes = dir.resolve("classes.jar");
                // The classes land straight in the output dir beside the compiled ones, and a
                // later jar overwrites entries of the same name.
                if (Files.exists(classes)) unzip(Files.newInputStream(classes), out);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : jars) unzip(Files.newInputStream(jar), out);
                    }
                }
                // Test-only AARs add classes only: no resources, R packages or manifest entries.
                if (pass == 1) continue;
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) resDirs.add(res);
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (!Files.exists(manifest)) continue;
                // The placeholder is replaced in the text before parsing, so that both the package
                // match and the parsed elements carry the app package.
                String text = new String(Files.readAllBytes(manifest), "UTF-8").replace("${applicationId}", APP_PACKAGE);
                Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                Path rTxt = dir.resolve("R.txt");
                // A package is added only if its R.txt has content, and once only; two libraries
                // sharing a package give one entry.
                if (pkg.find() && Files.exists(rTxt) && Files.size(rTxt) > 0 && !packages.contains(pkg.group(1))) packages.add(pkg.group(1));
                Element lib = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
                for (Node n = lib.getFirstChild(); n != null; n = n.getNextSibling()) {
                    // Permissions go into the manifest root, ahead of <application>. One already
                    // there with the same android:name is merged, not repeated.
                    if (n instanceof Element && ((Element) n).getTagName().equals("uses-permission")) merge(app.getDocumentElement(), (Element) n, application);
                    if (n instanceof Element && ((Element) n).getTagName().equals("application")) {
                        // Passing null appends these children at the end of the app's application
                        // element.
                        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) merge(application, (Element) c, null);
                    }
                }
            }
        }
        Path android = target.resolve("android");
        Files.createDirectories(android);
        Path merged = android.resolve("AndroidManifest.xml");
        Transformer out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.INDENT, "yes");
        out.transform(new DOMSource(app), new StreamResult(merged.toFile()));
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = android.resolve("resources.ap_");
        // -m creates package dirs under -J. Of several -S dirs, the first listed wins, so the
        // app's res overrides libraries. --auto-add-overlay accepts resources found only in the
        // later dirs.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", apk.toString()));
        // R classes are also generated for each library package, e.g. "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO puts aapt's output in the build log; a non-zero exit stops the build and shows
        // the command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        // Robolectric looks up com/android/tools/test_config.properties on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + merged + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n").getBytes("UTF-8"));
    }

    /** Adds a library manifest element to the app's; children of an element already there by name are merged into it. */
    static void merge(Element into, Element element, Node before) {
        String name = element.getAttributeNS(ANDROID, "name");
        for (Node n = into.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The first element with the same tag and android:name takes the library element's
            // child elements recursively. Its own attributes are left unchanged.
            if (n instanceof Element && ((Element) n).getTagName().equals(element.getTagName())
                    && ((Element) n).getAttributeNS(ANDROID, "name").equals(name)) {
                for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) merge((Element) n, (Element) c, null);
                return;
            }
        }
        // A deep copy into the app document; the library document is not changed.
        Element copy = (Element) into.getOwnerDocument().importNode(element, true);
        strip(copy);
        into.insertBefore(copy, before);
    }

    static void strip(Element e) {
        // The loop runs backwards because removing an attribute shifts later indexes in the live
        // attribute map.
        for (int i = e.getAttributes().getLength() - 1; i >= 0; i--) {
            Node a = e.getAttributes().item(i);
            if (TOOLS.equals(a.getNamespaceURI())) e.removeAttributeNode((Attr) a);
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) strip((Element) c);
    }

    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        // A missing file gives an empty list, so pass 1 may have nothing to do. Entries are split
        // on the platform path separator and empty ones dropped: "a.aar::b.aar\n" gives [a.aar,
        // b.aar].
        for (String s : new String(Files.readAllBytes(file), "UTF-8").trim().split(File.pathSeparator)) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        // Closing the zip stream also closes the stream the caller passed in.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Entries resolving outside dir, such as "../x", are skipped, and so are .SF files
                // under META-INF/.
                if (!to.startsWith(dir) || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                if (e.isDirectory()) { Files.createDirectories(to); continue; }
                // Parents are created because an entry can come before, or without, its directory
                // entry.
                Files.createDirectories(to.getParent());
                // The copy reads only the current entry and leaves the zip open for the next one;
                // existing files are overwritten.
                Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
