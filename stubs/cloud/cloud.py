# Cloud stand-in: the SDK's HTTP API and the weather server (port 8380) and the push server (port 8381), in memory.
"""Start: python3 stubs/cloud/cloud.py [--host localhost] [--http-port 8380] [--push-port 8381]

HTTP answers are BaseModel JSON: {"status":"ok","code":0,"message":"ok","data":...} or
{"status":"error","code":C,"message":M,"error":{"code":C,"message":M}} with the codes of
com.yunos.childwatch.ReqSerCallbackErrorMsg. Calls for a user need the "access-token" header.

Push server framing: one JSON object per line (UTF-8) on one TCP connection per client.
  client -> server  {"tag":"ONLINE","deviceType":"app"|"watch","client_id":ID,...}  (a watch's "phone",
                    its SIM number, becomes its device's phone)
                    {"tag":"SEND_MSG","client_id":ID,"msg":{"type","sender","reciver","strategy","data"}}
  server -> client  {"type":"RE","data":{"type":"ONLINE"|"SEND_MSG","data":"ok"|"offline"}}  (answers;
                    "offline": no receiver got the message and it was not kept)
                    {"type":"MSG","data":<the msg>}                                          (deliveries)
A receiver may be a user, a watch or a group (all its members but the sender). A watch message without
a receiver goes to the watch's guard groups (or its bound users). Strategy "again" keeps the message for
an offline receiver until it comes online; other strategies are dropped for offline receivers.
"""
import argparse
import email.parser
import json
import os
import random
import socketserver
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse, unquote

HERE = os.path.dirname(os.path.abspath(__file__))

# codes of ReqSerCallbackErrorMsg
NOT_FOUND, UNAUTHORIZED = 404, 401
NO_TOKEN, PARAM_MISSING = 1004121, 1004123
NO_DEVICE_RIGHT, WRONG_PASSWORD, BAD_VERIFY, OLD_PASSWORD = 100401, 100405, 100409, 100410
NAME_TAKEN, EMAIL_TAKEN, PHONE_TAKEN, NO_USER = 100411, 100412, 100413, 100414
ILLEGAL_BIND, INVALID_DATA, BOUND_TWICE = 100415, 100416, 100417
MESSAGES = {404: "数据未找到", 401: "未授权", 1004121: "缺少access-token参数", 1004123: "参数缺少",
            100401: "没有权限操作设备数据", 100405: "用户名或密码错误", 100409: "验证码错误",
            100410: "旧密码错误", 100411: "用户名已经被注册", 100412: "用户邮箱已经被注册",
            100413: "用户手机号已经被注册", 100414: "用户不存在", 100415: "非法绑定请求",
            100416: "数据验证错误", 100417: "重复绑定设备"}


class CloudError(Exception):
    def __init__(self, code):
        super().__init__(MESSAGES.get(code, "error"))
        self.code = code


class State:
    """Everything the cloud keeps while it runs."""

    def __init__(self):
        self.lock = threading.RLock()
        self.users = {}        # id -> user dict (with password)
        self.tokens = {}       # token -> user id
        self.codes = {}        # phone/email -> sms code
        self.third = {}        # (type, uuid) -> user id
        self.devices = {}      # id (= imei) -> device dict
        self.sims = {}         # watch id -> the SIM number it came online with
        self.binds = {}        # device id -> [{"user": id, "type": "admin"|"observer", "nickname": n}]
        self.groups = {}       # id -> group dict
        self.members = {}      # group id -> {client id: {"client_type","role","property"}}
        self.friends = {}      # user id -> [friend ids]
        self.fences = {}       # id -> fence dict
        self.files = {}        # name -> bytes
        self.next_id = 1000

    def new_id(self):
        self.next_id += 1
        return self.next_id


S = State()
BASE_URL = "http://localhost:8380"


def need(p, *keys):
    for k in keys:
        if not p.get(k):
            raise CloudError(PARAM_MISSING)


def public_user(u):
    return {k: u.get(k) for k in ("id", "username", "email", "phone", "property")}


def find_user(key):
    """A user by id, phone, email or username."""
    if not key:
        return None
    if key in S.users:
        return S.users[key]
    for u in S.users.values():
        if key in (u.get("phone"), u.get("email"), u.get("username")):
            return u
    return None


