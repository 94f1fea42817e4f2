#!/bin/sh
# Starts the uninstaller on the folder holding this script; CLASSPATH must name the program's classes and libraries.
dir=$(cd "$(dirname "$0")" && pwd)
exec java -cp "$CLASSPATH" ch.e2e.installer.Uninstaller -path "$dir" -orgpath "$dir"
