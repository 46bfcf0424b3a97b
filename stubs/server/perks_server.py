# Stand-in for the perks server the app talks to (the real one is outside this project).
# Usage: python3 stubs/server/perks_server.py [--port 8080] [--data stubs/server/data.json] [--log FILE]
# POST "/" a JSON object -> JSON reply with "success"; GET /images/<name> serves stubs/server/images/.
# All state is in memory: each start reads data.json afresh.
import argparse
import json
import math
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
IMAGE_KEYS = ("imageUrl", "posterUrl", "partnerImage", "bankLogo")
NUMERIC = ("offerType", "productType", "savingsId", "offerSavingsId", "availableQuantity")
DETAIL = NUMERIC + ("offerId", "productId", "name", "price", "ribbonText", "description", "terms", "disclaimer",
                    "imageUrl", "posterUrl", "linkUrl")
PARTNER = ("latitude", "longitude", "partnerName", "partnerId", "locationId", "partnerType", "fulladress", "partnerImage")
LOCK = threading.Lock()


def ok(data=None, message=None):
    reply = {"success": True}
    if data is not None:
        reply["data"] = data
    if message:
        reply["message"] = message
    return reply


def fail(message):
    return {"success": False, "message": message}


def num(value, cast=int, default=None):
    try:
        n = cast(str(value).strip())
        return n if math.isfinite(n) else default
    except (TypeError, ValueError):
        return default


def miles(lat1, lon1, lat2, lon2):  # haversine
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 3958.8 * 2 * math.asin(math.sqrt(a))


