/*
 * Example entity with an int key and a name; having no @Table, it maps to a table named after the
 * class, and the one-argument constructor builds the bare reference that Produit's foreign key
 * needs.
 */
package exemple;

import dao.annotations.Colonne;
import dao.annotations.PrimaryKey;

/** Entite de l'exemple : sans @Table, la table porte le nom de la classe. */
public class Categorie{
    @PrimaryKey
    @Colonne
    private int idCategorie;

    @Colonne
    private String nom;

    public Categorie(){
    }

    public Categorie(int idCategorie){
        this.idCategorie = idCategorie;
    }

    public int getIdCategorie(){
        return idCategorie;
    }

    public void setIdCategorie(int idCategorie){
        this.idCategorie = idCategorie;
    }

    public String getNom(){
        return nom;
    }

    public void setNom(String nom){
        this.nom = nom;
    }

    @Override
    public String toString(){
        return "Categorie(" + idCategorie + ", " + nom + ")";
    }
}
