#!/usr/bin/env python3
"""Stand-in for goTest's server, which can't be had here. Serves the app's paths under /goTest/global/
from the users and teachers in data.json beside this file; new ratings and comments are kept while it
runs. Usage: python3 stubs/server.py PORT  (then run the app with -Dgotest.server=http://127.0.0.1:PORT/goTest/global/)"""
import json, os, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = "/goTest/global/"
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {u["id"]: u for u in DATA["users"]}
TEACHERS = {t["id"]: t for t in DATA["teachers"]}
LOCK = threading.Lock()


def teacher_json(t, base):
    stars = t["ratings"]
    return {"id": t["id"], "fullName": t["fullName"], "imageProfile": base + "photos/" + t["photo"],
            "rating": round(sum(stars) / len(stars), 1) if stars else 0, "ratingCount": len(stars),
            "school": t["school"], "cities": t["cities"], "price": t["price"], "about": t["about"],
            "phoneNumber": t["phoneNumber"]}


def answer(seg, base):
    """Returns (content type, body) for the path segments, or None for 404."""
    if seg[0] == "logIn" and len(seg) == 3:
        ids = [u["id"] for u in USERS.values() if u["email"] == seg[1] and u["password"] == seg[2]]
        return "text/plain", str(ids[0] if ids else -1)
    if seg[0] == "teachers" and len(seg) == 4:
        city, car, gear = seg[1:]
        found = [teacher_json(t, base) for t in TEACHERS.values() if city in t["cities"]
                 and (car == "" or car in t["cars"]) and (gear == "" or gear == str(t["manual"]).lower())]
        return "application/json", json.dumps(found)
    if seg[0] == "photos" and len(seg) == 2 and seg[1] in {t["photo"] for t in TEACHERS.values()}:
        with open(os.path.join(HERE, "photos", seg[1]), "rb") as f:
            return "image/png", f.read()
    if seg[0] in ("rate", "comment") and len(seg) == 4 and seg[1].isdigit() and seg[2].isdigit():
        t, u = TEACHERS.get(int(seg[1])), USERS.get(int(seg[2]))
        if not t or not u:
            return None
        if seg[0] == "rate":
            if not seg[3].isdigit() or not 0 <= int(seg[3]) <= 5:
                return None
            t["ratings"].append(int(seg[3]))
            return "application/json", json.dumps(teacher_json(t, base))
        comment = {"id": max([c["id"] for t2 in TEACHERS.values() for c in t2["comments"]], default=0) + 1,
                   "userId": u["id"], "description": seg[3]}
        t["comments"].append(comment)
        return "application/json", json.dumps({"id": comment["id"], "name": u["name"], "description": seg[3]})
    if len(seg) == 1 and seg[0].isdigit() and int(seg[0]) in TEACHERS:
        return "application/json", json.dumps([{"id": c["id"], "name": USERS[c["userId"]]["name"],
                                                "description": c["description"]}
                                               for c in TEACHERS[int(seg[0])]["comments"]])
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        found = None
        if path.startswith(PREFIX) and len(path) > len(PREFIX):
            seg = [unquote(s) for s in path[len(PREFIX):].split("/")]
            if seg[-1] == "":
                seg.pop()
            with LOCK:
                found = answer(seg, "http://" + self.headers.get("Host", "127.0.0.1") + PREFIX)
        ctype, body = found or ("text/plain", "not found")
        body = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(200 if found else 404)
        self.send_header("Content-Type", ctype + ("" if ctype == "image/png" else "; charset=utf-8"))
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
