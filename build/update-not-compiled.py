#!/usr/bin/env python3
"""Rewrites build/not-compiled.txt: the sources under src/main/java that don't compile yet.

Run after `mvn -q -DskipTests generate-sources` (for R.java and the unpacked AARs). It compiles all Java
sources with javac, drops each file that has an error, and repeats until the rest compiles. Kotlin
files stay listed unless given as arguments (paths under src/main/java; the Maven build checks them).
Usage: python3 build/update-not-compiled.py [KOTLIN_FILE...]
"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
src = 'src/main/java'
kotlin_in = set(a for a in sys.argv[1:] if a.endswith('.kt'))
cp = subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout',
                     '-Dmdep.includeScope=compile'], capture_output=True, text=True).stdout.strip()
cp = ':'.join([p for p in cp.split(':') if not p.endswith('.aar')] +
               glob.glob('target/aars/*/classes.jar') + glob.glob('target/aars/*/libs/*.jar'))
files = sorted(os.path.join(dp, f)[len(src) + 1:] for dp, _, fs in os.walk(src)
               for f in fs if f.endswith('.java'))
kotlin = sorted(os.path.join(dp, f)[len(src) + 1:] for dp, _, fs in os.walk(src)
                for f in fs if f.endswith('.kt'))
r_files = [os.path.join(dp, f) for d in ('target/generated-sources/r', 'stubs/sdk/java')
           for dp, _, fs in os.walk(d) for f in fs if f.endswith('.java')]
live = set(files)
with tempfile.TemporaryDirectory() as out:
    while True:
        args = os.path.join(out, 'files.txt')
        open(args, 'w').write('\n'.join([os.path.join(src, f) for f in sorted(live)] + r_files))
        run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-proc:none', '-d', out,
                              '-cp', cp, '@' + args], capture_output=True, text=True)
        bad = set(m[len(src) + 1:] for m in re.findall(r'^(' + src + r'/\S+?\.java):\d+: error', run.stderr, re.M))
        print(f'{len(live)} files, {len(bad)} with errors', file=sys.stderr)
        if not bad:
            if run.returncode != 0:
                sys.exit(run.stderr)
            break
        live -= bad
out_lines = [l for l in open('build/not-compiled.txt') if l.startswith('#')]
out_lines += [f + '\n' for f in files if f not in live]
out_lines += [f + '\n' for f in kotlin if f not in kotlin_in]
open('build/not-compiled.txt', 'w').writelines(out_lines)
print(f'{len(live)} of {len(files)} Java files compile', file=sys.stderr)
