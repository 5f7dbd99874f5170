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
