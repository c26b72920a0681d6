/*
 * Stores a licence number and year for an actor, with an index on the actor key to speed lookups
 * by actor.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The id has no generator, so it must be set before persisting. The all-args constructor takes id,
 * licence, annee and acteur in that order. Persisting or merging a licence cascades to its Acteur.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(
        name = "licence",
        indexes = {@Index(name = "IDX_LIC_ACT", columnList = "LIC_CLE_ACT")}
)
public class Licence {

	/**
	 * ancienne cle :lic_cle
	 */
	@Id
	@Column(name = "lic_cle")
	private Long id;

	/**
	 * ancienne cle :lic_num_licence
	 */
	@Column(name = "lic_num_licence")
	private String licence;

	/**
	 * ancienne cle :lic_annee
	 */
	@Column(name = "lic_annee")
	private Integer annee;

	/**
	 * ancienne cle :LIC_CLE_ACT
	 */
	@ManyToOne(
			cascade = {CascadeType.MERGE, CascadeType.PERSIST},
			fetch = FetchType.LAZY
	)
	@JoinColumn(name = "LIC_CLE_ACT")
	private Acteur acteur;

}
