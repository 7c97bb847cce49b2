// The Android part of the Maven build, run by exec-maven-plugin before compiling:
//   java build/AndroidResources.java <project dir> <target dir>
// 1. Unpacks the libraries copied to target/libs (AARs: classes.jar, libs/*.jar, res/) into
//    target/classes, and the test AARs of target/test-libs into target/test-classes.
// 2. Links src/main/res and every AAR's res/ with Debian's aapt (v1) against the API 29 framework,
//    after rewriting the AAR syntax that aapt v1 does not read.
// 3. R.java keeps the app's anim at type 0x01, where aapt v1 wants attr: res/values/public.xml
//    pins anim to type 0x02, and the linked resources, compiled XML and library R classes then get
//    the two type ids swapped.
// 4. Fails when an id of the generated app R differs from the hand-written R.java (which is the
//    one compiled); writes the library R classes and Robolectric's test_config.properties.
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static final String APP_PACKAGE = "com.evmenex.drawingapp.neondraw";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** The type ids exchanged after linking: attr (0x01 for aapt) and anim (pinned to 0x02). */
    static final int ATTR_SLOT = 1, ANIM_SLOT = 2;

    /**
     * Arguments are the project directory then the target directory; no check is made, so fewer
     * than two throws. Libraries are unpacked first because that fills resDirs and packages, which
     * the aapt command then reads.
     */
    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), target = Paths.get(args[1]);
        // The aar-res tree is cleared on each run, so resources of a library that was removed from
        // libs are not linked again.
        Path classes = target.resolve("classes"), libRes = target.resolve("aar-res");
        // The app's own res is the first -S directory; aapt v1 gives the leftmost directory
        // precedence when the same resource is defined twice.
        List<String> resDirs = new ArrayList<>(List.of(project.resolve("src/main/res").toString()));
        // A TreeSet keeps the library packages sorted and without duplicates, so the
        // --extra-packages list comes out the same on every run.
        Set<String> packages = new TreeSet<>();
        deleteTree(libRes);
        // list() returns the files sorted, so they unpack in a fixed order, and a later library's
        // class file overwrites an earlier one with the same path.
        for (Path lib : list(target.resolve("libs"))) {
            unpack(lib, classes, libRes, resDirs, packages);
        }
        for (Path lib : list(target.resolve("test-libs"))) {
            // Null res, resDirs and packages mean only the jars of test libraries are used: their
            // resources are neither linked nor given an R class.
            unpack(lib, target.resolve("test-classes"), null, null, null);
        }
        // aapt already writes the app's R from the manifest package, so the app package is dropped
        // here to avoid asking for it a second time.
        packages.remove(APP_PACKAGE);

        Path gen = target.resolve("aapt-gen"), linked = target.resolve("linked.apk");
        // Clearing aapt-gen matters because every R.java found under it below is treated as
        // current output.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R.java under package directories in -J, --auto-add-overlay lets a later -S
        // directory add resources the earlier ones lack, and --extra-packages writes one R per
        // library package with the same ids.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--max-res-version", "29", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-A", project.resolve("src/main/assets").toString(), "-I", FRAMEWORK,
                "-F", linked.toString(), "-J", gen.toString(), "--extra-packages", String.join(":", packages)));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // inheritIO sends aapt's messages straight to the build output; a non-zero exit stops the
        // build.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // linked.apk keeps aapt's ids; app.apk, the copy with attr and anim exchanged, is the one
        // Robolectric is pointed at below.
        swapApk(linked, target.resolve("app.apk"));
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Path appR = null;
        for (Path r : Files.walk(gen).filter(p -> p.endsWith("R.java")).collect(Collectors.toList())) {
            // Every R is rewritten with swapIds before use, so library R classes and the check
            // agree with the patched app.apk.
            String text = swapIds(new String(Files.readAllBytes(r), StandardCharsets.UTF_8));
            Path rel = gen.relativize(r);
            // rel is compared with a slash-separated path, e.g.
            // com/evmenex/drawingapp/neondraw/R.java for the app package.
            if (rel.toString().equals(APP_PACKAGE.replace('.', '/') + "/R.java")) {
                appR = r;
                // The generated app R is only compared, never written: the hand-written R.java
                // under src/main/java stays the compiled one.
                checkIds(text, project.resolve("src/main/java").resolve(rel));
            } else {
                Files.createDirectories(rOut.resolve(rel).getParent());
                // Library R classes go to generated-sources/r under their own package path.
                Files.write(rOut.resolve(rel), text.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (appR == null) {
            throw new IllegalStateException("aapt wrote no R for " + APP_PACKAGE);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml"),
                "android_merged_assets=" + project.resolve("src/main/assets"),
                "android_resource_apk=" + target.resolve("app.apk"),
                "android_custom_package=" + APP_PACKAGE));
    }

    /**
     * A missing directory gives an empty list rather than an error, so builds without libs or
     * test-libs still run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return Collections.emptyList();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse path order puts each file before its parent directory, so every
                // directory is already empty when Files.delete reaches it.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    // ---- 1. Libraries ----

    static void unpack(Path lib, Path classes, Path libRes, List<String> resDirs, Set<String> packages)
            throws IOException {
        String name = lib.getFileName().toString();
        // A bare jar has no resources or manifest, so its classes are unpacked and nothing else is
        // recorded.
        if (name.endsWith(".jar")) {
            try (InputStream in = Files.newInputStream(lib)) {
                unpackJar(in, classes);
            }
            return;
        }
        // Cutting the last four characters drops the .aar suffix, e.g. core.aar gives
        // aar-res/core/res; with libRes null, res stays null and res/ entries are skipped.
        Path res = libRes == null ? null : libRes.resolve(name.substring(0, name.length() - 4)).resolve("res");
        boolean hasSymbols = false;
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(lib))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String entry = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // && binds tighter than ||, so this is classes.jar, or any jar under libs/.
                if (entry.equals("classes.jar") || entry.startsWith("libs/") && entry.endsWith(".jar")) {
                    // The nested jar is read straight from the current AAR entry; the empty
                    // close() keeps the outer AAR stream open for the entries that follow.
                    unpackJar(new FilterInputStream(zip) {
                        @Override
                        public void close() {
                        }
                    }, classes);
                } else if (res != null && entry.startsWith("res/")) {
                    // substring(4) strips the leading res/, so res/values/values.xml lands at
                    // <res>/values/values.xml.
                    Path out = res.resolve(entry.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.readAllBytes());
                } else if (entry.equals("R.txt")) {
                    // An AAR whose R.txt is empty declares no resource symbols and so needs no R
                    // class of its own.
                    hasSymbols = zip.readAllBytes().length > 0;
                } else if (entry.equals("AndroidManifest.xml")) {
                    manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        if (res != null && Files.isDirectory(res)) {
            rewrite(res);
            resDirs.add(res.toString());
        }
        // The first package attribute in the manifest text is taken; with no manifest entry the
        // text is empty and nothing matches.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // A package is added only for main libraries whose R.txt has content and whose manifest
        // names a package.
        if (packages != null && hasSymbols && m.find()) {
            packages.add(m.group(1));
        }
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String entry = e.getName();
            // module-info and META-INF files are skipped, except META-INF/services, whose service
            // registrations must reach the classpath.
            if (e.isDirectory() || entry.endsWith("module-info.class")
                    || entry.startsWith("META-INF/") && !entry.startsWith("META-INF/services/")) {
                continue;
            }
            Path out = classes.resolve(entry);
            Files.createDirectories(out.getParent());
            // Entries overwrite files already present, so the last jar unpacked wins on a clash.
            Files.write(out, jar.readAllBytes());
        }
    }

    // ---- 2. AAR syntax that aapt v1 does not read ----

    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /**
     * Matches a dimen whose whole value is a number with a percent sign, e.g. <dimen
     * name="w">50%</dimen>.
     */
    static final Pattern PERCENT = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>");

    /**
     * Works in two passes over one AAR's XML files: the first gathers every macro body and
     * percentage dimen name, the second rewrites each file in place with them.
     */
    static void rewrite(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Material's <macro>s are expanded where they are used.
        Map<String, String> macros = new HashMap<>();
        Set<String> fractions = new HashSet<>();
        for (Path xml : xmls) {
            Matcher m = MACRO.matcher(read(xml));
            while (m.find()) {
                // Keyed by the full reference text, e.g. @macro/m maps to the macro's body.
                macros.put("@macro/" + m.group(1), m.group(2));
            }
            m = PERCENT.matcher(read(xml));
            while (m.find()) {
                fractions.add(m.group(1));
            }
        }
        for (Path xml : xmls) {
            // Definitions are removed before expansion; the leading \s* in MACRO also removes the
            // whitespace before each one.
            String text = MACRO.matcher(read(xml)).replaceAll("");
            // Up to five rounds expand macros whose bodies name other macros, e.g. @macro/a to
            // @macro/b to its value; references left after five rounds stay as they are.
            for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/[\\w.]+").matcher(text);
                StringBuffer out = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(out, Matcher.quoteReplacement(macros.get(m.group())));
                }
                text = m.appendTail(out).toString();
            }
            text = text.replaceAll("<id name=", "<item type=\"id\" name=")
                    // Re-declared android: attrs take no format.
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    // A percentage is a fraction to aapt v1.
                    .replaceAll(PERCENT.pattern(), "<item name=\"$1\" type=\"fraction\">$2</item>");
            // lStar (API 31) is unknown to the API 29 framework: a local attr keeps androidx.core's
            // R.styleable.ColorStateListItem_android_lStar.
            text = text.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
            // References to a dimen that became a fraction are retargeted only when the reference
            // is an element's whole text, the < after the name marking its end.
            for (String name : fractions) {
                text = text.replace("@dimen/" + name + "<", "@fraction/" + name + "<");
            }
            if (!xml.getParent().getFileName().toString().startsWith("values")) {
                // aapt v1 knows an id only once a file it read has declared it.
                text = text.replace("=\"@id/", "=\"@+id/");
            }
            // Files are overwritten in place; they are copies under target/aar-res, which main
            // recreates on each run.
            Files.write(xml, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    // ---- 3. Swapping the attr and anim type ids ----

    static int swapId(int id) {
        // Bits 16 to 23 hold the type id and the top byte the package id; only app ids (0x7f) of
        // type 1 or 2 change, so framework ids pass through, e.g. 0x7f010005 becomes 0x7f020005
        // and 0x01010000 stays.
        int type = id >>> 16 & 0xff;
        if (id >>> 24 != 0x7f || type != ATTR_SLOT && type != ANIM_SLOT) {
            return id;
        }
        // The mask clears the type byte before the other slot's id is put there.
        return id & 0xff00ffff | (type == ATTR_SLOT ? ANIM_SLOT : ATTR_SLOT) << 16;
    }

    /** A Res_value at pos: references and attribute references carry an id. */
    static void swapValue(ByteBuffer b, int pos) {
        // Byte 3 of a Res_value is its data type and bytes 4 to 7 its data; 0x01 and 0x02 are
        // reference and attribute, 0x07 and 0x08 their dynamic forms.
        int dataType = b.get(pos + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(pos + 4, swapId(b.getInt(pos + 4)));
        }
    }

    static int u16(ByteBuffer b, int pos) {
        return b.getShort(pos) & 0xffff;
    }

    static void swapTable(ByteBuffer b) {
        // Chunks start after the table header, whose size is the u16 at offset 2, and each chunk's
        // total size is the int at offset 4; only package chunks (0x0200) hold ids.
        for (int pos = u16(b, 2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            if (u16(b, pos) == 0x0200) {
                swapPackage(b, pos);
            }
        }
    }

    static void swapPackage(ByteBuffer b, int pkg) {
        // The type names are the type string pool in id order: exchange their offsets.
        int pool = pkg + b.getInt(pkg + 268);
        // The offset array follows the pool header (size at pool+2), one int per string; entry 0
        // names type id 1 and entry 1 type id 2, so exchanging them renames the two types.
        int offsets = pool + u16(b, pool + 2);
        int first = b.getInt(offsets + 4 * (ATTR_SLOT - 1));
        b.putInt(offsets + 4 * (ATTR_SLOT - 1), b.getInt(offsets + 4 * (ANIM_SLOT - 1)));
        b.putInt(offsets + 4 * (ANIM_SLOT - 1), first);
        int end = pkg + b.getInt(pkg + 4);
        // Inside the package, 0x0202 is a type spec chunk and 0x0201 a type chunk; both keep their
        // type id in the byte at offset 8.
        for (int c = pkg + u16(b, pkg + 2); c < end; c += b.getInt(c + 4)) {
            int type = u16(b, c);
            if (type != 0x0201 && type != 0x0202) {
                continue;
            }
            // The type byte is pushed through swapId as a fake 0x7f id, so only ids 1 and 2 are
            // exchanged.
            b.put(c + 8, (byte) (swapId(0x7f000000 | (b.get(c + 8) & 0xff) << 16) >>> 16));
            // A type spec holds only flags per entry, no values, so after its id nothing else
            // needs patching.
            if (type == 0x0202) {
                continue;
            }
            // Entry count is at +12 and the entries start at +16; the int offsets of the entries
            // follow the chunk header.
            int count = b.getInt(c + 12), entries = c + b.getInt(c + 16), index = c + u16(b, c + 2);
            for (int i = 0; i < count; i++) {
                int offset = b.getInt(index + 4 * i);
                // -1 marks an entry with no value in this configuration.
                if (offset == -1) {
                    continue;
                }
                int e = entries + offset;
                // Flag 0x0001 marks a complex (map) entry; a simple entry's Res_value comes right
                // after its header, whose size is the u16 at its start.
                if ((u16(b, e + 2) & 0x0001) == 0) {
                    swapValue(b, e + u16(b, e));
                    continue;
                }
                // A map entry holds its parent id at +8 and its map count at +12; each 12-byte map
                // is an attr id followed by a Res_value, both of which may point at app attrs.
                b.putInt(e + 8, swapId(b.getInt(e + 8)));
                int maps = b.getInt(e + 12);
                for (int m = 0, map = e + u16(b, e); m < maps; m++, map += 12) {
                    b.putInt(map, swapId(b.getInt(map)));
                    swapValue(b, map + 4);
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        for (int pos = u16(b, 2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            int type = u16(b, pos), header = u16(b, pos + 2), size = b.getInt(pos + 4);
            if (type == 0x0180) {
                // The resource map is one attr id per int, matching the string pool's attribute
                // names.
                for (int i = pos + header; i < pos + size; i += 4) {
                    b.putInt(i, swapId(b.getInt(i)));
                }
            } else if (type == 0x0102) {
                int ext = pos + header;
                // The attribute extension gives the first attribute's offset, each attribute's
                // size and their count; each attribute's Res_value sits at byte 12.
                int start = u16(b, ext + 8), attrSize = u16(b, ext + 10), count = u16(b, ext + 12);
                for (int i = 0; i < count; i++) {
                    swapValue(b, ext + start + i * attrSize + 12);
                }
            }
        }
    }

    static void swapApk(Path in, Path out) throws IOException {
        try (ZipFile apk = new ZipFile(in.toFile());
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(apk.entries())) {
                byte[] data;
                try (InputStream s = apk.getInputStream(e)) {
                    data = s.readAllBytes();
                }
                // Both binary formats are little-endian, and the ByteBuffer writes through to
                // data, so the patched bytes are what gets copied.
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                String name = e.getName();
                if (name.equals("resources.arsc")) {
                    swapTable(b);
                } else if (name.endsWith(".xml") && data.length > 8 && u16(b, 0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry copy = new ZipEntry(name);
                if (name.equals("resources.arsc")) {
                    // Kept uncompressed, as Android maps it.
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    // A STORED entry needs its size and CRC set before putNextEntry, otherwise
                    // ZipOutputStream throws.
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
    }

    static String swapIds(String java) {
        // Only lowercase hex after 0x7f matches, as aapt writes it; e.g. 0x7f010003 is rewritten
        // as 0x7f020003, including ids in int arrays.
        Matcher m = Pattern.compile("0x7f([0-9a-f]{6})").matcher(java);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.format("0x%08x", swapId(0x7f000000 | Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- 4. The hand-written R.java against aapt's ----

    static Map<String, Long> fields(String java) {
        Map<String, Long> ids = new TreeMap<>();
        String type = "";
        // class X sets the current inner class; a scalar int field is then named X.field. int[]
        // arrays never match, since the name must follow int and a space.
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(java);
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else {
                // Long.decode takes both hex ids and the decimal styleable indexes.
                ids.put(type + "." + m.group(2), Long.decode(m.group(3)));
            }
        }
        return ids;
    }

    static void checkIds(String generated, Path handWritten) throws IOException {
        Map<String, Long> linked = fields(generated);
        List<String> wrong = new ArrayList<>();
        // Only names present in both R classes are compared; a field missing from either side is
        // not reported.
        fields(new String(Files.readAllBytes(handWritten), StandardCharsets.UTF_8)).forEach((name, id) -> {
            Long got = linked.get(name);
            if (got != null && !got.equals(id)) {
                wrong.add(String.format("%s: R.java 0x%08x, aapt 0x%08x", name, id, got));
            }
        });
        if (!wrong.isEmpty()) {
            throw new IllegalStateException("resource ids differ from R.java (pin them in res/values/public.xml):\n"
                    + String.join("\n", wrong));
        }
    }
}
