/*
 * Builds the ranking summary sent to clients from one of three sources: a PalmaresPersonnalise
 * entity, one CategoriePalmaresDto, or a full PalmaresPersonnaliseDto. Each constructor fills the
 * identity fields, a status and a display label for the category type. For the two personalised
 * sources, the status is VALIDE only when every category is VALIDE, and EN_ATTENTE otherwise; the
 * single-category source takes that category's own status. The entity source is marked not
 * official. The other two are marked official and put the engaged entities in the top-level
 * engages list, and only the full-DTO source sets rankGenerated.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.palmares.full.PalmaresPersonnaliseDto;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresDto  {

	@JsonProperty(value = "id")
	private Long id;

	@JsonProperty(value = "libelle")
	private String libelle;
	
	@JsonProperty(value = "idEvenement")
	private Long idEvenement;
	
	@JsonProperty(value = "categories")
	private List<CategoriePalmaresDto> categories;
	
	@JsonProperty(value = "engages")
	private List<EntitePalmaresDto> engages;
	
	@JsonProperty(value = "statut")
	private StatutCategorie statut;
	
	@JsonProperty(value = "typeCategLibelle")
	private String typeCategLibelle;
	
	@JsonProperty(value = "isOfficiel")
	private Boolean isOfficiel;
	
	/**
	 * This is a primitive, so it is never null and NON_NULL never drops it: it is written as false
	 * unless the full-DTO constructor sets it.
	 */
	@JsonProperty(value = "rankGenerated")
	private boolean rankGenerated;
 

    /**
     * A null argument leaves every field null except rankGenerated. Without categories, the status
     * stays EN_ATTENTE and categories, engages and typeCategLibelle stay null.
     */
    public PalmaresDto(PalmaresPersonnalise palmaresPersonnalise) {
    	if(palmaresPersonnalise != null) {
	    	this.id = palmaresPersonnalise.getId();
	    	this.libelle = palmaresPersonnalise.getLibelle();
	    	// The event must be present, because getId is called on it without a check.
	    	this.idEvenement = palmaresPersonnalise.getEvenement().getId();
	    	this.statut = StatutCategorie.EN_ATTENTE;
	    	this.isOfficiel = Boolean.FALSE;
	    	
	    	if(!CollectionUtils.isEmpty(palmaresPersonnalise.getCategories())) {
	    		this.categories = palmaresPersonnalise.getCategories().stream().map(CategoriePalmaresDto::new).collect(Collectors.toList());
	    		// One category gives its own label, for example "A". Two or more give the fixed
	    		// label "multiples".
	    		if(categories.size() == 1) {
	    			this.typeCategLibelle = categories.get(0).getLibelle();
	    		}else {
	    			this.typeCategLibelle = "multiples";
	    		}
	    		
	    		this.engages = new ArrayList<>(); 
	    		boolean statutValide = true;
	    		// The && short-circuits, so one non-VALIDE category keeps the flag false for the
	    		// rest of the loop. The list cannot be empty here because of the isEmpty check
	    		// above.
	    		for(CategoriePalmaresDto cat: categories) {
	    			statutValide = statutValide && StatutCategorie.VALIDE.equals(cat.getStatut());
	    		}
	    		
	    		if(statutValide) {
	    			this.statut = StatutCategorie.VALIDE;
	    		}
	    	} 
    	}
    }
    
    /**
     * Wraps one category as an official ranking. The label comes from the category's template,
     * which must be non-null.
     */
    public PalmaresDto(CategoriePalmaresDto categPalmares) {
    	if(categPalmares != null) {
	    	this.id = categPalmares.getId();
	    	this.libelle = categPalmares.getPalmaresTemplate().getLibelle();
	    	this.idEvenement = categPalmares.getIdEvenement();
	    	
	    	this.categories = new ArrayList<>();
    		this.categories.add(categPalmares);
	    	StringBuilder builder = new StringBuilder();
	    	builder.append(categPalmares.getLibelle());
	    	// The stage number is added only from stage 2 onward. Libelle "A" with etape 3 and
	    	// competFinale true gives "A 3.f". Etape 1 or null gives just "A".
	    	if(categPalmares.getEtape() != null && categPalmares.getEtape() > 1) {
	    		builder.append(' ');
	    		builder.append(categPalmares.getEtape());
	    		if(categPalmares.getCompetFinale() != null && categPalmares.getCompetFinale()) {
	    			builder.append(".f");
	    		}
	    	}
    		
			this.typeCategLibelle = builder.toString();
	    	
	    	this.isOfficiel = Boolean.TRUE;
	    	this.engages = new ArrayList<>();
	    	// The engaged entities are moved rather than shared. They are copied here, then the
	    	// category in categories gets a new empty list, so each entity is serialized once, at
	    	// the top level.
	    	this.engages.addAll(categPalmares.getEngages());
	    	
	    	categPalmares.setEngages(new ArrayList<>());
	    	this.statut = categPalmares.getStatut();
    	} 
    }
    
    /**
     * pa must not be null, since getFinalCategorie is called before any check. Nothing is set
     * unless a final category exists.
     */
    public PalmaresDto(PalmaresPersonnaliseDto pa) {
    	
    	final fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto categPalmares = pa.getFinalCategorie();
    	final List<fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto> categsPalmares = pa.getCategories();
    	
    	if(categPalmares != null) {
	    	this.id = pa.getId();
	    	this.libelle = pa.getLibelle();
	    	this.idEvenement = pa.getEventId();
	    	this.statut = StatutCategorie.EN_ATTENTE;
	    	this.isOfficiel = Boolean.FALSE;
	    	
	    	if(!CollectionUtils.isEmpty(categsPalmares)) {
	    		if(categsPalmares.size() == 1) {
	    			this.typeCategLibelle = categsPalmares.get(0).getLibelle();
	    		}else {
	    			this.typeCategLibelle = "multiples";
	    		}
	    		
	    		boolean statutValide = true;
	    		for(fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto cat: categsPalmares) {
	    			statutValide = statutValide && StatutCategorie.VALIDE.equals(cat.getStatut());
	    		}
	    		
	    		if(statutValide) {
	    			this.statut = StatutCategorie.VALIDE;
	    		}
	    	}
	    	
	    	this.categories = new ArrayList<>();
	    	
	    	final CategoriePalmaresDto cate = new CategoriePalmaresDto();
			// Spring's copyProperties copies the properties whose names and types match from the
			// full-package category into this package's category type.
			BeanUtils.copyProperties(categPalmares, cate);
			final StringBuilder builder = new StringBuilder();
	    	if(!CollectionUtils.isEmpty(categsPalmares)) {
	    		// The copy takes the first category's label instead of the final category's own
	    		// label.
	    		cate.setLibelle(categsPalmares.get(0).getLibelle());
	    		builder.append(categsPalmares.get(0).getLibelle());
	    	}
	    	
    		this.categories.add(cate);
	    	// Same suffix rule as the single-category constructor. A first category "A" with etape
	    	// 2 and competFinale false gives "A 2". With no categories, the builder starts empty
	    	// and gives " 2".
	    	if(categPalmares.getEtape() != null && categPalmares.getEtape() > 1) {
	    		builder.append(' ');
	    		builder.append(categPalmares.getEtape());
	    		if(categPalmares.getCompetFinale() != null && categPalmares.getCompetFinale()) {
	    			builder.append(".f");
	    		}
	    	}
    		
			this.typeCategLibelle = builder.toString();
	    	
	    	this.isOfficiel = Boolean.TRUE;
	    	this.engages = new ArrayList<>();
	    	this.engages.addAll(cate.getEngages());
	    	this.rankGenerated = true;
	    	 
    	} 
    }
}
