/*
 * Builds the JSON entity sent to the video panel for one participant on one appareil: an
 * individual or team gymnast (type 1), an ensemble (type 3) with its members nested as type-1
 * entities, or a team without an actor (type 4). The main constructor dispatches on the category
 * type and fills identity, club, appareil, licence and dossard fields. When isOrga is true it also
 * fills the distinct sequences and subdivisions from the passages. It then builds a single notes
 * entry from passagesEnt through listeNotes, and getNoteTotale writes the totals onto that entry.
 * getNoteTotale reads notes.get(0), so listeNotes must run first.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.local.NoteCorpsDto;
import fr.zensato.scoregym.dto.local.NotePassageDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotale;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * EntiteDTO représentant un objet aussi bien acteur, entiteEnsemble que engagementEquipe pour vidéo panel.
 *
 */

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntiteVideoDto {

	/**
	 * Only the actor paths set this value, so an ensemble entity carries no cleActeur and the
	 * field is dropped by NON_NULL.
	 */
	@JsonProperty(value = "cleActeur")
	private Long id;

	@JsonProperty(value = "numLicence")
	private String numeroLicence;

	@JsonProperty(value = "nom")
	private String nom;

	@JsonProperty(value = "prenom")
	private String prenom;

	@JsonProperty(value = "dateNaissance")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private Date dateNaissance;

	@JsonProperty(value = "idFFGEngagement")
	private Long idFFGEngagement;

	@JsonProperty(value = "idClub")
	private Long idClub;

	@JsonProperty(value = "libelleClub")
	private String libelleClub;

	@JsonProperty(value = "villeClub")
	private String villeClub;

	@JsonProperty(value = "dossard")
	private Integer dossard;

	@JsonProperty(value = "numeroPassage")
	private Integer numeroPassage;
	
	/**
	 * Set to 1 for an actor, 3 for an ensemble and 4 for a team built without an actor.
	 */
	@JsonProperty(value = "typeEngagement")
	private Integer type;

	@JsonProperty(value = "numEquipe")
	private Integer numEquipe;

	@JsonProperty(value = "libelleAppareil")
	private String libelleAppareil;
	
	@JsonProperty(value = "codeAppareil")
	private String codeAppareil;

	@JsonProperty(value = "cleAppareil")
	private Long cleAppareil;

	/**
	 * These lists start empty rather than null, so NON_NULL still serializes them, as [] when no
	 * passage is loaded.
	 */
	@JsonProperty(value = "listSequences")
	private List<SequenceVideoDto> listSequences = new ArrayList<>();

	@JsonProperty(value = "listSubdivisions")
	private List<SubdivisionVideoDto> listSubdivisions = new ArrayList<>();

	/**
	 * Filled only for an ensemble, with one nested entity per member actor.
	 */
	@JsonProperty(value = "entiteList")
	private List<EntiteVideoDto> entites;

	/**
	 * Holds one NoteAppareilVideoDto per entity, built by listeNotes and completed by
	 * getNoteTotale.
	 */
	@JsonProperty(value = "listNotes")
	private List<NoteAppareilVideoDto> notes;
	
	/**
	 * Constructeur utilisé par le web service, pour les types des entités.
	 * 
	 * @param partic : participant concerné soit ensemble soit individuel/equipe.
	 * @param appareil : appareil concerné
	 * @param categorie : categorie concernée
	 * @param isOrga : true => chargement des séquences et sous-divisions
	 * @param passages : liste des enregistrements pour séquences et sous-divisions
	 * @param passagesEnt : liste des enregistrements pour les notes
	 */
	public EntiteVideoDto(Participant partic, Appareil appareil, Categorie categorie, boolean isOrga, List<Passage> passages, List<Passage> passagesEnt) {
		// EQU and IND share the individual path, because a team member is read from the
		// participant's individual engagement; any other type leaves every scalar field null.
		switch(categorie.getType()) {
			case ENS:{
				this.entiteVideoDtoFromEnsemble(partic.getEngagementEns(), appareil, categorie, isOrga, passages, passagesEnt);
				// Must follow the builder call, since that call creates the notes entry that
				// getNoteTotale completes.
				this.getNoteTotale(appareil, categorie, partic);
			}
			break;
			case EQU:
			case IND:{
				this.entiteVideoDtoFromIndiv(partic.getEngagementIndiv(), appareil, categorie, isOrga, passages, passagesEnt);				
				this.getNoteTotale(appareil, categorie, partic);
			}
			break;
			default:
				break;
		}
	}

	//Cas d'acteur provenant de la liste ordre de passage individuelle
	private  void entiteVideoDtoFromIndiv(EngagementIndividuel indiv, Appareil appareil, Categorie categorie, boolean isOrga, List<Passage> passages, List<Passage> passagesEnt) {
		if(indiv!=null && indiv.getActeur()!=null)
			this.id=indiv.getActeur().getId();
		idFFGEngagement=indiv.getIdFFG();
		type=1;
		nom=indiv.getActeur().getNom();
		prenom=indiv.getActeur().getPrenom();
		dateNaissance=indiv.getActeur().getDateNaissance();
		if(indiv.getClub()!=null) {
			idClub=indiv.getClub().getId();
			libelleClub=indiv.getClub().getLibelle();
			villeClub=indiv.getClub().getVille();
		}
		if(indiv.getEquipe()!=null) {
			String[] parts = indiv.getEquipe().getLibelle().split(" ");
			// The team label must split on spaces with an integer as its second word, e.g. "Equipe
			// 3" gives numEquipe 3.
			numEquipe=Integer.parseInt(parts[1]);
		}
		numeroPassage=indiv.getOrdrePassageDisplay();
		if(appareil!=null) {
			libelleAppareil=appareil.getLibelle();
			cleAppareil=appareil.getId();
			codeAppareil=appareil.getAbbreviation();
		}
		// Les licences pour attendre vide si non trouvée
		if(indiv.getActeur().getLicences()!=null && !indiv.getActeur().getLicences().isEmpty()) {
			Integer saison=Constantes.getSaison();
			indiv.getActeur().getLicences().forEach(lic->{
				if(saison.equals(lic.getAnnee()))
					this.numeroLicence=lic.getLicence();
			});
		}
		// Keeps the number of any dossard belonging to the category's event; if the actor has
		// several for that event, findAny gives no ordering guarantee.
		if(!CollectionUtils.isEmpty(indiv.getActeur().getDossards())){
			// Stream with filter
			Optional<Integer> dossardNumOpt=indiv.getActeur().getDossards().stream()
				.filter(x -> categorie.getEvenement().getId().equals(x.getEvenement().getId()))
				.map(y -> y.getNumero()).findAny();
			if(dossardNumOpt.isPresent()) {
				this.dossard=dossardNumOpt.get();
			}
		}
		// Get sequences & subdivisions, if mode authorized
		if(isOrga && !CollectionUtils.isEmpty(passages)) {
			for(Passage p : passages) {
				// Adds a subdivision or sequence only when its id is not already listed, so
				// several passages in the same rotation give one entry each.
				if(this.listSubdivisions.stream().noneMatch(s -> s.getId().equals(p.getRotation().getSubDivision().getId()))) {
					this.listSubdivisions.add(new SubdivisionVideoDto(p.getRotation().getSubDivision()));
				}
				if(this.listSequences.stream().noneMatch(s -> s.getId().equals(p.getRotation().getSubDivision().getSequence().getId()))) {
					this.listSequences.add(new SequenceVideoDto(p.getRotation().getSubDivision().getSequence()));
				}
			}
		}	
		// Notes come from passagesEnt, which is separate from the passages used for sequences, and
		// are loaded whatever isOrga is.
		this.listeNotes(appareil,categorie,passagesEnt);
	}

	//Cas d'un engagement d'ensemble
	private  void entiteVideoDtoFromEnsemble(EngagementEnsemble ens,  Appareil appareil,  Categorie categorie, boolean isOrga, List<Passage> passages, List<Passage> passagesEnt) {
		type=3;
		idFFGEngagement=ens.getIdFFG();
		if(ens.getClub()!=null) {
			idClub=ens.getClub().getId();
			libelleClub=ens.getClub().getLibelle();
			villeClub=ens.getClub().getVille();
		}
		numeroPassage=ens.getOrdrePassageDisplay();
		libelleAppareil=appareil.getLibelle();
		
		cleAppareil=appareil.getId();
		codeAppareil=appareil.getAbbreviation();
		// Members get the four-argument constructor, so they carry identity, licence and dossard
		// but no sequences or notes.
		entites=ens.getActeurs().stream()
				.map(x-> new EntiteVideoDto(x,ens,appareil,categorie))
				.collect(Collectors.toList());

		if(isOrga) {
			for(Passage p : passages) {
				if(this.listSubdivisions.stream().noneMatch(s -> s.getId().equals(p.getRotation().getSubDivision().getId()))) {
					this.listSubdivisions.add(new SubdivisionVideoDto(p.getRotation().getSubDivision()));
				}
				if(this.listSequences.stream().noneMatch(s -> s.getId().equals(p.getRotation().getSubDivision().getSequence().getId()))) {
					this.listSequences.add(new SequenceVideoDto(p.getRotation().getSubDivision().getSequence()));
				}
			}
		}	
		this.listeNotes(appareil,categorie,passagesEnt);
	}

	// Cas acteur d'un ensemble
	public EntiteVideoDto(Acteur a, EngagementEnsemble ens,  Appareil appareil,  Categorie categorie) {
		this.id = a.getId();
		type = 1;
		idFFGEngagement=ens.getIdFFG();
		nom = a.getNom();
		prenom = a.getPrenom();
		dateNaissance = a.getDateNaissance();
		if (ens.getClub() != null) {
			idClub = ens.getClub().getId();
			libelleClub = ens.getClub().getLibelle();
			villeClub = ens.getClub().getVille();
		}
		numeroPassage=ens.getOrdrePassageDisplay();
		libelleAppareil = appareil.getLibelle();
		cleAppareil=appareil.getId();
		codeAppareil=appareil.getAbbreviation();
		// Les licences pour attendre vide si non trouvée
		if(a.getLicences()!=null && !a.getLicences().isEmpty()) {
			Integer saison=Constantes.getSaison();
			a.getLicences().forEach(lic->{
				if(saison.equals(lic.getAnnee())) 
					this.numeroLicence=lic.getLicence();
			});
		}
		if(!CollectionUtils.isEmpty(a.getDossards())){
			// Stream with filter
			Optional<Integer> dossardNumOpt=a.getDossards().stream()
			.filter(x -> categorie.getEvenement().getId().equals(x.getEvenement().getId()))
			.map(y -> y.getNumero()).findAny();
			if(dossardNumOpt.isPresent()) {
				this.dossard=dossardNumOpt.get();
			}
		}
	}

	// Cas d'une equipe sans acteur associé
	public EntiteVideoDto(EngagementEquipe eq) {
		
		if (eq.getClub() != null) {
			idClub = eq.getClub().getId();
			libelleClub = eq.getClub().getLibelle();
			villeClub = eq.getClub().getVille();
		}
		final Long idEq=eq.getIdFFG();
		idFFGEngagement=idEq;
		this.type=4;
	}
	
	
	/**
	 * Chargement de la liste des notes par passage pour calcul des totaux après
	 * @param appareil
	 * @param categorie
	 * @param passagesEnt
	 */
	private void listeNotes(Appareil appareil, Categorie categorie, List<Passage> passagesEnt) {
		// Resets notes to a one-element list; that single entry gathers the passage notes of every
		// passage in passagesEnt.
		this.notes=new ArrayList<>();
	    NoteAppareilVideoDto n=new NoteAppareilVideoDto();
	    n.setNotesPassages(new ArrayList<>());
	    passagesEnt.forEach(p->{
			List<NotePassage> nos=p.getNote();
			nos.stream().forEach(np -> {
				NotePassageDto npDto=new NotePassageDto(np);
				NotePassageVideoDto note=new NotePassageVideoDto();
				// Body notes are told apart by their corps label: "Pén" is penalty, "Exé"
				// execution and "Dif" difficulty. Only the first match is kept, and a missing one
				// gives null.
				Optional<NoteCorpsDto> optPena = npDto.getNotesCorps().stream()
					.filter(nc -> nc.getCorps().getLibelle().contains("Pén"))
					.findFirst();
				// setScale(5) pads small values to five decimals, e.g. 0.3 becomes 0.30000.
				note.setNotePenalite(optPena.isPresent() ? optPena.get().getValeur().setScale(5) : null); // scale pour les petites notes
				Optional<NoteCorpsDto> optExe = npDto.getNotesCorps().stream()
					.filter(nc -> nc.getCorps().getLibelle().contains("Exé"))
					.findFirst();
				note.setNoteExecution(optExe.isPresent() ? optExe.get().getValeur().setScale(5) : null);
				Optional<NoteCorpsDto> optDif = npDto.getNotesCorps().stream()
					.filter(nc -> nc.getCorps().getLibelle().contains("Dif"))
					.findFirst();
				note.setNoteDifficulte(optDif.isPresent() ? optDif.get().getValeur().setScale(5) : null);
				note.setNotePassage(np.getValeur().setScale(5));
				// Each entry is tagged with the passage index, so notes from several passages stay
				// distinguishable within one list.
				note.setNumPassage(p.getIndex());
				n.getNotesPassages().add(note);
			});
	    });
	    notes.add(n);
	}
	
	/**
	 * Renseigne la note totale et la note de l'appareil sur la première note appareil
	 * @param appareil
	 * @param categorie
	 * @param participant
	 */
	private void getNoteTotale(Appareil appareil, Categorie categorie, Participant participant) {
		// Examen des notes appareil & note totale sur le corps apparail
		BigDecimal noteTotCat=null;
		BigDecimal noteTotApp=null;
		NoteAppareilVideoDto n=this.notes.get(0);
		NoteTotale noteTotale=null;
			
		// IND reads the individual's own total, EQU reads the total of the individual's team, and
		// anything else reads the ensemble's total.
		if (Arrays.asList(TypeEngage.IND, TypeEngage.EQU).contains(categorie.getType())) {
			EngagementIndividuel indiv=participant.getEngagementIndiv();
			if(TypeEngage.EQU.equals(categorie.getType())) {
				noteTotale=indiv.getEquipe().getNoteTotale();
			} else {
				noteTotale=indiv.getNoteTotale();
			}
		} else {
			EngagementEnsemble ens=participant.getEngagementEns();
			noteTotale=ens.getNoteTotale();
		}
		if(noteTotale!=null) {
			noteTotCat=noteTotale.getValeur();
			// Takes the first appareil note whose id matches the given appareil; with no match,
			// noteTotApp stays null.
			Optional<NoteAppareil> notap = noteTotale.getNotesAppareil().stream()
				.filter(np -> np.getIdAppareil() == appareil.getId())
				.findFirst();
			if(notap.isPresent())
				noteTotApp=notap.get().getValeur();
		}
		noteTotCat=(noteTotCat!=null)?noteTotCat.setScale(5):null;
		noteTotApp=(noteTotApp!=null)?noteTotApp.setScale(5):null;
		n.setNoteTotale(noteTotCat);
		n.setNoteAppareil(noteTotApp);
	}
}
