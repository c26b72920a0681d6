/*
 * Converts an Algorithme model, or one of its subtypes, into one flat JSON shape. The constructor
 * first copies the fields every algorithm has. It then fills only the fields of the subtype it
 * matches, using an instanceof chain. The NON_NULL rule drops object fields left null, so each
 * subtype leaves out the others' fields. Primitive fields always appear, as 0 or false when unset.
 * The no-args constructor and the setters let Jackson rebuild the object from JSON.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.Applicability;
import fr.zensato.scoregym.enumeration.Operator;
import fr.zensato.scoregym.enumeration.TypeAlerte;
import fr.zensato.scoregym.enumeration.TypeConcours;
import fr.zensato.scoregym.model.methodenotation.Algorithme;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeAppareil;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeCorpsJury;
import fr.zensato.scoregym.model.methodenotation.AlgorithmePassage;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeTotal;
import fr.zensato.scoregym.model.methodenotation.MethodeEcart;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AlgoDto {
    @JsonProperty("id")
    @Getter
    private Long id;
    @JsonProperty("fonction")
    @Getter
    private  String fonction;
    @JsonProperty("applicabilite")
    @Getter
    private Applicability applicabilite;
    /**
     * A primitive int, so it is always written even when no value was copied, and reads 0 in that
     * case.
     */
    @JsonProperty("exclusionNoteHaute")
    @Getter
    private int exclusionNoteHaute;
    @JsonProperty("exclusionNoteBasse")
    @Getter
    private int exclusionNoteBasse;

    @Getter
    @JsonProperty("operateurApplicabilite")
    private Operator operateurApplicabilite;
    @JsonProperty("typeConcours")
    @Getter
    private TypeConcours typeConcours;
    /**
     * Boxed, so it stays null and is left out of the JSON unless the jury or apparatus branch
     * fills it.
     */
    @Getter
    @JsonProperty("nbApplicabilite")
    private Integer nbApplicabilite;
    @Getter
    @JsonProperty("elementParElement")
    private boolean elementParElement;
    @Getter
    @JsonProperty("isAnalyse")
    private boolean isAnalyse;
    @Getter
    @JsonProperty("isConform")
    private boolean isConform;
    @Getter
    @JsonProperty("alerte")
    private String alerte;
    /**
     * Boxed so that it stays null and is left out of the JSON unless the source is an
     * AlgorithmePassage.
     */
    @Getter
    @JsonProperty("isPenaliteDepart")
    private Boolean isPenaliteDepart;
    @Getter
    @JsonProperty("typeAlerte")
    private TypeAlerte typeAlerte;
    @Getter
    @JsonProperty("methodeEcart")
    private MethodeEcartDto methodeEcart;

    /**
     * A null algorithme produces a DTO whose object fields are null and whose primitives are 0 or
     * false. Such a DTO serialises as only those primitive fields.
     */
    public AlgoDto(Algorithme algorithme){
        if (algorithme != null){
            this.id = algorithme.getId();
            this.fonction = algorithme.getFonction();
            this.applicabilite = algorithme.getApplicabilite();
            this.exclusionNoteHaute = algorithme.getExclusionNoteHaute();
            this.exclusionNoteBasse = algorithme.getExclusionNoteBasse();

            // Only the first matching branch runs. An object that matches no subtype keeps every
            // subtype field at its default.
            if( algorithme instanceof AlgorithmeCorpsJury){
                this.elementParElement = ((AlgorithmeCorpsJury) algorithme).isElementParElement();
                this.nbApplicabilite = ((AlgorithmeCorpsJury) algorithme).getNbApplicabilite();
                this.operateurApplicabilite = ((AlgorithmeCorpsJury) algorithme).getOperateurApplicabilite();
                this.isAnalyse = ((AlgorithmeCorpsJury) algorithme).isAnalyse();
                this.isConform = ((AlgorithmeCorpsJury) algorithme).getIsConform();
                this.alerte = ((AlgorithmeCorpsJury) algorithme).getAlerte();
                // The nested method is wrapped only when present, so methodeEcart is left out of
                // the JSON otherwise.
                MethodeEcart algo = ((AlgorithmeCorpsJury) algorithme).getMethodeEcart();

                if( algo != null){
                    this.methodeEcart = new MethodeEcartDto(algo);
                }
            } else if (algorithme instanceof AlgorithmePassage) {
				this.isPenaliteDepart = ((AlgorithmePassage) algorithme).getIsPenaliteDepart();

			} else if (algorithme instanceof AlgorithmeAppareil){
				// These two fields are shared with the jury branch. Here they are copied from the
				// apparatus subtype instead, with typeConcours added.
				this.operateurApplicabilite = ((AlgorithmeAppareil) algorithme).getOperateurApplicabilite();
				this.nbApplicabilite = ((AlgorithmeAppareil) algorithme).getNbApplicabilite();
                this.typeConcours = ((AlgorithmeAppareil) algorithme).getTypeConcours();

			}  else if (algorithme instanceof AlgorithmeTotal){
				this.typeAlerte = ((AlgorithmeTotal) algorithme).getTypeAlerte();

			}
        }
    }
}