def device(device_id, me):
    d = S.devices.get(device_id)
    if d is None:
        raise CloudError(NOT_FOUND)
    if bind_of(device_id, me["id"]) is None:
        raise CloudError(NO_DEVICE_RIGHT)
    return d


def bind_of(device_id, user_id):
    for b in S.binds.get(device_id, []):
        if b["user"] == user_id:
            return b
    return None


def admin_of(device_id):
    for b in S.binds.get(device_id, []):
        if b["type"] == "admin":
            return b["user"]
    return None


def device_view(d, me):
    b = bind_of(d["id"], me["id"]) or {}
    return {"id": d["id"], "imei": d["imei"], "phone": d.get("phone"), "nickname": d.get("nickname"),
            "property": d.get("property"), "admin": admin_of(d["id"]), "type": b.get("type")}


def client_exists(cid):
    return cid in S.users or cid in S.devices


def clients_of(gid):
    return [dict(m, client_id=c, groupid=gid) for c, m in S.members[gid].items()]


def in_range(t, p):
    start = int(p.get("map[start_time]") or 0)
    end = int(p.get("map[end_time]") or 0)
    return (not start or t >= start) and (not end or t <= end)


def fence_fields(p, f):
    for k in ("type", "extra", "start_time", "end_time", "name", "description"):
        if k in p:
            f[k] = p[k]
    for k in ("week", "fence_switch"):
        if k in p:
            try:
                f[k] = int(p[k])
            except ValueError:
                raise CloudError(INVALID_DATA)
    if "points" in p:
        try:
            f["points"] = json.loads(p["points"])
        except ValueError:
            raise CloudError(INVALID_DATA)
    return f


# ---------------------------------------------------------------- user calls (no token needed)

def register(p, me):
    need(p, "password")
    if not (p.get("username") or p.get("phone") or p.get("email")):
        raise CloudError(PARAM_MISSING)
    for key, code in (("username", NAME_TAKEN), ("email", EMAIL_TAKEN), ("phone", PHONE_TAKEN)):
        if p.get(key) and any(u.get(key) == p[key] for u in S.users.values()):
            raise CloudError(code)
    uid = "u%d" % S.new_id()
    S.users[uid] = {"id": uid, "username": p.get("username") or p.get("phone") or p.get("email"),
                    "email": p.get("email"), "phone": p.get("phone"), "password": p["password"],
                    "property": None}
    return public_user(S.users[uid])


def issue_token(u):
    u["token"] = uuid.uuid4().hex
    S.tokens[u["token"]] = u["id"]
    return dict(public_user(u), token=u["token"])


def login(p, me):
    need(p, "password")
    u = None
    for key in ("phone", "email", "username"):
        if p.get(key):
            u = find_user(p[key])
            break
    if u is None:
        raise CloudError(NO_USER)
    if u["password"] != p["password"]:
        raise CloudError(WRONG_PASSWORD)
    return issue_token(u)


def send_verify(p, me):
    target = p.get("phone") or p.get("email")
    if not target:
        raise CloudError(PARAM_MISSING)
    S.codes[target] = "%06d" % random.randint(0, 999999)
    return S.codes[target]


def check_verify(p, me):
    need(p, "verify")
    if S.codes.get(p.get("phone") or p.get("email")) != p["verify"]:
        raise CloudError(BAD_VERIFY)
    return True


def reset_by_verify(p, me):
    need(p, "password")
    check_verify(p, me)
    u = find_user(p.get("phone") or p.get("email"))
    if u is None:
        raise CloudError(NO_USER)
    u["password"] = p["password"]
    S.codes.pop(p.get("phone") or p.get("email"), None)
    return None


def third_login(p, me):
    need(p, "uuid", "type")
    key = (p["type"], p["uuid"])
    created = False
    if key not in S.third:
        if p.get("create_user") != "1":
            raise CloudError(NO_USER)
        uid = "u%d" % S.new_id()
        S.users[uid] = {"id": uid, "username": "%s_%s" % key, "email": None, "phone": None,
                        "password": uuid.uuid4().hex, "property": p.get("property")}
        S.third[key] = uid
        created = True
    u = S.users[S.third[key]]
    return {"sns_id": p["uuid"], "property": p.get("property") or u.get("property"),
            "client_cid": p["type"], "is_update": "1" if created else "0", "user": issue_token(u)}


# ---------------------------------------------------------------- user calls (token)

