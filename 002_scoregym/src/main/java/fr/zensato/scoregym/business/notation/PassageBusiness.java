/*
 * Loads passages for a category, a set of subdivisions, a rotation or a feuille, and turns them
 * into ordered PassageLocalDto lists. The category path regroups passages per participant, puts
 * extra passages back after their first passage on the same appareil, then orders everything by
 * ordre. The other three paths share toPassageDto, which caps the list size and applies a
 * multi-key sort.
 */
package fr.zensato.scoregym.business.notation;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
public class PassageBusiness extends AbstractBusiness {

    /**
     * A competId of 0 selects the category by categorieId, and any other value finds it through
     * the event ids and competId; competId must not be null. If no category is found, an empty
     * list is returned.
     */
    public List<PassageLocalDto> getCategoryPassages(List<Long> eventIds, Long competId, Long categorieId) {
        List<PassageLocalDto> passagesDto = new ArrayList<>();
        Categorie categorie = null;
        if (competId.equals(0l)) {
            Optional<Categorie> optCategorie = categorieRepository.findById(categorieId);
            if (optCategorie.isPresent())
                categorie = optCategorie.get();
        } else {
            categorie = categorieRepository.findByEvenementAndIdCompet(eventIds, competId);
        }

        List<Passage> passages = null;
        if (categorie != null) {
            // A non-zero idCompet fetches passages by that idCompet. Otherwise the query depends
            // on the category type: IND and EQU share the Indiv query and ENS uses the Ens query,
            // both keyed by the categorieId argument.
            if (!categorie.getIdCompet().equals(0l)) {
                passages = passageRepository.findAllByCategoryId(categorie.getIdCompet());
            } else {
                switch (categorie.getType()) {
                    case IND:
                    case EQU:
                        passages = passageRepository.findAllIndivByCategoryIdForMultiFormat(categorieId);
                        break;
                    case ENS:
                        passages = passageRepository.findAllEnsByCategoryIdForMultiFormat(categorieId);
                        break;
                }
            }


            List<Passage> passage2 = new ArrayList<>();
            // If any passage has no rotation, passages with index above 1 are set aside in
            // passage2 and only index 1 stays in the list. They are appended again below, next to
            // the same participant's passage on the same appareil.
            if(!CollectionUtils.isEmpty(passages) && passages.stream().filter(x->x.getRotation()==null).count()>0) {
                passage2 = passages.stream().filter(x->x.getIndex()>1).collect(Collectors.toList());
                passages = passages.stream().filter(x->x.getIndex().equals(1)).collect(Collectors.toList());
            }

            // Sorting by appareil code first matters for EQU: Collections.sort is stable, so the
            // club sort keeps appareil order within each club.
            Collections.sort(passages, (p1, p2) ->
                    p1.getCodeAppareil().compareTo(p2.getCodeAppareil()));

            if (categorie.getType().equals(TypeEngage.EQU)) {
                Collections.sort(passages, (p1, p2) ->
                        compareByClub(p1, p2));
            }
            // LinkedHashMap keeps participants in first-seen order. Passages without a participant
            // are dropped.
            Map<Long, List<Passage>> mapPassages = new LinkedHashMap<>();
            for (Passage passage : passages) {
                Participant participant = passage.getParticipant();
                if (participant != null) {

                    if (mapPassages.containsKey(participant.getId())) {
                        mapPassages.get(participant.getId()).add(passage);
                    } else {
                        List<Passage> participantPassages = new ArrayList<>();
                        participantPassages.add(passage);
                        mapPassages.put(participant.getId(), participantPassages);
                    }
                    // Example: participant 7 with index 1 and index 2 on appareil A gets the list
                    // [index 1, index 2].
                    mapPassages.get(participant.getId())
                            .addAll(passage2.stream().filter(x->x.getIdAppareil().equals(passage.getIdAppareil()) && x.getParticipant() != null && x.getParticipant().getId().equals(passage.getParticipant().getId())).collect(Collectors.toList()));
                }
            }

            // This sort is stable, so each index-1 passage stays ahead of the passages appended
            // behind it.
            for (List<Passage> passage : mapPassages.values()) {
                Collections.sort(passage, (p1, p2) ->
                        p1.getCodeAppareil().compareTo(p2.getCodeAppareil()));
            }
            List<Passage> passagesTemp = mapPassages.values().stream().
                    flatMap(p -> p.stream()).collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(passagesTemp)) {
                passagesTemp.stream().forEach(pass -> {
                    // Category passages get null appareils, unlike toPassageDto.
                    PassageLocalDto passageDto = new PassageLocalDto(pass, null);
                    passagesDto.add(passageDto);
                });
            }
        }
        // This sort is stable, so passages with equal ordre keep the grouping built above.
        Collections.sort(passagesDto, (p1, p2) -> Integer.compare(p1.getOrdre(), p2.getOrdre()));

