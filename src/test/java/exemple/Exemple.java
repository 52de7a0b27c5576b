/*
 * Example program and test helper for GeneriqueDAO on PostgreSQL. connecter opens the database,
 * chargerSchema rebuilds it from schema.sql, and main runs key generation, insert, both forms of
 * list, updateById, deleteById and generateSql in that order, printing each result. The schema
 * must be loaded before any key is drawn or any row written.
 */
package exemple;

import dao.generiqueDAO.GeneriqueDAO;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/** Exemple d'utilisation de GeneriqueDAO sur PostgreSQL (variable DAO_JDBC_URL). */
public class Exemple{

    public static Connection connecter() throws Exception{
        // An unset or empty variable falls back to a local database named test with user postgres.
        String url = System.getenv("DAO_JDBC_URL");
        if(url == null || url.equals("")){
            url = "jdbc:postgresql://localhost:5432/test?user=postgres";
        }
        return DriverManager.getConnection(url);
    }

    // (re)cree les tables, la sequence et la fonction de schema.sql
    public static void chargerSchema(Connection con) throws Exception{
        try (InputStream entree = Exemple.class.getResourceAsStream("/schema.sql");
             Statement statement = con.createStatement()) {
            // The whole script goes out as one string in a single execute; a missing resource
            // leaves entree null, and the call fails at readAllBytes.
            statement.execute(new String(entree.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception{
        try (Connection con = connecter()) {
            chargerSchema(con);

            // Keys are drawn before inserting, which gives PRD0001 and PRD0002 on a freshly loaded
            // schema.
            Produit eau = new Produit(GeneriqueDAO.construirePK(con, new Produit()), "Eau", 1.5, 10, new Categorie(1));
            Produit pomme = new Produit(GeneriqueDAO.construirePK(con, new Produit()), "Pomme", 0.8, 50, new Categorie(2));
            GeneriqueDAO.insert(con, eau);
            GeneriqueDAO.insert(con, pomme);

            Produit filtre = new Produit();
            filtre.setCategorie(new Categorie(1));
            System.out.println("Par l'exemple : " + GeneriqueDAO.list(con, filtre, "prix_unitaire > 1", "order by nom"));
            System.out.println("Requete : " + GeneriqueDAO.list(new Produit(), "select * from produit order by idproduit", con));

            // updateById leaves the null name and zero quantity unchanged and rewrites only the
            // price and category.
            Produit modif = new Produit(eau.getIdProduit(), null, 2.0, 0, new Categorie(2));
            GeneriqueDAO.updateById(con, modif);
            System.out.println("Apres modification : " + GeneriqueDAO.list(con, new Produit(), "", "order by idproduit"));

            GeneriqueDAO.deleteById(con, pomme);
            System.out.println("Apres suppression : " + GeneriqueDAO.list(con, new Produit(), "", ""));

            Produit recherche = new Produit();
            recherche.setNom("Jus d'orange");
            System.out.println(GeneriqueDAO.generateSql(recherche, "quantite > 0", "order by nom"));
        }
    }
}
