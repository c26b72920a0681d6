/*
 * Turns one engagement (individual, group or team) into a ranking-list entry for JSON output. Each
 * constructor copies the identifiers, club, total mark with its ranks, athletes and status flags.
 * It then calls initOfficial last, because that check reads the total mark, athletes, individuals,
 * club and type already set. The team constructor builds a nested entry for each member through
 * the individual constructor, and converts multi-format entities through
 * entitePalmaresMultiFormatDto. compareTo orders entries by total mark value so lists of entries
 * can be sorted.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.palmares.multiformat.EntitePalmaresMultiFormatDto;
import fr.zensato.scoregym.dto.local.palmares.multiformat.NoteTotalePalmaresMultiFormatDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntitePalmaresDto implements Comparable<EntitePalmaresDto> {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("idFFG")
    private Long idFFG;
    @JsonProperty("idFFG_NONF")
    private Long idFFG_NONF;
    @JsonProperty("idPalmaresSource")
    private Long idPalmaresSource;
    @JsonProperty("type")
    private TypeEngage type;
    @JsonProperty("libelle")
    private String libelle;
    @JsonProperty("dossart")
    private Integer dossart;
    @JsonProperty("athletes")
    private List<ActeurLocalDto> acteurs;
    @JsonProperty("totalMark")
    private NoteTotalePalmaresDto totalMark;
    @JsonProperty("ordrePassageDisplay")
    private Integer ordrePassageDisplay;
    @JsonProperty("club")
    private ClubDto club;
    /**
     * No constructor here sets displayedRank or displayedRankPoint, so they stay null, and out of
     * the JSON, unless a setter is called.
     */
    @JsonProperty("rank")
    private Integer displayedRank;
    /**
     * officialRank, nonOfficialRank and the two matching rank-point fields are copied from the
     * engagement's total note only when that note exists; otherwise they stay null.
     */
    private Integer officialRank;
    private Integer nonOfficialRank;
    @JsonProperty("calculatedRank")
    private Integer calculatedRank;
    @JsonProperty("rankPoint")
    private Integer displayedRankPoint;
    private Integer officialRankPoint;
    private Integer nonOfficialRankPoint;
    @JsonProperty("individuels")
    private List<EntitePalmaresDto> individuels;
    @JsonProperty("entites")
    private List<EntitePalmaresMultiFormatDto> entites;
    /**
     * Primitive booleans are never null, so NON_NULL keeps horsConcours, disqualifie and official
     * in the JSON even when false.
     */
    @JsonProperty("isHorsConcours")
    private boolean horsConcours;
    @JsonProperty("isDisqualifie")
    private boolean disqualifie;
    /**
     * departage starts as true and none of the constructors here changes it.
     */
    private boolean departage = true;
    @JsonProperty("isOfficial")
    private boolean official;

    //Individuel
    public EntitePalmaresDto(EngagementIndividuel indiv, Categorie categorie) {
        this.id = indiv.getId();
        this.idFFG = indiv.getIdFFG();
        this.idFFG_NONF = indiv.getIdFFG_NONF();
        this.idPalmaresSource = indiv.getIdPalmaresSource();
        this.type = TypeEngage.IND;
        if (indiv.getClub() != null) {
            this.club = new ClubDto(indiv.getClub());
        }
        if (indiv.getNoteTotale() != null) {
            this.totalMark = new NoteTotalePalmaresDto(indiv.getNoteTotale(), categorie);
            this.officialRank = indiv.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = indiv.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = indiv.getNoteTotale().getRangCalcule();
            this.officialRankPoint = indiv.getNoteTotale().getClassementRangOfficiel();
            this.nonOfficialRankPoint = indiv.getNoteTotale().getClassementRangNonOfficiel();
        }
        // The list is created even when there is no athlete, so initOfficial always gets a list it
        // can read and add to.
        this.acteurs = new ArrayList<>();
        if (indiv.getActeur() != null) {
            this.acteurs.add(new ActeurLocalDto(indiv.getActeur()));
        }
        this.horsConcours = indiv.isHc();
        this.disqualifie = indiv.isDisqualifie();
        this.ordrePassageDisplay = indiv.getOrdrePassageDisplay();
        this.official = initOfficial(categorie);
    }

    //Ensemble
    public EntitePalmaresDto(EngagementEnsemble ens, Categorie categorie) {
        this.id = ens.getId();
        this.idFFG = ens.getIdFFG();
        this.idFFG_NONF = ens.getIdFFG_NONF();
        this.idPalmaresSource = ens.getIdPalmaresSource();
        this.type = TypeEngage.ENS;
        this.libelle = ens.getLibelle();
        if (ens.getClub() != null) {
            this.club = new ClubDto(ens.getClub());
        }
        if (ens.getNoteTotale() != null) {
            this.totalMark = new NoteTotalePalmaresDto(ens.getNoteTotale(), categorie);
            this.officialRank = ens.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = ens.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = ens.getNoteTotale().getRangCalcule();
            this.officialRankPoint = ens.getNoteTotale().getClassementRangOfficiel();
            this.nonOfficialRankPoint = ens.getNoteTotale().getClassementRangNonOfficiel();
        }
        this.acteurs = new ArrayList<>();
        // A group copies every athlete, keeping the source order.
        if (ens.getActeurs() != null && !ens.getActeurs().isEmpty()) {
            ens.getActeurs().forEach(act -> this.acteurs.add(new ActeurLocalDto(act)));
        }
        this.horsConcours = ens.isHc();
        this.disqualifie = ens.isDisqualifie();
        this.ordrePassageDisplay = ens.getOrdrePassageDisplay();
        this.official = initOfficial(categorie);
    }

    //Equipe ou equipe ensemble ou equipe multi
    public EntitePalmaresDto(EngagementEquipe equipe, Categorie categorie, boolean isTeam, boolean withIndiv) {
        this.id = equipe.getId();
        this.idFFG = equipe.getIdFFG();
        this.idFFG_NONF = equipe.getIdFFG_NONF();
        this.idPalmaresSource = equipe.getIdPalmaresSource();
        // isTeam picks between a plain team (EQU) and a team of groups (EQU_ENS); the rest of the
        // copy is the same for both.
        if (isTeam) {
            this.type = TypeEngage.EQU;
        } else {
            this.type = TypeEngage.EQU_ENS;
        }
        this.libelle = equipe.getLibelle();
        if (equipe.getClub() != null) {
            this.club = new ClubDto(equipe.getClub());
        }
        if (equipe.getNoteTotale() != null) {
            this.totalMark = new NoteTotalePalmaresDto(equipe.getNoteTotale(), categorie);
            this.officialRank = equipe.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = equipe.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = equipe.getNoteTotale().getRangCalcule();
            this.officialRankPoint = equipe.getNoteTotale().getClassementRangOfficiel();
            this.nonOfficialRankPoint = equipe.getNoteTotale().getClassementRangNonOfficiel();
        }
        this.acteurs = new ArrayList<>();
        // individuels and entites are only created in this constructor, so individual and group
        // entries keep them null and they are left out of the JSON.
        this.individuels = new ArrayList<>();
        // When withIndiv is false the members are skipped, leaving an empty list. Each member
        // entry computes its own official flag with type IND.
        if (equipe.getIndivs() != null && !equipe.getIndivs().isEmpty() && withIndiv) {
            equipe.getIndivs().forEach(indiv -> this.individuels.add(new EntitePalmaresDto(indiv, categorie)));
        }
        this.entites = new ArrayList<>();
        if (equipe.getEntites() != null && !equipe.getEntites().isEmpty()) {
            for (EntiteMultiFormat entite : equipe.getEntites()) {
                // A null result means the entity held no individual, group or team, and it is
                // dropped.
                EntitePalmaresMultiFormatDto entiteDto = entitePalmaresMultiFormatDto(entite, categorie);
                if (entiteDto != null) {
                    this.entites.add(entiteDto);
                }
            }
            // Sorting by label calls String.compareTo on each label, so every kept entity needs a
            // non-null libelleMulti.
            Collections.sort(this.entites, (e1, e2) -> e1.getLibelle().compareTo(e2.getLibelle()));
        }
        this.horsConcours = equipe.isHc();
        this.disqualifie = equipe.isDisqualifie();
        this.ordrePassageDisplay = equipe.getOrdrePassageDisplay();

        this.official = initOfficial(categorie);
    }

    /**
     * Returns true when there is no total mark. Otherwise it requires every athlete to hold a
     * licence, primary or secondary, at the engagement's club in the category's discipline. For an
     * individual it also requires a French nationality when one is given.
     */
    private boolean initOfficial(Categorie categorie) {
        if (totalMark == null) {
            return true;
        }
        // This is the same list object as the acteurs field, so adding the members' athletes here
        // also fills the team entry's own athletes. Ids already present are not added twice.
        List<ActeurLocalDto> acteurs = this.getActeurs();
        if (getIndividuels() != null) {
            getIndividuels().forEach(individuel -> {
                if (!CollectionUtils.isEmpty(individuel.getActeurs())) {
                    individuel.getActeurs().stream().forEach(acteur1 -> {
                        if (acteurs.stream().noneMatch(a -> a.getId().equals(acteur1.getId()))) {
                            acteurs.add(acteur1);
                        }
                    });
                }
            });
        }
        // With no athletes or no category, the club and discipline check is skipped entirely.
        if (!CollectionUtils.isEmpty(acteurs) && categorie != null) {
            // Vérification du club et de la discipline de chaque athlete
            for (ActeurLocalDto acteur : acteurs) {
                // If the engagement has no club, this id is null and equals(null) is false for any
                // athlete's club. So with at least one athlete and a category, the result is
                // false.
                Long engagementClubId = this.getClub() != null ? this.getClub().getId() : null;
                Long engagementDisciplineId = categorie.getDiscipline() != null ? categorie.getDiscipline().getId() : null;

                boolean isPrimary = false; // participe sous contrat primaire
                boolean isSecondary = false; // participe sous contrat secondaire

                // Vérifier si l'athlete participe sous contrat primaire
                if (acteur.getClub() != null && acteur.getClub().getId().equals(engagementClubId)
                        && !CollectionUtils.isEmpty(acteur.getDisciplines())) {
                    // Primary holds only if the athlete's main club matches and one of the
                    // athlete's main disciplines has the category's discipline id. A null
                    // discipline id never matches.
                    isPrimary = acteur.getDisciplines().stream()
                            .filter(d -> d.getId().equals(engagementDisciplineId))
                            .findFirst()
                            .isPresent();
                }
                // Vérifier si l'athlete participe sous contrat secondaire
                if (acteur.getClubSecondaire() != null
                        && acteur.getClubSecondaire().getId().equals(engagementClubId)
                        && !CollectionUtils.isEmpty(acteur.getDisciplinesSecondaires())) {
                    isSecondary = acteur.getDisciplinesSecondaires().stream()
                            .filter(d -> d.getId().equals(engagementDisciplineId))
                            .findFirst()
                            .isPresent();
                }
                // Si l'acteur ne participe ni en primaire ni en secondaire, il n'est pas licencié
                // au club engagé sur cette discipline.
                if (!isPrimary && !isSecondary) {
                    // One athlete failing both checks is enough to make the whole entry
                    // unofficial.
                    return false;
                }
            }
        }
        // En individuel, un athlete de nationalité étrangère n'est pas officiel
        if (this.type.equals(TypeEngage.IND)) {
            // An athlete with no nationality passes. Only a known nationality whose key is not
            // "FRA" makes the entry unofficial.
            for (int i = 0; i < acteurs.size(); i++) {
                if (acteurs.get(i).getNationalite() != null
                        && !acteurs.get(i).getNationalite().getCleZensato().equals("FRA")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Converts the first non-null of individual, group or team held by the entity, in that order,
     * and returns null when all three are missing.
     */
    public EntitePalmaresMultiFormatDto entitePalmaresMultiFormatDto(EntiteMultiFormat entite, Categorie categorie) {
        EntitePalmaresMultiFormatDto entiteMulti;
        if (entite.getIndiv() != null) {
            entiteMulti = new EntitePalmaresMultiFormatDto(entite.getIndiv(), categorie);
        } else if (entite.getEnsemble() != null) {
            entiteMulti = new EntitePalmaresMultiFormatDto(entite.getEnsemble(), categorie);
        } else if (entite.getEquipe() != null) {
            // A team inside a multi-format entity is built as a plain team without its member
            // entries.
            entiteMulti = new EntitePalmaresMultiFormatDto(entite.getEquipe(), categorie, true, false);
        } else {
            return null;
        }
        // The entity's own label replaces the label taken from the wrapped engagement.
        entiteMulti.setLibelle(entite.getLibelleMulti());
        // The entity's note and ranks overwrite the wrapped values only when the category totals
        // by grouping apparatus. Otherwise these setters are not called at all.
        if (entite.getNoteTotale() != null
                && TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            entiteMulti.setTotalMark(new NoteTotalePalmaresMultiFormatDto(entite.getNoteTotale(), categorie));
            entiteMulti.setOfficialRank(entite.getNoteTotale().getRangOfficiel());
            entiteMulti.setNonOfficialRank(entite.getNoteTotale().getRangNonOfficiel());
            entiteMulti.setCalculatedRank(entite.getNoteTotale().getRangCalcule());
        }
        return entiteMulti;
    }

    /**
     * Sorts ascending by total mark value. An entry without a total mark comes before one with a
     * mark, and two entries with marks compare equal when either value is null.
     */
    @Override
    public int compareTo(EntitePalmaresDto e) {
        if (this.getTotalMark() != null && e.getTotalMark() != null) {
            if (this.getTotalMark().getValeur() != null && e.getTotalMark().getValeur() != null) {
                return this.getTotalMark().getValeur().compareTo(e.getTotalMark().getValeur());
            } else if (this.getTotalMark().getValeur() == null) {
                return 0;
            } else {
                return 0;
            }
        } else if (this.getTotalMark() == null) {
            // For example, this entry without a mark against one with a mark gives -1, and two
            // entries without marks give 0.
            return e.getTotalMark() == null ? 0 : -1;
        } else {
            return 1;
        }
    }
}
