/*
 * Maps one row of ordo_subd_categorie: one category within a SubDivision, with its nbEngages
 * count, a title, a code, a date and type labels. It is attached to its subdivision through the
 * indexed subd_cat_subdivision_cle column.
 */
package fr.zensato.scoregym.model.ordo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_subd_categorie", indexes = {
	@Index(name = "IDX_SUBD_CAT_SUBD", columnList = "subd_cat_subdivision_cle")
})
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SubDivisionCategorie 
{
	// Not generated: the caller sets the key before persisting.
	@Id
	@Column(name = "subd_cat_cle")
	private Long id;
	
	// The category and its type are kept as bare Long keys rather than mapped entities, so no join
	// or cascade applies to them.
	@Column(name = "subd_cat_categorie_cle")
	private Long categorie;
	
	@Column(name = "subd_cat_nb")
	private Integer nbEngages;
	
	@Column(name = "subd_cat_titre")
	private String titre;
	
	@Column(name = "subd_cat_code")
	private String code;
	
	@Column(name = "subd_cat_date")
	private Date date;

	@Column(name = "subd_cat_lib")
	private String libelleType;
	
	@Column(name = "subd_cat_abr")
	private String libelleTypeAbr;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subd_cat_subdivision_cle")
	private SubDivision subDivision;
	
	@Column(name = "subd_type_cat_categorie_cle")
	private Long typeCategorieId;
}
