/*
 * Turns a Match into a palmares view: it copies the three clubs and the scores, converts and
 * orders the duels, then derives totals from those duels. The constructor fills duels first, then
 * sums the duel notes, then reads each club's disqualification flag from the engaged entities. It
 * counts duel wins only after that, because the count depends on those flags. Fields left null,
 * including every field when match is null, are dropped from the JSON.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.model.Match;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MatchPalmaresDto {

	@JsonProperty("id")
	protected Long id;

	@JsonProperty("clubLocal")
	protected ClubDto clubLocal;

	@JsonProperty("clubVisiteur")
	protected ClubDto clubVisiteur;

	@JsonProperty("clubOuvrant")
	protected ClubDto clubOuvrant;

	@JsonProperty("duels")
	protected List<DuelPalmaresDto> duels;

	@JsonProperty("scoreLocalAller")
	protected Integer scoreLocalAller;

	@JsonProperty("scoreVisiteurAller")
	protected Integer scoreVisiteurAller;


	@JsonProperty("scoreLocal")
	protected Integer scoreLocal;

	@JsonProperty("scoreVisiteur")
	protected Integer scoreVisiteur;

	@JsonProperty("duelsGagnesLocal")
	protected Integer duelsGagnesLocal;

	@JsonProperty("duelsGagnesVisiteur")
	protected Integer duelsGagnesVisiteur;

	@JsonProperty("duelsNul")
	protected Integer duelsNul;


	@JsonProperty("noteLocal")
	protected BigDecimal noteLocal;

	@JsonProperty("noteLocalScale")
	protected Integer noteLocalScale;

	@JsonProperty("noteVisiteur")
	protected BigDecimal noteVisiteur;

	@JsonProperty("noteVisiteurScale")
	protected Integer noteVisiteurScale;

	@JsonProperty("isclubLocalDSQ")
	protected Boolean isclubLocalDSQ;

	@JsonProperty("isclubVisiteurDSQ")
	protected Boolean isclubVisiteurDSQ;

	public MatchPalmaresDto(Match match, List<EntitePalmaresDto> engages) {
		if (match != null) {
			this.id = match.getId();
			if (match.getClubLocal() != null) {
				this.clubLocal = new ClubDto(match.getClubLocal());
			}
			if (match.getClubVisiteur() != null) {
				this.clubVisiteur = new ClubDto(match.getClubVisiteur());
			}
			if (match.getClubOuvrant() != null) {
				this.clubOuvrant = new ClubDto(match.getClubOuvrant());
			}

			if (!CollectionUtils.isEmpty(match.getDuels())) {
				// Duels are sorted ascending by ordre, and a duel whose ordre is null makes the
				// comparator throw; when the match has no duels, duels stays null.
				this.duels = match.getDuels().stream().map(DuelPalmaresDto::new)
						.sorted(Comparator.comparing(DuelPalmaresDto::getOrdre))
						.collect(Collectors.toList());
			}
			this.scoreLocal = match.getScoreLocal();
			this.scoreLocalAller = match.getScoreLocalAller();
			this.scoreVisiteur = match.getScoreVisiteur();
			this.scoreVisiteurAller = match.getScoreVisiteurAller();
			this.setNotes();
			this.setDSQ(engages);
			this.setDuelsRecap();
		}
	}

	/**
	 * Each engaged entity whose club id matches the local or visiting club copies its disqualified
	 * flag onto that side. A later match overwrites an earlier one. A club with no match keeps a
	 * null flag, which the recap treats as not disqualified.
	 */
	private void setDSQ(List<EntitePalmaresDto> engages) {
		if (!CollectionUtils.isEmpty(engages)) {
			for (EntitePalmaresDto engage : engages) {
				if (engage.getClub() != null && this.getClubLocal() != null && engage.getClub().getId() == this.getClubLocal().getId()) {
					this.isclubLocalDSQ = engage.isDisqualifie();
				}
				if (engage.getClub() != null && this.getClubVisiteur() != null && engage.getClub().getId() == this.getClubVisiteur().getId()) {
					this.isclubVisiteurDSQ = engage.isDisqualifie();
				}
			}
		}
	}

	/**
	 * Both totals start at zero, so they are serialized even without duels. Each present note
	 * value is added, so local notes 12.5 and 13.0 give 25.5. The scale is taken from the last
	 * duel that carries a note and stays null if none does.
	 */
	private void setNotes() {
		this.noteLocal = new BigDecimal(0);
		this.noteVisiteur = new BigDecimal(0);
		if (!CollectionUtils.isEmpty(duels)) {
			for (DuelPalmaresDto duel : duels) {
				if (duel.getNoteLocal() != null) {
					this.noteLocal = this.noteLocal.add(duel.getNoteLocal().getValeur());
					this.noteLocalScale = duel.getNoteLocal().getValueScale();
				}
				if (duel.getNoteVisiteur() != null) {
					this.noteVisiteur = this.noteVisiteur.add(duel.getNoteVisiteur().getValeur());
					this.noteVisiteurScale = duel.getNoteVisiteur().getValueScale();
				}
			}
		}
	}

	private void setDuelsRecap() {
		this.duelsGagnesLocal = 0;
		this.duelsGagnesVisiteur = 0;
		this.duelsNul = 0;
		if (!CollectionUtils.isEmpty(duels)) {
			for (DuelPalmaresDto duel : duels) {
				// A duel missing either side's points is counted nowhere, so the three counters
				// can add up to less than the number of duels.
				if (duel.getPointsEntiteLocal() != null && duel.getPointsEntiteVisiteur() != null) {
					// a disqualified club loses the duel whatever the points
					if ((duel.getPointsEntiteLocal().intValue() > duel.getPointsEntiteVisiteur().intValue() && !Boolean.TRUE.equals(isclubLocalDSQ)) || Boolean.TRUE.equals(isclubVisiteurDSQ)) {
						// Trace: points 5 to 3 with the local club disqualified fail this test,
						// and the else-if then gives the duel to the visitor. If both clubs are
						// disqualified, this branch wins and the duel goes to the local club.
						this.duelsGagnesLocal++;
					} else if (duel.getPointsEntiteLocal().intValue() < duel.getPointsEntiteVisiteur().intValue() || Boolean.TRUE.equals(isclubLocalDSQ)) {
						this.duelsGagnesVisiteur++;
					} else {
						// Reached only on equal points with neither club disqualified.
						this.duelsNul++;
					}
				}
			}
		}
	}
}
