/*
 * Corps with an id, a label and its disciplines. Equality and hashing use only id and libelle, so
 * disciplines never affect equals or hashCode.
 */
package fr.zensato.engine.model;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor

@AllArgsConstructor
public class CorpsBean {
  @Getter
  @Setter
  private long id;

  @Getter
  @Setter
  private String libelle;

  @Getter
  @Setter
  private List<DisciplineBean> disciplines;

  /**
   * The Long id is unboxed into the primitive field, so a null id throws NullPointerException;
   * disciplines stays null.
   */
  public CorpsBean(Long id, String libelle) {
    this.id = id;
    this.libelle = libelle;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof CorpsBean)) {
      return false;
    }
    CorpsBean corps = (CorpsBean) o;
    return (corps.id == this.id && corps.libelle.equals(this.libelle));
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, libelle);
  }
}
