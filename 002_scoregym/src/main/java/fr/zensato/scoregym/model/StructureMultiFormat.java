/*
 * Links a category to a sub-category with an order value. There is no `@Table`, so the table name
 * comes from the entity name. Both category links are eager, the JPA default for many-to-one.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class StructureMultiFormat {
	@Id
	@SequenceGenerator(name = "seq_categorie_mf",
		sequenceName = "seq_categorie_mf", allocationSize = 1)
	@GeneratedValue(generator = "seq_categorie_mf")
	@Column(name = "cat_mf_cle")
	private Long id;

	@ManyToOne
	@JoinColumn(name = "cat__mf_cat_cle")
	private Categorie categorie;

	@ManyToOne
	@JoinColumn(name = "cat__mf_sous_cat_cle")
	private Categorie sousCategorie;

	@Column(name = "cat_mf_ordre")
	private Integer ordre;


}
