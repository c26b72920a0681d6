/*
 * Maps a team match between a local and a visiting club for one category, with its duels as owned
 * children. The scores of both sides are nullable Integers. Separate columns hold the first-leg
 * scores and the match scores.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor follows field order: id, categorie, clubLocal, clubVisiteur,
 * clubOuvrant, duels, then the four scores in declared order.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "top12_match")
public class Match {

	/**
	 * ancienne cle : match_cle
	 */
	@Id
	@Column(name = "match_cle")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * ancienne cle : match_cat_cle
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "match_cat_cle")
	private Categorie categorie;

	/**
	 * ancienne cle : match_club_loc_cle
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "match_club_loc_cle")
	private Club clubLocal;

	/**
	 * ancienne cle : match_club_vis_cle
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "match_club_vis_cle")
	private Club clubVisiteur;

	/**
	 * ancienne cle : match_club_ouv_cle
	 * club recevant le match allé en cas de match en 2 manches.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "match_club_ouv_cle")
	private Club clubOuvrant;
	
	/**
	 * Duels are loaded sorted by the ordre field of Duel, ascending. The sort applies when
	 * fetching, not to changes made to the list in memory, and a duel removed from the list is
	 * deleted.
	 */
	@OrderBy("ordre ASC")
	@OneToMany(mappedBy = "match", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Duel> duels;
	
	/**
	* ancienne cle : match_score_loc_aller
	 */
	@Column(name = "match_score_loc_aller")
	private Integer scoreLocalAller;
	/**
	 * ancienne cle : match_score_vis_aller
	 */
	@Column(name = "match_score_vis_aller")
	private Integer scoreVisiteurAller;

	/**
	 * ancienne cle : match_score_loc
	 */
	@Column(name = "match_score_loc")
	private Integer scoreLocal;

	/**
	 * ancienne cle : match_score_vis
	 */
	@Column(name = "match_score_vis")
	private Integer scoreVisiteur;

}
