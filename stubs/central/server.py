#!/usr/bin/env python3
"""Stand-in for the central federation server, for local runs and tests only.

A small working replacement written from the calls the ScoreGym server makes (business/*Business
classes and the dto/distant shapes they read): it answers only those calls, computing every answer
from data.json (users, reference lists, clubs, events, methods of notation, running orders) and
stores what the server sends up under received/. Standard-library Python 3 only.

Usage: python3 stubs/central/server.py [port]   (port also from STUB_CENTRAL_PORT, default 8091;
it listens on 127.0.0.1 only).
"""
import base64
import datetime as dt
import hashlib
import json
import os
import secrets
import sys
import threading
import time
import unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "data.json")
RECEIVED = os.path.join(HERE, "received")
TOKEN_LIFETIME = 12 * 3600

# Java enums sent by ordinal (PalmaresTemplateBusiness reads values()[n]) and the labels of TypeMethode.
TYPE_AFFICHAGE = ["LIGNE", "COLONNE", "ELEMENT", "DUEL"]
TYPE_ENTITE = ["INDIVIDUEL", "ENSEMBLE", "EQUIPE", "EQUIPEENSEMBLE"]
TYPE_METHODE = {"CORPS": "Corps de Jury", "PASSAGE": "Note de passage", "APPAREIL": "Note à l'appareil",
                "MODELE": "Modèle", "CORPSCALCULE": "Corps calculé"}
TYPE_CATEGORIE = {"I": ("Individuel", "IND"), "E": ("Équipe", "EQU"), "A": ("Ensemble", "ENS")}

with open(DATA_FILE, encoding="utf-8") as f:
    D = json.load(f)
DATA_TIME = int(os.path.getmtime(DATA_FILE) * 1000)

DISC = {d["id"]: d for d in D["disciplines"]}
APP = {a["id"]: a for a in D["appareils"]}
APP_BY_CODE = {a["abbreviation"]: a for a in D["appareils"]}
CORPS = {c["id"]: c for c in D["corps"]}
CTYPE = {t["id"]: t for t in D["corpsTypes"]}
METH = {m["id"]: m for m in D["methodes"]}
CLUB = {c["id"]: c for c in D["clubs"]}
ACTEUR = {a["id"]: (a, c) for c in D["clubs"] for a in c["acteurs"]}
EVT = {e["id"]: e for e in D["events"]}
REGION = {r["id"]: r for r in D["regions"]}
DEPT = {d["id"]: (d, r) for r in D["regions"] for d in r["departements"]}
NAT = {n["cle"]: n for n in D["nationalites"]}
FUSION_OF = {eid: fu for fu in D["fusions"] for eid in fu["events"]}
SESSIONS = {}  # token -> (login, expiry)
LOCK = threading.Lock()


# ---------- small helpers ----------

def ms(text):
    """Epoch milliseconds (UTC) of 'YYYY-MM-DD' or 'YYYY-MM-DDTHH:MM'."""
    if text is None:
        return None
    d = dt.datetime.fromisoformat(text).replace(tzinfo=dt.timezone.utc)
    return int(d.timestamp() * 1000)


def season(now=None):
    """Season of a date as the server computes it (Constantes.getSaison): from September, next year."""
    now = now or dt.datetime.now(dt.timezone.utc)
    return now.year + 1 if now.month >= 9 else now.year


def licence_id(acteur_id):
    """A licence is issued per season, so its id changes with the season."""
    return season() * 10000 + acteur_id


def fold(text):
    return "".join(c for c in unicodedata.normalize("NFD", text or "") if not unicodedata.combining(c)).lower()


def clean(obj):
    """Drops None values, as the DTOs' @JsonInclude(NON_NULL) does."""
    if isinstance(obj, dict):
        return {k: clean(v) for k, v in obj.items() if v is not None}
    if isinstance(obj, list):
        return [clean(v) for v in obj]
    return obj


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


# ---------- reference DTOs ----------

def discipline_dto(did):
    return dict(DISC[did])


