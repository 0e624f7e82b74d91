#!/usr/bin/env python3
"""Rewrites pom.xml's exclude lists: the main (and test) files that compile, closed under use.

Run after `mvn generate-sources` (it needs target/generated-sources/r and target/aar-main); with
-Dbuild.dir=DIR, set BUILD_DIR=DIR for it too.
javac runs with an empty source path, so a file that uses an excluded one fails and is excluded
too; it repeats until no file fails. `--report DIR` prints the errors of the files under DIR
(e.g. com/quatetor/api) from the first round instead of writing the pom.
"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
T = os.environ.get("BUILD_DIR", "target")
ROOTS = ["src/main/java", "stubs"]
TEST_ROOTS = ["src/test/java"]
TEST_ONLY = re.compile(r"/(org/robolectric/(?!android-all)|junit/|org/hamcrest/)")


def classpath():
    out = tempfile.mktemp()
    subprocess.run(["mvn", "-B", "-q", "-Dbuild.dir=" + os.path.abspath(T), "dependency:build-classpath", "-Dmdep.outputFile=" + out],
                   check=True, stdout=subprocess.DEVNULL)
    jars = open(out).read().strip().split(":")
    main = [j for j in jars if j.endswith(".jar") and not TEST_ONLY.search(j)]
    main += glob.glob(T + "/aar-main/*/classes.jar") + glob.glob(T + "/aar-main/*/libs/*.jar")
    test = main + [j for j in jars if j.endswith(".jar") and j not in main] + glob.glob(T + "/aar-test/*/classes.jar")
    return main, test


def sources(roots):
    files = []
    for root in roots:
        for d, _, names in os.walk(root):
            files += [os.path.join(d, n) for n in names if n.endswith(".java") and n.count(".") == 1]
    return sorted(files)


ERR = re.compile(r"^(\S+\.java):\d+: error:", re.M)


def javac(files, cp, out, extra=()):
    args = os.path.join(out, "args")
    with open(args, "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-J-Xmx2g", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-Xmaxerrs", "1000000",
                        "-implicit:none", "-XDshould-stop.ifError=FLOW", "-sourcepath", os.path.join(out, "nosrc"), "-cp", ":".join(cp),
                        "-d", os.path.join(out, "classes"), *extra, "@" + args],
                       capture_output=True, text=True)
    return r.stdout + r.stderr


def fixpoint(files, cp, out, keep=()):
    bad = set()
    first = None
    while True:
        todo = [f for f in files if f not in bad]
        text = javac(todo + list(keep), cp, out)
        first = first or text
        failed = {os.path.normpath(m) for m in ERR.findall(text)}
        if failed & set(keep):
            sys.exit("generated or kept sources fail:\n" + text[:5000])
        if not failed:
            return bad, first
        bad |= failed
        print(f"  round: {len(failed)} failing, {len(bad)} excluded", file=sys.stderr)


def rel(path, roots):
    for root in roots:
        if path.startswith(root + "/"):
            return path[len(root) + 1:]
    return path


def write(tag, items):
    pom = open("pom.xml").read()
    body = "".join(f"<exclude>{i}</exclude>\n" for i in sorted(items))
    pom = re.sub(rf"(<!-- {tag}BEGIN -->\n).*?(<!-- {tag}END -->)", lambda m: m.group(1) + body + m.group(2),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)


def main():
    main_cp, test_cp = classpath()
    r = sorted(glob.glob(T + "/generated-sources/r/**/*.java", recursive=True))
    work = tempfile.mkdtemp()
    os.makedirs(os.path.join(work, "nosrc"))
    files = sources(ROOTS)
    if len(sys.argv) > 2 and sys.argv[1] == "--report":
        text = javac(files + r, main_cp, work)
        for block in re.split(r"(?m)^(?=\S+\.java:\d+: error:)", text):
            if block.startswith(tuple(root + "/" + sys.argv[2] for root in ROOTS)):
                print(block, end="")
        return
    bad, _ = fixpoint(files, main_cp, work, r)
    write("EXCLUDES ", {rel(f, ROOTS) for f in bad} | {rel(f, ROOTS) for f in glob.glob("src/main/java/**/*.*.java", recursive=True)})
    print(f"main: {len(files) - len(bad)} of {len(files)} compile")
    tests = sources(TEST_ROOTS)
    if tests:
        tcp = [os.path.join(work, "classes")] + test_cp
        tw = tempfile.mkdtemp(); os.makedirs(os.path.join(tw, "nosrc"))
        tbad, _ = fixpoint(tests, tcp, tw, ())
        write("TEST EXCLUDES ", {rel(f, TEST_ROOTS) for f in tbad})
        print(f"tests: {len(tests) - len(tbad)} of {len(tests)} compile")


main()
