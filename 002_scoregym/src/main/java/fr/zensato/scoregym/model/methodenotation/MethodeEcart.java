package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.dto.distant.MethodeEcartDto;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Table des méthodes d'écart
 */
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Getter
@Setter
@Table(name = "methode_ecart")
public class MethodeEcart {
    @Id
    @Column(name = "met_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "met_lib")
    private String libelle;

    /**
     * Ecart.methodesEcart owns the link, so adding to this list alone stores no link. A delete of
     * this method is not passed on to its Ecart rows, which other methods may share.
     */
    @ManyToMany(mappedBy = "methodesEcart", cascade = {CascadeType.PERSIST, CascadeType.MERGE,
            CascadeType.REFRESH, CascadeType.DETACH})
    private List<Ecart> ecarts;

    @OneToMany(mappedBy = "methodeEcart", cascade = CascadeType.ALL)
    private List<AlgorithmeCorpsJury> listAlgos;

    /**
     * Builds a reference by key only; every other field stays null.
     */
    public MethodeEcart(Long id) {
        this.id = id;
    }

    /**
     * id stays null, so saving inserts a new row. ecarts stays null, not empty, when the DTO list
     * is null or empty. Each Ecart gets this instance as its parent.
     */
    public MethodeEcart(MethodeEcartDto dto) {
        this.libelle = dto.getLibelle();
        if (!CollectionUtils.isEmpty(dto.getListEcartsDto())) {
            this.ecarts = dto.getListEcartsDto().stream()
                    .map(x -> new Ecart(x, this))
                    .collect(Collectors.toList());
        }
    }
}
