/*
 * AarPrep: the Android part of the plain Maven build (JDK 17 single-file program, no dependencies).
 * Run from the pom in generate-sources:
 *   java tools/AarPrep.java --aars A:B --test-aars A:B:C --classes DIR --test-classes DIR --work DIR
 *        --manifest FILE --res DIR --assets DIR --gen DIR --apk FILE --test-config FILE
 *        --aapt CMD --framework APK [--r-java FILE]
 * 1. unpacks the AARs' classes.jar and libs/*.jar into --classes (test-only AARs into --test-classes);
 * 2. copies the app res and each AAR's res into --work and applies the fix-ups that aapt v1 needs;
 * 3. runs aapt (resources .ap_, R.txt); with res/values/public.xml it pins the ids of the hand-written
 *    R.java (--feature-of a generated stub base when attr is not type 0x01), checks them (r-java-diff.txt) and
 *    keeps aapt's R of the app, which holds R.java's names and numbers and the resources added beside them;
 * 4. writes one R.java per AAR package from the AAR's R.txt with aapt's ids (like the Android Gradle plugin);
 * 5. writes Robolectric's test_config.properties.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Prepares the Android inputs of the build in a fixed order, with `main` driving each stage and
 * static fields carrying state between them. `opt` is filled first and read by every stage.
 * `readFramework` fills `fwAttrs` and `fwAttrIds`, which `fixUpRes` and `ints` read. `fixUpRes`
 * gathers `macros`, `enums` and `ids` across all resource dirs before any file is rewritten, and
 * `ids` then feeds the generated ids.xml. The aapt output (`R.txt` as `symbols`) is the single
 * source of ids for both `diffRJava` and `writeAarRs`. A nonzero aapt exit, an id mismatch or a
 * missing option stops the run with an exception.
 */
public class AarPrep {
    /**
     * Option name without the leading dashes mapped to its value; an option followed directly by
     * another option, or by nothing, maps to "".
     */
    static final Map<String, String> opt = new HashMap<>();
    static final int DOTALL = Pattern.DOTALL;
    /**
     * Group 1 holds the tag's attributes; group 2 holds the body, or is null for a self-closing
     * attr.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(?:/>|>(.*?)</attr>)", DOTALL);
    /**
     * A self-closing styleable matches the first alternative and sets no group. Group 1 is the
     * opening styleable tag and group 2 its body. ATTR's groups shift to 3 and 4.
     */
    static final Pattern STYLEABLE_OR_ATTR = Pattern.compile(
            "<declare-styleable\\b[^>]*/>|(<declare-styleable\\b[^>]*>)(.*?)</declare-styleable>|" + ATTR.pattern(), DOTALL);
    static final Pattern NAME = Pattern.compile("\\bname\\s*=\\s*\"([^\"]*)\"");
    static final Pattern ENUM = Pattern.compile("<(?:enum|flag)\\b([^>]*)/?>");
    static final Pattern VALUE = Pattern.compile("\\bvalue\\s*=\\s*\"([^\"]*)\"");
    static final Pattern ID_REF = Pattern.compile("@id/([\\w.]+)");
    /**
     * Trailing whitespace is part of the match, so removing a macro leaves no blank gap.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*>(.*?)</macro>\\s*", DOTALL);

    static Path work;
    /**
     * Set after `readFramework`, as the key view of `fwAttrIds`.
     */
    static Set<String> fwAttrs;                                        // public android:attr names of the framework
    /**
     * Attr name mapped to its numeric framework id, parsed from aapt's resource dump.
     */
    static final Map<String, Integer> fwAttrIds = new HashMap<>();
    /**
     * First definition wins: dirs are scanned app first, so an app macro shadows an AAR macro of
     * the same name.
     */
    static final Map<String, String> macros = new HashMap<>();
    /**
     * Same first-wins rule as `macros`, keyed by the attr's name.
     */
    static final Map<String, Map<String, String>> enums = new HashMap<>(); // attr -> enum/flag name -> value
    /**
     * Sorted and deduplicated, so the generated ids.xml is stable between runs.
     */
    static final Set<String> ids = new TreeSet<>();
    /**
     * Shared across every file and dir, so each android_X attr is declared once in total, not once
     * per file.
     */
    static final Set<String> newAttrsDeclared = new HashSet<>();            // android_X attrs declared so far

    /**
     * `pkg` is null when the AAR has no manifest or the manifest has no package; `hasRes` is true
     * when at least one res file was kept.
     */
    record Aar(Path file, Path dir, String pkg, boolean hasRes) {}

