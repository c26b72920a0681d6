/*
 * Builds the active passage screens of one event, grouped by discipline. getAll reads the active
 * screen configurations from the WebSocket session repository and keeps those whose event id
 * equals the requested one. It passes them to aggregate, which groups them by discipline id and
 * wraps each configuration in a ScreenDto. The groups are then sorted by discipline label.
 * completeForTest appends three fixed sample discipline groups, each with hard-coded screens, to a
 * list the caller supplies.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.local.screen.GroupScreenDto;
import fr.zensato.scoregym.dto.local.screen.ScreenDto;
import fr.zensato.scoregym.repository.WebSocketSessionRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ScreenBusiness extends AbstractBusiness {

    /**
     * Queried again on every getAll call; this service keeps no copy of the screens between calls.
     */
    @Autowired
    WebSocketSessionRepository repo;

    /**
     * Never returns null: when no active screen belongs to the event, the result is an empty list.
     */
    public List<GroupScreenDto> getAll(final Long idEvent) {

        List<GroupScreenDto> list = new ArrayList<>();

        List<WebSocketConfigJugeBean> screens = repo.getActiveEcransPassage();
        // The comparison calls equals on each screen's event id with idEvent as the argument, so a
        // null idEvent matches no screen.
        screens = screens.stream().filter(s -> s.getEvenementId().equals(idEvent)).collect(Collectors.toList());

        list = aggregate(screens);

        return list;
    }

    /**
     * Groups the screens by discipline in one pass. For each screen it scans the groups built so
     * far, so the cost grows as screens times disciplines. Within a group, screens keep the order
     * in which they arrived; only the groups themselves are sorted afterwards.
     */
    private List<GroupScreenDto> aggregate(final List<WebSocketConfigJugeBean> screens) {

        List<GroupScreenDto> groups = new ArrayList<>();

        // A null or empty input skips the loop, and the sort then runs on an empty list.
        if (!CollectionUtils.isEmpty(screens)) {

            for (final WebSocketConfigJugeBean screen : screens) {

                GroupScreenDto currentGroup = null;

                // Matching uses the discipline id rather than the DisciplineDto instance, so
                // screens that carry distinct DisciplineDto objects with the same id share one
                // group.
                Optional<GroupScreenDto> optGroup = groups.stream()
                        .filter(g -> g.getDiscipline().getId().equals(screen.getDiscipline().getId())).findAny();
                if (optGroup.isPresent()) {
                    currentGroup = optGroup.get();
                } else {
                    currentGroup = new GroupScreenDto();
                    // The first screen seen for a discipline supplies the DisciplineDto that the
                    // whole group shows and is sorted on.
                    currentGroup.setDiscipline(screen.getDiscipline());
                    currentGroup.setScreens(new ArrayList<>());
                    groups.add(currentGroup);
                }

                // Example: screens with discipline ids 1, 2, 1 give two groups, and the first
                // group holds the first and third screens in that order.
                currentGroup.getScreens().add(new ScreenDto(screen));
            }
        }

        // Tri par nom du sport de la discipline
        groups = groups.stream().sorted(Comparator.comparing(GroupScreenDto::getDisciplineLibelle))
                .collect(Collectors.toList());

        return groups;
    }

    /**
     * Appends groups labelled GAF, GAM and GAC to the given list, which must therefore be mutable.
     * Unlike the output of aggregate, these groups are not sorted, and the GAC screens have no
     * plateau set.
     */
    private void completeForTest(final List<GroupScreenDto> groups) {

        GroupScreenDto dto = new GroupScreenDto();
        // Each sample group gets a fresh DisciplineDto with only its abbreviation and label
        // filled; no id is assigned.
        dto.setDiscipline(new DisciplineDto());
        dto.getDiscipline().setAbreviation("GAF");
        dto.getDiscipline().setLibelle("Gymnastique Artistique Feminine");
        dto.setScreens(new ArrayList<>());
        ScreenDto s = new ScreenDto();
        s.setCategory("Catégorie 1");
        s.setPassage("Equipe 1");
        s.setPlateau("Plateau GAF");
        s.setAppareil("Saut");
        s.setUuid("3");
        dto.getScreens().add(s);
        // s is pointed at a new ScreenDto before each screen, so every list entry is a separate
        // object and not one instance added many times.
        s = new ScreenDto();
        s.setCategory("Catégorie 2");
        s.setPassage("Ensemble 2");
        s.setPlateau("Plateau GAF");
        s.setAppareil("Sol");
        s.setUuid("4");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 3");
        s.setPassage("Acteur 167");
        s.setPlateau("Plateau GAF");
        s.setAppareil("Trampoline");
        s.setUuid("5");
        dto.getScreens().add(s);
        groups.add(dto);

        dto = new GroupScreenDto();
        dto.setDiscipline(new DisciplineDto());
        dto.getDiscipline().setAbreviation("GAM");
        dto.getDiscipline().setLibelle("Gymnastique Artistique Masculine");
        dto.setScreens(new ArrayList<>());
        s = new ScreenDto();
        s.setCategory("Catégorie 10");
        s.setPassage("Equipe 5");
        s.setPlateau("Plateau GAM");
        s.setUuid("10");
        s.setAppareil("Barres asymétriques");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 20");
        s.setPassage("Ensemble 38");
        s.setPlateau("Plateau GAM");
        s.setUuid("11");
        s.setAppareil("Barres parallèles");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 30");
        s.setPassage("Acteur 678");
        s.setPlateau("Plateau GAM");
        s.setAppareil("Trampoline");
        s.setUuid("5");
        dto.getScreens().add(s);
        groups.add(dto);

        dto = new GroupScreenDto();
        dto.setDiscipline(new DisciplineDto());
        dto.getDiscipline().setAbreviation("GAC");
        dto.getDiscipline().setLibelle("Gymnastique Acrobatique");
        dto.setScreens(new ArrayList<>());
        s = new ScreenDto();
        s.setCategory("Catégorie 100");
        s.setPassage("Equipe 988");
        s.setUuid("100");
        s.setAppareil("Sol");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 200");
        s.setPassage("Ensemble 3456");
        s.setUuid("110");
        s.setAppareil("Saut");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 300");
        s.setPassage("Acteur 9876");
        s.setUuid("50");
        s.setAppareil("Cerceaux");
        dto.getScreens().add(s);

        s = new ScreenDto();
        s.setCategory("Catégorie 200");
        s.setPassage("Ensemble 3456");
        s.setUuid("110");
        s.setAppareil("Saut");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 300");
        s.setPassage("Acteur 9876");
        s.setUuid("50");
        s.setAppareil("Cerceaux");
        dto.getScreens().add(s);

        s = new ScreenDto();
        s.setCategory("Catégorie 200");
        s.setPassage("Ensemble 3456");
        s.setUuid("110");
        s.setAppareil("Saut");
        dto.getScreens().add(s);
        s = new ScreenDto();
        s.setCategory("Catégorie 300");
        s.setPassage("Acteur 9876");
        s.setUuid("50");
        s.setAppareil("Cerceaux");
        dto.getScreens().add(s);

        groups.add(dto);
    }
}