def appareil_dto(aid):
    a = APP[aid]
    return {"id": a["id"], "libelle": a["libelle"], "abbreviation": a["abbreviation"],
            "discipline": discipline_dto(a["discipline"])}


def corps_dto(cid):
    c = CORPS[cid]
    return {"id": c["id"], "libelle": c["libelle"], "libelleAbr": c["libelleAbr"], "ordreCorps": c["ordreCorps"],
            "type": dict(CTYPE[c["type"]]) if c.get("type") else None}


def region_dto(rid, with_depts=True):
    r = REGION[rid]
    return {"id": r["id"], "label": r["label"], "Insee": r["insee"], "isInternationale": r["id"] == 90,
            "departements": [{"id": d["id"], "label": d["label"]} for d in r["departements"]] if with_depts else None}


def departement_dto(did):
    d, r = DEPT[did]
    return {"id": d["id"], "label": d["label"], "region": {"id": r["id"], "label": r["label"], "Insee": r["insee"]}}


def acteur_dto(a, club):
    now = dt.datetime.now(dt.timezone.utc)
    certif = a.get("certificat")
    valid = certif is not None and ms(certif) >= int((now - dt.timedelta(days=365)).timestamp() * 1000)
    return {"id": a["id"], "nom": a["nom"], "prenom": a["prenom"], "sexe": a["sexe"],
            "licenceId": licence_id(a["id"]), "licenceAnnee": season(), "licence": a["licence"],
            "dateNaissance": ms(a["naissance"]), "dateCertificatMedical": ms(certif), "isGFL": False,
            "nationalite": dict(NAT[a.get("nationalite", 1)]), "ctrlMedValid": valid,
            "disciplines": [discipline_dto(d) for d in club["disciplines"]],
            "niveauxJuge": [{"disciplineCle": d, "nivJuge": a["niveauJuge"]} for d in club["disciplines"]]
            if a.get("niveauJuge") else []}


def club_dto(cid, with_acteurs=True):
    c = CLUB[cid]
    dto = {k: c[k] for k in ("id", "libelle", "affiliation", "abreviation", "ville", "cleRegion", "cleDepartement")}
    if with_acteurs:
        dto["acteurs"] = [acteur_dto(a, c) for a in c["acteurs"]]
        dto["isSecondaireOnly"] = False
    return dto


# ---------- methods of notation ----------

def methode_dto(mid, position=None):
    """Full MethodeNotationDto of a method, nested methods included, resolved from the data refs."""
    m = METH[mid]
    t = m["type"]
    dto = {"id": mid, "libelle": m["libelle"], "libelleCourt": m.get("libelleCourt"),
           "type": {"value": t, "label": TYPE_METHODE[t]}, "discipline": discipline_dto(m["discipline"]),
           "isActive": m.get("isActive", True), "algorithmes": [dict(a) for a in m.get("algorithmes", [])]}
    if t == "CORPS":
        for k in ("nbDecimalesCorps", "nbDecimalesJuge", "elementParElement", "nbElement", "isStab", "isPen",
                  "nbJugeMin", "nbJugeMed", "nbJugeMax", "nbJugeDefaut", "seuil", "isPlafonnee", "isEqual", "notesDepart"):
            dto[k] = m.get(k)
        dto["typeCorps"] = corps_dto(m["typeCorps"])
    elif t == "PASSAGE":
        dto["methodesJury"] = [methode_dto(j) for j in m["methodesJury"]]
        dto["methodeNotationCorpsOrdre"] = [{"methodeJury": methode_dto(o["methodeJury"]), "ordre": o["ordre"]}
                                            for o in m["methodeNotationCorpsOrdre"]]
        dto["position"] = position or 1
    elif t == "CORPSCALCULE":
        dto["typeCorps"] = corps_dto(m["typeCorps"]) if m.get("typeCorps") else None
        dto["methodeNotationPassage"] = methode_dto(m["methodeNotationPassage"])
        dto["isTableCorrespondance"] = m.get("isTableCorrespondance", False)
        dto["isPlafonnee"] = m.get("isPlafonnee", False)
        dto["tableCorrespondanceId"] = m.get("tableCorrespondanceId")
    elif t == "APPAREIL":
        for k in ("nbPassageMin", "nbPassageMed", "nbPassageMax", "isPassagesEqual"):
            dto[k] = m.get(k)
        dto["methodesPassages"] = [methode_dto(p["id"], p["position"]) for p in m["methodesPassages"]]
    elif t == "MODELE":
        dto.pop("algorithmes")
        dto["methodeNotationDefaut"] = methode_dto(m["methodeNotationDefaut"])
        dto["exceptionAppareil"] = [{"appareilId": x["appareil"], "codeAppareil": APP[x["appareil"]]["abbreviation"],
                                     "methodeAppareil": methode_dto(x["methodeAppareil"])}
                                    for x in m.get("exceptionAppareil", [])] or None
        dto["alertes"] = [dict(a) for a in m.get("alertes", [])] or None
    return dto


