#!/usr/bin/env python3
"""Resolve Android (AAR) dependencies the way Gradle would, using Maven only to fetch POMs,
and write the whole closure, each entry with a *:* exclusion, as a parent POM (deps-lock.xml).

Why: AndroidX/Gradle-published POMs (1) name AARs without <type>aar</type>, so Maven looks for a
.jar that does not exist; (2) pin siblings with exact ranges [x]; (3) keep version alignment in
<dependencyManagement> 'constraints' that Maven ignores; (4) split KMP modules into a metadata-only
root plus -android/-jvm artifacts. Maven's own resolution therefore mixes versions and types.

Usage: python3 tools/lock-deps.py   (reads deps.txt, writes deps-lock.xml; needs mvn + network)
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = {'m': 'http://maven.apache.org/POM/4.0.0'}
SCOPE_RANK = {'test': 0, 'runtime': 1, 'compile': 2, 'provided': 3}

def vkey(v):
    parts = re.split(r'[.\-]', v)
    return [(0, int(p), '') if p.isdigit() else (-1 if re.match(r'(alpha|beta|rc)', p, re.I) else 1, 0, p) for p in parts]

def read_seeds():
    boms, seeds = [], []
    for line in open(os.path.join(ROOT, 'deps.txt')):
        line = line.split('#')[0].strip()
        if not line: continue
        scope, coord = line.split()
        parts = coord.split(':')
        if scope == 'bom': boms.append(parts); continue
        g, a = parts[0], parts[1]
        v = parts[2] if len(parts) > 2 and parts[2] else None
        t = parts[3] if len(parts) > 3 else None
        seeds.append((scope, g, a, v, t))
    return boms, seeds

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def pom_info(g, a, v):
    """packaging, constraints (dependencyManagement), and whether it is a KMP root."""
    p = pom_path(g, a, v)
    if not os.path.exists(p): return None, [], False
    t = ET.parse(p).getroot()
    pk = t.find('m:packaging', NS)
    cons = []
    for d in t.findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
        dg, da, dv = (d.findtext(f'm:{k}', '', NS) for k in ('groupId', 'artifactId', 'version'))
        if dv and d.findtext('m:scope', '', NS) != 'import' and '$' not in dv:
            cons.append((dg, da, dv.strip('[]')))
    kmp = any(d.findtext('m:groupId', '', NS) == g and re.fullmatch(re.escape(a) + r'-(android|jvm)', d.findtext('m:artifactId', '', NS))
              for d in t.findall('m:dependencies/m:dependency', NS))
    return (pk.text if pk is not None else 'jar'), cons, kmp

def probe(boms, seeds, pins):
    dm = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type><scope>import</scope></dependency>\n' for g, a, v in boms)
    for (g, a), v in sorted(pins.items()):
        for t in ('jar', 'aar'):
            dm += f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>\n'
    deps = ''
    for scope, g, a, v, t in seeds:
        v = pins.get((g, a), v)
        deps += f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>' + (f'<version>{v}</version>' if v else '') + \
                (f'<type>{t}</type>' if t else '') + f'<scope>{scope if scope != "main" else "compile"}</scope></dependency>\n'
    d = os.path.join(ROOT, 'target', 'lock-probe'); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'pom.xml'), 'w').write(f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>lock</groupId><artifactId>probe</artifactId><version>0</version>
<dependencyManagement><dependencies>\n{dm}</dependencies></dependencyManagement>
<dependencies>\n{deps}</dependencies></project>''')
    r = subprocess.run(['mvn', '-B', '-q', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree',
                        '-Dverbose', '-DoutputFile=tree.txt'], cwd=d, capture_output=True, text=True)
    if r.returncode:
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', r.stdout)
        if not m: sys.exit(r.stdout[-3000:] + r.stderr[-2000:])
        ends = [re.match(r'([\w.\-]+):([\w.\-]+):\w+:\[?([\w.\-]+)', c.split(' -> ')[-1]).groups()
                for c in re.split(r', (?=[\w.\-]+:[\w.\-]+:\w+:)', m.group(1))]
        g, a = ends[0][:2]
        pins[(g, a)] = max((e[2] for e in ends), key=vkey)   # exact ranges [x] clash: take the highest
        print(f'  range clash on {g}:{a} -> {pins[(g, a)]}', file=sys.stderr)
        return probe(boms, seeds, pins)
    nodes = []   # verbose tree: losers '(g:a:t:v:s - omitted ...)' and 'version managed from X' count too
    for line in open(os.path.join(d, 'tree.txt')).read().splitlines()[1:]:
        body = re.sub(r'^[|+\\\- ]+', '', line).lstrip('(')
        f = re.split(r'[ )]', body)[0].split(':')
        if len(f) == 6: f = f[:3] + f[4:]           # drop classifier (none expected)
        g, a, t, v, s = f
        nodes.append((g, a, t, v, s))
        for mv in re.findall(r'version managed from ([\w.\-]+)', body):
            nodes.append((g, a, t, mv, s))
    return nodes

def main():
    boms, seeds = read_seeds()
    pins = {}
    for it in range(15):
        nodes = probe(boms, seeds, pins)
        want, scope = {}, {}
        for g, a, t, v, s in nodes:
            if vkey(v) > vkey(want.get((g, a), '0')): want[(g, a)] = v
            if SCOPE_RANK[s] > SCOPE_RANK.get(scope.get((g, a)), -1): scope[(g, a)] = s
        # Gradle-style constraints: a module's <dependencyManagement> raises siblings that are present
        for (g, a), v in list(want.items()):
            for cg, ca, cv in pom_info(g, a, v)[1]:
                if (cg, ca) in want and vkey(cv) > vkey(want[(cg, ca)]):
                    want[(cg, ca)] = cv
        for scope_, g, a, v, t in seeds:             # a version written in deps.txt wins, as a direct dependency does in Maven
            if v: want[(g, a)] = v
        print(f'pass {it}: {len(want)} modules', file=sys.stderr)
        if want == pins: break
        pins = want
    else:
        sys.exit('did not converge')
    out = []
    for (g, a), v in sorted(pins.items()):
        pk, _, kmp = pom_info(g, a, v)
        if kmp or pk == 'pom': continue           # metadata-only KMP root (its -android/-jvm part is listed) or POM-only
        if a.endswith('-jvm') and (g, a[:-4] + '-android') in pins: continue   # Android consumers take -android
        t = 'aar' if pk == 'aar' else 'jar'
        s = {'runtime': 'compile'}.get(scope[(g, a)], scope[(g, a)])
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   + (f'<type>{t}</type>' if t != 'jar' else '') + (f'<scope>{s}</scope>' if s != 'compile' else '')
                   + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    open(os.path.join(ROOT, 'deps-lock.xml'), 'w').write(f'''<?xml version="1.0" encoding="UTF-8"?>
<!-- GENERATED by tools/lock-deps.py from deps.txt: do not edit; re-run the script after changing deps.txt -->
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
  <groupId>fun.harshit</groupId><artifactId>studynews-deps-lock</artifactId><version>0</version><packaging>pom</packaging>
  <dependencies>
{chr(10).join(out)}
  </dependencies>
</project>
''')
    print(f'wrote deps-lock.xml: {len(out)} artifacts', file=sys.stderr)

main()
