#!/usr/bin/env python3
"""generate-sources step of the app module.
1. Links into target/src every source of ../src/main/java that is not listed in not-compiled.txt, and the library
   stand-ins ../stubs/<name>/ (all but the backend, which the tests compile).
2. Runs Debian's aapt: R for the manifest package, com.milavel.wanzhongfilm and com.milavel.base, the resource
   package app.ap_ that Robolectric reads, and an R class for each library with resources (from its R.txt, with the
   app's ids)."""
import os, re, shutil, subprocess, sys

root, target = (os.path.abspath(a) for a in sys.argv[1:3])
java = os.path.join(root, "src/main/java")
here = os.path.dirname(os.path.abspath(__file__))

# 1. sources
skip = []
for line in open(os.path.join(here, "not-compiled.txt"), encoding="utf-8"):
    line = line.split("#", 1)[0].strip()
    if line:
        skip.append(line.rstrip("/"))
src = os.path.join(target, "src")
shutil.rmtree(src, ignore_errors=True)


def link_tree(base, rel_filter):
    for d, _, files in os.walk(base):
        for f in files:
            if not f.endswith((".kt", ".java")):
                continue
            path = os.path.join(d, f)
            rel = os.path.relpath(path, base)
            if rel_filter(rel):
                out = os.path.join(src, rel)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                os.symlink(path, out)


link_tree(java, lambda rel: not any(rel == s or rel.startswith(s + "/") for s in skip))
stubs = os.path.join(root, "stubs")
if os.path.isdir(stubs):
    for name in sorted(os.listdir(stubs)):
        if name != "backend" and os.path.isdir(os.path.join(stubs, name)):
            link_tree(os.path.join(stubs, name), lambda rel: True)

# 2. resources
libs = [l.rstrip("\n").split("\t") for l in open(os.path.join(root, "android-libs/target/unpacked/libs.txt"))]
gen = os.path.join(target, "generated-sources/r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
ap = os.path.join(target, "app.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-S", os.path.join(root, "src/main/res")]
for _, _, res, _ in libs:
    cmd += ["-S", res]
if os.path.isdir(os.path.join(root, "src/main/assets")):
    cmd += ["-A", os.path.join(root, "src/main/assets")]
cmd += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
        "--extra-packages", "com.milavel.base:com.milavel.wanzhongfilm", "--output-text-symbols", target, "-F", ap]
subprocess.check_call(cmd)

ids = {}
for line in open(os.path.join(target, "R.txt"), encoding="utf-8"):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    ids[(typ, name)] = (kind, value)
for name, package, _, rtxt in libs:
    if not os.path.exists(rtxt):
        continue
    types = {}
    for line in open(rtxt, encoding="utf-8"):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            types.setdefault(parts[1], []).append(parts[2])
    out = os.path.join(gen, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for typ, names in sorted(types.items()):
            f.write("    public static final class %s {\n" % typ)
            for n in names:
                kind, value = ids[(typ, n)]
                value = value.replace("{", "{ ").replace("}", " }") if kind == "int[]" else value
                f.write("        public static final %s %s = %s;\n" % (kind, n, value))
            f.write("    }\n")
        f.write("}\n")

props = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
os.makedirs(os.path.dirname(props), exist_ok=True)
package = re.search(r'package="([^"]+)"', open(os.path.join(root, "src/main/AndroidManifest.xml")).read()).group(1)
with open(props, "w") as f:
    f.write("android_resource_apk=%s\nandroid_custom_package=%s\n" % (ap, package))
