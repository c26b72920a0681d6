/*
 * Maps one row of ordo_rotation: a rotation positioned by ordre within a SubDivision. It owns its
 * FeuilleDeMatch and Passage rows. The SubDivision link is the owning side, stored in the indexed
 * rot_subd_cle column. The two child lists are inverse sides, read back through each child's
 * rotation field.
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
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_rotation", indexes = {
	@Index(name = "IDX_ROT_SUBD", columnList = "rot_subd_cle"),
})
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Rotation 
{
	// With allocationSize 1, every insert takes its key directly from seq_rotation, with no cached
	// block of ids.
	@Id
	@SequenceGenerator(name = "seq_rotation", sequenceName = "seq_rotation", allocationSize = 1)
	@GeneratedValue(generator = "seq_rotation")
	@Column(name = "rot_cle")
	private Long id;
	
	@Column(name = "rot_cle_ffg")
	private Long idFFG;
	
	@Column(name = "rot_ordre")
	private Integer ordre;
	
	@Column(name = "rot_debut")
	private Date dateDebut;
	
	@Column(name = "rot_duree")
	private Integer duree;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "rot_subd_cle")
	private SubDivision subDivision;
	
	// Cascade ALL with orphanRemoval: removing a sheet from this list deletes its row on flush,
	// and deleting the rotation deletes all its sheets and passages.
	@OneToMany(mappedBy = "rotation", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<FeuilleDeMatch> feuillesDeMatch;
	
	@OneToMany(mappedBy = "rotation", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Passage> passages; 
}
