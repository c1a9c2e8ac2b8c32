#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native against the JNI headers javac wrote (-h), so a
# signature that disagrees with the Java side fails the build. Usage: native.sh <java.home>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
jdk=$1
out="$base/target/native"
inc="$out/include"
cc=(gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux")
"${cc[@]}" -include "$inc/com_ixroto_iot_IotInteraction.h" -o "$out/libiot.so" "$base/stubs/native/iot.c" -lpthread
"${cc[@]}" -include "$inc/ppcs_sdk_media_VideoMedia.h" -include "$inc/ppcs_sdk_media_QnAudioRecord.h" \
    -o "$out/libccq_media.so" "$base/stubs/native/ccq_media.c"
