/*
 * Holds one gap band, a min and max bound with its value, that can be shared by several
 * MethodeEcart through a join table.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.dto.distant.EcartDto;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Tranche d'écart (bornes min/max et valeur), partagée entre plusieurs méthodes d'écart.
 */
@Entity
@Table(name = "ecart")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Ecart {
    @Id
    @Column(name = "eca_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Limite basse
     */
    @Column(name = "eca_min")
    private Double min;

    /**
     * Limite haute
     */
    @Column(name = "eca_max")
    private Double max;

    /**
     * Valeur de l'écart
     */
    @Column(name = "eca_ecart")
    private Double value;

    /**
     * This side owns the link with no mappedBy, so additions to this list are what get written to
     * assoc_methode_ecart.
     */
    @ManyToMany
    @JoinTable(
        name = "assoc_methode_ecart")
    private List<MethodeEcart> methodesEcart;

    /**
     * Copies the bounds and value from the DTO and leaves id null for the database. It starts an
     * empty list so that addMethodeEcart works afterwards.
     */
    public Ecart(EcartDto dto) {
        this.min = dto.getMin();
        this.max = dto.getMax();
        this.value = dto.getValue();
        this.methodesEcart = new ArrayList<>();
    }

    public Ecart(EcartDto dto, MethodeEcart methodeEcart) {
        this.min = dto.getMin();
        this.max = dto.getMax();
        this.value = dto.getValue();
        this.methodesEcart = new ArrayList<>();
        this.methodesEcart.add(methodeEcart);
    }

    /**
     * The list must already exist, as the DTO constructors ensure. It has no duplicate check, so
     * adding the same method twice stores two links.
     */
    public void addMethodeEcart(MethodeEcart methodeEcart) {
        this.methodesEcart.add(methodeEcart);
    }
}
