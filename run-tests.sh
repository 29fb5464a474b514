#!/bin/sh
# Installs what the build needs, makes the replacement cloud server's certificates and hosts file
# (the tests start and stop the server itself, stubs/cloud/DropboxStub.java), builds and runs all tests.
# Extra arguments go to Maven, e.g. -Dtest=MainActivityTest
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p target/stub
if [ ! -f target/stub/tls/cp/com/dropbox/core/trusted-certs.raw ]; then
  java stubs/cloud/DropboxStub.java target/stub 0 > target/stub/certs.log 2>&1 &
  pid=$!
  i=0
  until grep -q listening target/stub/certs.log 2>/dev/null; do
    i=$((i + 1)); [ $i -lt 120 ] || { cat target/stub/certs.log; kill $pid; exit 1; }
    sleep 1
  done
  kill $pid
fi
echo "127.0.0.1 api.dropboxapi.com content.dropboxapi.com records.example localhost $(hostname)" > target/stub/hosts
exec mvn -B test "$@"
