/*
 * Fetches apparatus scores (NoteAppareil) by navigating from their total score (NoteTotale) to the
 * individual, ensemble or team engagement that owns it. Some queries filter by team, some by
 * category and some by apparatus code. JPQL queries follow entity paths. The two native queries
 * instead join the physical tables in the public schema and merge the individual, ensemble and
 * team branches with UNION. Callers must choose the method that matches the engagement kind,
 * because the single-kind queries ignore the other two kinds.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.note.NoteAppareil;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface NoteAppareilRepository extends CrudRepository<NoteAppareil, Long> {

    /**
     * Both engagement joins are LEFT, so a score matches when either its individual engagement or
     * its ensemble engagement belongs to team ?1. Scores held directly by a team engagement are
     * not reached here and are fetched by the next method instead.
     */
    @Query("SELECT noteApp FROM NoteAppareil as noteApp JOIN NoteTotale as noteTot ON noteApp.noteTotale.id = noteTot.id " +
            "LEFT JOIN EngagementIndividuel as ind ON ind.id = noteTot.engagementIndiv.id " +
            "LEFT JOIN EngagementEnsemble as ens ON ens.id = noteTot.engagementEns.id "+
            "WHERE ind.equipe.id = ?1 OR ens.equipe.id = ?1")
    List<NoteAppareil> findAllNoteAppareilIndivEquipe(Long equipeId);

    /**
     * This selects scores whose total belongs directly to team engagement ?1, not to members of
     * that team.
     */
    @Query("SELECT noteApp FROM NoteAppareil as noteApp "+
            "WHERE noteApp.noteTotale.engagementEqu.id = ?1")
    List<NoteAppareil> findAllNoteAppareilEquipe(Long equipeId);

    /**
     * The WHERE clause is applied to the left-joined alias, which drops scores with no individual
     * engagement. The LEFT JOIN therefore keeps only individual scores of that category.
     */
    @Query("SELECT noteApp FROM NoteAppareil noteApp " +
            "LEFT JOIN noteApp.noteTotale.engagementIndiv indivs " +
            "WHERE indivs.categorie = ?1 ")
    List<NoteAppareil> findAllByCategorieIndiv(Categorie categorie);

    @Query("SELECT noteApp FROM NoteAppareil noteApp "+
            "LEFT JOIN noteApp.noteTotale.engagementEqu eqp " +
            "WHERE eqp.categorie = ?1 ")
    List<NoteAppareil> findAllByCategorieEqu(Categorie categorie);

    /**
     * Individual scores are reached through the individual's equipe, so this returns members'
     * apparatus scores for a team category rather than scores of the team engagement itself.
     */
    @Query("SELECT noteApp FROM NoteAppareil noteApp "+
            "LEFT JOIN noteApp.noteTotale.engagementIndiv.equipe eqp " +
            "WHERE eqp.categorie = ?1 ")
    List<NoteAppareil> findIndivForCategorieEqu(Categorie categorieEqu);

    /**
     * This matches ensemble engagements whose categorie equals the argument. The parameter name
     * categorieEqu notwithstanding, no team path is involved.
     */
    @Query("SELECT noteApp FROM NoteAppareil noteApp "+
            "LEFT JOIN noteApp.noteTotale.engagementEns ens " +
            "WHERE ens.categorie = ?1 ")
    List<NoteAppareil> findAllByCategorieEns(Categorie categorieEqu);

    /**
     * Each of the three branches joins note_totale to note_appareil and to one engagement table,
     * then filters by category id ?1 and by the apparatus codes listed in ?2. UNION removes
     * duplicate rows. For example, category 5 with codes ["A", "B"] returns every A or B score of
     * individuals, ensembles and teams in category 5.
     */
    @Query(value = "SELECT noteApp.* FROM public.note_totale as noteTot " +
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note " +
            "JOIN public.engagement_individuel as ind ON noteTot.engagement_indiv_eng_nom_ind_cle = ind.eng_nom_ind_cle " +
            "WHERE ind.eng_categorie_cle = ?1 " +
            "AND noteApp.not_app_code IN ?2 " +
            "UNION " +
            "SELECT noteApp.* FROM public.note_totale as noteTot " +
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note " +
            "JOIN public.engagement_ensemble as ens ON noteTot.engagement_ens_ens_cle = ens.ens_cle " +
            "WHERE ens.eng_categorie_cle = ?1 " +
            "AND noteApp.not_app_code IN ?2 " +
            "UNION " +
            "SELECT noteApp.* FROM public.note_totale as noteTot " +
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note " +
            "JOIN public.engagement_equipe as equ ON noteTot.engagement_equ_equ_cle = equ.equ_cle " +
            "WHERE equ.eng_categorie_cle = ?1 " +
            "AND noteApp.not_app_code IN ?2",
        nativeQuery = true
    )
    List<NoteAppareil> findAllByCategoriesIdAndCodeAppareils(Long categorieId, List<String> codeAppareil);


    /**
     * This is the same three-branch UNION as above, without the apparatus-code filter, so it
     * returns every apparatus score of category ?1 across all three engagement kinds.
     */
    @Query(value="SELECT noteApp.* FROM public.note_totale as noteTot "+
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note "+
            "JOIN public.engagement_individuel as ind ON noteTot.engagement_indiv_eng_nom_ind_cle = ind.eng_nom_ind_cle "+
            "WHERE ind.eng_categorie_cle = ?1 "+
            "UNION "+
            "SELECT noteApp.* FROM public.note_totale as noteTot "+
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note "+
            "JOIN public.engagement_ensemble as ens ON noteTot.engagement_ens_ens_cle = ens.ens_cle "+
            "WHERE ens.eng_categorie_cle = ?1 "+
            "UNION "+
            "SELECT noteApp.* FROM public.note_totale as noteTot "+
            "JOIN public.note_appareil as noteApp ON noteTot.not_cle = noteApp.not_app_note "+
            "JOIN public.engagement_equipe as equ ON noteTot.engagement_equ_equ_cle = equ.equ_cle "+
            "WHERE equ.eng_categorie_cle = ?1 ",
            nativeQuery = true
    )
    List<NoteAppareil> findAllByCategoriesId(Long categorieId);
}
