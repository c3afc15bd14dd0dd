// Build step of this project (not app code).
// Build step run by exec-maven-plugin in generate-sources (java single-file source launch, Java 11+).
// 1. explodes every AAR that Maven resolved (lists written by dependency:build-classpath),
// 2. unzips their classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes),
// 3. copies their res/ with fixes for Debian's aapt v1 and runs
//    aapt package -m -J <gen> -F <resources.ap_> --output-text-symbols <dir>, then writes an R class
//    for each AAR package from the AAR's R.txt with the values aapt gave the app.
// Arguments are key=value pairs, see main().
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android library archives (AARs) for a Maven build. It reads the AAR paths listed in two
 * classpath files and extracts the needed entries of each into its own folder. It then unpacks
 * their jars into the class output directories, runs aapt over the app's resources plus rewritten
 * copies of the library resources, and writes an R class for each library package. State is shared
 * through the static argument map, which main fills first and every later step reads. explode must
 * run before unzipClasses and runAapt, which look up each AAR's folder in the map main builds.
 * Each stage skips its work through a stamp file or a timestamp check.
 */
public class AndroidPrep {
  /**
   * Command-line key=value pairs, filled by main before any other method runs; runAapt reads keys
   * such as gen, apk, res, manifest, package and androidJar from it.
   */
  static Map<String, String> a = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so a value may itself contain '='; an argument without '=' makes
    // indexOf return -1 and substring throw. A repeated key keeps its last value.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    Path build = Paths.get(a.get("build"));
    List<Path> main = readList(Paths.get(a.get("mainAars")));
    // The test list contains the main one, so removing the main entries leaves the AARs used only
    // by tests; for example, main [a,b] and test [a,b,c] give testOnly [c].
    List<Path> all = readList(Paths.get(a.get("testAars")));
    List<Path> testOnly = new ArrayList<>(all); testOnly.removeAll(main);

    Path exploded = build.resolve("aar");
    Map<Path, Path> dirs = new LinkedHashMap<>();
    // Every AAR, test-only ones included, is exploded once; the LinkedHashMap keeps the listed
    // order for the later steps.
    for (Path aar : all) dirs.put(aar, explode(aar, exploded));

