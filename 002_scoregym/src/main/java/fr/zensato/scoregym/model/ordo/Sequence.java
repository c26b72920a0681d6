/*
 * Maps one row of ordo_sequence: a sequence attached to a Plateau through the indexed
 * seq_plateau_cle column. It groups its SubDivision rows and the judges assigned to it.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Juge;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_sequence", indexes = {
		@Index(name = "IDX_SEQ_PLA", columnList = "seq_plateau_cle"),
})
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Sequence {

	// No generator is declared, so the caller must assign the key before persisting.
	@Id
	@Column(name = "seq_cle")
	private Long id;
	
	@Column(name = "seq_ordre")
	private Integer ordre;

	@Column(name = "seq_nom")
	private String nom;
	
	@Column(name = "seq_debut")
	private Date dateDebut;
	
	@Column(name = "seq_nbAires")
	private Integer nbAiresPreparation;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "seq_plateau_cle")
	private Plateau plateau;
	
	// Inverse side owned by Juge.sequences, so the join rows are written only from that side.
	// REMOVE is left out of the cascade, so deleting a sequence keeps the judges.
	@ManyToMany(mappedBy = "sequences", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	private List<Juge> juges;
	
	// Subdivisions are loaded sorted by their ordre.
	@OneToMany(mappedBy = "sequence", cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordre")
	private List<SubDivision> subDivisions;
}