class Perks:
    def __init__(self, data):
        self.d, self.member = data, data["member"]
        # kind "0" = offers (by offerId), "1" = products (by productId)
        self.items = {"0": {o["offerId"]: o for o in data["offers"]}, "1": {p["productId"]: p for p in data["products"]}}
        self.favorites = {"0": list(data["favorites"]["offers"]), "1": list(data["favorites"]["products"])}
        self.cart = []  # [[kind, id, quantity]]
        self.push_token, self.link_savings, self.displayed = None, [], []

    def handle(self, req):
        m = self.member
        if req.get("username") != m["username"] or req.get("password") != m["password"]:
            return fail("Invalid username or password")
        method = getattr(self, "a_" + str(req.get("action")), None)
        return method(req) if method else fail("Unknown action: %s" % req.get("action"))

    # member and home screen
    def a_login(self, req):
        m = self.member
        return ok({"is_demo": m["is_demo"], "isPartnerNotificationEnabled": m["isPartnerNotificationEnabled"],
                   "savedAmount": m["savedAmount"], "bankInfo": dict(m["bankInfo"])})

    a_fetchSavings = a_login
    a_fetchModuleConfig = lambda self, req: ok(dict(self.d["moduleConfig"]))
    a_getConciergeNumber = lambda self, req: ok(dict(self.d["concierge"]))
    a_logout = lambda self, req: ok(message="Logged out.")

    def a_fetchTileInfos(self, req):
        return ok([dict(t, isVisible=t.get("isVisible", True)) for t in self.d["tiles"]])

    def a_fetchProfileInfo(self, req):
        return ok({"basicInfo": {"packageId": self.member["packageId"], "username": self.member["username"]}})

    def a_changePasswordResponder(self, req):
        new = req.get("newPassword")
        if not isinstance(new, str) or not new:
            return fail("Please enter a new password.")
        if new == self.member["password"]:
            return fail("The new password must be different from the current password.")
        self.member["password"] = new
        return ok(message="Your password has been changed.")

    # notifications, promotions, push, logs
    def a_fetchNotificationCount(self, req):
        return ok({"notificationCount": str(sum(1 for n in self.d["notifications"] if not n["read"]))})

    def a_fetchNotifications(self, req):
        rows = [{k: n[k] for k in ("title", "message", "type")} for n in self.d["notifications"]]
        for n in self.d["notifications"]:
            n["read"] = True
        return ok(rows)

    def a_checkNewPromotionAvaiable(self, req):
        return ok({"isNewOfferAvailable": str(req.get("promotionToken", "")) != self.d["promotionToken"]})

    def a_promotionInfos(self, req):
        return ok({"promotionInfos": [dict(p) for p in self.d["promotions"]], "promotionToken": self.d["promotionToken"]})

    def a_registerApplicationForPush(self, req):
        if not req.get("tokenId"):
            return fail("Missing push token.")
        self.push_token = {k: req.get(k) for k in ("applicationId", "tokenId", "tokenType")}
        return ok(message="Registered.")

    def a_log_notification_display(self, req):
        self.displayed.append(req.get("locationId"))
        return ok()

    def a_linkSavingHandler(self, req):
        self.link_savings.append({k: req.get(k) for k in ("productId", "transactionType", "savingsType")})
        return ok(message="Saving recorded.")

    # offers, products, cart, favorites
    def find(self, req, kind=None):
        offer_id = str(req.get("offerId") or "")
        if kind not in ("0", "1"):
            kind = "0" if offer_id not in ("", "0") else "1"
        ident = offer_id if kind == "0" else str(req.get("productId", ""))
        return kind, ident, self.items[kind].get(ident)

    def detail(self, req, kind):
        kind, ident, item = self.find(req, kind)
        if item is None:
            return fail("Offer not found." if kind == "0" else "Product not found.")
        out = {k: str(item.get(k, "0" if k in NUMERIC else "")) for k in DETAIL}
        out.update(itemName=item.get("itemName", item["name"]), title=item.get("title", item["name"]),
                   isFavorite=ident in self.favorites[kind])
        if kind == "1":
            out["offerId"] = "0"
        return ok(out)

    a_offerDetails = lambda self, req: self.detail(req, "0")
    a_getProductDetails = lambda self, req: self.detail(req, "1")

    def a_addToCart(self, req):
        kind, ident, item = self.find(req)
        if item is None:
            return fail("Item not found.")
        quantity, stock = num(req.get("productQuantity"), int, -1), num(item.get("availableQuantity"), int, 0)
        if quantity < 1:
            return fail("Please provide a valid product quantity.")
        if stock <= 0:
            return fail("%s is out of stock." % item["name"])
        line = next((c for c in self.cart if c[:2] == [kind, ident]), None)
        in_cart = line[2] if line else 0
        if in_cart + quantity > stock:
            return fail("Only %d of %s available; you already have %d in your cart." % (stock, item["name"], in_cart))
        if line:
            line[2] += quantity
        else:
            self.cart.append([kind, ident, quantity])
        return ok(message="%s added to your cart." % item["name"])

    def a_fetchCart(self, req):
        rows, total = [], 0.0
        for kind, ident, quantity in self.cart:
            item = self.items[kind][ident]
            price = num(item.get("price"), float, 0.0)
            total += price * quantity
            rows.append({"productId": item["productId"], "name": item["name"], "quantity": str(quantity),
                         "price": "%.2f" % price})
        return ok({"items": rows, "total": "%.2f" % total})

    def a_toggleFavorite(self, req):
        kind, ident, item = self.find(req, str(req.get("favoriteType", "")))
        if item is None:
            return fail("Item not found.")
        favs = self.favorites[kind]
        if ident in favs:
            favs.remove(ident)
            return ok({"isFavorite": False}, "Removed from favorites.")
        favs.append(ident)
        return ok({"isFavorite": True}, "Added to favorites.")

    def a_fetchFavorites(self, req):
        return ok([{"productId": self.items[kind][i]["productId"], "offerId": i if kind == "0" else "0",
                    "name": self.items[kind][i]["name"], "favoriteType": int(kind)}
                   for kind in ("0", "1") for i in self.favorites[kind]])

    def a_fetchGiftCards(self, req):
        cat = str(req.get("categoryId", ""))
        cards = [{k: p.get(k, "") for k in ("productId", "name", "price", "imageUrl")}
                 for p in self.d["products"] if p.get("categoryId") == cat]
        return ok(cards) if cards else fail("No gift cards in this category.")

    def a_search_module(self, req):
        word = str(req.get("keyword", "")).strip().lower()
        if not word:
            return fail("Please enter a search keyword.")
        hits = [{"title": p["name"], "searchType": 1, "contentId": p["productId"], "requestType": 1,
                 "mainCategoryId": 0, "subCategoryId": 0} for p in self.d["products"] if word in p["name"].lower()]
        for search_type, rows in ((2, self.d["modules"]), (3, self.d["subModules"])):
            hits += [{"title": t, "searchType": search_type, "contentId": "", "requestType": -1,
                      "mainCategoryId": main, "subCategoryId": sub} for t, main, sub in rows if word in t.lower()]
        return ok(hits, None if hits else "No results found.")

    # partners
    def partners_near(self, lat, lon, keep):
        found = []
        for p in self.d["partners"]:
            dist = miles(lat, lon, float(p["latitude"]), float(p["longitude"]))
            if keep(p, dist):
                found.append((dist, dict({k: p[k] for k in PARTNER}, distance="%.1f" % dist, phone="", website="",
                                         offerTitle=self.items["0"][p["offers"][0]]["title"],
                                         offerCount=str(len(p["offers"])))))
        return [row for _, row in sorted(found, key=lambda pair: pair[0])]

    def a_fetchLocalPartners(self, req, nearby=False):
        cat = num(req.get("categoryId"))
        lat, lon = num(req.get("latitude"), float), num(req.get("longitude"), float)
        if lat is None or lon is None:
            if nearby:
                return fail("A valid latitude and longitude are required.")
            lat, lon = self.d["center"]  # no location fix yet: measure from the program's home point
        rows = self.partners_near(lat, lon, lambda p, dist: dist <= 5.0 if nearby else p["categoryId"] == cat)
        return ok(rows) if rows else fail("No partners found.")

    a_fetchNearbyPartners = lambda self, req: self.a_fetchLocalPartners(req, True)

    def a_fetchLocationOffers(self, req):
        partner = next((p for p in self.d["partners"] if p["locationId"] == str(req.get("locationId", ""))), None)
        if partner is None:
            return fail("Location not found.")
        keys = ("offerId", "productId", "title", "name", "offerType", "price", "ribbonText", "imageUrl")
        return ok([{k: self.items["0"][o].get(k, "") for k in keys} for o in partner["offers"]])


