# Watch stand-in: a push-server client that comes online as a watch id, prints what it is sent and sends the watch's messages.
"""Usage:
  python3 stubs/cloud/watch.py --id IMEI                      stay online, print messages, read commands on stdin
  python3 stubs/cloud/watch.py --id IMEI COMMAND [ARGS...]    come online, send one message, print for --wait s
Commands (the watch id is the IMEI the app bound):
  position LAT LNG [ADDRESS]   cmd result.position.get (the cloud keeps it as the last position)
  sos LAT LNG                  cmd warning.sos, sent as message type "sos"
  fence-enter FENCE_ID | fence-leave FENCE_ID     cmd warning.fence.enter / warning.fence.leave
  battery [PERCENT]            cmd warning.battery
  wrist-on | wrist-off         cmd warning.onwrist / warning.offwrist
  edu TEXT...                  cmd edu.push (a notice from the school)
  sms-charge TEXT...           cmd notification.sms.charge (the operator's balance SMS; listed as notification.sms)
  mobile-package TEXT...       cmd result.device.mobilePackage (the operator's answer to a bill query; in the bill)
Each is a push message (type "sos" for SOS, else "msg", strategy "again") whose data is a notice in the
shape AnalyzeUtils.analyzeNotice reads: {"noticeId","noticeName","cuuid","occurTime",
"content":{"cmd","data":"<json: title, msg, coordinate{lat,lng} | strategyid | address,lat,lng | type,originalmsg>"}}.
With no --to it goes to the watch's guard groups (or its bound users).
The watch comes online with its SIM number (--sim NUMBER, default 13800138000); the cloud keeps it as
the watch's phone.
"""
import argparse
import json
import socket
import sys
import threading
import time

TITLES = {"warning.sos": "SOS报警", "warning.fence.enter": "进入围栏", "warning.fence.leave": "离开围栏",
          "warning.battery": "电量报警", "warning.onwrist": "手表已戴上", "warning.offwrist": "手表已脱落",
          "result.position.get": "位置", "edu.push": "教育通知", "notification.sms.charge": "话费提醒",
          "result.device.mobilePackage": "话费流量"}


def notice(watch, cmd, data):
    return json.dumps({"noticeId": int(time.time() * 1000) % 2000000000, "noticeName": TITLES.get(cmd, cmd),
                       "cuuid": watch, "occurTime": int(time.time() * 1000),
                       "content": {"cmd": cmd, "data": json.dumps(data, ensure_ascii=False)}}, ensure_ascii=False)


def build(watch, args):
    """(message type, notice) for a command line, or raises ValueError."""
    c, a = args[0], args[1:]
    if c == "position":
        return "msg", notice(watch, "result.position.get",
                             {"address": " ".join(a[2:]) or "未知位置", "lat": float(a[0]), "lng": float(a[1])})
    if c == "sos":
        return "sos", notice(watch, "warning.sos", {"title": TITLES["warning.sos"], "msg": "宝贝发出了SOS求救",
                                                    "coordinate": {"lat": float(a[0]), "lng": float(a[1])}})
    if c in ("fence-enter", "fence-leave"):
        cmd = "warning.fence." + c.split("-")[1]
        return "msg", notice(watch, cmd, {"title": TITLES[cmd], "msg": "宝贝%s了安全区域" % ("进入" if c == "fence-enter" else "离开"),
                                          "strategyid": int(a[0])})
    if c == "battery":
        return "msg", notice(watch, "warning.battery", {"title": TITLES["warning.battery"],
                                                        "msg": "手表电量低: %s%%" % (a[0] if a else "10")})
    if c in ("wrist-on", "wrist-off"):
        cmd = "warning.onwrist" if c == "wrist-on" else "warning.offwrist"
        return "msg", notice(watch, cmd, {"title": TITLES[cmd], "msg": TITLES[cmd]})
    if c in ("edu", "sms-charge"):
        cmd = "edu.push" if c == "edu" else "notification.sms.charge"
        return "msg", notice(watch, cmd, {"title": TITLES[cmd], "msg": " ".join(a) or TITLES[cmd]})
    if c == "mobile-package":
        return "msg", notice(watch, "result.device.mobilePackage", {"type": "1", "originalmsg": " ".join(a)})
    raise ValueError("unknown command " + c)


def main():
    ap = argparse.ArgumentParser(description="watch stand-in")
    ap.add_argument("--id", required=True, help="the watch id (its IMEI)")
    ap.add_argument("--host", default="localhost")
    ap.add_argument("--port", type=int, default=8381)
    ap.add_argument("--sim", default="13800138000", help="the watch's SIM number")
    ap.add_argument("--to", default="", help="receiver (user, watch or group id); default: the watch's guardians")
    ap.add_argument("--wait", type=float, default=1.0, help="seconds to stay online after a one-shot command")
    ap.add_argument("command", nargs=argparse.REMAINDER)
    a = ap.parse_args()

    sock = socket.create_connection((a.host, a.port))
    out = sock.makefile("w", encoding="utf-8")
    lock = threading.Lock()

    def send(obj):
        with lock:
            out.write(json.dumps(obj, ensure_ascii=False) + "\n")
            out.flush()

    def reader():
        for line in sock.makefile("r", encoding="utf-8"):
            print("watch %s <= %s" % (a.id, line.strip()), flush=True)

    threading.Thread(target=reader, daemon=True).start()
    send({"tag": "ONLINE", "deviceType": "watch", "client_id": a.id, "phone": a.sim})

    def run(args):
        try:
            mtype, data = build(a.id, args)
        except (ValueError, IndexError) as e:
            print("watch: %s" % e, flush=True)
            return
        send({"tag": "SEND_MSG", "deviceType": "watch", "client_id": a.id,
              "msg": {"type": mtype, "sender": a.id, "reciver": a.to, "strategy": "again", "data": data}})
        print("watch %s => %s %s" % (a.id, mtype, data), flush=True)

    if a.command:
        run(a.command)
        time.sleep(a.wait)
        return
    for line in sys.stdin:
        if line.split():
            run(line.split())
    time.sleep(a.wait)


if __name__ == "__main__":
    main()
