/*
 * Maps a match sheet to the ordo_feuille_match table, linking a numbered sheet to its apparatus
 * subdivision or grouping, rotation, event, category and discipline, plus its ordered list of
 * passages and a print date. Every association is lazy and read from its own indexed foreign-key
 * column. getAppId derives one key from whichever of the apparatus or the grouping is set.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Evenement;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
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
@Table(name = "ordo_feuille_match", indexes = { @Index(name = "IDX_FDM_SUBD_APP", columnList = "fdm_subd_app_cle"),
		@Index(name = "IDX_FDM_REG", columnList = "fdm_reg_cle"),
		@Index(name = "IDX_FDM_ROT", columnList = "fdm_rot_cle"),
		@Index(name = "IDX_FDM_EVT", columnList = "fdm_evt_cle"),
		@Index(name = "IDX_FDM_DISC", columnList = "fdm_dis_cle"),
		@Index(name = "IDX_FDM_CAT", columnList = "fdm_cat_cle") })
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FeuilleDeMatch {

	// With allocationSize 1, each insert takes one value from seq_feuille_match and no block of
	// ids is reserved ahead.
	@Id
	@SequenceGenerator(name = "seq_feuille_match", sequenceName = "seq_feuille_match", allocationSize = 1)
	@GeneratedValue(generator = "seq_feuille_match")
	@Column(name = "fdm_cle")
	private Long id;

	@Column(name = "fdm_numero")
	private Integer numero;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_subd_app_cle")
	private SubDivisionAppareil appareil;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_reg_cle")
	private Regroupement regroupement;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_rot_cle")
	private Rotation rotation;

	// Passage owns the join, so a passage is linked only through its feuilleDeMatch field.
	// Removing one from this list deletes it on flush, but new entries are not persisted through
	// here since there is no cascade.
	@OneToMany(mappedBy = "feuilleDeMatch", orphanRemoval = true)
	@OrderBy("ordre ASC")
	private List<Passage> passages;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_evt_cle")
	private Evenement evenement;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_cat_cle")
	private Categorie categorie;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fdm_dis_cle")
	private Discipline discipline;

	@Column(name = "fdm_print")
	private Date print;

	// The apparatus takes priority over the grouping; when both are null the fixed value 999999999
	// is returned, so the result is never null.
	public Long getAppId() {
		if (appareil != null) {
			return appareil.getId();
		} else if(regroupement != null) {
			return regroupement.getId();
		} else {
			return 999999999l;
		}
	}

}