def methodes_used(mids):
    """Closure of the methods the given models use, with the calculated bodies of their passages."""
    seen, todo = set(), list(mids)
    while todo:
        mid = todo.pop()
        if mid in seen:
            continue
        seen.add(mid)
        m = METH[mid]
        todo += m.get("methodesJury", []) + [p["id"] for p in m.get("methodesPassages", [])]
        todo += [x["methodeAppareil"] for x in m.get("exceptionAppareil", [])]
        if m.get("methodeNotationDefaut"):
            todo.append(m["methodeNotationDefaut"])
        todo += [c["id"] for c in D["methodes"] if c.get("methodeNotationPassage") == mid]
    return [m["id"] for m in D["methodes"] if m["id"] in seen]  # data order


# ---------- events ----------

def events_of(eid):
    """The event alone, or every event of its fusion."""
    fu = FUSION_OF.get(eid)
    return [EVT[x] for x in fu["events"]] if fu else [EVT[eid]]


def event_disciplines(events):
    return sorted({APP_BY_CODE[c["appareils"][0]]["discipline"] for e in events for c in e["categories"]})


def cat_of(event, cat_id):
    return next(c for c in event["categories"] if c["id"] == cat_id)


def entries(event):
    """(kind, entry, club id, category) of every entry of an event."""
    out = [("I", i, ACTEUR[i["acteur"]][1]["id"], cat_of(event, i["categorie"])) for i in event.get("individuels", [])]
    out += [("E", q, q["club"], cat_of(event, q["categorie"])) for q in event.get("equipes", [])]
    out += [("A", s, s["club"], cat_of(event, s["categorie"])) for s in event.get("ensembles", [])]
    return out


def categorie_dto(event, c):
    disc = APP_BY_CODE[c["appareils"][0]]["discipline"]
    return {"id": c["id"], "idFFG": c["id"], "libelle": c["libelle"], "code": c["code"], "idCompet": c["idCompet"],
            "type": c["type"], "ageMin": c.get("ageMin"), "ageMax": c.get("ageMax"), "sexe": c.get("sexe"),
            "nbParticipants": sum(1 for e in entries(event) if e[3] is c), "ctrlMed": True,
            "discipline": discipline_dto(disc),
            "parametrageAppareil": [{"id": c["idCompet"] * 10 + n, "appareil": appareil_dto(APP_BY_CODE[code]["id"]),
                                     "nbPassages": c.get("passages", {}).get(code, 1), "ordre": n} for n, code in enumerate(c["appareils"], 1)],
            "palmaresTemplate": c.get("palmaresTemplate"), "methodeModele": c.get("methodeModele"),
            "statut": "EN_ATTENTE", "typeMethodeFinal": 1, "coefficient": 1, "coeffHF": c.get("coeffHF", False),
            "corpsId": c.get("corpsId"), "competFinale": c.get("competFinale", False), "methodeDepartage": "AUCUN", "isGFL": False,
            "nbGFL": 0, "etape": 1, "typeDuel": c.get("typeDuel"), "modeDuel": c.get("modeDuel")}


