/*
 * End-to-end tests of results on event 9001: official and custom rankings, score sheets exported
 * as xlsx, qualifiers exported and engaged, and entries of individuals, teams, groups and
 * multi-format teams. Each test first calls fresh, which drops and downloads the event again and
 * logs the IT manager in, so no test depends on another's marks or entries. Tests that change
 * entries call fresh again in finally. Marks are posted through mark the way the head judge posts
 * them, and answers are read back as plain maps and lists from the JSON.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** Rankings, score sheets, qualifiers and entries, on a freshly downloaded event 9001. */
@SuppressWarnings({"unchecked", "rawtypes"})
class ResultsTest extends ApiTestBase {

    // Apparatus ids sent as idAppareil with the codes POU and SOL; the beam id also selects the
    // apparatus for the custom ranking and for the export filter.
    private static final long POU = 12;
    private static final long SOL = 14;

    // Set by fresh; every test calls fresh first, so ok and file always have these headers.
    private HttpHeaders ri;

    /** Drops the event (allowed with marks) and downloads it again, then logs the IT manager in. */
    private void fresh() {
        // The central headers are needed to drop the package, and the download then restores the
        // event to its downloaded state.
        assertEquals(HttpStatus.OK, call(HttpMethod.DELETE, "/api/synchro/package", null, centralHeaders(), String.class).getStatusCode());
        assertEquals(HttpStatus.OK, download().getStatusCode());
        ri = profile("Responsable informatique", "ri-9001");
    }

