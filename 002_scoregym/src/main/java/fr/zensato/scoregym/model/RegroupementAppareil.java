/*
 * Groups an apparatus under a category and a master category with an order, and collects the
 * apparatus notes that point back to it. It can be built from a remote DTO, which yields detached
 * placeholder references to be resolved before saving.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.dto.distant.RegroupementAppareilDto;
import fr.zensato.scoregym.model.note.NoteAppareil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "regroupement_appareil")
public class RegroupementAppareil {

    @Id
    @EqualsAndHashCode.Include
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RGA_CLE")
    private Long id;

    /**
     * Key from the remote source, kept apart from the local generated `id`.
     */
    @Column(name = "RGA_IDFFG")
    private Long idFFG;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RGA_cle_categorie_maitre")
    private Categorie categorieMaitre;

    @OneToMany(mappedBy = "regroupementAppareil", fetch = FetchType.LAZY)
    private List<NoteAppareil> noteAppareil;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RGA_cle_categorie")
	private Categorie categorie;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RGA_cle_appareil")
	private Appareil appareil;

	@Column(name = "RGA_ordre")
	private Integer ordre;

	/**
	 * Copies the DTO fields into new, unsaved `Categorie` and `Appareil` objects holding only
	 * identifiers. For a DTO with id 12, `idFFG` becomes 12 and `id` stays null until the database
	 * assigns it. A null category, master category or apparatus in the DTO throws
	 * NullPointerException.
	 */
	public RegroupementAppareil(RegroupementAppareilDto regroupement){
		this.ordre = regroupement.getOrdre();
		this.categorie = new Categorie();
		// The categories receive the remote id in `idFFG`, while the apparatus below gets it in
		// its own `id` field.
		this.categorie.setIdFFG(regroupement.getCategorie().getId());
		this.categorieMaitre = new Categorie();
		this.categorieMaitre.setIdFFG(regroupement.getCategorieMaitre().getId());
		this.appareil = new Appareil();
		this.appareil.setId(regroupement.getAppareil().getId());
		this.idFFG = regroupement.getId();
	}
}