def fusion_dto(eid):
    fu = FUSION_OF.get(eid)
    if not fu:
        return None
    return {"id": fu["id"], "evtPrincipalCle": fu["principal"], "evtLieu": fu["lieu"],
            "evenementList": [{"id": x, "libelle": EVT[x]["libelle"], "lieu": EVT[x]["lieu"],
                               "dateDebut": EVT[x]["debut"], "dateFin": EVT[x]["fin"]} for x in fu["events"]]}


def organigramme_event(eid):
    """The event whose organigramme covers eid: the event itself, or the principal of its fusion."""
    fu = FUSION_OF.get(eid)
    return EVT[fu["principal"]] if fu else EVT[eid]


def judges(event):
    """(subdivision, apparatus code, method id, position, acteur id) of every judge slot of an event."""
    out = []
    for p in (event.get("organigramme") or {}).get("plateaux", []):
        for s in p["sequences"]:
            for sd in s["subdivisions"]:
                for code, bodies in sd.get("juges", {}).items():
                    for mid, acteurs in bodies.items():
                        out += [(sd, code, int(mid), pos, a) for pos, a in enumerate(acteurs, 1)]
    return out


def engagements_juges(event):
    """Judge engagements: a nominatif one per club, a previsional one per judge."""
    disc = event_disciplines([event])[0]
    by_club = {}
    for _, _, _, _, aid in judges(event):
        by_club.setdefault(ACTEUR[aid][1]["id"], [])
        if aid not in by_club[ACTEUR[aid][1]["id"]]:
            by_club[ACTEUR[aid][1]["id"]].append(aid)
    nom, prev = [], []
    for cid, acteurs in sorted(by_club.items()):
        nid = event["id"] * 1000 + cid % 1000
        nom.append({"id": nid, "evenementId": event["id"], "clubId": cid, "disciplineId": disc,
                    "assoc": [{"acteurId": a, "niveauJuge": ACTEUR[a][0].get("niveauJuge"), "actif": True} for a in acteurs]})
        prev += [{"id": event["id"] * 10000 + a, "evenementId": event["id"], "disciplineId": disc,
                  "libelle": "Juge niveau %d" % ACTEUR[a][0].get("niveauJuge", 1), "niveauJuge": ACTEUR[a][0].get("niveauJuge"),
                  "actif": True, "engNomId": nid, "acteurId": a, "clubId": cid} for a in acteurs]
    return nom, prev


def evenement_package_dto(event):
    all_entries = entries(event)
    clubs = sorted({k[2] for k in all_entries})
    judge_clubs = sorted({ACTEUR[j[4]][1]["id"] for j in judges(event)} - set(clubs))
    nom, prev = engagements_juges(event)
    fu = FUSION_OF.get(event["id"])
    principal = fu["principal"] if fu else event["id"]
    disc = event_disciplines([event])[0]
    return {
        "id": event["id"], "libelle": event["libelle"], "lieu": event["lieu"],
        "dateDebut": ms(event["debut"]), "dateFin": ms(event["fin"]),
        "regionId": event.get("region"), "departementId": event.get("departement"),
        "categories": [categorie_dto(event, c) for c in event["categories"]],
        "individuels": [{"id": e["id"], "clubId": cid, "hc": False, "acteurId": e["acteur"], "categorieId": c["id"],
                         "competId": c["idCompet"]} for k, e, cid, c in all_entries if k == "I"],
        "equipes": [{"id": e["id"], "libelle": e["libelle"], "clubId": cid, "categorieId": c["id"], "competId": c["idCompet"],
                     "nbChange": 0, "hc": False, "acteurIds": e["acteurs"], "entites": []} for k, e, cid, c in all_entries if k == "E"],
        "ensembles": [{"id": e["id"], "libelle": e["libelle"], "clubId": cid, "categorieId": c["id"], "competId": c["idCompet"],
                       "nbChange": 0, "hc": False, "acteurIds": e["acteurs"]} for k, e, cid, c in all_entries if k == "A"],
        "clubs": [club_dto(c) for c in clubs],
        "clubsJuge": [club_dto(c) for c in judge_clubs],
        "profiles": [{"profile": p, "password": pw} for p, pw in event.get("profiles", {}).items()] or None,
        "evtCodeCol": event["code"], "couleur": event.get("couleur"), "fusion": fusion_dto(event["id"]),
        "tableCorrespondance": [], "engNomJugeList": nom, "engPrevJugeList": prev,
        "responsableJugeList": [{"idActeur": a, "idEvenementPrincipal": principal, "idDiscipline": disc,
                                 "idEvenementSecondaire": event["id"] if event["id"] != principal else None}
                                for a in event.get("responsablesJuges", [])],
    }


