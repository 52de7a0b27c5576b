/*
 * Exercises each static GeneriqueDAO operation against the example schema, which preparer reloads
 * from schema.sql on a fresh connection before every test, so the sequences and rows start over
 * each time. Entities are built from the exemple classes and written with insert. They are then
 * checked either through GeneriqueDAO itself or by reading raw SQL rows back with lignes. The two
 * nested classes carry incomplete annotations that drive the error paths of getFonction,
 * deleteById, getReferencesForeingKey and getFieldPrimaryKey.
 */
package dao.generiqueDAO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dao.annotations.Colonne;
import dao.annotations.ForeignKey;
import dao.annotations.PrimaryKey;
import dao.annotations.Table;
import exemple.Categorie;
import exemple.Exemple;
import exemple.Produit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Un test par operation de GeneriqueDAO, sur le schema de l'exemple recharge avant chaque test. */
class GeneriqueDAOTest{
    /**
     * Opened in preparer and closed in fermer, so every test works on its own connection.
     */
    private Connection con;

    // primary key incomplete au niveau de la classe, aucun champ cle, foreign key sans references
    @PrimaryKey(maFonction="construire_pk", seq="seq_produit")
    static class SansCle{
        @ForeignKey
        Categorie categorie;
    }

    // un champ sans @Colonne avant la cle : ce n'est pas une colonne
    @Table(name="categorie")
    public static class CategorieSansNom{
        String nom;

        @PrimaryKey
        @Colonne
        int idCategorie;

        public int getIdCategorie(){
            return idCategorie;
        }

        public void setIdCategorie(int idCategorie){
            this.idCategorie = idCategorie;
        }
    }

    @BeforeEach
    void preparer() throws Exception{
        con = Exemple.connecter();
        Exemple.chargerSchema(con);
    }

    @AfterEach
    void fermer() throws Exception{
        con.close();
    }

    private Produit inserer(String nom, double prix, int quantite, int idCategorie) throws Exception{
        // Each call draws the next key from the sequence, so within one test the first product
        // inserted is PRD0001, the second PRD0002, and so on.
        Produit produit = new Produit(GeneriqueDAO.construirePK(con, new Produit()), nom, prix, quantite, new Categorie(idCategorie));
        GeneriqueDAO.insert(con, produit);
        return produit;
    }

    // les lignes de la requete, colonnes separees par |
    private List<String> lignes(String requete) throws Exception{
        List<String> lignes = new ArrayList<>();
        try (Statement statement = con.createStatement(); ResultSet resultats = statement.executeQuery(requete)) {
            while(resultats.next()){
                // The first column seeds the builder, so it must not be SQL NULL, since
                // StringBuilder rejects a null String here; later null columns are appended as the
                // text "null".
                StringBuilder ligne = new StringBuilder(resultats.getString(1));
                for (int i = 2; i <= resultats.getMetaData().getColumnCount(); i++) {
                    ligne.append("|").append(resultats.getString(i));
                }
                lignes.add(ligne.toString());
            }
        }
        return lignes;
    }

    @Test
    void insertEcritLesColonnesRemplies() throws Exception{
        inserer("Eau", 1.5, 10, 1);
        // An empty name, a zero price and quantity, and a null category all count as unfilled, so
        // only idproduit is written and the other four columns read back as null.
        GeneriqueDAO.insert(con, new Produit("PRD9", "", 0, 0, null));
        Categorie categorie = new Categorie();
        categorie.setNom("Legume");
        // The category id stays 0, so it is left out of the insert, and the test expects the
        // database to give the row id 3.
        GeneriqueDAO.insert(con, categorie);
        assertEquals(List.of("PRD0001|Eau|1.5|10|1", "PRD9|null|null|null|null"), lignes("select * from produit order by idproduit"));
        assertEquals(List.of("3|Legume"), lignes("select * from categorie where nom = 'Legume'"));
    }

    @Test
    void construirePKSuitLaSequence() throws Exception{
        // The key is the prefix PRD followed by the sequence value, padded to the seven characters
        // of longPK; each call advances the sequence.
        assertEquals("PRD0001", GeneriqueDAO.construirePK(con, new Produit()));
        assertEquals("PRD0002", GeneriqueDAO.construirePK(con, new Produit()));
        // SansCle declares a function and a sequence at class level but no prefix or length.
        Exception erreur = assertThrows(Exception.class, () -> GeneriqueDAO.getFonction(new SansCle()));
        assertEquals("Configurer les donnees pour gerer la primary key.", erreur.getMessage());
    }

