/*
 * Maps one row of ordo_subd_appareil, tying an Appareil and an optional raw category key to a
 * SubDivision and an Evenement, with a position in ordre. Equality is by value rather than by key:
 * two instances match when they share the same appareil and the same category, whatever their ids,
 * subdivision or event. hashCode is built from the same two fields, so equal objects hash alike.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Evenement;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_subd_appareil", indexes = {
	@Index(name = "IDX_SUBD_APP_SUBD", columnList = "subd_app_subdivision_cle"),
	@Index(name = "IDX_SUBD_APP_EVT", columnList = "subd_app_evt_cle")
})
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SubDivisionAppareil {

	@Id
	@SequenceGenerator(name = "seq_subdivisionAppareil", sequenceName = "seq_subdivisionAppareil", allocationSize = 1)
	@GeneratedValue(generator = "seq_subdivisionAppareil")
	@Column(name = "subd_app_cle")
	private Long id;

	@Column(name = "subd_app_cle_ffg")
	private Long idFFG;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subd_app_appareil_cle")
	private Appareil appareil;

	// A plain key column, not an association; it may be null, and both equals and hashCode handle
	// that case.
	@Column(name = "subd_app_categorie_cle")
	private Long idCategorie;

	@Column(name = "subd_app_ordre")
	private Integer ordre;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subd_app_subdivision_cle")
	private SubDivision subDivision;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subd_app_evt_cle")
	private Evenement evenement;
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		
		if (!(o instanceof SubDivisionAppareil)) {
			return false;
		}
		
		SubDivisionAppareil subdApp = (SubDivisionAppareil) o;
		
		Boolean equal = subdApp.appareil.equals(this.appareil);
		
		// The category takes part in the comparison: both must be absent or equal
		if (this.idCategorie != null) {
			equal = equal && this.idCategorie.equals(subdApp.idCategorie);
		} else {
			equal = equal && subdApp.idCategorie == null;
		}
		
		return equal;
	}
	
	// Folds in the appareil hash, then the category hash when present. For example, an appareil
	// hash of 5 and category 2 give (1*17+5)*31+2 = 684, while no category leaves 22.
	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 17 + this.appareil.hashCode();
		if (this.idCategorie != null) {
			hash = hash * 31 + this.idCategorie.hashCode();
		}
		return hash;
	}
}