def logout(p, me):
    S.tokens.pop(me.get("token"), None)
    me["token"] = None
    return None


def reset_password(p, me):
    need(p, "password", "oldPassword")
    if me["password"] != p["oldPassword"]:
        raise CloudError(OLD_PASSWORD)
    me["password"] = p["password"]
    return None


def update_client(p, me):
    me["push_type"], me["push_token"] = p.get("push_type"), p.get("push_token")
    return True


def update_extra_property(p, me):
    need(p, "property")
    me["property"] = p["property"]
    return None


def add_friend(p, me):
    need(p, "friend")
    owner = find_user(p.get("owner")) or me
    friend = find_user(p["friend"])
    if friend is None:
        raise CloudError(NO_USER)
    lst = S.friends.setdefault(owner["id"], [])
    if friend["id"] not in lst:
        lst.append(friend["id"])
    if p.get("add_another") == "true":
        back = S.friends.setdefault(friend["id"], [])
        if owner["id"] not in back:
            back.append(owner["id"])
    return friend["id"]


def get_friends(p, me):
    owner = find_user(p.get("owner")) or me
    return [public_user(S.users[f]) for f in S.friends.get(owner["id"], []) if f in S.users]


def del_friend(p, me):
    need(p, "friend")
    owner = find_user(p.get("owner")) or me
    lst = S.friends.get(owner["id"], [])
    if p["friend"] not in lst:
        raise CloudError(NOT_FOUND)
    lst.remove(p["friend"])
    return True


# ---------------------------------------------------------------- devices

def bind(p, me):
    need(p, "imei")
    imei = p["imei"]
    d = S.devices.setdefault(imei, {"id": imei, "imei": imei, "phone": S.sims.get(imei), "nickname": None,
                                    "property": None, "attrs": {}, "datas": [], "positions": [],
                                    "friends": []})
    if bind_of(imei, me["id"]):
        raise CloudError(BOUND_TWICE)
    # the first user bound is the watch's admin; later ones are observers
    role = "observer" if admin_of(imei) else "admin"
    S.binds.setdefault(imei, []).append({"user": me["id"], "type": role, "nickname": p.get("nickname")})
    return {"device_id": d["id"]}


def bind_status(p, me):
    need(p, "imei")
    d = S.devices.get(p["imei"])
    if d is None or not S.binds.get(d["id"]):
        return {"device_id": d["id"] if d else None, "admin": None, "bind": 0}
    return {"device_id": d["id"], "admin": admin_of(d["id"]), "bind": 1 if bind_of(d["id"], me["id"]) else 2}


def user_devices(p, me):
    return [device_view(S.devices[did], me) for did, bs in S.binds.items()
            if any(b["user"] == me["id"] for b in bs)]