    // The failure message carries the path and the body. The returned body is whatever the JSON
    // maps to: a Map, a List or a Boolean.
    private Object ok(HttpMethod method, String path, Object body) {
        ResponseEntity<Object> answer = call(method, path, body, ri, Object.class);
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path + " " + answer.getBody());
        return answer.getBody();
    }

    private Map category(String type) {
        Map event = (Map) ok(HttpMethod.GET, "/api/palmares/event/" + EVENT_ID, null);
        // The first category of that type that is not a final. get() fails the test if there is
        // none, and a missing competFinale would fail on unboxing.
        return ((List<Map>) event.get("categories")).stream().filter(c -> type.equals(c.get("type")) && !(Boolean) c.get("competFinale"))
                .findFirst().get();
    }

    // Matches an entry on the last name of its first athlete only.
    private static Map engage(Map category, String lastname) {
        return ((List<Map>) category.get("engages")).stream()
                .filter(e -> lastname.equals(((Map) ((List) e.get("athletes")).get(0)).get("lastname"))).findFirst().get();
    }

    private static Map named(Map category, String libelle) {
        return ((List<Map>) category.get("engages")).stream().filter(e -> libelle.equals(e.get("libelle"))).findFirst().get();
    }

    // Builds a list of {"id": n} maps, the form in which the API takes references.
    private static List<Map> ids(int... ids) {
        return Arrays.stream(ids).mapToObj(i -> Map.of("id", i)).collect(Collectors.toList());
    }

    private static Map byId(List<Map> engages, Object id) {
        return engages.stream().filter(e -> id.equals(e.get("id"))).findFirst().get();
    }

    /** Stores a passage mark as the head judge does: 2 D marks then 4 E marks. */
    private void mark(Map engage, Map category, long app, String code, double... v) {
        List<Map> marks = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            marks.add(Map.of("value", v[i], "unknownIndex", i < 2 ? i + 1 : i - 1, "corps", Map.of("id", i < 2 ? 21 : 22),
                    "category", Map.of("id", category.get("id"))));
        }
        // The entity is rebuilt with passage 1 in the non-final category, and the passage is index
        // 1 on the given apparatus.
        Map entity = Map.of("id", engage.get("id"), "type", engage.get("type"), "passageMark", Map.of("passage", 1), "athletes", engage.get("athletes"),
                "category", Map.of("id", category.get("id"), "isFinale", false));
        ok(HttpMethod.POST, "/api/jugeArbitre/passage", Map.of("eventId", EVENT_ID, "marks", marks,
                "passage", Map.of("codeAppareil", code, "idAppareil", app, "index", 1, "entity", entity)));
    }

    /** MARTIN 12.8 + 12.0, BERNARD 12.0 + 12.8, MOREAU 12.0 + 12.0 in the individual category. */
    private Map markIndividuals() {
        // base gives D 4 and E 8, so 12.0. The 4.4/8.4 set gives 12.8. The first beam set, with D
        // 4.0 and 4.4 (mean 4.2) and the 8.6 execution noted in the tie-break test, also gives
        // 12.8. The category is read again so it carries the marks.
        Map cat = category("IND");
        double[] base = {4, 4, 8, 8, 8, 8};
        mark(engage(cat, "MARTIN"), cat, POU, "POU", 4.0, 4.4, 8.0, 8.5, 8.7, 9.2);
        mark(engage(cat, "MARTIN"), cat, SOL, "SOL", base);
        mark(engage(cat, "BERNARD"), cat, POU, "POU", base);
        mark(engage(cat, "BERNARD"), cat, SOL, "SOL", 4.4, 4.4, 8.4, 8.4, 8.4, 8.4);
        mark(engage(cat, "MOREAU"), cat, POU, "POU", base);
        mark(engage(cat, "MOREAU"), cat, SOL, "SOL", base);
        return category("IND");
    }

    private byte[] file(String path) {
        HttpHeaders headers = new HttpHeaders();
        // Copies the profile headers and asks for octet-stream, so the answer comes back as raw
        // bytes.
        headers.addAll(ri);
        headers.setAccept(List.of(MediaType.APPLICATION_OCTET_STREAM));
        ResponseEntity<byte[]> answer = call(HttpMethod.GET, path, null, headers, byte[].class);
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path);
        return answer.getBody();
    }

    private static Workbook xlsx(byte[] bytes) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(bytes));
    }

    private static String cell(Sheet sheet, int row, int col) {
        // getRow or getCell returns null for a row or cell that was never written, so an expected
        // cell that is missing fails here with a NullPointerException.
        return sheet.getRow(row).getCell(col).toString();
    }

    private static List<String> sheetNames(Workbook workbook) {
        List<String> names = new ArrayList<>();
        // Cuts " (" and everything after it, so a name such as "Feuille N° 1 (…)" compares as
        // "Feuille N° 1".
        workbook.forEach(s -> names.add(s.getSheetName().replaceAll(" \\(.*", "")));
        return names;
    }

    @Test
    void officialRankingIsEndedValidatedAndGeneratedAgain() {
        fresh();
        Map cat = markIndividuals();
        Object martin = engage(cat, "MARTIN").get("id");
        Object bernard = engage(cat, "BERNARD").get("id");
        Object moreau = engage(cat, "MOREAU").get("id");

        // Ending the category ranks the totals 24.8, 24.8 and 24.0 as 1, 1 and 3: tied entries
        // share a rank and the next rank is skipped.
        Map ended = (Map) ok(HttpMethod.PUT, "/api/palmares/categorie/terminer", cat);
        assertEquals("TERMINE", ended.get("statut"));
        List<Map> engages = (List<Map>) ended.get("engages");
        assertEquals(3, engages.size());
        for (Object[] expected : new Object[][] {{martin, 1, 24.8}, {bernard, 1, 24.8}, {moreau, 3, 24.0}}) {
            Map e = byId(engages, expected[0]);
            assertEquals(expected[1], e.get("rank"));
            assertEquals(expected[1], e.get("calculatedRank"));
            // the official rank follows the calculated one in an official category
            assertEquals(expected[1], e.get("officialRank"));
            assertEquals(expected[2], ((Map) e.get("totalMark")).get("value"));
        }
        // First gymnast by apparatus: beam 12.8 is the best mark (rank 1), floor 12.0 is behind
        // the other's 12.8 (rank 2).
        List<Map> appMarks = (List<Map>) ((Map) byId(engages, martin).get("totalMark")).get("appMarks");
        assertEquals(List.of(1, 2), appMarks.stream().map(a -> a.get("rank")).collect(Collectors.toList()));

        // Maps read from JSON can be changed, so the ended category is sent back with a validation
        // date added.
        ended.put("dateValidationPalmares", "2026-12-19T18:00:00.000+00:00");
        ok(HttpMethod.PUT, "/api/palmares/categorie/valider", ended);
        Map light = (Map) ok(HttpMethod.GET, "/api/palmares/eventlight/" + EVENT_ID, null);
        Map stored = ((List<Map>) light.get("categories")).stream().filter(c -> cat.get("id").equals(c.get("id"))).findFirst().get();
        assertEquals("VALIDE", stored.get("statut"));

        // Generating the official ranking again keeps the shared first place, so the third entry
        // stays at rank 3.
        Map generated = (Map) ok(HttpMethod.PUT, "/api/palmares/officiel/generate", Map.of("id", cat.get("id")));
        assertEquals(3, byId((List<Map>) generated.get("engages"), moreau).get("rank"));

        // An unknown event answers 500, with the message in the body.
        ResponseEntity<String> unknown = call(HttpMethod.GET, "/api/palmares/event/123456", null, ri, String.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, unknown.getStatusCode());
        assertTrue(unknown.getBody().contains("Événement introuvable"));
    }

    @Test
    void disqualifyingTheWinnerOfATieBreakMovesTheRunnerUpToFirst() {
        fresh();
        Map duos = category("ENS");
        // Existing duos are sent back with their id and label. The new duo, sent without an id, is
        // created for club 201.
        List<Map> groups = new ArrayList<>();
        ((List<Map>) duos.get("engages")).forEach(e -> groups.add(Map.of("id", e.get("id"), "label", e.get("libelle"), "athletes", e.get("athletes"))));
        groups.add(Map.of("label", "GCL duo 2", "club", Map.of("id", 201), "athletes", ids(1003, 1007)));
        ok(HttpMethod.POST, "/api/engagements/groups?categoryID=" + duos.get("id"), groups);
        Map added = category("ENS");
        // equal totals of 12.8, the first duo with the better execution (8.6 against 8.0)
        mark(named(added, "GCL duo"), added, SOL, "SOL", 4.0, 4.4, 8.0, 8.5, 8.7, 9.2);
        mark(named(added, "GCL duo 2"), added, SOL, "SOL", 4.8, 4.8, 8, 8, 8, 8);
        mark(named(added, "EDG duo mixte"), added, SOL, "SOL", 4, 4, 8, 8, 8, 8);
        Map marked = category("ENS");
        marked.put("methodeDepartage", "GAM_GAF_HORS_SAUT");
        Map ended = (Map) ok(HttpMethod.PUT, "/api/palmares/categorie/terminer", marked);
        assertEquals(List.of(1, 2, 3), List.of(named(ended, "GCL duo").get("rank"), named(ended, "GCL duo 2").get("rank"),
                named(ended, "EDG duo mixte").get("rank")));
        // With the winner disqualified, the runner-up moves to 1 and the third to 2.
        named(ended, "GCL duo").put("isDisqualifie", true);
        Map after = (Map) ok(HttpMethod.PUT, "/api/palmares/categorie/disqualifie", ended);
        assertEquals(List.of(1, 2), List.of(named(after, "GCL duo 2").get("rank"), named(after, "EDG duo mixte").get("rank")));
    }

    @Test
    void customRankingIsCreatedReadGeneratedRankedAndExported() {
        fresh();
        Map cat = markIndividuals();
        List templates = (List) ok(HttpMethod.GET, "/api/palmares/", null);
        assertEquals(3, templates.size());

        // Copied into a HashMap because Map.of cannot be changed and the fields are added step by
        // step.
        Map dto = new HashMap(Map.of("libelle", "Poutre 2014-2015", "typeEntite", 0, "typeAffichage", 0, "event", EVENT_ID,
                "isClassementTitre", false, "isHorsConcours", false, "forcerIndiv", false, "typeConcours", "GENERAL",
                "anneeAges", List.of(2014, 2015)));
        dto.put("categories", List.of(Map.of("id", cat.get("id"))));
        dto.put("regions", ids(84));
        // Validation is refused with 405 and a message in the body. The discipline is checked
        // first, then at least one apparatus.
        ResponseEntity<String> refused = call(HttpMethod.POST, "/api/palmares/personnalise", dto, ri, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("La discipline est obligatoire", refused.getBody());
        dto.put("discipline", Map.of("id", 10));
        assertEquals("Au moins un appareil est obligatoire",
                call(HttpMethod.POST, "/api/palmares/personnalise", dto, ri, String.class).getBody());
        dto.put("appareils", List.of(Map.of("id", POU, "code", "POU", "discipline", Map.of("id", 10))));
        Object id = ((Map) ok(HttpMethod.POST, "/api/palmares/personnalise", dto)).get("id");

        List<Map> list = (List<Map>) ok(HttpMethod.GET, "/api/palmares/personnalise/event/" + EVENT_ID, null);
        assertTrue(list.stream().anyMatch(p -> id.equals(p.get("id"))));
        Map stored = (Map) ok(HttpMethod.GET, "/api/palmares/personnalise/" + id, null);
        assertEquals("Poutre 2014-2015", stored.get("libelle"));
        assertTrue(call(HttpMethod.GET, "/api/palmares/personnalise/987654", null, ri, String.class).getBody()
                .contains("Palmarès introuvable"));

        // only the beam counts: MARTIN 12.8 first, BERNARD and MOREAU tied on 12.0
        Map byStoredId = (Map) ok(HttpMethod.GET, "/api/palmares/personnalise/generate/" + id, null);
        Map<String, Object> ranks = ((List<Map>) byStoredId.get("engages")).stream().collect(Collectors.toMap(
                e -> (String) ((Map) ((List) e.get("athletes")).get(0)).get("lastname"), e -> e.get("rank")));
        assertEquals(Map.of("MARTIN", 1, "BERNARD", 2, "MOREAU", 2), ranks);

        // Generating from the stored DTO returns a finalCategorie whose first entry keeps the beam
        // total of 12.8 and official rank 1. The ranks are then saved, which answers true.
        Map generated = (Map) ok(HttpMethod.PUT, "/api/palmares/personnalise/generate", stored);
        List<Map> finals = (List<Map>) ((Map) generated.get("finalCategorie")).get("engages");
        Map first = byId(finals, engage(cat, "MARTIN").get("id"));
        assertEquals(12.8, ((Map) first.get("totalMark")).get("value"));
        assertEquals(1, first.get("officialRank"));
        assertEquals(true, ok(HttpMethod.PUT, "/api/palmares/personnalise/ranks", generated));

        // The export answer marks the ranking as exported, and the list read afterwards shows the
        // flag was stored.
        List<Map> exported = (List<Map>) ok(HttpMethod.PUT, "/api/palmares/personnalise/export", List.of(Map.of("id", id)));
        assertEquals(true, exported.get(0).get("hasBeenExported"));
        // The flag is kept, though the answer's preview is rolled back.
        assertEquals(List.of(true), ((List<Map>) ok(HttpMethod.GET, "/api/palmares/personnalise/event/" + EVENT_ID, null))
                .stream().filter(p -> id.equals(p.get("id"))).map(p -> p.get("hasBeenExported")).toList());
        assertEquals(1, ((List) ok(HttpMethod.PUT, "/api/palmares/categorie/export", List.of(Map.of("id", cat.get("id"))))).size());

        // Switching the contest type to SAUT on a beam-only ranking is refused with a message.
        stored.put("typeConcours", "SAUT");
        assertEquals("Paramétrage de l'appareil saut invalide",
                call(HttpMethod.PUT, "/api/palmares/personnalise/generate", stored, ri, String.class).getBody());
    }

    @Test
    void scoreSheetsAreListedAndExportedByApparatusByGroupAndByFilter() throws Exception {
        fresh();
        // The event has four sheets; the "first" endpoint returns three of them.
        List<Map> sheets = (List<Map>) ok(HttpMethod.GET, "/api/feuilles/event/" + EVENT_ID, null);
        assertEquals(4, sheets.size());
        assertEquals(3, ((List) ok(HttpMethod.GET, "/api/feuilles/event/first/" + EVENT_ID, null)).size());
        List<Map> templates = (List<Map>) ok(HttpMethod.GET, "/api/feuilles/templates/event/" + EVENT_ID, null);
        // The template file is text starting with a semicolon-separated header.
        assertTrue(new String(file("/api/feuilles/templates/" + templates.get(0).get("id"))).startsWith("Feuille de match;"));

        // Sheet ids are joined with ";", the separator the export's list parameter takes.
        String ids = sheets.stream().map(s -> String.valueOf(s.get("id"))).collect(Collectors.joining(";"));
        try (Workbook byApparatus = xlsx(file("/api/feuilles/export?mode=APPAREIL&list=" + ids))) {
            // By apparatus the order is 1, 3, 2, 4: sheets 1 and 3 come first, and the beam filter
            // below returns exactly those two. The first sheet names the apparatus and the first
            // gymnast at fixed cells and embeds at least one picture.
            assertEquals(List.of("Feuille N° 1", "Feuille N° 3", "Feuille N° 2", "Feuille N° 4"), sheetNames(byApparatus));
            Sheet first = byApparatus.getSheetAt(0);
            assertEquals("Poutre", cell(first, 3, 5));
            assertEquals("Léa MARTIN", cell(first, 8, 2));
            assertFalse(byApparatus.getAllPictures().isEmpty());
        }
        try (Workbook byGroup = xlsx(file("/api/feuilles/export?mode=REGROUPEMENT&list=" + ids))) {
            assertEquals(List.of("Feuille N° 1", "Feuille N° 2", "Feuille N° 3", "Feuille N° 4"), sheetNames(byGroup));
        }
        Map one = sheets.get(0);
        // The filter is built from the first sheet's plateau, sequence and subdivision, together
        // with the beam.
        String filter = "/api/feuilles/export/filter?evt=" + EVENT_ID + "&mode=APPAREIL&plateau=" + ((Map) one.get("plateau")).get("id")
                + "&seqs=" + ((Map) one.get("sequence")).get("id") + "&subds=" + ((Map) one.get("subdivision")).get("id") + "&apps=" + POU;
        try (Workbook beam = xlsx(file(filter))) {
            assertEquals(List.of("Feuille N° 1", "Feuille N° 3"), sheetNames(beam));
        }
        // An empty id between separators gives 500; an unknown mode gives 400.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, call(HttpMethod.GET, "/api/feuilles/export?mode=APPAREIL&list=1;;2", null, ri, String.class).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET, "/api/feuilles/export?mode=ROTATION&list=" + ids, null, ri, String.class).getStatusCode());
    }

    @Test
    void qualifiersAreExportedWithTheLogoAndEngagedInTheirOrder() throws Exception {
        fresh();
        try {
            Map cat = category("IND");
            List<Map> qualified = new ArrayList<>();
            // Each copy gets its display order 1 to 3 in the order of this array. Copying keeps
            // the category map read above unchanged.
            String[] order = {"MOREAU", "MARTIN", "BERNARD"};
            for (int i = 0; i < order.length; i++) {
                Map e = new HashMap(engage(cat, order[i]));
                e.put("ordrePassageDisplay", i + 1);
                qualified.add(e);
            }
            // The entries are sent shuffled (third, first, second), yet rows 7 to 9 list them in
            // display order, so the export sorts by ordrePassageDisplay. The single picture is the
            // logo.
            ResponseEntity<byte[]> export = call(HttpMethod.POST, "/api/gestionQualifie/exportQualifies/" + EVENT_ID,
                    List.of(Map.of("categorie", Map.of("id", cat.get("id"), "libelle", cat.get("libelle"), "type", "IND"),
                            "entites", List.of(qualified.get(2), qualified.get(0), qualified.get(1)))), ri, byte[].class);
            assertEquals(HttpStatus.OK, export.getStatusCode());
            try (Workbook workbook = xlsx(export.getBody())) {
                Sheet sheet = workbook.getSheet("Qualifiés");
                assertEquals("Coupe d'hiver GAF", cell(sheet, 3, 0));
                assertEquals("Individuelles 10-13 ans", cell(sheet, 5, 0));
                assertEquals(List.of("MOREAU Jade", "MARTIN Léa", "BERNARD Chloé"), List.of(cell(sheet, 7, 1), cell(sheet, 8, 1), cell(sheet, 9, 1)));
                assertEquals("Étoile de Grenoble", cell(sheet, 7, 0));
                assertEquals(1, workbook.getAllPictures().size());
            }

            String path = "/api/engagements/engagerQualifie?categoryID=" + cat.get("id") + "&methode=AUCUN&ordrePassage=MANUEL";
            // Engaged in yet another order, they still appear on the beam sheet without a plateau
            // in display order.
            assertEquals(true, ok(HttpMethod.POST, path, List.of(qualified.get(1), qualified.get(2), qualified.get(0))));
            List<Map> sheets = (List<Map>) ok(HttpMethod.GET, "/api/feuilles/event/" + EVENT_ID, null);
            Map beam = sheets.stream().filter(s -> s.get("plateau") == null && "POU".equals(((Map) s.get("appareil")).get("code"))).findFirst().get();
            assertEquals(List.of("MOREAU", "MARTIN", "BERNARD"), ((List<Map>) beam.get("passages")).stream()
                    .map(p -> (String) ((Map) ((Map) ((Map) p.get("participant")).get("engagementIndiv")).get("acteur")).get("lastname"))
                    .collect(Collectors.toList()));
            // Into the following category: the final gets a passage per apparatus for each qualifier.
            Map fin = ((List<Map>) ((Map) ok(HttpMethod.GET, "/api/palmares/event/" + EVENT_ID, null)).get("categories")).stream()
                    .filter(c -> (Boolean) c.get("competFinale")).findFirst().get();
            // The same request, pointed at the final category, gives six final passages: three
            // qualifiers, each with a passage on both apparatus.
            assertEquals(true, ok(HttpMethod.POST, path.replace("=" + cat.get("id"), "=" + fin.get("id")), qualified));
            List<Map> finals = (List<Map>) ok(HttpMethod.GET, "/api/organigramme/passages/final?eventId=" + EVENT_ID, null);
            assertEquals(6, finals.stream().filter(p -> fin.get("id").equals(p.get("categorieId"))).count());
            assertEquals(List.of("BERNARD", "MARTIN", "MOREAU"), finals.stream().map(p -> (String) ((Map) ((Map) ((Map) p.get("participant"))
                    .get("engagementIndiv")).get("acteur")).get("lastname")).distinct().sorted().collect(Collectors.toList()));

            // Without a display order, the MANUEL order fails with 500. The PODIUM method is
            // refused with 400.
            qualified.get(0).remove("ordrePassageDisplay");
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, call(HttpMethod.POST, path, qualified, ri, String.class).getStatusCode());
            assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, path.replace("AUCUN", "PODIUM"), qualified, ri, String.class).getStatusCode());
        } finally {
            fresh();
        }
    }

    /** Entries of a category by label, with the sorted last names of their gymnasts (team members included). */
    private Map<String, List<String>> entries(String type) {
        // Collectors.toMap throws on two entries with the same label. Entries without individuels
        // count only their own athletes.
        return ((List<Map>) category(type).get("engages")).stream().collect(Collectors.toMap(e -> (String) e.get("libelle"), e -> {
            List<Map> people = new ArrayList<>((List<Map>) e.get("athletes"));
            ((List<Map>) e.getOrDefault("individuels", List.of())).forEach(i -> people.addAll((List<Map>) i.get("athletes")));
            return people.stream().map(a -> (String) a.get("lastname")).sorted().collect(Collectors.toList());
        }));
    }

    @Test
    void individualsTeamsGroupsAndMultiFormatTeamsAreEngaged() {
        fresh();
        try {
            Map ind = category("IND");
            Map equ = category("EQU");
            Map ens = category("ENS");
            String indPath = "/api/engagements/indivs?categoryID=" + ind.get("id") + "&clubID=201";
            ok(HttpMethod.POST, indPath, ids(1001, 1002));
            // After posting athletes 1001 and 1002 for club 201, the category still has three
            // entries.
            assertEquals(3, ((List) category("IND").get("engages")).size());
            Map beam = ((List<Map>) ok(HttpMethod.GET, "/api/feuilles/event/" + EVENT_ID, null)).stream()
                    .filter(s -> Integer.valueOf(1).equals(s.get("numero"))).findFirst().get();
            // Posting again with athlete 1005 assigned to sheet 1 puts that new entry's passage on
            // two sheets. getOrDefault skips passages that have no engagementIndiv.
            ok(HttpMethod.POST, indPath, List.of(Map.of("id", 1001), Map.of("id", 1002), Map.of("id", 1005, "feuille", Map.of("id", beam.get("id")))));
            Map leroy = engage(category("IND"), "LEROY");
            List<Map> sheets = (List<Map>) ok(HttpMethod.GET, "/api/feuilles/event/" + EVENT_ID, null);
            assertEquals(2, sheets.stream().filter(s -> ((List<Map>) s.get("passages")).stream().anyMatch(p -> leroy.get("id")
                    .equals(((Map) ((Map) p.get("participant")).getOrDefault("engagementIndiv", Map.of())).get("id")))).count());

            // The club-201 team is sent back under its id with a new label and only athlete 1003,
            // and a second team without an id is created. The check compares each label's sorted
            // last names.
            ok(HttpMethod.POST, "/api/engagements/teams?categoryID=" + equ.get("id"), List.of(
                    Map.of("id", ((List<Map>) equ.get("engages")).stream().filter(t -> ((Map) t.get("club")).get("id").equals(201)).findFirst().get().get("id"), "label", "GCL équipe A", "club", Map.of("id", 201),
                            "athletes", ids(1003)),
                    Map.of("label", "GCL équipe 2", "club", Map.of("id", 201), "athletes", ids(1001, 1002))));
            assertEquals(Map.of("GCL équipe A", List.of("PETIT"), "GCL équipe 2", List.of("BERNARD", "MARTIN")), entries("EQU"));

            // The groups follow the same pattern: the existing duo under its id with its athletes
            // listed, and a new duo for club 201.
            ok(HttpMethod.POST, "/api/engagements/groups?categoryID=" + ens.get("id"), List.of(
                    Map.of("id", named(ens, "EDG duo mixte").get("id"), "label", "EDG duo mixte", "athletes", ids(1013, 1012)),
                    Map.of("label", "GCL duo 2", "club", Map.of("id", 201), "athletes", ids(1007, 1003))));
            assertEquals(Map.of("EDG duo mixte", List.of("LAURENT", "SIMON"), "GCL duo 2", List.of("PETIT", "ROUX")), entries("ENS"));

            List<Map> teams = (List<Map>) category("EQU").get("engages");
            // The existing teams are sent back with no entities. The new multi-format team holds
            // one IND and one ENS entity, each naming its own category, and comes back with two
            // entites.
            List<Map> ea = new ArrayList<>();
            teams.forEach(t -> ea.add(Map.of("id", t.get("id"), "label", t.get("libelle"), "entities", List.of())));
            ea.add(Map.of("label", "Multi GCL", "club", Map.of("id", 201), "entities", List.of(
                    Map.of("type", "IND", "label", "Zoé", "category", Map.of("id", ind.get("id")), "athletes", ids(1005)),
                    Map.of("type", "ENS", "label", "Sarah", "category", Map.of("id", ens.get("id")), "club", Map.of("id", 201), "athletes", ids(1006)))));
            ok(HttpMethod.POST, "/api/engagements/ea?categoryID=" + equ.get("id"), ea);
            Map multi = ((List<Map>) category("EQU").get("engages")).stream().filter(t -> "Multi GCL".equals(t.get("libelle"))).findFirst().get();
            assertEquals(2, ((List) multi.get("entites")).size());

            // Without categoryID the request is refused with 400.
            assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, "/api/engagements/indivs?clubID=201", List.of(), ri, String.class).getStatusCode());
        } finally {
            fresh();
        }
    }
}