def package_dto(eid):
    events = events_of(eid)
    corps_ids = sorted({METH[m]["typeCorps"] for m in methodes_used(mods(events)) if METH[m].get("typeCorps")})
    return {
        "disciplines": [discipline_dto(d) for d in DISC],
        "appareils": [appareil_dto(a["id"]) for a in D["appareils"]],  # the whole catalogue, as the disciplines
        "corps": [corps_dto(c) for c in corps_ids],
        "corpsTypes": [dict(CTYPE[t]) for t in sorted({CORPS[c]["type"] for c in corps_ids if CORPS[c].get("type")})],
        "regions": [region_dto(r) for r in REGION],
        "EvenementPackages": [evenement_package_dto(e) for e in events],
    }


def mods(events):
    return sorted({c["methodeModele"] for e in events for c in e["categories"] if c.get("methodeModele")})


def organigramme_dto(eid):
    event = organigramme_event(eid)
    org = event.get("organigramme")
    if not org:
        return {}
    covered = events_of(event["id"])
    parts = {}  # entry id -> ParticipantDto
    for ev in covered:
        for k, e, cid, c in entries(ev):
            parts[e["id"]] = {"id": e["id"], "cleClub": cid, "cleCategorie": c["idCompet"], "cleTypeCategorie": c["id"],
                              "cleEvenement": ev["id"], "isAvailable": True, "isEngagementManuel": False,
                              "cleLicence": licence_id(e["acteur"]) if k == "I" else None,
                              "cleEquipe": e["id"] if k == "E" else None, "cleEnsemble": e["id"] if k == "A" else None}
    cat_by_entry = {e["id"]: (c, k) for ev in covered for k, e, _, c in entries(ev)}
    plateaux, nominatifs, feuille = [], [], 0
    for np_, p in enumerate(org["plateaux"], 1):
        sequences = []
        for ns, s in enumerate(p["sequences"], 1):
            subs = []
            for nsd, sd in enumerate(s["subdivisions"], 1):
                apps = [{"id": sd["id"] * 10 + n, "code": code, "libelle": APP_BY_CODE[code]["libelle"], "ordre": n}
                        for n, code in enumerate(sd["appareils"], 1)]
                app_id = {a["code"]: a["id"] for a in apps}
                rotations, in_sub = [], []
                start = dt.datetime.fromisoformat(sd["debut"])
                for nr, rot in enumerate(sd["rotations"], 1):
                    passages, feuilles = [], []
                    for code in sd["appareils"]:
                        for order, pid in enumerate(rot.get(code, []), 1):
                            passages.append({"ordre": order, "index": 1, "codeAppareil": code, "idParticipant": pid,
                                             "subdAppareil": {"id": app_id[code]}})
                            if pid not in in_sub:
                                in_sub.append(pid)
                        if rot.get(code):
                            feuille += 1
                            feuilles.append({"numero": feuille, "appareil": {"id": app_id[code], "code": code}})
                    debut = start + dt.timedelta(minutes=(nr - 1) * sd["rotationMinutes"])
                    rotations.append({"id": sd["id"] * 10 + nr, "ordre": nr - 1, "dateDebut": ms(debut.isoformat()),
                                      "duree": sd["rotationMinutes"], "passages": passages, "feuillesDeMatch": feuilles})
                cats = []
                for pid in in_sub:
                    c = cat_by_entry[pid][0]
                    if c not in cats:
                        cats.append(c)
                subs.append({"id": sd["id"], "idFFG": sd["id"], "ordre": nsd - 1, "nbAppareils": len(apps),
                             "nbRegroupementAppareils": 0, "nbRotations": len(rotations),
                             "nbPassages": sum(len(r["passages"]) for r in rotations), "tempsPassage": sd["tempsPassage"],
                             "isPassagesSimultanes": False, "dateDebut": ms(sd["debut"]), "appareils": apps,
                             "categories": [{"id": sd["id"] * 100 + n, "idCategorie": c["idCompet"], "idTypeCategorie": c["id"],
                                             "nbEngages": sum(1 for x in in_sub if cat_by_entry[x][0] is c),
                                             "titre": c["libelle"], "code": c["code"], "date": ms(sd["debut"]),
                                             "libelle": TYPE_CATEGORIE[c["type"]][0], "libelleAbr": TYPE_CATEGORIE[c["type"]][1]}
                                            for n, c in enumerate(cats, 1)]})
                nominatifs.append({"id": sd["nominatif"], "cleSubDivisionPrev": sd["id"], "rotations": rotations})
            sequences.append({"id": s["id"], "ordre": ns, "nom": s["nom"], "dateDebut": ms(s["debut"]),
                              "nbAiresPrep": 1, "subDivisions": subs})
        plateaux.append({"id": p["id"], "ordre": np_, "nom": p["nom"], "codeDiscipline": DISC[p["discipline"]]["abreviation"],
                         "idDiscipline": p["discipline"], "jour": ms(p["jour"]), "sequences": sequences})
    nom, prev = engagements_juges(event)
    nom_of = {a["acteurId"]: n["id"] for n in nom for a in n["assoc"]}
    ordo, params = [], {}
    for n, (sd, code, mid, pos, aid) in enumerate(judges(event), 1):
        ordo.append({"id": event["id"] * 1000 + n, "subDivId": sd["id"], "evenementId": event["id"], "methodeCorpsId": mid,
                     "appareilId": APP_BY_CODE[code]["id"], "positionJuge": pos, "engNomId": nom_of[aid],
                     "licenceId": licence_id(aid), "engPrevId": event["id"] * 10000 + aid, "fromDuplication": False})
        key = (sd["id"], mid)
        params[key] = max(params.get(key, 0), pos)
    return {"id": org["id"], "dateDebut": ms(event["debut"]), "dateFin": ms(event["fin"]), "evenement": event["id"],
            "lieu": event["lieu"], "libelle": org["libelle"], "plateaux": plateaux,
            "orgaNominatif": {"id": org["nominatif"], "participants": list(parts.values()), "subDivisions": nominatifs},
            "ordoJugeDtoList": ordo,
            "ordoJugeParamDtoList": [{"id": event["id"] * 100 + n, "methodeCorpsId": mid, "subDivId": sid,
                                      "evenementId": event["id"], "nbIteration": nb}
                                     for n, ((sid, mid), nb) in enumerate(sorted(params.items()), 1)]}


