/*
 * Builds a JSON view of a Categorie entity in which null properties are left out of the output.
 * The constructor copies plain values, wraps nested entities in their own DTOs, and recursively
 * builds DTOs for the sub-categories that the multi-format structure refers to. Each of those
 * sub-categories is then stamped with this category's competition id and label as its parent. The
 * structure list is grouped by ordre: the first entry for an ordre gets a full structure DTO, and
 * later entries with the same ordre only add an id-only category to it.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ModeDuelDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.StructureMultiFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategorieLigthDto {

    @JsonProperty("id")
    private Long                         id;
    @JsonProperty("idFFG")
    private Long                         idFFG;
    @JsonProperty("idCat")
    private Long                         idCat;
    @JsonProperty("idCompet")
    private Long                         idCompet;
    @JsonProperty("idCompetParent")
    private Long                         idCompetParent;
    @JsonProperty("libelle")
    private String                       libelle;
    @JsonProperty("libelleCategorieParent")
    private String                       libelleCategorieParent;
    @JsonProperty("parametreAppareils")
    private List<ParametreAppareilDto>   parametreAppareils;
    @JsonProperty("couleur")
    private String                       couleur;
    @JsonProperty("idEvenement")
    private Long                         idEvenement;
    @JsonProperty("discipline")
    private DisciplineLocalDto                   discipline;
    /**
     * Serialised under the name idMethodeModele. Because it is a primitive, it stays 0 when no
     * method is copied, and NON_NULL never drops it from the output.
     */
    @JsonProperty("idMethodeModele")
    private long                         idMethodeNotation;
    @JsonProperty("statut")
    private StatutCategorie              statut;
    @JsonProperty("type")
    private TypeEngage                   type;
    @JsonProperty("code")
    private String                       code;
    @JsonProperty("nbNoteCompte")
    private Long                         nbNoteCompte;
    @JsonProperty("nbMax")
    private Integer                      nbMax;
    @JsonProperty("typeDuel")
    private TypeDuel                     typeDuel;
    @JsonProperty("modeDuel")
    private ModeDuelDto                         modeDuel;
    /**
     * Primitive flag that is false by default and becomes true only when the entity has a parent
     * category.
     */
    @JsonProperty("isSousCategorie")
    private boolean                      isSousCategorie;
    /**
     * Exposed in JSON as isFinale, although the field is named competFinale.
     */
    @JsonProperty("isFinale")
    private Boolean                      competFinale;
    @JsonProperty("sousCategories")
    private List<CategorieLigthDto>      sousCategories;
    @JsonProperty("structureMF")
    private List<StructureMultiFormatDto>        structureMF;
    @JsonProperty("typeCompet")
    private String                       typeCompet;
    @JsonProperty("nivQualif")
    private String                       nivQualif;
    @JsonProperty("etape")
    private Integer                      etape;
    @JsonProperty("hasBeenConfigured")
    private Boolean                      hasBeenConfigured;
    @JsonProperty("ctrlMed")
    private Boolean                      ctrlMed;
    @JsonProperty("typeMethodeFinal")
    private TypeCalculTotalEquipe        typeMethodeFinal;
    @JsonProperty("isImpression")
    private boolean                      isImpression;
    @JsonProperty("dateMajNotation")
    private Date                         dateMajNotation;
    @JsonProperty("sexe")
    private String                       sexe;
    @JsonProperty("methodeDepartage")
    private MethodeDepartage             methodeDepartage;
    @JsonProperty("isGFL")
    private boolean                      isGFL;

    /**
     * Copies the entity field by field. Sub-categories are built by calling this same constructor
     * again, so their own structures are expanded in turn.
     */
    public CategorieLigthDto(final Categorie categorie) {
       // With a null entity every field keeps its default value. The JSON then holds only the
       // primitive fields: idMethodeModele 0, and false for each boolean flag.
       if(categorie == null) {
    	   return;
       }
       this.id = categorie.getId();
        this.idFFG = categorie.getIdFFG();
        this.libelle = categorie.getLibelle();
        if(!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
            this.parametreAppareils = categorie.getParametreAppareils().stream().map(ParametreAppareilDto::new).collect(Collectors.toList());
        }
        // idCat is filled from the same getter as idFFG, so both fields always hold the same
        // value.
        this.idCat = categorie.getIdFFG();
        this.idCompet = categorie.getIdCompet();
        this.competFinale = categorie.getCompetFinale();
        if (categorie.getDiscipline() != null) {
            this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
            // The method id is copied only when a discipline exists. Without a discipline it stays
            // 0 even if the entity has a method id.
            if (categorie.getIdMethodeNotation() != null) {
                this.idMethodeNotation = categorie.getIdMethodeNotation();
            }
        }
        this.statut = categorie.getStatut();
        this.type = categorie.getType();
        this.code = categorie.getCode();
        // nbMax carries the entity's participant count.
        this.nbMax = categorie.getNbParticipants();
        this.typeDuel = categorie.getTypeDuel();
        if (categorie.getModeDuel() != null) {
            this.modeDuel = new ModeDuelDto(categorie.getModeDuel());
        }
        this.nbNoteCompte = categorie.getNbNoteCompte();
        if (categorie.getCategorieParent() != null) {
            this.isSousCategorie = true;
        }
        // Parent id and label are filled only when the parent is of type EQU_ENS. A sub-category
        // with any other parent type is still flagged as a sub-category but gets no parent data
        // here.
        if (categorie.getCategorieParent() != null && TypeEngage.EQU_ENS.equals(categorie.getCategorieParent().getType())) {
            this.idCompetParent = categorie.getCategorieParent().getIdCompet();
            this.libelleCategorieParent = categorie.getCategorieParent().getLibelle();
        }
        if (!CollectionUtils.isEmpty(categorie.getStructureMultiFormat())) {
            // distinct() collapses structures that point to the same sub-category, as judged by
            // equals, so each one is converted only once.
            this.sousCategories = categorie.getStructureMultiFormat().stream().map(StructureMultiFormat::getSousCategorie).distinct()
                    .map(CategorieLigthDto::new).collect(Collectors.toList());
            // This overwrites any parent data the child's own constructor set. Every built
            // sub-category, whatever its parent type, ends up pointing to this category.
            this.sousCategories.stream().forEach(ssCat -> {
                ssCat.setIdCompetParent(this.idCompet);
                ssCat.setLibelleCategorieParent(this.libelle);
            });
            // One structure per ordre; further sub-categories with the same ordre are attached to it by id only
            List<StructureMultiFormatDto> dtos = new ArrayList<>();
            // Example with structures of ordre 1, 1 and 2: the first ordre-1 entry and the ordre-2
            // entry each become a structure DTO. The second ordre-1 entry adds a CategorieLigthDto
            // that holds only its sub-category id to the first DTO's categories.
            for (StructureMultiFormat smf : categorie.getStructureMultiFormat()) {
            	Optional<StructureMultiFormatDto> opt = dtos.stream().filter(dto -> dto.getOrdre().equals(smf.getOrdre())).findAny();
            	if(opt.isPresent()) {
                	// The no-argument constructor leaves every other field at its default, so only
                	// the id is serialised for these grouped entries.
                	CategorieLigthDto dto = new CategorieLigthDto();
                	dto.setId(smf.getSousCategorie().getId());
            		opt.get().getCategories().add(dto);
            	} else {
            		dtos.add(new StructureMultiFormatDto(smf));
            	}
            }
            categorie.getStructureMultiFormat().stream().map(StructureMultiFormatDto::new).collect(Collectors.toList()); 
            this.structureMF = dtos;
        }
        this.typeCompet = categorie.getTypeCompet();
        this.nivQualif = categorie.getNivQualif();
        this.etape = categorie.getEtape();
        this.hasBeenConfigured = categorie.getHasBeenConfigured();
        // The boolean from isCtrlMed is boxed here, so this field is never null for an entity that
        // was provided.
        this.ctrlMed = categorie.isCtrlMed();
        this.typeMethodeFinal = categorie.getTypeMethodeFinal();
        // A null impression value leaves the primitive flag false.
        if (categorie.getImpression() != null) {
            this.isImpression = categorie.getImpression();
        }
        this.dateMajNotation = categorie.getDateMajNotation();
        this.sexe = categorie.getSexe();
        this.methodeDepartage = categorie.getMethodeDepartage();
        // isGFL is copied directly as a primitive, so it is always written to the JSON output.
        this.isGFL = categorie.isGFL();
    }

}