def absolute_images(value, base):
    """Stored image file names become http://<host>/images/<name>."""
    if isinstance(value, dict):
        return {k: base + v if k in IMAGE_KEYS and isinstance(v, str) and v and "://" not in v
                else absolute_images(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute_images(v, base) for v in value]
    return value


class Handler(BaseHTTPRequestHandler):
    perks = None
    log_file = None

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = num(self.headers.get("Content-Length"), int, 0)
        raw = self.rfile.read(length) if length > 0 else b""
        try:
            req = json.loads(raw.decode("utf-8"))
        except ValueError:
            req = None
        with LOCK:
            if self.log_file:
                with open(self.log_file, "a", encoding="utf-8") as f:
                    f.write(json.dumps(req if isinstance(req, dict) else {"_raw": raw.decode("utf-8", "replace")}) + "\n")
                    f.flush()
            reply = self.perks.handle(req) if isinstance(req, dict) else fail("Invalid request")
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        body = json.dumps(absolute_images(reply, "http://%s/images/" % host)).encode("utf-8")
        self.send(200, body, "application/json; charset=utf-8")

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        name = path[len("/images/"):] if path.startswith("/images/") else ""
        file = os.path.join(IMAGES, name)
        if not name or "/" in name or name.startswith(".") or not os.path.isfile(file):
            return self.send(404, b"Not found", "text/plain")
        with open(file, "rb") as f:
            self.send(200, f.read(), "image/png")

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in perks server")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--log")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.perks = Perks(json.load(f))
    Handler.log_file = args.log
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("perks server on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
