/*
 * Builds a JSON view of a Duel that pairs a local side and a visiting side, each with its
 * engagement, pass note, points and penalty flag, plus the shared appareil, index, ordre and
 * isSupp. Nested parts are converted to their own DTOs only when present, so missing parts stay
 * null and are left out of the JSON. Several fields are written under other keys: engLocal becomes
 * acteurLocal, noteLocal becomes noteActeurLocal and pointsEntiteLocal becomes pointsActeurLocal,
 * and likewise for the visitor.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Duel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DuelDto {

    @JsonProperty("id")
    protected Long id;

    @JsonProperty("acteurLocal")
    private EntiteDuelDto engLocal;

    @JsonProperty("appareil")
    protected AppareilLocalDto appareil;

    @JsonProperty("acteurVisiteur")
    private EntiteDuelDto engVisiteur;

    @JsonProperty("noteActeurLocal")
    protected NotePassageDto noteLocal;

    @JsonProperty("noteActeurVisiteur")
    protected NotePassageDto noteVisiteur;

    @JsonProperty("index")
    protected Integer index;

    @JsonProperty("ordre")
    protected Integer ordre;

    @JsonProperty("isSupp")
    protected Boolean isSupp;

    @JsonProperty("pointsActeurLocal")
    protected Integer pointsEntiteLocal;

    @JsonProperty("pointsActeurVisiteur")
    protected Integer pointsEntiteVisiteur;

    /**
     * The two penalty flags are primitive booleans, so they are never null, NON_NULL never drops
     * them, and they default to false.
     */
    @JsonProperty("isPenaliteVisiteur")
    protected boolean isPenaliteVisiteur;

    @JsonProperty("isPenaliteLocal")
    protected boolean isPenaliteLocal;

    /**
     * A null duel gives an object whose wrapper fields are all null and whose penalty flags are
     * false, instead of throwing.
     */
    public DuelDto(Duel duel) {
        if (duel != null) {
            id = duel.getId();
            // Each nested conversion is guarded, so a duel that lacks a side, its appareil or a
            // note still converts.
            if (duel.getEngLocal() != null) {
                this.engLocal = new EntiteDuelDto(duel.getEngLocal(), null);
            }
            if (duel.getEngVisiteur() != null) {
                this.engVisiteur = new EntiteDuelDto(duel.getEngVisiteur(), null);
            }
            if (duel.getAppareil() != null) {
                this.appareil = new AppareilLocalDto(duel.getAppareil());
            }
            if (duel.getNoteLocal() != null) {
                this.noteLocal = new NotePassageDto(duel.getNoteLocal());
            }
            if (duel.getNoteVisiteur() != null) {
                this.noteVisiteur = new NotePassageDto(duel.getNoteVisiteur());
            }
            // Scalar values are copied as they are, nulls included, and null ones are then left
            // out of the JSON.
            this.index = duel.getIndex();
            this.ordre = duel.getOrdre();
            this.pointsEntiteLocal = duel.getPointsEntiteLocal();
            this.pointsEntiteVisiteur = duel.getPointsEntiteVisiteur();
            this.isSupp = duel.getIsSupp();
            this.isPenaliteLocal = duel.isPenaliteLocal();
            this.isPenaliteVisiteur = duel.isPenaliteVisiteur();
        }
    }
}