    unzipClasses(main, dirs, Paths.get(a.get("classes")), build.resolve("aar/.classes-main.stamp"));
    unzipClasses(testOnly, dirs, Paths.get(a.get("testClasses")), build.resolve("aar/.classes-test.stamp"));
    // Only main AARs are passed to aapt, so test-only libraries get no resources and no R class.
    runAapt(main, dirs, build);
  }

  /**
   * Expects one line of paths joined by the platform path separator and keeps only entries ending
   * in .aar. An empty or whitespace-only file gives an empty list rather than a single empty path.
   */
  static List<Path> readList(Path f) throws IOException {
    String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
    List<Path> r = new ArrayList<>();
    if (s.isEmpty()) return r;
    for (String p : s.split(File.pathSeparator)) if (p.endsWith(".aar")) r.add(Paths.get(p));
    return r;
  }

  /**
   * Drops the last four characters, the .aar extension; for example, core-1.0.aar gives core-1.0.
   * The result names the exploded folder and the fixed resource copy.
   */
  static String name(Path aar) { String n = aar.getFileName().toString(); return n.substring(0, n.length() - 4); }

  static Path explode(Path aar, Path root) throws IOException {
    Path dir = root.resolve(name(aar));
    Path stamp = dir.resolve(".exploded");
    // Reuses the folder when its marker is at least as new as the archive; a newer AAR or a
    // missing marker forces a fresh extraction.
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return dir;
    // Clears old contents first, so entries dropped from a newer archive do not stay behind.
    deleteTree(dir);
    // skip jni/ and prefab/ (react-android: ~340 MB of native files), lint.jar, etc.
    unzip(aar, dir, e -> e.equals("classes.jar") || e.equals("R.txt") || e.equals("AndroidManifest.xml")
        || e.startsWith("res/") || (e.startsWith("libs/") && e.endsWith(".jar")));
    // The marker is written last, so an interrupted extraction leaves no marker and is redone on
    // the next run.
    Files.write(stamp, new byte[0]);
    return dir;
  }

  static void unzipClasses(List<Path> aars, Map<Path, Path> dirs, Path out, Path stamp) throws IOException {
    // The key is the ordered AAR list plus the target directory. A change in the list, its order
    // or the output directory triggers a new unpack; jar contents are not compared.
    String key = aars.toString() + "->" + out;
    // Also requires the output directory to exist, so deleting that directory alone forces a new
    // unpack.
    if (Files.exists(stamp) && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(key) && Files.isDirectory(out)) return;
    for (Path aar : aars) {
      Path d = dirs.get(aar);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      // Later jars overwrite files at the same path from earlier ones, since unzip replaces
      // existing files. Module descriptors, the jar manifest and signature block files are
      // filtered out, because every jar carries them at the same path.
      for (Path j : jars)
        unzip(j, out, e -> !e.equals("module-info.class") && !e.endsWith("/module-info.class")
            && !e.equals("META-INF/MANIFEST.MF") && !e.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)"));
    }
    Files.createDirectories(stamp.getParent());
    // The stamp is written only after all jars are unpacked, so a failure midway keeps the old key
    // and the step is retried.
    Files.write(stamp, key.getBytes(StandardCharsets.UTF_8));
    System.out.println("[android-prep] unpacked classes of " + aars.size() + " AARs into " + out);
  }

  static void runAapt(List<Path> main, Map<Path, Path> dirs, Path build) throws Exception {
    Path gen = Paths.get(a.get("gen")), apk = Paths.get(a.get("apk"));
    Path manifest = Paths.get(a.get("manifest")), res = Paths.get(a.get("res"));
    Path fixedRoot = build.resolve("aar-res");
    // -f overwrites existing output, -m creates package directories under the -J folder, and
    // --auto-add-overlay lets overlay resources add new names instead of only overriding existing
    // ones.
    List<String> cmd = new ArrayList<>(Arrays.asList(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "-M", manifest.toString(), "-I", a.get("androidJar"),
        "-J", gen.toString(), "-F", apk.toString()));
    // inputs holds what the up-to-date check walks: the manifest, the AAR list file and, if
    // present, the res and assets directories.
    List<Path> inputs = new ArrayList<>(); inputs.add(manifest); inputs.add(Paths.get(a.get("mainAars")));
    if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); inputs.add(res); }
    // Assets are looked for beside res; for example, src/main/res gives src/main/assets.
    Path assets = res.resolveSibling("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); inputs.add(assets); }
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();
    for (Path aar : main) {               // Maven's order: earlier -S wins, as in aapt's overlay rules
      Path d = dirs.get(aar);
      // Each library's res is copied with fixValues applied; the copy is redone only when the
      // exploded marker is newer than the copy's stamp.
      if (Files.isDirectory(d.resolve("res"))) {
        Path fixed = fixedRoot.resolve(name(aar));
        copyFixed(d.resolve("res"), fixed, d.resolve(".exploded"));
        cmd.add("-S"); cmd.add(fixed.toString());
      }
      Path rtxt = d.resolve("R.txt");
      // A library whose R.txt is absent or empty gets no R class; otherwise the package attribute
      // of its manifest names that class.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
            new String(Files.readAllBytes(d.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
        // The first package= match is used; the LinkedHashSet stores each package once, so two
        // AARs sharing a package count once.
        if (m.find()) pkgs.add(m.group(1));
      }
    }
    // The app's own package is not counted among the libraries.
    pkgs.remove(a.get("package"));
    // aapt --extra-packages would write a full copy of R for every library (84 MB of R.java for 52
    // packages); instead write the app's R.txt and give each library an R with only its own symbols.
    Path symbols = apk.getParent().resolve("symbols");
    // aapt writes the app's symbol table as R.txt into this folder, next to the .ap_ file.
    cmd.add("--output-text-symbols"); cmd.add(symbols.toString());
    // Counts as up to date when the .ap_ file and gen exist and the newest modification time under
    // inputs is older than the .ap_; editing one layout file raises that time and reruns aapt.
    if (Files.exists(apk) && newest(inputs) < Files.getLastModifiedTime(apk).toMillis() && Files.isDirectory(gen)) {
      System.out.println("[android-prep] aapt: up to date"); return;
    }
    // gen is emptied first, so R classes of libraries that are no longer listed do not remain.
    deleteTree(gen);
    Files.createDirectories(gen); Files.createDirectories(apk.getParent()); Files.createDirectories(symbols);
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // On failure the .ap_ file is deleted, so the next run cannot judge the output up to date.
    if (rc != 0) { Files.deleteIfExists(apk); throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd)); }
    // Holds the final ids aapt assigned across the app and all libraries, keyed by type, resource
    // type and name.
    Map<String, String> appSymbols = readSymbols(symbols.resolve("R.txt"));
    for (Path aar : main) {
      Path rtxt = dirs.get(aar).resolve("R.txt");
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
          new String(Files.readAllBytes(dirs.get(aar).resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
      // The app's package is skipped here; every other library R gets its values from the app's
      // table, so library code and the app see the same ids.
      if (m.find() && !m.group(1).equals(a.get("package"))) writeLibraryR(m.group(1), rtxt, appSymbols, gen);
    }
    System.out.println("[android-prep] aapt -I " + a.get("androidJar"));
    // The count comes from pkgs, so a package shared by several AARs is counted once.
    System.out.println("[android-prep] aapt: " + apk + "; R for " + a.get("package") + " + " + pkgs.size() + " library packages");
  }

  // R.txt lines: "int id bottom 0x7f09009e", "int[] styleable X { 0x1, 0x2 }", "int styleable X_y 0"
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    // The key is the first three fields; for example, "int id bottom" maps to "0x7f09009e". The
    // split limit of 4 keeps an array value such as "{ 0x1, 0x2 }" whole, and shorter lines are
    // ignored.
    Map<String, String> m = new HashMap<>();
    for (String l : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
      String[] f = l.trim().split(" ", 4);
      if (f.length == 4) m.put(f[0] + " " + f[1] + " " + f[2], f[3]);
    }
    return m;
  }

  /**
   * Takes the names from the library's own R.txt and the values from the app's table, grouping
   * fields into one nested class per resource type; the TreeMap puts these classes in alphabetical
   * order.
   */
  static void writeLibraryR(String pkg, Path libRtxt, Map<String, String> app, Path gen) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    int missing = 0;
    for (String l : Files.readAllLines(libRtxt, StandardCharsets.UTF_8)) {
      String[] f = l.trim().split(" ", 4);
      if (f.length < 4) continue;
      String v = app.get(f[0] + " " + f[1] + " " + f[2]);
      // A name missing from the app's table is counted and left out, so no field gets a value that
      // aapt did not assign.
      if (v == null) { missing++; continue; }
      // Each line becomes, for example, "public static final int bottom = 0x7f09009e;", with int
      // or int[] taken from the first field.
      types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(f[0])
          .append(' ').append(f[2]).append(" = ").append(v).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* generated from R.txt by AndroidPrep */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> t : types.entrySet())
      sb.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
    sb.append("}\n");
    // Dots in the package become folders; for example, a.b.c gives gen/a/b/c/R.java.
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
    if (missing > 0) System.out.println("[android-prep] warning: " + pkg + ": " + missing + " symbols of its R.txt not in the app (resources of other versions of its dependencies; left out)");
  }

  // aapt v1 (Debian, Android 10) rejects some things that AARs built by aapt2 contain.
  static String fixValues(String t) {
    // Rewrites the self-closing and, on the next line, the empty open-and-close form of an id
    // element; for example, <id name="x"/> becomes <item type="id" name="x"/>.
    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // a framework attr re-declared with a format inside declare-styleable: "already defined"
    t = t.replaceAll("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1$2");
    // The same removal applies when format comes after an android: name; attributes outside the
    // android namespace keep their format.
    t = t.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
    return t;
  }

  static void copyFixed(Path from, Path to, Path srcStamp) throws IOException {
    // The stamp sits beside the copy; for example, aar-res/foo gives aar-res/foo.stamp.
    Path stamp = to.resolve("../" + to.getFileName() + ".stamp").normalize();
    // Compared with the exploded marker, so re-exploding an AAR also triggers a new copy.
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(srcStamp)) >= 0) return;
    deleteTree(to);
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) { Files.createDirectories(q); continue; }
        // Only XML files directly inside a folder whose name starts with values (values,
        // values-v21, and so on) are rewritten; all other files are copied byte for byte.
        if (p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")) {
          String t = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
          Files.write(q, fixValues(t).getBytes(StandardCharsets.UTF_8));
        } else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Written after the whole tree is copied, so an aborted copy is redone.
    Files.write(stamp, new byte[0]);
  }

  /**
   * Walks each root recursively, the root included, and returns the largest modification time in
   * milliseconds. An empty list gives 0, and a root that does not exist makes Files.walk throw.
   */
  static long newest(List<Path> roots) throws IOException {
    long max = 0;
    for (Path r : roots) try (Stream<Path> s = Files.walk(r)) {
      for (Path p : (Iterable<Path>) s::iterator) max = Math.max(max, Files.getLastModifiedTime(p).toMillis());
    }
    return max;
  }

  interface Filter { boolean keep(String entry); }

  static void unzip(Path zip, Path out, Filter f) throws IOException {
    try (ZipFile z = new ZipFile(zip.toFile())) {
      for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
        ZipEntry e = en.nextElement();
        String n = e.getName();
        if (!f.keep(n)) continue;
        Path p = out.resolve(n).normalize();
        // Rejects any entry whose normalized path escapes out, such as ../x, before anything is
        // written for it.
        if (!p.startsWith(out.normalize())) throw new IOException("bad entry " + n);
        if (e.isDirectory()) { Files.createDirectories(p); continue; }
        // Parent directories are created for each file, because an archive need not contain
        // directory entries.
        Files.createDirectories(p.getParent());
        try (InputStream in = z.getInputStream(e)) { Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING); }
      }
    }
  }

  /**
   * Sorting in reverse order puts a/b/c before a/b and a/b before a, so each directory is already
   * empty when it is deleted. A missing path is a no-op.
   */
  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
