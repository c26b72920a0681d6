/*
 * Maps one row of ordo_subdivision: a subdivision placed by ordre inside a Sequence (indexed
 * subd_sequence_cle) and linked to one Plateau. It parents the Rotation, SubDivisionAppareil,
 * SubDivisionCategorie and Regroupement rows, each of which points back through its subDivision
 * field. Those lists cascade every operation and drop orphans, so editing the lists here is how
 * children are added or deleted. The remaining columns are plain counts, a duration, a flag and a
 * start date, stored as given.
 */
package fr.zensato.scoregym.model.ordo;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_subdivision", indexes = {
	@Index(name = "IDX_SUBD_SEQ", columnList = "subd_sequence_cle"),
})
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SubDivision 
{
	// With allocationSize 1, every insert takes its key directly from seq_subdivision.
	@Id
	@SequenceGenerator(name = "seq_subdivision", sequenceName = "seq_subdivision", allocationSize = 1)
	@GeneratedValue(generator = "seq_subdivision")
	@Column(name = "subd_cle")
	private Long id;
	
	@Column(name = "subd_cle_ffg")
	private Long idFFG;
	
	@Column(name = "subd_ordre")
	private Integer ordre;
	
	@Column(name = "subd_nbApp")
	private Integer nbAppareils;
	
	@Column(name = "subd_nb_regroupement_appareils")
	private Integer nbRegroupementAppareils;

	@Column(name = "subd_nbRotations")
	private Integer nbRotations;
	
	@Column(name = "subd_nbPassages")
	private Integer nbPassages;
	
	@Column(name = "subd_temps")
	private Integer tempsPassage;
	
	@Column(name = "subd_is_passage_simul")
	private Boolean isPassagesSimultates;
	
	@Column(name = "subd_debut")
	private Date dateDebut;
	
	// No JoinColumn is given, so the foreign key column name is the JPA default built from the
	// field name.
	@OneToOne(fetch = FetchType.LAZY)
	private Plateau plateau;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subd_sequence_cle")
	private Sequence sequence;

	// Rotations are loaded sorted by their ordre.
	@OneToMany(mappedBy = "subDivision", cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordre")
	private List<Rotation> rotations;
	
	@OneToMany(mappedBy = "subDivision", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<SubDivisionAppareil> appareils;
	
	@OneToMany(mappedBy = "subDivision", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<SubDivisionCategorie> categories;
	
	@OneToMany(mappedBy = "subDivision", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Regroupement> regroupements;
}