def bind_users(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    out = []
    for b in S.binds.get(p["device_id"], []):
        u = public_user(S.users[b["user"]])
        u.update(type=b["type"], nickname=b["nickname"])
        out.append(u)
    return out


def get_device(p, me):
    need(p, "device_id")
    return device_view(device(p["device_id"], me), me)


def unbind(p, me):
    need(p, "device_id")
    did = p["device_id"]
    device(did, me)
    user = p.get("user_id") or me["id"]
    if user != me["id"] and admin_of(did) != me["id"]:
        raise CloudError(NO_DEVICE_RIGHT)
    b = bind_of(did, user)
    if b is None:
        raise CloudError(ILLEGAL_BIND)
    S.binds[did].remove(b)
    if b["type"] == "admin" and S.binds[did]:
        S.binds[did][0]["type"] = "admin"
    return None


def unbind_all(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    if admin_of(p["device_id"]) != me["id"]:
        raise CloudError(NO_DEVICE_RIGHT)
    S.binds[p["device_id"]] = []
    return None


def change_admin(p, me):
    need(p, "device_id", "to_user")
    did = p["device_id"]
    device(did, me)
    if admin_of(did) != me["id"]:
        raise CloudError(NO_DEVICE_RIGHT)
    to = bind_of(did, p["to_user"])
    if to is None:
        raise CloudError(NO_USER)
    bind_of(did, me["id"])["type"] = "observer"
    to["type"] = "admin"
    return None


def update_bind_nick(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    bind_of(p["device_id"], me["id"])["nickname"] = p.get("nickname")
    return True


def edit_device_nick(p, me):
    need(p, "device_id")
    device(p["device_id"], me)["nickname"] = p.get("nickname")
    return True


def update_property(p, me):
    need(p, "device_id")
    device(p["device_id"], me)["property"] = p.get("property")
    return None


def update_multiple_property(p, me):
    need(p, "device_id")
    d = device(p["device_id"], me)
    for k in ("property", "phone", "nickname"):
        if p.get(k) is not None:
            d[k] = p[k]
    return None


def get_property(p, me):
    need(p, "device_id")
    return device(p["device_id"], me).get("property")


def last_position(p, me):
    need(p, "device_id")
    d = device(p["device_id"], me)
    if not d["positions"]:
        raise CloudError(NOT_FOUND)
    return d["positions"][-1]


def position_history(p, me):
    need(p, "device_id")
    return [x for x in device(p["device_id"], me)["positions"] if in_range(x["time"], p)]


def all_attr(p, me):
    need(p, "device_id")
    return dict(device(p["device_id"], me)["attrs"])


def get_attr(p, me):
    need(p, "device_id", "key")
    attrs = device(p["device_id"], me)["attrs"]
    if p["key"] not in attrs:
        raise CloudError(NOT_FOUND)
    return attrs[p["key"]]


def set_attr(p, me):
    need(p, "device_id", "key")
    device(p["device_id"], me)["attrs"][p["key"]] = p.get("data")
    return None


def get_datas(p, me):
    need(p, "device_id")
    rows = [r for r in device(p["device_id"], me)["datas"]
            if (not p.get("key") or r["key"] == p["key"]) and in_range(r["time"], p)]
    page, per = max(int(p.get("page") or 1), 1), max(int(p.get("per-page") or 20), 1)
    return rows[(page - 1) * per: page * per]


def add_data(p, me):
    need(p, "device_id", "key")
    device(p["device_id"], me)["datas"].append({"key": p["key"], "data": p.get("data"), "time": int(time.time())})
    return None


def add_fence(p, me):
    need(p, "device_id", "name")
    device(p["device_id"], me)
    fid = S.new_id()
    S.fences[fid] = fence_fields(p, {"id": fid, "device_id": p["device_id"], "points": [], "week": 0,
                                     "fence_switch": 0, "type": "CIRCLE"})
    return {"id": fid}


def list_fences(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    return [f for f in S.fences.values() if f["device_id"] == p["device_id"]]


def fence(fid, me):
    try:
        f = S.fences[int(fid)]
    except (KeyError, ValueError):
        raise CloudError(NOT_FOUND)
    device(f["device_id"], me)
    return f


def update_fence(p, me):
    need(p, "guard_id")
    fence_fields(p, fence(p["guard_id"], me))
    return None


def del_fence(p, me):
    need(p, "id")
    f = fence(p["id"], me)
    if p.get("device_id") and p["device_id"] != f["device_id"]:
        raise CloudError(NOT_FOUND)
    del S.fences[f["id"]]
    return None


def new_group(name, gtype, owner, device_id=None, prop=None):
    gid = "g%d" % S.new_id()
    S.groups[gid] = {"id": gid, "name": name, "type": gtype, "owner": owner, "device_id": device_id,
                     "property": prop}
    S.members[gid] = {}
    return S.groups[gid]


def create_default_group(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    for g in S.groups.values():
        if g["device_id"] == p["device_id"]:
            return dict(g)
    g = new_group(p.get("name"), "normal", me["id"], p["device_id"], p.get("property"))
    S.members[g["id"]][p["device_id"]] = {"client_type": "device", "role": "member", "property": None}
    for b in S.binds.get(p["device_id"], []):
        S.members[g["id"]][b["user"]] = {"client_type": "user", "property": None,
                                         "role": "admin" if b["user"] == me["id"] else "member"}
    return dict(g)


def default_group(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    for g in S.groups.values():
        if g["device_id"] == p["device_id"]:
            return dict(g)
    raise CloudError(NOT_FOUND)


def device_groups(p, me):
    need(p, "device_id")
    device(p["device_id"], me)
    return [dict(S.groups[gid]) for gid, ms in S.members.items() if p["device_id"] in ms]


def device_out_of_group(p, me):
    need(p, "device_id", "groupid")
    device(p["device_id"], me)
    if S.members.get(p["groupid"], {}).pop(p["device_id"], None) is None:
        raise CloudError(NOT_FOUND)
    return True


def device_add_friend(p, me):
    need(p, "device_id", "friend")
    d = device(p["device_id"], me)
    if not client_exists(p["friend"]) and find_user(p["friend"]) is None:
        raise CloudError(NO_USER)
    if p["friend"] not in d["friends"]:
        d["friends"].append(p["friend"])
    return True


def device_delete_friend(p, me):
    need(p, "device_id", "friend")
    d = device(p["device_id"], me)
    if p["friend"] not in d["friends"]:
        raise CloudError(NOT_FOUND)
    d["friends"].remove(p["friend"])
    return True


# ---------------------------------------------------------------- groups

def group(gid):
    if gid not in S.groups:
        raise CloudError(NOT_FOUND)
    return S.groups[gid]


def add_group(p, me):
    need(p, "name")
    g = new_group(p["name"], p.get("type") or "normal", me["id"])
    S.members[g["id"]][me["id"]] = {"client_type": "user", "role": "admin", "property": None}
    return dict(g)


def remove_group(p, me):
    need(p, "groupid")
    if group(p["groupid"])["owner"] != me["id"]:
        raise CloudError(UNAUTHORIZED)
    del S.groups[p["groupid"]]
    del S.members[p["groupid"]]
    return None


def add_group_client(p, me, kind=None):
    need(p, "client_id", "groupid")
    group(p["groupid"])
    cid = p["client_id"]
    if not client_exists(cid):
        raise CloudError(NOT_FOUND if kind == "device" else NO_USER)
    S.members[p["groupid"]].setdefault(cid, {"client_type": "device" if cid in S.devices else "user",
                                             "role": "member", "property": None})
    return None


def add_group_device(p, me):
    return add_group_client(p, me, "device")


def remove_group_client(p, me):
    need(p, "client_id", "groupid")
    group(p["groupid"])
    if S.members[p["groupid"]].pop(p["client_id"], None) is None:
        raise CloudError(NOT_FOUND)
    return None


def change_role(p, me):
    need(p, "client_id", "groupid")
    g = group(p["groupid"])
    ms = S.members[g["id"]]
    if p["client_id"] not in ms:
        raise CloudError(NOT_FOUND)
    for m in ms.values():
        if m["role"] == "admin":
            m["role"] = "member"
    ms[p["client_id"]]["role"] = "admin"
    g["owner"] = p["client_id"]
    return None


def group_clients(p, me):
    need(p, "groupid")
    group(p["groupid"])
    return clients_of(p["groupid"])


def group_user_clients(p, me):
    return [c for c in group_clients(p, me) if c["client_type"] == "user"]


def update_client_property(p, me):
    need(p, "client_id", "groupid")
    group(p["groupid"])
    m = S.members[p["groupid"]].get(p["client_id"])
    if m is None:
        raise CloudError(NOT_FOUND)
    m["property"] = p.get("property")
    return []


def get_groups(p, me):
    cid = p.get("client_id") or me["id"]
    return [dict(S.groups[gid]) for gid, ms in S.members.items() if cid in ms]


# ---------------------------------------------------------------- routes (paths = HttpUrlConfig)

OPEN = {
    "/v1/user/register": register, "/v1/user/login": login, "/v1/verify/send": send_verify,
    "/v1/verify/check": check_verify, "/v1/user/reset-password-by-verify": reset_by_verify,
    "/v1/user/third-login": third_login,
}
WITH_TOKEN = {
    "/v1/user/logout": logout, "/v1/user/reset-password": reset_password,
    "/v1/user/update-client": update_client, "/v1/user/update-extra-property": update_extra_property,
    "/v1/friend/add": add_friend, "/v1/friend/list": get_friends, "/v1/friend/delete": del_friend,
    "/v1/device/bind": bind, "/v1/device/unbind": unbind, "/v1/device/unbind-all": unbind_all,
    "/v1/device/user-devices": user_devices, "/v1/device/bind-users": bind_users,
    "/v1/device/bind-status": bind_status, "/v1/device/get": get_device,
    "/v1/device/change-admin": change_admin, "/v1/device/update-bind-nick": update_bind_nick,
    "/v1/device/update-binder-nick": update_bind_nick, "/v1/device/edit-nick": edit_device_nick,
    "/v1/device/update-property": update_property,
    "/v1/device/update-multiple-property": update_multiple_property,
    "/v1/device/property": get_property, "/v1/device/last-position": last_position,
    "/v1/device/position-history": position_history, "/v1/device/all-attr": all_attr,
    "/v1/device/attr": get_attr, "/v1/device/set-attr": set_attr, "/v1/device/datas": get_datas,
    "/v1/device/add-data": add_data, "/v1/guard/add": add_fence, "/v1/guard/list": list_fences,
    "/v1/guard/update": update_fence, "/v1/guard/delete": del_fence,
    "/v1/device/create-default-group": create_default_group, "/v1/device/default-group": default_group,
    "/v1/device/groups": device_groups, "/v1/device/out-of-group": device_out_of_group,
    "/v1/device/add-friend": device_add_friend, "/v1/device/delete-friend": device_delete_friend,
    "/v1/group/add": add_group, "/v1/group/remove": remove_group, "/v1/group/add-client": add_group_client,
    "/v1/group/add-device": add_group_device, "/v1/group/remove-client": remove_group_client,
    "/v1/group/change-role": change_role, "/v1/group/clients": group_clients,
    "/v1/group/user-clients": group_user_clients,
    "/v1/group/update-client-property": update_client_property, "/v1/group/list": get_groups,
}


def weather(q):
    city = (q.get("address") or "").strip()
    with open(os.path.join(HERE, "weather.json"), encoding="utf-8") as f:
        cities = json.load(f)
    w = cities.get(city) or cities.get(city[:-1] if city.endswith("市") else city + "市")
    if w is None:
        return {"code": "1", "msg": "城市不存在: %s" % city}
    return {"code": "0", "msg": "ok", "city": city, "updatetime": time.strftime("%Y-%m-%d %H:%M:%S"),
            "curTemp": w["curTemp"], "byDay": [{"view": v} for v in w["byDay"]]}


class Http(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        print("http %s" % (fmt % args), flush=True)

    def reply(self, obj, ctype="application/json; charset=utf-8", status=200):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def params(self):
        url = urlparse(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        ctype = self.headers.get("Content-Type") or ""
        if ctype.startswith("application/x-www-form-urlencoded"):
            p.update({k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        elif ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser().parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.get_payload():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    p[name] = (part.get_filename(), part.get_payload(decode=True))
                else:
                    p[name] = part.get_payload(decode=True).decode("utf-8")
        return url.path, p

    def do_GET(self):
        self.handle_call()

    def do_POST(self):
        self.handle_call()

    def handle_call(self):
        path, p = self.params()
        if path == "/":
            return self.reply({"status": "ok", "service": "cloud stand-in", "push_port": PUSH_PORT})
        if path == "/weather/v1/all_today_weather.json":
            return self.reply(weather(p))
        if path.startswith("/files/"):
            data = S.files.get(unquote(path[len("/files/"):]))
            return self.reply(data, "application/octet-stream") if data is not None else \
                self.reply({"status": "error"}, status=404)
        try:
            with S.lock:
                if path == "/v1/file/upload":
                    data = self.upload(p)
                elif path in OPEN:
                    data = OPEN[path](p, None)
                elif path in WITH_TOKEN:
                    data = WITH_TOKEN[path](p, self.user())
                else:
                    raise CloudError(NOT_FOUND)
            self.reply({"status": "ok", "code": 0, "message": "ok", "data": data})
        except CloudError as e:
            msg = str(e)
            self.reply({"status": "error", "code": e.code, "message": msg, "data": None,
                        "error": {"code": e.code, "message": msg}})

    def user(self):
        token = self.headers.get("access-token")
        if not token:
            raise CloudError(NO_TOKEN)
        if token not in S.tokens:
            raise CloudError(UNAUTHORIZED)
        return S.users[S.tokens[token]]

    def upload(self, p):
        self.user()
        f = p.get("file")
        if not isinstance(f, tuple):
            raise CloudError(PARAM_MISSING)
        name = "%s_%s" % (uuid.uuid4().hex[:8], os.path.basename(f[0]))
        S.files[name] = f[1]
        return {"url": "%s/files/%s" % (BASE_URL, name)}


# ---------------------------------------------------------------- push server

class Push:
    lock = threading.RLock()
    online = {}    # client id -> handler
    pending = {}   # client id -> [lines]


def deliver(cid, line, keep):
    with Push.lock:
        h = Push.online.get(cid)
        if h is not None and h.write(line):
            return True
        if keep:
            Push.pending.setdefault(cid, []).append(line)
        return False


def receivers(msg, sender):
    to = msg.get("reciver")
    with S.lock:
        if to in S.groups:
            return [c for c in S.members[to] if c != sender]
        if not to and sender in S.devices:
            groups = [gid for gid, ms in S.members.items() if sender in ms]
            if groups:
                return sorted({c for gid in groups for c in S.members[gid] if c != sender})
            return [b["user"] for b in S.binds.get(sender, [])]
    return [to] if to else []


def record_position(sender, msg):
    """A watch's position report ("result.position.get") becomes its last position."""
    with S.lock:
        d = S.devices.get(sender)
        if d is None:
            return
        try:
            notice = json.loads(msg.get("data") or "")
            if notice["content"]["cmd"] == "result.position.get":
                pos = json.loads(notice["content"]["data"])
                d["positions"].append({"device_id": sender, "lat": pos["lat"], "lng": pos["lng"],
                                       "time": int(time.time())})
        except (ValueError, KeyError, TypeError):
            pass


class PushHandler(socketserver.StreamRequestHandler):
    def setup(self):
        super().setup()
        self.client_id = None
        self.wlock = threading.Lock()

    def write(self, obj):
        line = obj if isinstance(obj, str) else json.dumps(obj, ensure_ascii=False)
        try:
            with self.wlock:
                self.wfile.write((line + "\n").encode("utf-8"))
                self.wfile.flush()
            return True
        except OSError:
            return False

    def handle(self):
        for raw in self.rfile:
            try:
                req = json.loads(raw.decode("utf-8"))
            except ValueError:
                continue
            tag = req.get("tag")
            if tag == "ONLINE" and req.get("client_id"):
                self.client_id = req["client_id"]
                print("push online %s (%s)" % (self.client_id, req.get("deviceType")), flush=True)
                if req.get("deviceType") == "watch" and req.get("phone"):
                    with S.lock:  # a watch's SIM number is its device's phone, now or once bound
                        S.sims[self.client_id] = req["phone"]
                        if self.client_id in S.devices:
                            S.devices[self.client_id]["phone"] = req["phone"]
                with Push.lock:
                    Push.online[self.client_id] = self
                    waiting = Push.pending.pop(self.client_id, [])
                self.write({"type": "RE", "data": {"type": "ONLINE", "reciver": self.client_id, "data": "ok"}})
                for line in waiting:
                    self.write(line)
            elif tag == "SEND_MSG" and isinstance(req.get("msg"), dict):
                msg = req["msg"]
                sender = self.client_id or req.get("client_id")
                msg.setdefault("sender", sender)
                record_position(sender, msg)
                line = json.dumps({"type": "MSG", "data": msg}, ensure_ascii=False)
                keep = msg.get("strategy") == "again"
                got = [c for c in receivers(msg, sender) if deliver(c, line, keep)]
                print("push %s -> %s: %s" % (sender, msg.get("reciver"), "delivered to %s" % got if got else
                                            ("kept" if keep else "nobody online")), flush=True)
                self.write({"type": "RE", "data": {"type": "SEND_MSG", "data": "ok" if got or keep else "offline"}})

    def finish(self):
        with Push.lock:
            if self.client_id and Push.online.get(self.client_id) is self:
                del Push.online[self.client_id]
        super().finish()


class PushServer(socketserver.ThreadingTCPServer):
    daemon_threads = True
    allow_reuse_address = True


class HttpServer(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True


PUSH_PORT = 8381

if __name__ == "__main__":
    ap = argparse.ArgumentParser(description="cloud stand-in")
    ap.add_argument("--host", default="localhost")
    ap.add_argument("--http-port", type=int, default=8380)
    ap.add_argument("--push-port", type=int, default=8381)
    a = ap.parse_args()
    PUSH_PORT = a.push_port
    BASE_URL = "http://%s:%d" % (a.host, a.http_port)
    push = PushServer((a.host, a.push_port), PushHandler)
    threading.Thread(target=push.serve_forever, daemon=True).start()
    print("cloud stand-in: http %s, push %s:%d" % (BASE_URL, a.host, a.push_port), flush=True)
    HttpServer((a.host, a.http_port), Http).serve_forever()
