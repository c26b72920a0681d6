/*
 * Entity holding a rank and its points in the classement_rang table. It can be built empty, from
 * all fields, or copied field by field from a ClassementRangDto.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.dto.distant.ClassementRangDto;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "classement_rang",
        indexes = @Index(name = "IDX_rang", columnList = "cla_rang"))
public class ClassementRang {

    /**
     * The primitive long defaults to 0 rather than null on a new instance.
     */
    @Id
    @Column(name = "cla_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * Indexed so rows can be looked up or ordered by rank.
     */
    @Column(name = "cla_rang")
    private Integer rang;

    @Column(name = "cla_points")
    private Integer points;

    /**
     * The dto's id is copied as well, so the entity keeps whatever key the dto carries.
     */
    public ClassementRang(ClassementRangDto classementRangDto) {
        this.id = classementRangDto.getId();
        this.rang = classementRangDto.getRang();
        this.points = classementRangDto.getPoints();
    }
}
