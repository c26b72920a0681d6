/*
 * Builds one JSON ranking entry from an individual, ensemble or team engagement for a category.
 * Each constructor copies the identifiers, club, total mark and ranks, then fills the athletes
 * and, for teams, the nested individual entries. Last of all it calls initOfficial, which reads
 * those lists to decide the official flag, so that call must stay after them. compareTo orders
 * entries by total mark value so that lists of entries can be sorted.
 */
package fr.zensato.scoregym.dto.local.palmares.multiformat;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntitePalmaresMultiFormatDto implements Comparable<EntitePalmaresMultiFormatDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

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
    private NoteTotalePalmaresMultiFormatDto totalMark;

    @JsonProperty("ordrePassageDisplay")
    private Integer ordrePassageDisplay;

    @JsonProperty("club")
    private ClubDto club;

    @JsonProperty("individuels")
    private List<EntitePalmaresDto> individuels;

    @JsonProperty("isHorsConcours")
    private boolean horsConcours;

    @JsonProperty("isDisqualifie")
    private boolean disqualifie;

    @JsonProperty("isOfficial")
    private boolean official;

    @JsonProperty("calculatedRank")
    private Integer calculatedRank;

    @JsonProperty("rank")
    private Integer displayedRank;

    private Integer officialRank;

    private Integer nonOfficialRank;

    /**
     * Defaults to true for every entry; no constructor here changes it.
     */
    private boolean departage = true;

    @JsonProperty("rankPoint")
    private Integer displayedRankPoint;

    private Integer officialRankPoint;

    private Integer nonOfficialRankPoint;


    /**
     * Individual engagement: the athlete list holds at most the single actor, and individuels
     * stays null, so initOfficial checks only that actor.
     */
    public EntitePalmaresMultiFormatDto(EngagementIndividuel indiv, Categorie categorie) {
        this.id = indiv.getId();
        this.idFFG = indiv.getIdFFG();
        this.idFFG_NONF = indiv.getIdFFG_NONF();
        this.idPalmaresSource = indiv.getIdPalmaresSource();
        this.type = TypeEngage.IND;
        if (indiv.getClub() != null) {
            this.club = new ClubDto(indiv.getClub());
        }
        // When the category's final method is REGROUPEMENT_APPAREIL, no total mark or ranks are
        // built, and NON_NULL leaves them out of the JSON.
        if (indiv.getNoteTotale() != null && !TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            this.totalMark = new NoteTotalePalmaresMultiFormatDto(indiv.getNoteTotale(), categorie);
            this.officialRank = indiv.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = indiv.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = indiv.getNoteTotale().getRangCalcule();
        }
        // Created even when there is no actor, so initOfficial and JSON consumers get an empty
        // list rather than null.
        this.acteurs = new ArrayList<>();
        if (indiv.getActeur() != null) {
            this.acteurs.add(new ActeurLocalDto(indiv.getActeur()));
        }
        this.horsConcours = indiv.isHc();
        this.disqualifie = indiv.isDisqualifie();

        this.ordrePassageDisplay = indiv.getOrdrePassageDisplay();
        this.official = initOfficial();
    }

    /**
     * Ensemble engagement: each actor becomes an athlete, and individuels stays null.
     */
    public EntitePalmaresMultiFormatDto(EngagementEnsemble ens, Categorie categorie) {
        this.id = ens.getId();
        this.idFFG = ens.getIdFFG();
        this.idFFG_NONF = ens.getIdFFG_NONF();
        this.idPalmaresSource = ens.getIdPalmaresSource();
        this.type = TypeEngage.ENS;
        this.libelle = ens.getLibelle();
        if (ens.getClub() != null) {
            this.club = new ClubDto(ens.getClub());
        }
        if (ens.getNoteTotale() != null && !TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            this.totalMark = new NoteTotalePalmaresMultiFormatDto(ens.getNoteTotale(), categorie);
            this.officialRank = ens.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = ens.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = ens.getNoteTotale().getRangCalcule();
        }
        this.acteurs = new ArrayList<>();
        if (ens.getActeurs() != null && !ens.getActeurs().isEmpty()) {
            ens.getActeurs().forEach(act -> this.acteurs.add(new ActeurLocalDto(act)));
        }
        this.horsConcours = ens.isHc();
        this.disqualifie = ens.isDisqualifie();

        this.ordrePassageDisplay = ens.getOrdrePassageDisplay();
        this.official = initOfficial();
    }

    /**
     * isTeam picks EQU rather than EQU_ENS. withIndiv decides whether the team's individual
     * engagements are nested; if false, individuels is an empty list.
     */
    public EntitePalmaresMultiFormatDto(EngagementEquipe equipe, Categorie categorie, boolean isTeam, boolean withIndiv) {
        this.id = equipe.getId();
        this.idFFG = equipe.getIdFFG();
        this.idFFG_NONF = equipe.getIdFFG_NONF();
        this.idPalmaresSource = equipe.getIdPalmaresSource();
        if (isTeam) {
            this.type = TypeEngage.EQU;
        } else {
            this.type = TypeEngage.EQU_ENS;
        }
        this.libelle = equipe.getLibelle();
        if (equipe.getClub() != null) {
            this.club = new ClubDto(equipe.getClub());
        }
        if (equipe.getNoteTotale() != null && !TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            this.totalMark = new NoteTotalePalmaresMultiFormatDto(equipe.getNoteTotale(), categorie);
            this.officialRank = equipe.getNoteTotale().getRangOfficiel();
            this.nonOfficialRank = equipe.getNoteTotale().getRangNonOfficiel();
            this.calculatedRank = equipe.getNoteTotale().getRangCalcule();
        }
        // Left empty here; initOfficial fills it from the nested individuals.
        this.acteurs = new ArrayList<>();
        this.individuels = new ArrayList<>();
        if (equipe.getIndivs() != null && !equipe.getIndivs().isEmpty() && withIndiv) {
            equipe.getIndivs().forEach(indiv -> this.individuels.add(new EntitePalmaresDto(indiv, categorie)));
        }
        this.horsConcours = equipe.isHc();
        this.disqualifie = equipe.isDisqualifie();

        this.ordrePassageDisplay = equipe.getOrdrePassageDisplay();
        // Must follow the individuels loop, since initOfficial merges the nested athletes into
        // this entry's athlete list.
        this.official = initOfficial();
    }

    /**
     * Has a side effect: athletes of the nested individuals are added to this.acteurs, skipping
     * any id already present, so a team ends up listing all its members once. The checks then run
     * in order: any athlete from a region 90 club wins at once, more than one distinct club fails,
     * and any non-FRA nationality fails. Example: two athletes from the same club, one with
     * nationality FRA and one with none, give true.
     */
    private boolean initOfficial() {
        List<ActeurLocalDto> acteurs = this.getActeurs();
        if (this.getIndividuels() != null) {
            this.getIndividuels().forEach(individuel -> {
                if (!CollectionUtils.isEmpty(individuel.getActeurs())) {
                    individuel.getActeurs().stream().forEach(acteur -> {
                        if (acteurs.stream().noneMatch(a -> a.getId().equals(acteur.getId()))) {
                            acteurs.add(acteur);
                        }
                    });
                }
            });
        }

        // an athlete from a region 90 club makes the entity official
        for (ActeurLocalDto acteur : acteurs) {
            if (acteur.getClub() != null && acteur.getClub().getCleRegion().equals(90L)) {
                return true;
            }
        }

        // Uses the clubs' own equality to count distinct clubs, so two athletes from different
        // clubs make the entry non-official.
        if (acteurs.stream().map(acteur -> acteur.getClub()).collect(Collectors.toSet()).size() > 1) {
            return false;
        }

        // An athlete with no nationality is not counted against the entry; only a set nationality
        // code other than FRA fails.
        for (int i = 0; i < acteurs.size(); i++) {
            if (acteurs.get(i).getNationalite() != null && !acteurs.get(i).getNationalite().getCleZensato().equals("FRA")) {
                return false;
            }
        }
        // Also reached with no athletes at all, so an empty entry counts as official.
        return true;

    }

    /**
     * Ascending by total mark value through BigDecimal.compareTo, so 13.0 and 13.00 compare equal,
     * and 12.5 sorts before 13.0. An entry without a total mark sorts before one with a mark.
     */
    @Override
    public int compareTo(EntitePalmaresMultiFormatDto e) {
        if (this.getTotalMark() != null && e.getTotalMark() != null) {
            if (this.getTotalMark().getValeur() != null && e.getTotalMark().getValeur() != null) {
                return this.getTotalMark().getValeur().compareTo(e.getTotalMark().getValeur());
            }
        } else if (this.getTotalMark() == null) {
            return e.getTotalMark() == null ? 0 : -1;
        } else if (e.getTotalMark() == null) {
            return 1;
        }
        // Reached when both marks exist but either value is null; such entries count as equal.
        return 0;
    }
}