def evenement_synchro_dto(event):
    return {"id": event["id"], "libelle": event["libelle"], "lieu": event["lieu"],
            "dateDebut": event["debut"], "dateFin": event["fin"],
            "region": region_dto(event["region"], False) if event.get("region") else None, "regionId": event.get("region"),
            "departement": departement_dto(event["departement"]) if event.get("departement") else None,
            "departementId": event.get("departement"),
            "ordoGym": bool(organigramme_event(event["id"]).get("organigramme")), "engagement": "CLOSED",
            "categories": [{"id": c["id"], "libelle": c["libelle"],
                            "disciplineID": APP_BY_CODE[c["appareils"][0]]["discipline"],
                            "hasValidMethod": bool(c.get("methodeModele")), "methodeDepartage": "AUCUN"}
                           for c in event["categories"]],
            "lastUpdateEngagement": DATA_TIME, "fusion": fusion_dto(event["id"])}


def evenement_dto(event):
    org = organigramme_event(event["id"]).get("organigramme")
    return {"id": event["id"], "libelle": event["libelle"], "lieu": event["lieu"], "dateDebut": event["debut"],
            "dateFin": event["fin"], "couleur": event.get("couleur"), "organigrammeId": org["id"] if org else None,
            "region": region_dto(event["region"], False) if event.get("region") else None,
            "departement": departement_dto(event["departement"]) if event.get("departement") else None}


