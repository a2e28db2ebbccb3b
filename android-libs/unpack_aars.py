#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to target/aars: merges their classes into target/classes,
rewrites the aapt2-only forms in their res/ for Debian's aapt, relocates vlayout to androidx and the Kotlin
synthetic-view plugin to the unshaded compiler, and lists the libraries' res dirs for the app's aapt run."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
aars, unpacked, classes, tools = (os.path.join(target, d) for d in ("aars", "unpacked", "classes", "tools"))
stamp = os.path.join(unpacked, "libs.txt")
if os.path.exists(stamp) and os.path.getmtime(stamp) > max(os.path.getmtime(a) for a in glob.glob(aars + "/*.aar")):
    sys.exit(0)
shutil.rmtree(unpacked, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
jarjar_cp = os.pathsep.join(glob.glob(tools + "/jarjar-*.jar") + glob.glob(tools + "/asm-*.jar"))


def jarjar(rules, src, dst):
    with open(dst + ".rules", "w") as f:
        f.write("\n".join("rule %s %s" % r for r in rules) + "\n")
    subprocess.check_call(["java", "-cp", jarjar_cp, "org.pantsbuild.jarjar.Main", "process", dst + ".rules", src, dst])


SUPPORT = [("android.support.v7.widget.**", "androidx.recyclerview.widget.@1"),
           ("android.support.v4.view.**", "androidx.core.view.@1"),
           ("android.support.v4.util.**", "androidx.core.util.@1"),
           ("android.support.v4.widget.**", "androidx.core.widget.@1"),
           ("android.support.annotation.**", "androidx.annotation.@1")]


def merge(jar):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith(".class") or (not n.endswith("/") and not n.startswith("META-INF/")):
                z.extract(n, classes)
            elif (n.startswith("META-INF/services/") or n.endswith(".kotlin_module")) and not n.endswith("/"):
                z.extract(n, classes)


def rewrite_res(res):
    for path in glob.glob(res + "/**/*.xml", recursive=True):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


FIRST = ["qmui", "material", "appcompat"]
libs = []
for aar in sorted(glob.glob(aars + "/*.aar")):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")] + sorted(glob.glob(out + "/libs/*.jar"))
    for jar in jars:
        if not os.path.exists(jar):
            continue
        if name.startswith("vlayout"):
            jarjar(SUPPORT, jar, jar + ".androidx.jar")
            jar = jar + ".androidx.jar"
        merge(jar)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        rewrite_res(res)
        libs.append((name, package, res, os.path.join(out, "R.txt")))

libs.sort(key=lambda l: next((i for i, p in enumerate(FIRST) if l[0].startswith(p + "-")), len(FIRST)))
kae = glob.glob(tools + "/kotlin-android-extensions-*.jar")
kae = [k for k in kae if "relocated" not in k][0]
jarjar([("org.jetbrains.kotlin.com.intellij.**", "com.intellij.@1")], kae, os.path.join(tools, "kotlin-android-extensions-relocated.jar"))
with open(stamp, "w") as f:
    f.write("".join("%s\t%s\t%s\t%s\n" % l for l in libs))