        return passagesDto;
    }

    /**
     * Compares club ids when both passages have a participant with an engagementIndiv. A missing
     * participant or engagement sorts after a present one, and two missing ones compare equal.
     * Example: p1 without an engagement and p2 with one returns 1, so p1 goes later.
     */
    private int compareByClub(Passage p1, Passage p2) {
        if (p1.getParticipant() != null && p2.getParticipant() != null) {
            if (p1.getParticipant().getEngagementIndiv() != null && p2.getParticipant().getEngagementIndiv() != null) {
                return p1.getParticipant().getEngagementIndiv().getClub()
                        .getId()
                        .compareTo(p2.getParticipant().getEngagementIndiv().getClub()
                                .getId());
            }
            if (p1.getParticipant().getEngagementIndiv() == null) {
                return p2.getParticipant().getEngagementIndiv() == null ? 0 : 1;
            } else if (p2.getParticipant().getEngagementIndiv() == null) {
                return -1;
            }
        } else {
            if (p1.getParticipant() == null) {
                return p2.getParticipant() == null ? 0 : 1;
            } else if (p2.getParticipant() == null) {
                return -1;
            }
        }
        return 0;
    }

    public List<PassageLocalDto> getSubDPassages (List<Long> subDIds) throws BusinessException {
        List<Passage> passageList = passageRepository.findallBySubDIds(subDIds);
        return toPassageDto(passageList);
    }

    public List<PassageLocalDto> getRotationPassages (Long rotationId) throws BusinessException {
        List<Passage> passageList = passageRepository.findallByRotationId(rotationId);
        return toPassageDto(passageList);
    }

    public List<PassageLocalDto> getFeuillePassages (Long feuilleId) throws BusinessException {
        List<Passage> passageList = passageRepository.findallByFeuilleId(feuilleId);
        return toPassageDto(passageList);
    }

    /**
     * Null or empty input gives an empty list, and more than 150 passages raise a business
     * exception. Each passage needs a rotation with a subdivision, whose appareils are passed to
     * the dto.
     */
    private List<PassageLocalDto> toPassageDto(List<Passage> passageList) throws BusinessException {
        if (CollectionUtils.isEmpty(passageList)) {
            return new ArrayList<>();
        }
        if (passageList.size() <= 150) {
            List<PassageLocalDto> passageDtoList = passageList.stream()
                    .map(p -> {
                        List<SubDivisionAppareil> appareils = p.getRotation().getSubDivision().getAppareils();
                        PassageLocalDto dto = new PassageLocalDto(p, appareils);
                        return dto;
                    })
                    .collect(Collectors.toList());

            // Sort keys, in order: rotationIdFFG with nulls last, ordre rounded down to its ten,
            // numeroFeuille with nulls first, getSudbAppOrdre, then index. Example: ordres 32 and
            // 37 both become 30 and tie, so the later keys decide, while 41 becomes 40 and sorts
            // after both.
            Comparator<PassageLocalDto> passageComparator = Comparator.comparing(PassageLocalDto::getRotationIdFFG, Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing((po1, po2) -> {
                        // Compare les ordres arrondis à la dizaine inférieure
                        Integer o1 = po1.getOrdre() - (po1.getOrdre() % 10);
                        Integer o2 = po2.getOrdre() - (po2.getOrdre() % 10);
                        return o1.compareTo(o2);
                    })
                    .thenComparing(PassageLocalDto::getNumeroFeuille, Comparator.nullsFirst(Comparator.naturalOrder()))
                    .thenComparing(PassageLocalDto::getSudbAppOrdre)
                    .thenComparing(PassageLocalDto::getIndex);
            passageDtoList.sort(passageComparator);
            return passageDtoList;
        } else {
            throw exceptionFactory.createBusinessException("error.saisieMasse.passages.length");
        }
    }
}