# ---------- authentication ----------

def password_hash(login, password):
    return hashlib.sha256(("stub-central:%s:%s" % (login, password)).encode("utf-8")).hexdigest()


def authenticate(body):
    login, password = (body or {}).get("login") or "", (body or {}).get("password") or ""
    user = next((u for u in D["users"] if u["login"].lower() == login.lower()), None)
    if not user or not secrets.compare_digest(user["sha256"], password_hash(user["login"], password)):
        raise HttpError(401, "Identifiant ou mot de passe incorrect")
    token = secrets.token_hex(24)
    with LOCK:
        SESSIONS[token] = (user["login"], time.time() + TOKEN_LIFETIME)
    return {"token": token, "newLogin": user["login"]}


def session_user(headers):
    token = headers.get("Token") or ""
    with LOCK:
        login, expiry = SESSIONS.get(token, (None, 0))
    if not login or expiry < time.time():
        raise HttpError(401, "Jeton absent ou expiré")
    if headers.get("Login") and headers["Login"].lower() != login.lower():
        raise HttpError(401, "Jeton d'un autre utilisateur")
    return next(u for u in D["users"] if u["login"] == login)


def visible_events(user):
    ids = user["events"]
    return [e for e in D["events"] if ids == "*" or any(x["id"] in ids for x in events_of(e["id"]))]


def event_id(headers, name="EvtId"):
    try:
        eid = int(headers.get(name))
    except (TypeError, ValueError):
        raise HttpError(400, "En-tête %s absent ou invalide" % name)
    if eid not in EVT:
        raise HttpError(404, "Évènement %d inconnu" % eid)
    return eid


def authorize_event(headers, eid):
    """The event's code as Token, or a session token of a user who may see the event."""
    if headers.get("Token") in {e["code"] for e in events_of(eid)}:
        return
    user = session_user(headers)
    if EVT[eid] not in visible_events(user):
        raise HttpError(403, "Évènement non autorisé pour %s" % user["login"])


# ---------- routes ----------

def store(kind, raw):
    os.makedirs(RECEIVED, exist_ok=True)
    json.loads(raw.decode("utf-8") or "null")  # refuse what is not JSON
    name = "%s-%s-%s.json" % (kind, time.strftime("%Y%m%d-%H%M%S"), secrets.token_hex(3))
    with open(os.path.join(RECEIVED, name), "wb") as out:
        out.write(raw)
    return True


def palmares_accepted(eid, body):
    """Results are taken only for a category of the event (or its fusion) that is open to them."""
    p = (body or {}).get("palmares") or {}
    cats = [c for e in events_of(eid) if e["id"] == p.get("evenement") for c in e["categories"]]
    return any(c["id"] == p.get("categorie") and c["idCompet"] == p.get("compet") and c.get("palmaresSynchronisable", True)
               for c in cats)


def club_search(body):
    body = body or {}
    found = D["clubs"]
    if body.get("event"):
        eid = int(body["event"])
        found = [c for c in found if eid in EVT and c["id"] in {k[2] for k in entries(EVT[eid])}]
    if body.get("affiliation"):
        found = [c for c in found if c["affiliation"].startswith(body["affiliation"].strip())]
    if body.get("libelle"):
        found = [c for c in found if fold(body["libelle"]).strip() in fold(c["libelle"])]
    return [club_dto(c["id"], False) for c in found]


def package_club(headers):
    eid = event_id(headers)
    authorize_event(headers, eid)
    try:
        cid = int(headers.get("ClubId"))
    except (TypeError, ValueError):
        raise HttpError(400, "En-tête ClubId absent ou invalide")
    if cid not in CLUB:
        raise HttpError(404, "Club %d inconnu" % cid)
    return club_dto(cid)


def for_event(headers, build):
    """EvtId is optional on the reference lists: without it they cover every event."""
    if headers.get("EvtId"):
        return build(events_of(event_id(headers)))
    return build(D["events"])


