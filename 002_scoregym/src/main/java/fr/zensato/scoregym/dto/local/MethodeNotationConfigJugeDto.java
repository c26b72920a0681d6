/*
 * Builds the judge-side view of a notation method. The shared fields are copied first. The
 * concrete subtype of the method then decides which one group of fields gets filled: jury size,
 * jury methods, passage methods, or the default method with its per-apparatus exceptions.
 * Categories are not read from the method; callers append them through addCategorie after
 * construction.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class MethodeNotationConfigJugeDto {

	/**
	 * The internal idFFG field is written under the JSON key "id".
	 */
	@JsonProperty("id")
	private Long idFFG;
	
	@JsonProperty("libelle")
	private String libelle;
	
	@JsonProperty("libelleCourt")
	private String libelleCourt;

	@JsonProperty("discipline")
	private DisciplineLocalDto discipline;
	
	@JsonProperty("methodesPassages")
	private List<MethodeNotationLocalDto> listeMethodePassage;
	
	
	// -- Jury
	
	@JsonProperty("typeCorps")
	private Corps typeCorps;
	
	/**
	 * These three counts are primitives and default to 0 when the method is not a
	 * MethodeNotationCorpsJury. Because they are never null, NON_NULL still writes them.
	 */
	@JsonProperty("nbJugeMin")
	private int nbJugeMin;
	
	@JsonProperty("nbJugeMax")
	private int nbJugeMax;
	
	@JsonProperty("nbJugeDefaut")
	private int nbJugeDefaut;
	
	
	// -- Passages
	
	@JsonProperty("methodesJury")
	private List<MethodeNotationLocalDto> listeMethodeCorpsJury;
	
	
	// -- Compétition
	
	@JsonProperty("methodeNotationDefaut")
	private MethodeNotationLocalDto methodeNotationDefaut;
	
	@JsonProperty("exceptionAppareil")
	private List<ExceptionAppareilLocalDto> listExceptionsAppareil;
	
	@JsonProperty("categories")
	private List<CategorieLigthDto> categories;


	
	/**
	 * categories is created before the null check, so addCategorie works even when the notation is
	 * null. The list also always appears in the JSON, even when it is empty.
	 */
	public MethodeNotationConfigJugeDto(MethodeNotation notation) {
		
		categories = new ArrayList<>();
		
		if (notation != null) {
			idFFG = notation.getId();
			discipline = new DisciplineLocalDto(notation.getDiscipline());
			libelle = notation.getLibelle();
			libelleCourt = notation.getLibelleCourt();
			
			// Only the first matching instanceof branch runs. Fields that belong to the other
			// branches stay null, or 0 for the counts.
			if (notation instanceof MethodeNotationCorpsJury) {
				typeCorps = ((MethodeNotationCorpsJury) notation).getTypeCorps();
				nbJugeMin = ((MethodeNotationCorpsJury) notation).getNbJugeMin();
				nbJugeMax = ((MethodeNotationCorpsJury) notation).getNbJugeMax();
				nbJugeDefaut = ((MethodeNotationCorpsJury) notation).getNbJugeDefaut();
				
			} else
			
			if (notation instanceof MethodeNotationPassage) {
				// -- cas ou on se trouve au niveau de la configuration d'un appareil
				this.listeMethodeCorpsJury = ((MethodeNotationPassage) notation).getListeMethodeCorpsJury().stream()
						.map((MethodeNotationCorpsJury x) -> new MethodeNotationLocalDto(x))
						.collect(Collectors.toList());
				
			} else
			
			if (notation instanceof MethodeNotationAppareil) {
				// -- cas ou on se trouve au niveau de la configuration d'une compétition
				this.listeMethodePassage = ((MethodeNotationAppareil) notation).getListeMethodeAppareilPassage()
						.stream()
						.map(x -> {
							MethodeNotationLocalDto methodeNotationPassageDto = new MethodeNotationLocalDto(x.getMethodeNotationPassage());
							// Stored positions start at 0 and are exposed starting at 1, so stored
							// position 0 becomes 1 and 2 becomes 3. intValue() requires a non-null
							// position.
							methodeNotationPassageDto.setPosition(x.getPosition().intValue() + 1);
							return methodeNotationPassageDto;
						})
						.collect(Collectors.toList());
				
			} else 
			
			if (notation instanceof MethodeNotationModele) {
				this.methodeNotationDefaut = new MethodeNotationLocalDto(((MethodeNotationModele) notation).getMethodePassageDefaut());
				
				// A null or empty exception list leaves listExceptionsAppareil null, so the key is
				// omitted from the JSON.
				if (!CollectionUtils.isEmpty(((MethodeNotationModele) notation).getListExceptionsAppareil())) {

					this.listExceptionsAppareil = ((MethodeNotationModele) notation).getListExceptionsAppareil()
							.stream()
							.map(x -> new ExceptionAppareilLocalDto(x))
							.collect(Collectors.toList());
				}
			}
		}
	}

	
	/**
	 * Appends to the list created in the constructor. A DTO made with the no-argument constructor
	 * has no list until setCategories is called.
	 */
	public void addCategorie(CategorieLigthDto categorie) {
		categories.add(categorie);
	}
	

}