    public static void main(String[] args) throws Exception {
        long t0 = System.nanoTime();
        // Example: "--aars a.aar --r-java" gives aars -> "a.aar" and r-java -> "".
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("unexpected argument: " + args[i]);
            opt.put(args[i].substring(2), i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "");
        }
        List<Path> aars = paths(opt.get("aars")), testAars = paths(opt.get("test-aars"));
        // Paths are absolute and normalized by `paths`, so an AAR listed in both lists is removed
        // from the test list and unpacked only into the main classes.
        testAars.removeAll(aars);
        work = path("work");
        Files.createDirectories(work);
        // Unpacking runs before the work dir is cleared, so the stamp files it checks survive.
        unpackClasses(aars, path("classes"), "classes-main.stamp");
        unpackClasses(testAars, path("test-classes"), "classes-test.stamp");
        try (Stream<Path> s = Files.list(work)) {
            // Everything else is deleted, so each run starts from fresh copies of the res files
            // that the fix-ups rewrite in place.
            for (Path p : s.filter(p -> !p.toString().endsWith(".stamp")).toList()) delete(p);
        }
        Path gen = path("gen"), manifest = path("manifest"), apk = path("apk"), framework = path("framework");
        // Cleared so an R.java from an AAR that was dropped from the list does not linger.
        delete(gen);
        Files.createDirectories(gen);
        String appPkg = manifestPackage(manifest);
        // Must precede `fixUpRes`, which looks names up in `fwAttrs`.
        readFramework(framework);