def route(method, path, headers, raw):
    body = json.loads(raw.decode("utf-8")) if raw and method == "POST" else None
    if method == "POST":
        if path == "/api/authentification":
            return authenticate(body)
        if path == "/api/club/search":
            if headers.get("Token") not in {e["code"] for e in D["events"]}:
                session_user(headers)
            return club_search(body)
        if path == "/api/synchro/palmares":
            eid = event_id(headers)
            authorize_event(headers, eid)
            return palmares_accepted(eid, body) and store("palmares", raw)
        if path == "/api/synchro/live":
            return store("live", raw)
    elif method == "GET":
        if path == "/api/evenements":
            return [evenement_dto(e) for e in D["events"]]
        if path == "/api/evenements-synchros":
            return [evenement_synchro_dto(e) for e in visible_events(session_user(headers))]
        if path == "/api/evenement-synchro-code":
            code = (headers.get("Token") or "").strip().upper()
            event = next((e for e in D["events"] if e["code"].upper() == code), None)
            if not event:
                raise HttpError(404, "Aucun évènement pour ce code")
            return evenement_synchro_dto(event)
        if path == "/api/disciplines":
            return [discipline_dto(d) for d in DISC]
        if path == "/api/regions":
            return [region_dto(r) for r in REGION]
        if path == "/api/departements":
            return [departement_dto(d) for d in sorted(DEPT)]
        if path == "/api/synchro/package":
            eid = event_id(headers)
            authorize_event(headers, eid)
            return package_dto(eid)
        if path == "/api/synchro/package/club":
            return package_club(headers)
        if path == "/api/methode":
            return for_event(headers, lambda evs: [methode_dto(m) for m in methodes_used(mods(evs))])
        if path == "/api/synchro/coeff":
            return for_event(headers, lambda evs: [dict(c) for c in D["coeffs"] if c["disciplineId"] in event_disciplines(evs)])
        if path == "/api/synchro/templates/feuilles":
            return for_event(headers, lambda evs: [template_dto(t) for t in D["templates"]
                                                   if t["discipline"] in event_disciplines(evs)])
        if path == "/api/palmares":
            return for_event(headers, lambda evs: [palmares_dto(p) for p in D["palmares"]
                                                   if set(p["disciplines"]) & set(event_disciplines(evs))])
        if path == "/api/synchro/organigramme":
            return organigramme_dto(event_id(headers))
    raise HttpError(404, "Pas de route pour %s %s" % (method, path))


def template_dto(t):
    with open(os.path.join(HERE, t["filename"]), "rb") as f:
        data = base64.b64encode(f.read()).decode("ascii")
    return {"id": t["id"], "discipline": discipline_dto(t["discipline"]), "label": t["label"],
            "filename": t["filename"], "data": data}


def palmares_dto(p):
    dto = {k: v for k, v in p.items() if k not in ("typeAffichage", "typeEntite", "disciplines")}
    dto["typeAffichage"] = TYPE_AFFICHAGE.index(p["typeAffichage"])
    dto["typeEntite"] = TYPE_ENTITE.index(p["typeEntite"])
    dto["disciplines"] = [discipline_dto(d) for d in p["disciplines"]]
    return dto


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def _body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            raw = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return raw
                raw += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def _handle(self, method):
        raw = self._body()
        path = self.path.split("?")[0].rstrip("/") or "/"
        try:
            status, payload = 200, clean(route(method, path, self.headers, raw))
        except HttpError as e:
            status, payload = e.status, {"status": e.status, "message": str(e)}
        except Exception as e:  # a fault of the stand-in itself
            status, payload = 500, {"status": 500, "message": "%s: %s" % (type(e).__name__, e)}
        out = json.dumps(payload, ensure_ascii=False, separators=(",", ":")).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        self._handle("GET")

    def do_POST(self):
        self._handle("POST")

    def log_message(self, fmt, *args):
        sys.stderr.write("%s central %s\n" % (time.strftime("%H:%M:%S"), fmt % args))


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_CENTRAL_PORT", 8091))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("central stand-in on http://127.0.0.1:%d (season %d)\n" % (port, season()))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
