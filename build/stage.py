#!/usr/bin/env python3
"""Development aid for the staged build: finds the largest set of sources under src/main/java and
stubs/ that compiles (dropping files with errors, and then their dependents, until javac is clean)
and writes the files left out into the pom's <excludes> (folders where a whole folder is out).
Needs `mvn -q generate-sources` (or build/check.sh) run once. Usage: build/stage.py [--dry]"""
import os, re, shutil, subprocess, sys, collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
out = 'target/stage'
subprocess.run(['bash', 'build/aapt.sh', 'target', out], check=True, stdout=subprocess.DEVNULL)
cp = 'target/aar-classes:' + open('target/cp.txt').read().strip()
def java_files(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))
def fixpoint(cands, extra, cp, dest):
    """Drops files with errors until the rest compiles; returns what is kept."""
    while True:
        os.makedirs(dest, exist_ok=True)
        open(out + '/files.txt', 'w').write('\n'.join(cands + extra))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-Xmaxerrs', '100000',
                            '-implicit:none', '-proc:none', '-sourcepath', 'target/empty-src', '-cp', cp, '-d', dest,
                            '@' + out + '/files.txt'], capture_output=True, text=True)
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M))
        if not bad:
            if r.returncode != 0:
                sys.exit('javac failed:\n' + r.stderr[-3000:])
            return cands
        print('dropping %d files' % len(bad), file=sys.stderr)
        cands = [c for c in cands if c not in bad]
shutil.rmtree(out + '/classes', ignore_errors=True)
cands = fixpoint(java_files('src/main/java') + java_files('stubs'), java_files(out + '/generated-sources/r'), cp, out + '/classes')
tests = java_files('src/test/java')
tests_kept = fixpoint(tests, [], out + '/classes:' + cp, out + '/test-classes')
test_excl = [t[len('src/test/java/'):] for t in tests if t not in tests_kept]
for t in test_excl:
    print('  test out of the build:', t)
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', 'HEAD', 'src/main/java'], capture_output=True, text=True).stdout.split())
if not first:
    first = set(java_files('src/main/java'))
kept = set(cands)
out_files = sorted(f for f in java_files('src/main/java') + java_files('stubs') if f not in kept)
# a folder whose files are all out is excluded whole
by_dir = collections.defaultdict(list)
for f in java_files('src/main/java'):
    by_dir[os.path.dirname(f)].append(f)
excl = []
for d, fs in sorted(by_dir.items()):
    outs = [f for f in fs if f not in kept]
    if outs and len(outs) == len(fs):
        excl.append(d[len('src/main/java/'):] + '/*.java')
    else:
        excl += [f[len('src/main/java/'):] for f in outs]
new_out = [f for f in out_files if f not in first]
print('compiles: %d files; out: %d (first commit: %d, new: %d)' % (len(kept), len(out_files), len(out_files) - len(new_out), len(new_out)))
for f in new_out:
    print('  new file out of the build:', f)
open(out + '/kept.txt', 'w').write('\n'.join(sorted(kept) + sorted(tests_kept)) + '\n')
if '--dry' in sys.argv:
    sys.exit(0)
pom = open('pom.xml').read()
body = ''.join('\n   <exclude>%s</exclude>' % e for e in excl if not e.startswith('stubs'))
pom = re.sub(r'<excludes>.*?</excludes>', '<excludes>' + body + '\n  </excludes>', pom, flags=re.S)
tbody = ''.join('\n   <testExclude>%s</testExclude>' % e for e in test_excl)
pom = re.sub(r'<testExcludes>.*?</testExcludes>', '<testExcludes>' + tbody + '\n  </testExcludes>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
# the manifest lists each activity in the build
acts = []
for f in sorted(kept):
    if not f.startswith('src/main/java/'):
        continue
    s = open(f, encoding='utf-8', errors='replace').read()
    name = os.path.basename(f)[:-5]
    if re.search(r'public\s+class\s+' + re.escape(name) + r'\b[^{]*\bextends\s+[\w.]*(Activity|Act)\b', s) or \
            re.search(r'public\s+class\s+' + re.escape(name) + r'\b[^{]*\bextends\s+[\w.]*(Abs\w*Activity|Base\w*Act\w*)\b', s):
        acts.append(f[len('src/main/java/'):-5].replace('/', '.'))
man = open('src/main/AndroidManifest.xml').read()
app = 'src/main/java/com/dallavan/mhealthp/zhuhai/AppApplication.java' in kept
man = re.sub(r'<application( android:name="\.AppApplication")?', '<application android:name=".AppApplication"' if app else '<application', man)
fixed = re.sub(r'<!-- activities \(build/stage.py\) -->.*?<!-- end -->', '', man, flags=re.S)
lines = ''.join('\n        <activity android:name="%s"/>' % a for a in acts if '"%s"' % a not in fixed and '"%s"' % a[len('com.dallavan.mhealthp.zhuhai'):] not in fixed)
man = re.sub(r'(<!-- activities \(build/stage.py\) -->).*?(\n        <!-- end -->)', lambda m: m.group(1) + lines + m.group(2), man, flags=re.S)
open('src/main/AndroidManifest.xml', 'w').write(man)