        // res: app first, then the AARs in the given order (dependents first), then generated ids
        List<Path> resDirs = new ArrayList<>();
        // The app res is copied into work because the fix-ups rewrite files in place and must not
        // touch the source tree.
        Path appRes = work.resolve("app/res"), res = opt.containsKey("res") ? path("res") : null;
        Files.createDirectories(appRes);
        if (res != null && Files.isDirectory(res)) copyRes(res, appRes);
        resDirs.add(appRes);
        List<Aar> aarInfos = new ArrayList<>();
        for (int i = 0; i < aars.size(); i++) {
            // Example: index 3 and foo-1.2.aar give dir "003-foo-1.2"; the prefix keeps same-named
            // AARs apart and listings in list order.
            Aar a = extractAar(aars.get(i), work.resolve(String.format("%03d-%s", i, aars.get(i).getFileName().toString().replaceFirst("\\.aar$", ""))));
            aarInfos.add(a);
            if (a.hasRes()) resDirs.add(a.dir().resolve("res"));
        }
        Path publicXml = res == null ? null : res.resolve("values/public.xml");
        // Null when there is no public.xml; then only one aapt pass runs.
        List<String[]> publics = publicXml != null && Files.isRegularFile(publicXml) ? readPublic(publicXml) : null;
        int offset = 0;  // attr type - 1: the number of types of the stub base
        // Example: an attr id of 0x7f040000 has type byte 0x04, giving offset 3. A type byte of
        // 0x01 gives 0 and no feature mode. The last attr entry decides.
        if (publics != null) for (String[] p : publics) if (p[0].equals("attr")) offset = (Integer.decode(p[2]) >> 16 & 0xff) - 1;
        fixUpRes(resDirs, offset > 0);
        Path idsRes = work.resolve("ids/res/values");
        Files.createDirectories(idsRes);
        // The ids gathered by `finish` from every file are declared in a dir of their own, added
        // last, so each @id reference has a definition.
        Files.writeString(idsRes.resolve("ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + ids.stream().map(n -> "  <item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        // The parent of values, i.e. ids/res, is the dir aapt expects for -S.
        resDirs.add(idsRes.getParent());

        // The aapt option may carry a whole command with arguments, so it is split on whitespace.
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt").trim().split("\\s+")));
        cmd.addAll(List.of("package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString()));
        List<String> sources = new ArrayList<>();
        for (Path d : resDirs) sources.addAll(List.of("-S", d.toString()));
        Path assets = opt.containsKey("assets") ? path("assets") : null;
        if (assets != null && Files.isDirectory(assets)) sources.addAll(List.of("-A", assets.toString()));
        StringBuilder cmdLog = new StringBuilder();
        double aaptTime = 0;
        // Added to `cmd` before pass 1 copies it, so both passes number the types the same way.
        if (offset > 0) cmd.addAll(List.of("--feature-of", stubBase(offset, appPkg, framework).toString()));
        if (publics != null) {   // pass 1 without public.xml: which names exist
            long t = System.nanoTime();
            Path pass1 = work.resolve("pass1");
            Files.createDirectories(pass1);
            List<String> c1 = new ArrayList<>(cmd);
            c1.addAll(List.of("-J", pass1.toString(), "--output-text-symbols", pass1.toString()));
            c1.addAll(sources);
            cmdLog.append("# pass 1 (names only)\n").append(String.join(" ", c1)).append('\n');
            aapt(c1, work.resolve("aapt-pass1.log"));
            aaptTime += (System.nanoTime() - t) / 1e9;
            // Written into the app's res copy; `copyRes` skipped the original public.xml, so only
            // this filtered version reaches aapt.
            writePublic(publics, readRtxt(pass1.resolve("R.txt")).keySet(), offset, appRes.resolve("values/public.xml"));
        }
        // The text symbols land in work/R.txt, read back below.
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", work.toString()));
        cmd.addAll(sources);
        cmdLog.append(String.join(" ", cmd)).append('\n');
        // The log is written before aapt runs, so the command is on disk even when aapt fails.
        Files.writeString(work.resolve("aapt-cmd.txt"), cmdLog);
        long t = System.nanoTime();
        Files.createDirectories(apk.getParent());
        aapt(cmd, work.resolve("aapt.log"));
        aaptTime += (System.nanoTime() - t) / 1e9;
        // Keys look like "attr foo" and values like "0x7f040000", or "{ ... }" for styleables.
        Map<String, String> symbols = readRtxt(work.resolve("R.txt"));

        // aapt's R of the app is the one compiled: it holds every name of the hand-written R.java with
        // R.java's number (checked here; the build stops otherwise) and the resources added beside them.
        // It is moved to the root of the generated sources, where the pom's exclusion of the hand-written
        // com/lorretra/xymarket/R.java (relative to each source root) does not reach it.
        if (opt.containsKey("r-java")) {
            // Throws on any mismatch, so the move below only happens when every R.java id was
            // reproduced.
            diffRJava(path("r-java"), symbols);
            // With -m, aapt placed the app's R under gen in its package path.
            Files.move(gen.resolve(appPkg.replace('.', '/') + "/R.java"), gen.resolve("R.java"), StandardCopyOption.REPLACE_EXISTING);
        }
        writeAarRs(aarInfos, appPkg, symbols, gen);
        writeTestConfig(apk, manifest, appPkg);
        // The count with res excludes two dirs: the app's res and the generated ids dir.
        System.out.printf("AarPrep: %d AARs (%d with res, %d test-only), aapt %.1f s, total %.1f s%n",
                aars.size(), resDirs.size() - 2, testAars.size(), aaptTime, (System.nanoTime() - t0) / 1e9);
    }

    // ---- 1. classes ----

    static void unpackClasses(List<Path> aars, Path dest, String stampName) throws IOException {
        // The stamp lists the destination and then each AAR's path, size and modification time in
        // milliseconds; any change to these forces a full unpack.
        StringBuilder stamp = new StringBuilder(dest + "\n");
        for (Path a : aars) stamp.append(a).append(' ').append(Files.size(a)).append(' ').append(Files.getLastModifiedTime(a).toMillis()).append('\n');
        Path stampFile = work.resolve(stampName);
        if (Files.isDirectory(dest) && Files.isRegularFile(stampFile) && Files.readString(stampFile).contentEquals(stamp)) return;
        Files.createDirectories(dest);
        for (Path a : aars) try (ZipFile z = new ZipFile(a.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Only classes.jar and jars directly under libs/ are unpacked; deeper jars are
                // ignored.
                if (!e.getName().equals("classes.jar") && !e.getName().matches("libs/[^/]+\\.jar")) continue;
                try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                    for (ZipEntry j; (j = in.getNextEntry()) != null; ) {
                        String n = j.getName();
                        // Entries with "..", module descriptors, the jar manifest and signature
                        // files of the inner jars are not copied.
                        if (j.isDirectory() || n.contains("..") || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                                || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                        Path out = dest.resolve(n);
                        Files.createDirectories(out.getParent());
                        // Same-named classes overwrite earlier ones, so the last AAR in list order
                        // wins.
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Written only after every AAR was unpacked, so an interrupted run unpacks again next
        // time.
        Files.writeString(stampFile, stamp);
    }

    // ---- 2. res: copies and fix-ups ----

    /** -v30 and newer folders are dropped: aapt links against API 29. */
    static boolean newerThan29(String resDirName) {
        // Example: "drawable-night-v31" returns true, "values-v21" returns false, and a dir with
        // no version qualifier returns false.
        for (String q : resDirName.split("-")) if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) >= 30) return true;
        return false;
    }

    static void copyRes(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path rel = from.relativize(p);
                // Only type-dir/file pairs are copied; public.xml is left out because
                // `writePublic` writes the filtered one.
                if (rel.getNameCount() != 2 || newerThan29(rel.getName(0).toString()) || rel.toString().equals("values/public.xml")) continue;
                Files.createDirectories(to.resolve(rel).getParent());
                Files.copy(p, to.resolve(rel), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Aar extractAar(Path aar, Path dir) throws IOException {
        boolean hasRes = false;
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                // Example: "res/layout/a.xml" is kept and "res/layout-v30/a.xml" is dropped.
                boolean res = n.matches("res/[^/]+/[^/]+") && !newerThan29(n.split("/")[1]);
                // Apart from res files, only the AAR's R.txt and manifest are extracted.
                if (e.isDirectory() || n.contains("..") || !(res || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) continue;
                hasRes |= res;
                Files.createDirectories(dir.resolve(n).getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, dir.resolve(n), StandardCopyOption.REPLACE_EXISTING); }
            }
        }
        Path m = dir.resolve("AndroidManifest.xml");
        return new Aar(aar, dir, Files.exists(m) ? manifestPackage(m) : null, hasRes);
    }

    static List<Path> xmlFiles(Path res, boolean values) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only files directly inside a type dir count. Sorting makes the processing order the
            // same on every run.
            return s.filter(p -> p.toString().endsWith(".xml") && p.getNameCount() == res.getNameCount() + 2).filter(p -> {
                String d = p.getParent().getFileName().toString();
                // Non-values files exclude raw* dirs, whose xml files are not rewritten.
                return values ? d.startsWith("values") : !d.startsWith("values") && !d.startsWith("raw");
            }).sorted().toList();
        }
    }

    /**
     * Two passes. The first reads every dir so macros and enum values are complete before any file
     * changes. The second rewrites dir by dir, with `prior` holding the attrs that earlier dirs
     * define. Example: the app defines attr foo with a format; an AAR's top-level foo is then
     * removed, and its styleable entry becomes a plain reference.
     */
    static void fixUpRes(List<Path> resDirs, boolean featureMode) throws IOException {
        // first: macros, enum/flag values and the attrs that each dir defines
        List<Set<String>> defined = new ArrayList<>();
        for (Path res : resDirs) {
            Set<String> defs = new HashSet<>();
            for (Path f : xmlFiles(res, true)) {
                String s = stripComments(Files.readString(f, ISO_8859_1));
                for (Matcher m = MACRO.matcher(s); m.find(); ) macros.putIfAbsent(m.group(1), m.group(2).trim());
                for (Matcher m = ATTR.matcher(s); m.find(); ) {
                    String name = attr(NAME, m.group(1)), body = m.group(2) == null ? "" : m.group(2);
                    // Names with a namespace, such as android:X, are not local definitions.
                    if (name == null || name.contains(":")) continue;
                    // A bare <attr name="x"/> only refers to an attr; it counts as a definition
                    // only with a format or enum/flag children.
                    if (m.group(1).contains("format=") || ENUM.matcher(body).find()) defs.add(name);
                    Map<String, String> values = new LinkedHashMap<>();
                    for (Matcher e = ENUM.matcher(body); e.find(); ) values.put(attr(NAME, e.group(1)), attr(VALUE, e.group(1)));
                    if (!values.isEmpty()) enums.putIfAbsent(name, values);
                }
            }
            defined.add(defs);
        }
        Set<String> prior = new HashSet<>();
        for (int i = 0; i < resDirs.size(); i++) {
            for (Path f : xmlFiles(resDirs.get(i), true)) {
                // `orig` is kept so `finish` writes the file only when something changed.
                String s = Files.readString(f, ISO_8859_1), orig = s;
                s = stripComments(s);
                // Example: <id name="a"/> becomes <item type="id" name="a"/>.
                s = s.replaceAll("<id(\\s[^>]*?)(/?)>", "<item type=\"id\"$1$2>").replace("</id>", "</item>");
                // Example: <dimen name="w">50%p</dimen> becomes an item of type dimen with the
                // same value.
                s = s.replaceAll("<dimen(\\s[^>]*)>(\\s*-?[\\d.]+%p?\\s*)</dimen>", "<item type=\"dimen\"$1>$2</item>");
                // The definitions are dropped here; their values were captured in the first pass
                // and are inlined by `finish`.
                s = MACRO.matcher(s).replaceAll("");
                s = fixAttrs(s, prior);
                // Style items naming an android: attr not in the framework's public set are
                // removed.
                s = replace(s, Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(?:/>|>.*?</item>)", DOTALL),
                        m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
                if (featureMode) s = enumsToNumbers(s);
                finish(f, s, orig);
            }
            for (Path f : xmlFiles(resDirs.get(i), false)) {
                String s = Files.readString(f, ISO_8859_1);
                // Android attributes that the framework does not know are stripped from layouts,
                // drawables and other non-values xml.
                finish(f, replace(s, Pattern.compile("\\s+android:(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*')"),
                        m -> fwAttrs.contains(m.group(1)) ? m.group() : ""), s);
            }
            // Added after the dir is done, so a dir's own definitions never turn its own attrs
            // into references.
            prior.addAll(defined.get(i));
        }
    }

    /** Inlines macros, collects @id references and writes the file if it changed. */
    static void finish(Path f, String s, String orig) throws IOException {
        // Up to ten rounds resolve macros that refer to other macros. Unknown names stay as
        // written, and the bound ends cyclic chains.
        for (int n = 0; n < 10 && s.contains("@macro/"); n++)
            s = replace(s, Pattern.compile("@macro/([\\w.]+)"), m -> macros.getOrDefault(m.group(1), m.group()));
        // References are gathered after inlining, so ids that appear only through a macro are
        // still found.
        for (Matcher m = ID_REF.matcher(s); m.find(); ) ids.add(m.group(1));
        if (!s.equals(orig)) Files.writeString(f, s, ISO_8859_1);
    }

    /**
     * Styleables: duplicate attrs dropped, format removed from android: attrs, android: attrs newer than the
     * framework become a local attr android_X (declared once), attrs defined by an earlier dir become references.
     * Top-level attrs defined by an earlier dir are removed.
     */
    static String fixAttrs(String s, Set<String> prior) {
        // Sorted, so the added declarations appear in a stable order.
        Set<String> newDecls = new TreeSet<>();
        s = replace(s, STYLEABLE_OR_ATTR, m -> {
            // The self-closing styleable has nothing to rewrite.
            if (m.group(1) == null && m.group(2) == null && m.group(3) == null) return m.group();  // empty styleable
            if (m.group(1) == null) {  // top-level attr
                String name = attr(NAME, m.group(3));
                return name != null && prior.contains(name) ? "" : m.group();
            }
            // The styleable is rebuilt from its opening tag, carrying only the attr elements of
            // its body.
            StringBuilder out = new StringBuilder(m.group(1));
            Set<String> seen = new HashSet<>();
            for (Matcher a = ATTR.matcher(m.group(2)); a.find(); ) {
                String name = attr(NAME, a.group(1)), el = a.group();
                if (name == null) continue;
                if (name.startsWith("android:")) {
                    String x = name.substring(8);
                    // Framework attrs keep only their name, dropping any format.
                    if (fwAttrs.contains(x)) el = "<attr name=\"" + name + "\"/>";
                    else {
                        name = "android_" + x;
                        el = "<attr name=\"" + name + "\"/>";
                        // Declared only when no earlier dir defines it and no earlier file has
                        // declared it.
                        if (!prior.contains(name) && newAttrsDeclared.add(name)) newDecls.add(name);
                    }
                } else if (prior.contains(name)) el = "<attr name=\"" + name + "\"/>";
                // A repeated name keeps its first occurrence.
                if (seen.add(name)) out.append("\n    ").append(el);
            }
            return out.append("\n  </declare-styleable>").toString();
        });
        if (newDecls.isEmpty()) return s;
        String decl = newDecls.stream().map(n -> "  <attr name=\"" + n + "\"/>\n").collect(Collectors.joining());
        // Relies on the file containing </resources>; the new declarations go just before it.
        int end = s.lastIndexOf("</resources>");
        return s.substring(0, end) + decl + s.substring(end);
    }

    /** In feature mode aapt cannot resolve enum/flag names of the package's own attrs in style items: write numbers. */
    static String enumsToNumbers(String s) {
        // Matches only items with a name and plain text content.
        Pattern item = Pattern.compile("(<item\\s+name=\"([\\w.]+)\"\\s*>)([^<]*)(</item>)");
        // Only styles with a body are searched; self-closing styles are skipped by the lookbehind.
        return replace(s, Pattern.compile("<style\\b[^>]*(?<!/)>.*?</style>", DOTALL), st -> replace(st.group(), item, m -> {
            Map<String, String> values = enums.get(m.group(2));
            String v = m.group(3).trim();
            // Example: "center|top" passes the shape check. Values with other characters, or an
            // attr without known enum values, stay unchanged.
            if (values == null || !v.matches("\\w+(\\s*\\|\\s*\\w+)*")) return m.group();
            String[] parts = v.split("\\s*\\|\\s*");
            // A single unknown name leaves the whole item as written.
            if (!Arrays.stream(parts).allMatch(values::containsKey)) return m.group();
            // A single name becomes its declared value string unchanged, e.g. "1" or "0x10".
            if (parts.length == 1) return m.group(1) + values.get(v) + m.group(4);
            long bits = 0;
            for (String p : parts) bits |= Long.decode(values.get(p));
            // Flags are ORed together. Example: 0x30 and 0x11 give "0x31". The mask turns a -1
            // into 0xffffffff.
            return m.group(1) + "0x" + Long.toHexString(bits & 0xffffffffL) + m.group(4);
        }));
    }

    // ---- 3. aapt, public.xml, stub base ----

    static void aapt(List<String> cmd, Path log) throws IOException, InterruptedException {
        // Standard output and errors both go to the log.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        if (p.waitFor() != 0) {
            List<String> lines = Files.readAllLines(log, ISO_8859_1), errors = lines.stream().filter(l -> l.toLowerCase().contains("error")).toList();
            if (!errors.isEmpty()) lines = errors;
            // The last 40 lines mentioning "error" are printed, or the last 40 lines of the log
            // when none mention it.
            lines.subList(Math.max(0, lines.size() - 40), lines.size()).forEach(System.err::println);
            throw new IllegalStateException("aapt failed (exit " + p.exitValue() + "), see " + log);
        }
    }

    /** public.xml entries as {type, name, id}. */
    static List<String[]> readPublic(Path f) throws IOException {
        // A missing type, name or id attribute leaves null in its slot.
        List<String[]> out = new ArrayList<>();
        for (Matcher m = Pattern.compile("<public\\b([^>]*)/?>").matcher(stripComments(Files.readString(f, ISO_8859_1))); m.find(); )
            out.add(new String[] {attr(Pattern.compile("\\btype=\"([^\"]*)\""), m.group(1)), attr(NAME, m.group(1)),
                    attr(Pattern.compile("\\bid=\"([^\"]*)\""), m.group(1))});
        return out;
    }

    /** Declares only names that exist (pass 1), with ids lowered by the stub base's type count. */
    static void writePublic(List<String[]> publics, Set<String> existing, int offset, Path out) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> dropped = new ArrayList<>();
        for (String[] p : publics) {
            int id = Integer.decode(p[2]);
            // Names are looked up as R.txt writes them, with dots turned into underscores. Entries
            // whose type byte is at or below `offset` fall in the stub base's types and are
            // dropped.
            if (!existing.contains(p[0] + " " + p[1].replace('.', '_')) || (id >> 16 & 0xff) <= offset) dropped.add(p[0] + "/" + p[1]);
            else sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", p[0], p[1], id - (offset << 16)));
        }
        Files.writeString(out, sb.append("</resources>\n"), ISO_8859_1);
        // Written on every run, empty when nothing was dropped.
        Files.write(work.resolve("public-dropped.txt"), dropped);
        if (!dropped.isEmpty()) System.out.println("AarPrep: " + dropped.size() + " public.xml names not in res (see public-dropped.txt)");
    }

    /** A base apk of the same package with `types` types (attr first): aapt then numbers the app's types from types+1. */
    static Path stubBase(int types, String pkg, Path framework) throws Exception {
        Path dir = work.resolve("stub");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg + "\"/>\n");
        // At most 11 item types are available, so `types` must be 12 or less; more fails with an
        // index error.
        List<String> typeNames = List.of("anim", "animator", "array", "bool", "color", "dimen", "drawable", "fraction", "integer", "interpolator", "layout");
        StringBuilder sb = new StringBuilder("<resources>\n  <attr name=\"aarprep_stub\"/>\n");
        // Example: types 3 gives the attr plus items of type anim and animator.
        for (int i = 0; i < types - 1; i++) sb.append("  <item type=\"").append(typeNames.get(i)).append("\" name=\"aarprep_stub\">@null</item>\n");
        Files.writeString(dir.resolve("res/values/stub.xml"), sb.append("</resources>\n"));
        Path apk = work.resolve("stub-base.apk");
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt").trim().split("\\s+")));
        cmd.addAll(List.of("package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(), "-I", framework.toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        aapt(cmd, work.resolve("aapt-stub.log"));
        return apk;
    }

    // ---- 4. R.java diff, AAR R classes, test config ----

    /** "int attr foo 0x7f040000" / "int[] styleable Foo { ... }" as "type name" -> value. */
    static Map<String, String> readRtxt(Path f) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (Files.isRegularFile(f)) for (String l : Files.readAllLines(f)) {
            // The limit of 4 keeps a styleable's "{ a, b }" list whole as the value.
            String[] p = l.trim().split(" ", 4);
            if (p.length == 4) out.put(p[1] + " " + p[2], p[3]);
        }
        return out;
    }

    static List<Integer> ints(String list, Map<String, Integer> own) {
        List<Integer> out = new ArrayList<>();
        // Example: "{ android.R.attr.text, R.attr.foo }" gives the framework id of text and the
        // value of attr.foo from `own`.
        for (String t : list.replaceAll("[{}\\s]", "").split(",")) {
            if (t.isEmpty()) continue;
            Integer v = t.startsWith("android.R.attr.") ? fwAttrIds.get(t.substring(15))
                    : t.matches("[-0-9].*") ? Long.decode(t).intValue() : own.get(t.replaceFirst("^.*\\bR\\.", ""));
            out.add(v == null ? 0 : v);
        }
        return out;
    }

    static void diffRJava(Path rJava, Map<String, String> symbols) throws IOException {
        // Comments are removed so commented-out fields are not compared.
        String s = Files.readString(rJava).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
        Map<String, String> fields = new LinkedHashMap<>();  // "type name" -> value expression
        Matcher m = Pattern.compile("class\\s+(\\w+)\\s*\\{|\\bint(\\[\\])?\\s+(\\w+)\\s*=\\s*([^;]*);").matcher(s);
        for (String type = null; m.find(); )
            if (m.group(1) != null) type = m.group(1);
            else fields.put(type + " " + m.group(3), m.group(4).trim());
        Map<String, Integer> own = new HashMap<>();
        // Scalar literals are collected so that array elements naming R fields can be resolved.
        fields.forEach((k, v) -> { if (!v.startsWith("{") && v.matches("[-0-9].*")) own.put(k.replace(' ', '.'), Long.decode(v).intValue()); });
        List<String> bad = new ArrayList<>();
        for (var e : fields.entrySet()) {
            String got = symbols.get(e.getKey());
            List<Integer> want = ints(e.getValue(), own), have = got == null ? null : ints(got, Map.of());
            // Both sides are compared as resolved ints, so hex and decimal spellings of the same
            // id are equal.
            if (!want.equals(have)) bad.add(e.getKey().replace(' ', '/') + ": R.java " + hex(want) + ", aapt " + (have == null ? "missing" : hex(have)));
        }
        // Example: "120 of 125 reproduced".
        String head = (fields.size() - bad.size()) + " of " + fields.size() + " reproduced";
        Files.writeString(work.resolve("r-java-diff.txt"), head + "\n" + String.join("\n", bad) + (bad.isEmpty() ? "" : "\n"));
        System.out.println("AarPrep: R.java ids " + head + (bad.isEmpty() ? "" : ", see " + work.resolve("r-java-diff.txt")));
        if (!bad.isEmpty()) throw new IllegalStateException("R.java ids not reproduced: " + bad);
    }

    static String hex(List<Integer> v) {
        // Values above 0xffff are shown in hex and smaller ones in decimal; negatives compare
        // unsigned and so print as hex. A single value has no braces.
        return v.stream().map(i -> Integer.toUnsignedLong(i) > 0xffff ? String.format("0x%08x", i) : i.toString()).collect(Collectors.joining(", ", v.size() == 1 ? "" : "{", v.size() == 1 ? "" : "}"));
    }

    static void writeAarRs(List<Aar> aars, String appPkg, Map<String, String> symbols, Path gen) throws IOException {
        Map<String, Map<String, Map<String, String>>> pkgs = new TreeMap<>();  // package -> type -> field -> declaration
        Set<String> missing = new TreeSet<>();
        for (Aar a : aars) {
            // AARs without a package, or sharing the app's package, are skipped; the app's R is
            // already generated.
            if (a.pkg() == null || a.pkg().equals(appPkg)) continue;
            for (String l : Files.exists(a.dir().resolve("R.txt")) ? Files.readAllLines(a.dir().resolve("R.txt")) : List.<String>of()) {
                String[] p = l.trim().split(" ", 4);
                if (p.length < 4) continue;
                // The id comes from the final aapt output, not from the AAR's own R.txt.
                String v = symbols.get(p[1] + " " + p[2]);
                if (v == null) {
                    missing.add(p[1] + "/" + p[2] + " (" + a.pkg() + ")");
                    // Fallback: 0 for an int, or an array of zeros with the same length as the
                    // AAR's list.
                    v = p[0].equals("int") ? "0" : "{ " + String.join(", ", Collections.nCopies(ints(p[3], Map.of()).size(), "0")) + " }";
                }
                // AARs sharing a package merge into one R. The first AAR to declare a field wins,
                // and packages and types are sorted by name.
                pkgs.computeIfAbsent(a.pkg(), k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new LinkedHashMap<>())
                        .putIfAbsent(p[2], "public static final " + p[0] + " " + p[2] + " = " + v + ";");
            }
        }
        for (var pkg : pkgs.entrySet()) {
            StringBuilder sb = new StringBuilder("/* Generated by tools/AarPrep.java from the AAR's R.txt with aapt's ids. */\npackage ")
                    .append(pkg.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (var type : pkg.getValue().entrySet()) {
                sb.append("\n    public static final class ").append(type.getKey()).append(" {\n        private ").append(type.getKey()).append("() {}\n");
                for (String decl : type.getValue().values()) sb.append("        ").append(decl).append('\n');
                sb.append("    }\n");
            }
            Path out = gen.resolve(pkg.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n"));
        }
        // The header counts symbols that were written as zeros.
        Files.writeString(work.resolve("missing-symbols.txt"), missing.size() + " AAR R symbols not in aapt's output (0 in their R)\n"
                + missing.stream().map(x -> x + "\n").collect(Collectors.joining()));
    }

    static void writeTestConfig(Path apk, Path manifest, String appPkg) throws IOException {
        Path out = path("test-config");
        StringBuilder sb = new StringBuilder("android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest + "\n");
        if (opt.containsKey("r-java")) {
            Matcher m = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE).matcher(Files.readString(path("r-java")));
            // Added only when the hand-written R.java declares a package different from the
            // manifest's.
            if (m.find() && !m.group(1).equals(appPkg)) sb.append("android_custom_package=").append(m.group(1)).append('\n');
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb);
    }

    // ---- helpers ----

    static void readFramework(Path framework) throws Exception {
        Path dump = work.resolve("framework-attrs.txt");
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt").trim().split("\\s+")));
        cmd.addAll(List.of("dump", "resources", framework.toString()));
        aapt(cmd, dump);
        // Only framework attr spec lines with the given flags prefix are taken.
        Matcher m = Pattern.compile("spec resource (0x0101\\w{4}) android:attr/(\\w+): flags=0x4").matcher(Files.readString(dump, ISO_8859_1));
        while (m.find()) fwAttrIds.put(m.group(2), Integer.decode(m.group(1)));
        fwAttrs = fwAttrIds.keySet();
        // Fewer than 1000 names means the dump could not be read, and the run stops.
        if (fwAttrs.size() < 1000) throw new IllegalStateException("cannot read the public attrs of " + framework);
        Files.delete(dump);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Returns null when the manifest has no package attribute.
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest, ISO_8859_1));
        return m.find() ? m.group(1) : null;
    }

    static String replace(String s, Pattern p, java.util.function.Function<MatchResult, String> f) {
        // Results are quoted, so "$" and "\" in replacement text are taken literally.
        return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
    }

    static String stripComments(String s) { return s.replaceAll("(?s)<!--.*?-->", ""); }

    static String attr(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static List<Path> paths(String list) {
        List<Path> out = new ArrayList<>();
        // Split on the platform path separator. Paths are made absolute and normalized so that
        // equal paths compare equal in `removeAll`.
        if (list != null) for (String s : list.split(File.pathSeparator)) if (!s.isBlank()) out.add(Path.of(s.trim()).toAbsolutePath().normalize());
        return out;
    }

    static Path path(String key) {
        String v = opt.get(key);
        // Absent and empty options both fail, so a required option cannot be given without a
        // value.
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing --" + key);
        return Path.of(v).toAbsolutePath().normalize();
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent dirs.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
