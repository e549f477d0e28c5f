#!/usr/bin/env bash
# Stand-in for a real label printer: these machines have none, so this script installs
# Debian's CUPS and cups-pdf (when missing), starts cupsd and adds a print queue named "PDF"
# that writes every job as a PDF file (by default under ~/PDF of the job's user, see
# /etc/cups/cups-pdf.conf). Java sees it through javax.print like any other printer.
# Idempotent: running it again leaves an existing setup as it is.
set -euo pipefail

QUEUE="${QUEUE:-PDF}"
export DEBIAN_FRONTEND=noninteractive
PATH="$PATH:/usr/sbin:/sbin"

# runs a command as root (sudo only when not root)
as_root() { if [ "$(id -u)" -eq 0 ]; then "$@"; else sudo -E "$@"; fi; }

have() { command -v "$1" >/dev/null 2>&1 || [ -x "/usr/sbin/$1" ]; }

# 1. install cups, the cups-pdf backend and lpr (Java's print jobs are spooled through /usr/bin/lpr)
if ! have cupsd || ! have lpadmin || ! have lpr || [ ! -e /usr/lib/cups/backend/cups-pdf ]; then
    PKGS="cups cups-bsd printer-driver-cups-pdf"
    if ! as_root apt-get install -y $PKGS; then
        as_root apt-get update
        as_root apt-get install -y $PKGS
    fi
fi

# 2. start the scheduler (no systemd here)
if ! lpstat -r 2>/dev/null | grep -q "is running"; then
    as_root cupsd
fi
for _ in $(seq 1 30); do
    lpstat -r 2>/dev/null | grep -q "is running" && break
    sleep 1
done
lpstat -r | grep -q "is running" || { echo "cupsd did not start" >&2; exit 1; }

# 3. add the queue with the PPD that the installed package ships
if ! lpstat -p "$QUEUE" >/dev/null 2>&1; then
    MODEL="$(lpinfo -m 2>/dev/null | awk '/CUPS-PDF_opt/ {print $1; exit}')"
    if [ -z "$MODEL" ]; then
        MODEL="$(lpinfo -m 2>/dev/null | awk 'tolower($0) ~ /cups-pdf/ {print $1; exit}')"
    fi
    if [ -n "$MODEL" ]; then
        as_root lpadmin -p "$QUEUE" -E -v cups-pdf:/ -m "$MODEL"
    else
        as_root lpadmin -p "$QUEUE" -E -v cups-pdf:/ -P "$(ls /usr/share/ppd/cups-pdf/*.ppd | head -n 1)"
    fi
fi
as_root cupsaccept "$QUEUE"
as_root cupsenable "$QUEUE"
lpstat -p "$QUEUE"
