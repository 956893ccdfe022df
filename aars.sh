# Unpacks the AARs into target/classes and links all resources with aapt into R and target/resources.ap_.
set -e
t=target; rm -rf $t/aar $t/gen; mkdir -p $t/classes $t/gen $t/aar
S=(); P=()
for a in $t/aars/*/*.aar; do
  d=$t/aar/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' | xargs -r sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g; s/"@id\//"@+id\//g; s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g'
  S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/gen --extra-packages $(IFS=:; echo "${P[*]}") -F $t/resources.ap_
