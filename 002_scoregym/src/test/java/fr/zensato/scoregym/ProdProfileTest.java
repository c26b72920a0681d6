/*
 * Starts the application under the prod profile to check its two scheduled jobs: the database
 * backup, and the live push of an event's marks. Before the context starts, the class seeds old
 * dumps and writes a settings file that points the backup copy at a temporary folder. The
 * properties keep two dumps and set a short live push frequency, and both tests poll with await
 * until the job's effect shows. @DirtiesContext discards this context afterwards, so the prod jobs
 * do not run on into the other test classes.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zensato.scoregym.enumeration.SynchroStatus;
import fr.zensato.scoregym.model.SynchroLive;
import fr.zensato.scoregym.repository.SynchroLiveRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.TestPropertySource;

/** The live push and the automatic backup: the scheduled jobs of the profile prod. */
@ActiveProfiles("prod")
@TestPropertySource(properties = {"live.synchro.frequency=1000", "pgsql.backup.nb=2"})
@DirtiesContext
class ProdProfileTest extends MarkedCategoryTestBase {

    // Both paths are relative to the working directory: the folder where the job's dumps are
    // asserted, and the settings file that names the copy folder.
    private static final Path BACKUPS = Path.of("backups");
    private static final Path SETTINGS = Path.of("backup_bdd.properties");

    // Injected by JUnit as a static temp folder, then redirected in oldDumps to a subfolder whose
    // name has an accent.
    @TempDir
    static Path copies;

    @Autowired
    private SynchroLiveRepository synchroLiveRepository;

    /** Before the context starts: two old dumps in each folder, and where to copy. */
    @BeforeAll
    static void oldDumps() throws IOException {
        // The copies go to a folder whose name has an accent.
        copies = copies.resolve("sauvegardés");
        // Each folder gets two seeded dumps dated 1 s and 2 s after the epoch, so they are older
        // than any new dump. With pgsql.backup.nb=2, one new dump must push out old1 and keep
        // old2.
        for (Path dir : List.of(BACKUPS, copies)) {
            Files.createDirectories(dir);
            for (int i = 1; i <= 2; i++) {
                Files.setLastModifiedTime(Files.writeString(dir.resolve("scoregym_old" + i + ".bak"), "old"),
                        FileTime.fromMillis(i * 1000L));
            }
        }
        // The copy target is written as an absolute path, so it does not depend on the working
        // directory.
        Files.writeString(SETTINGS, "backup.filename=" + copies.toAbsolutePath());
    }

    @AfterAll
    static void dropSettings() throws IOException {
        // The settings file lives in the working directory, not in the temp folder, so it has to
        // be removed by hand.
        Files.deleteIfExists(SETTINGS);
    }

    // Lists only the names matching scoregym*.bak, sorted, and rethrows the IOException unchecked
    // so the method can be called inside await's lambda.
    private static List<String> dumps(Path dir) {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString()).filter(n -> n.matches("scoregym.*\\.bak")).sorted().toList();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Checks up to 90 times, one second apart. The final assertion evaluates the condition once
    // more, so a condition met during the last sleep still passes.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 90 && !done.getAsBoolean(); i++) {
            Thread.sleep(1000);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void backupWritesADumpKeepsTheNewestAndCopiesIt() throws Exception {
        // First run 10 s after the start; the copy is its last step.
        await(() -> dumps(copies).stream().anyMatch(n -> n.startsWith("scoregym_2")));
        // Each folder must hold exactly two dumps: the new one and old2. The newest new dump must
        // exceed 1000 bytes, which rules out an empty file.
        for (Path dir : List.of(BACKUPS, copies)) {
            List<String> kept = dumps(dir);
            assertEquals(2, kept.size());
            assertFalse(kept.contains("scoregym_old1.bak"));
            assertTrue(Files.size(dir.resolve(kept.stream().filter(n -> n.startsWith("scoregym_2"))
                    .max(String::compareTo).orElseThrow())) > 1000);
        }
        // Removes the seeded dump that survived in the working-directory folder; the copies go
        // away with the temp folder.
        Files.deleteIfExists(BACKUPS.resolve("scoregym_old2.bak"));
    }

    @Test
    void liveEventMarksArePushed() throws Exception {
        HttpHeaders ri = ri();
        // Without an event id the switch answers false.
        assertEquals(false, call(HttpMethod.POST, "/api/evenements/syncLive", Map.of("syncLive", true), ri,
                Boolean.class).getBody());
        // The outer finally turns live sync off for the event again, whatever assertion fails.
        try {
            assertEquals(true, call(HttpMethod.POST, "/api/evenements/syncLive",
                    Map.of("id", EVENT_ID, "syncLive", true), ri, Boolean.class).getBody());
            long id = ((Number) individuals(ri).get("id")).longValue();
            // The time is taken before posting, so a push date after it can only come from a push
            // that followed the mark.
            Date marked = new Date();
            postMark(ri, id);
            await(() -> {
                Date pushed = evenementRepository.findById(EVENT_ID).orElseThrow().getDateSynchroLive();
                return pushed != null && pushed.after(marked);
            });
            List<SynchroLive> runs = (List<SynchroLive>) synchroLiveRepository.findAll();
            // The most recent recorded run, by date, must have succeeded.
            assertEquals(SynchroStatus.SUCCESS, runs.stream().max(Comparator.comparing(SynchroLive::getDate))
                    .orElseThrow().getStatus());

            // Marks made in simulation mode are not pushed.
            try {
                // In manual simulation mode a new mark must leave the push date unchanged.
                assertEquals(true, call(HttpMethod.POST, "/api/simulation/start",
                        Map.of("eventId", EVENT_ID, "isManual", true), ri, Boolean.class).getBody());
                Date pushed = evenementRepository.findById(EVENT_ID).orElseThrow().getDateSynchroLive();
                postMark(ri, id);
                // Nothing appears that could be awaited, so the test waits a fixed 3 s and then
                // checks that the date is still equal.
                Thread.sleep(3000);
                assertEquals(pushed, evenementRepository.findById(EVENT_ID).orElseThrow().getDateSynchroLive());
            } finally {
                // Stopping the simulation in finally keeps the event out of simulation mode for
                // the outer finally and for later tests.
                call(HttpMethod.GET, "/api/simulation/stop", null, ri, Boolean.class);
            }
        } finally {
            call(HttpMethod.POST, "/api/evenements/syncLive", Map.of("id", EVENT_ID, "syncLive", false), ri, Boolean.class);
        }
    }
}