    @Test
    void listFiltreParLesChampsRemplis() throws Exception{
        inserer("Jus", 3.0, 10, 1);
        inserer("Pomme", 0.8, 10, 2);
        inserer("Eau", 1.5, 10, 1);
        inserer("Soda", 0.5, 10, 1);
        inserer("Lait", 1.0, 5, 1);
        // Only filled fields filter: quantity 10 and category 1 keep Jus, Eau and Soda, then
        // prix_unitaire > 0.6 drops Soda (0.5). Pomme is in category 2 and Lait has quantity 5, so
        // ordering by nom leaves Eau then Jus, each with its category name loaded.
        Produit filtre = new Produit();
        filtre.setQuantite(10);
        filtre.setCategorie(new Categorie(1));
        assertEquals("[Produit(PRD0003, Eau, 1.5, 10, Categorie(1, Boisson)), Produit(PRD0001, Jus, 3.0, 10, Categorie(1, Boisson))]",
                GeneriqueDAO.list(con, filtre, "prix_unitaire > 0.6", "order by nom").toString());
        // sans categorie, la foreign key reste vide
        GeneriqueDAO.insert(con, new Produit("PRD9", "Sel", 0, 0, null));
        // An all-default Produit adds no condition of its own, so only the extra clause selects
        // the row.
        assertEquals("[Produit(PRD9, Sel, 0.0, 0, null)]", GeneriqueDAO.list(con, new Produit(), "idcategorie is null", "").toString());
    }

    @Test
    void listDepuisUneRequete() throws Exception{
        inserer("Eau", 1.5, 10, 2);
        GeneriqueDAO.insert(con, new Produit("PRD9", "Sel", 0, 0, null));
        // The rows of any query are mapped onto the model entity; a product's idcategorie becomes
        // a full Categorie with its name, while a null idcategorie stays null.
        assertEquals("[Categorie(2, Fruit), Categorie(1, Boisson)]", GeneriqueDAO.list(new Categorie(), "select * from categorie order by nom desc", con).toString());
        assertEquals("[Produit(PRD0001, Eau, 1.5, 10, Categorie(2, Fruit)), Produit(PRD9, Sel, 0.0, 0, null)]",
                GeneriqueDAO.list(new Produit(), "select * from produit order by idproduit", con).toString());
        // CategorieSansNom has no annotated field for the nom column, which is skipped, yet both
        // rows are still returned.
        assertEquals(2, GeneriqueDAO.list(new CategorieSansNom(), "select * from categorie", con).size());
    }

    @Test
    void updateByIdChangeLaLigneDeLaCle() throws Exception{
        Produit eau = inserer("Eau", 1.5, 10, 1);
        inserer("Jus", 3.0, 5, 1);
        // The null name and zero quantity are unfilled and keep their stored values; the price and
        // category change, and the other row is untouched.
        GeneriqueDAO.updateById(con, new Produit(eau.getIdProduit(), null, 2.5, 0, new Categorie(2)));
        assertEquals(List.of("PRD0001|Eau|2.5|10|2", "PRD0002|Jus|3|5|1"), lignes("select * from produit order by idproduit"));
    }

    @Test
    void deleteByIdSupprimeLaLigneDeLaCle() throws Exception{
        Produit eau = inserer("Eau", 1.5, 10, 1);
        inserer("Jus", 3.0, 5, 1);
        // Only the key of the object selects the row to delete.
        GeneriqueDAO.deleteById(con, eau);
        assertEquals(List.of("PRD0002"), lignes("select idproduit from produit"));
        // SansCle has no field marked @PrimaryKey.
        Exception erreur = assertThrows(Exception.class, () -> GeneriqueDAO.deleteById(con, new SansCle()));
        assertTrue(erreur.getMessage().startsWith("Aucune annotation primary key est presente, "));
    }

    @Test
    void generateSqlMetLesValeursDansLaRequete() throws Exception{
        Produit produit = new Produit();
        produit.setNom("Jus d'orange");
        produit.setCategorie(new Categorie(2));
        // The extra condition comes first, then each filled field: the apostrophe is doubled, the
        // foreign key is written as the referenced id in quotes, and the suffix follows after two
        // spaces.
        assertEquals("select * from produit where quantite > 0 and nom = 'Jus d''orange' and idcategorie = '2'  order by nom",
                GeneriqueDAO.generateSql(produit, "quantite > 0", "order by nom"));
    }

    @Test
    void rechercheDesNoms() throws Exception{
        // Produit takes its table name from @Table, while Categorie has none and falls back to its
        // simple class name.
        assertEquals("produit", GeneriqueDAO.getNomTable(new Produit()));
        assertEquals("Categorie", GeneriqueDAO.getNomTable(new Categorie()));
        // The key's column name is returned, which is the @Colonne name when one is set and the
        // field name otherwise.
        assertEquals("idproduit", GeneriqueDAO.getNamePrimaryKey(new Produit()));
        // getNomColonne maps a column name back to its Java field, matching idcategorie to
        // idCategorie whatever the case.
        assertEquals("prixUnitaire", GeneriqueDAO.getNomColonne(new Produit(), "prix_unitaire"));
        assertEquals("idCategorie", GeneriqueDAO.getNomColonne(new Categorie(), "idcategorie"));
        assertEquals("idCategorie", GeneriqueDAO.getNamePrimaryKey(new CategorieSansNom()));
        assertEquals("idCategorie", GeneriqueDAO.getNomColonne(new CategorieSansNom(), "idcategorie"));
        // This @ForeignKey has no references value, which getReferencesForeingKey rejects.
        ForeignKey sansReferences = SansCle.class.getDeclaredField("categorie").getAnnotation(ForeignKey.class);
        assertThrows(Exception.class, () -> GeneriqueDAO.getReferencesForeingKey(sansReferences));
        assertThrows(Exception.class, () -> GeneriqueDAO.getFieldPrimaryKey(new SansCle(), "categorie"));
    }
}
