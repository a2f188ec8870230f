#!/usr/bin/env bash
# Installs what the build needs on a clean machine: Debian's aapt and framework-res, and the
# jetified caldroid AAR in the local Maven repository.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
if [ ! -f "$HOME/.m2/repository/com/roomorama/caldroid/3.0.1-jetified/caldroid-3.0.1-jetified.aar" ]; then
  sh tools/jetifier/jetify.sh com.roomorama caldroid 3.0.1
fi
