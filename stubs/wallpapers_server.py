#!/usr/bin/env python3
# Stand-in for the wallpapers server: a POSTed WallpapersRequest gets [{"description", "url"}] for each image
# in FOLDER, served here by GET. Usage: wallpapers_server.py FOLDER [PORT]
import http.server, json, os, sys

os.chdir(sys.argv[1])


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers["Content-Length"]))
        body = json.dumps([{"description": f[:-4], "url": "http://%s/%s" % (self.headers["Host"], f)}
                           for f in sorted(os.listdir()) if f.endswith((".png", ".jpg"))])
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(body.encode())


http.server.ThreadingHTTPServer(("localhost", int((sys.argv + ["8080"])[2])), Handler).serve_forever()
