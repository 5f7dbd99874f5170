#!/bin/bash
# Unpacks each AAR under target/aars/<name>, puts its classes into target/classes (this module's
# jar) and rewrites <id name="x"/> to <item type="id" name="x"/>, which Debian's aapt reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aars && mkdir -p aars classes
for f in aar/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "aars/$n" && (cd "aars/$n" && jar xf "../../$f")
  for j in "aars/$n/classes.jar" aars/"$n"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
done
rm -rf classes/META-INF/MANIFEST.MF
find aars -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
# aapt 1 also rejects a format on android: attrs in a styleable, and @id/ before its @+id/
find aars -path '*/res/values*' -name '*.xml' -exec sed -i 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
find aars -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
# An enum/flag attr defined by both an androidx (or material) and a support library AAR is a clash for aapt 1
# (a Gradle build merges them first): the support library's copy becomes a plain reference; its
# format-less top-level declaration of an attr they define with a format is dropped.
python3 - <<'PY'
import glob, re
attr = re.compile(r'<attr (?:format="[^"]*" )?name="([^":]+)"[^>/]*>(.*?)</attr>', re.S)
ax, typed = set(), set()
for f in glob.glob('aars/androidx.*/res/values/values.xml') + glob.glob('aars/com.google.*/res/values/values.xml'):
    ax |= {m.group(1) for m in attr.finditer(open(f).read()) if '<enum' in m.group(2) or '<flag' in m.group(2)}
    typed |= set(re.findall(r'^    <attr format="[^"]*" name="([^":]+)"', open(f).read(), re.M))
for f in glob.glob('aars/com.android.support.*/res/values/values.xml'):
    s = open(f).read()
    t = attr.sub(lambda m: '<attr name="%s"/>' % m.group(1) if m.group(1) in ax else m.group(0), s)
    t = re.sub(r'^    <attr name="([^":]+)"/>\n', lambda m: '' if m.group(1) in typed else m.group(0), t, flags=re.M)
    if t != s: open(f, 'w').write(t)
PY
