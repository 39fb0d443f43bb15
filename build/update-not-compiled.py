#!/usr/bin/env python3
"""Rewrites build/not-compiled.txt: the sources under src/main/java that don't compile yet.

Run after `mvn -q -DskipTests generate-sources` (for R.java and the unpacked AARs). It compiles the
Kotlin files (kotlinc, with the Java files as sources) and then the Java files (javac, with the Kotlin
classes), drops each file that has an error, and repeats until the rest compiles.
Usage: python3 build/update-not-compiled.py
"""
import glob, os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
src = 'src/main/java'
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kotlin_version = re.search(r'<kotlin.version>(.*)</kotlin.version>', open('pom.xml').read()).group(1)
kotlin_stdlib = f'{m2}/kotlin/kotlin-stdlib/{kotlin_version}/kotlin-stdlib-{kotlin_version}.jar'
kotlinc = ':'.join([f'{m2}/kotlin/kotlin-compiler/{kotlin_version}/kotlin-compiler-{kotlin_version}.jar',
                    kotlin_stdlib] + glob.glob(f'{m2}/kotlin/kotlin-script-runtime/{kotlin_version}/*.jar')
                   + glob.glob(f'{m2}/kotlin/kotlin-reflect/*/*.jar')[:1]
                   + glob.glob(f'{m2}/intellij/deps/trove4j/*/*.jar')[:1]
                   + glob.glob(f'{m2}/annotations/13.0/*.jar'))
cp = subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout',
                     '-Dmdep.includeScope=compile'], capture_output=True, text=True).stdout.strip()
cp = ':'.join([p for p in cp.split(':') if not p.endswith('.aar')] +
               glob.glob('target/aars/*/classes.jar') + glob.glob('target/aars/*/libs/*.jar'))


def sources(ext):
    return sorted(os.path.join(dp, f)[len(src) + 1:] for dp, _, fs in os.walk(src)
                  for f in fs if f.endswith(ext))


def failing(log, ext):
    return set(m[len(src) + 1:] for m in
               re.findall(r'^(' + src + r'/\S+?\.' + ext + r'):\d+:(?:\d+:)? error', log, re.M))


files, kotlin = sources('.java'), sources('.kt')
extra = [os.path.join(dp, f) for d in ('target/generated-sources/r', 'stubs/sdk/java')
         for dp, _, fs in os.walk(d) for f in fs if f.endswith('.java')]
live, live_kt = set(files), set(kotlin)
with tempfile.TemporaryDirectory() as tmp:
    args, kt_out, java_out = (os.path.join(tmp, n) for n in ('args', 'kt', 'java'))
    kotlin_checked, java_dropped = False, False
    while True:
        java_args = [os.path.join(src, f) for f in sorted(live)] + extra
        if live_kt and not kotlin_checked:
            open(args, 'w').write('\n'.join([os.path.join(src, f) for f in sorted(live_kt)] + java_args))
            shutil.rmtree(kt_out, ignore_errors=True)  # no classes left from Kotlin files since dropped
            run = subprocess.run(['java', '-cp', kotlinc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                                  '-no-stdlib', '-no-reflect', '-nowarn', '-jvm-target', '17', '-d', kt_out,
                                  '-cp', cp + ':' + kotlin_stdlib, '@' + args], capture_output=True, text=True)
            bad = failing(run.stderr, 'kt')
            print(f'{len(live_kt)} Kotlin files, {len(bad)} with errors', file=sys.stderr)
            if len(bad) <= 10:
                print(''.join(f'  {b}\n' for b in sorted(bad)), end='', file=sys.stderr)
            if run.returncode != 0 and not bad:
                sys.exit(run.stderr)
            live_kt -= bad
            kotlin_checked, java_dropped = not bad, False
            continue
        open(args, 'w').write('\n'.join(java_args))
        run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-proc:none', '-d', java_out,
                              '-cp', cp + ':' + kotlin_stdlib + (':' + kt_out if live_kt else ''), '@' + args],
                             capture_output=True, text=True)
        bad = failing(run.stderr, 'java')
        print(f'{len(live)} Java files, {len(bad)} with errors', file=sys.stderr)
        if len(bad) <= 10:
            print(''.join(f'  {b}\n' for b in sorted(bad)), end='', file=sys.stderr)
        if bad:
            live -= bad
            java_dropped = True
        elif run.returncode != 0:
            sys.exit(run.stderr)
        elif java_dropped and live_kt:  # the Kotlin files again, against the Java files that stay
            kotlin_checked = False
        else:
            break
out_lines = [l for l in open('build/not-compiled.txt') if l.startswith('#')]
out_lines += [f + '\n' for f in files + kotlin if f not in live and f not in live_kt]
open('build/not-compiled.txt', 'w').writelines(out_lines)
print(f'{len(live)} of {len(files)} Java and {len(live_kt)} of {len(kotlin)} Kotlin files compile',
      file=sys.stderr)
