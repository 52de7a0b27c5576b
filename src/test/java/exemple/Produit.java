/*
 * Example entity mapped to the table produit. Its class-level @PrimaryKey tells construirePK which
 * function and sequence to call and how to shape the key: prefix PRD on seven characters, as in
 * PRD0001. Its Categorie field is a many-to-one foreign key stored in the column idcategorie.
 */
package exemple;

import dao.annotations.Colonne;
import dao.annotations.ForeignKey;
import dao.annotations.ForeignType;
import dao.annotations.PrimaryKey;
import dao.annotations.Table;

/** Entite de l'exemple : la cle PRD0001, PRD0002, ... vient de la fonction construire_pk. */
@Table(name="produit")
@PrimaryKey(maFonction="construire_pk", seq="seq_produit", prefix="PRD", longPK=7)
public class Produit{
    @PrimaryKey
    @Colonne(name="idproduit")
    private String idProduit;

    @Colonne
    private String nom;

    /**
     * Primitive fields default to 0, which GeneriqueDAO treats as unfilled, so a price or quantity
     * of zero is neither written on insert nor used as a filter.
     */
    @Colonne(name="prix_unitaire")
    private double prixUnitaire;

    @Colonne
    private int quantite;

    @Colonne
    @ForeignKey(references="idcategorie", foreignType=ForeignType.ManyToOne)
    private Categorie categorie;

    public Produit(){
    }

    public Produit(String idProduit, String nom, double prixUnitaire, int quantite, Categorie categorie){
        this.idProduit = idProduit;
        this.nom = nom;
        this.prixUnitaire = prixUnitaire;
        this.quantite = quantite;
        this.categorie = categorie;
    }

    public String getIdProduit(){
        return idProduit;
    }

    public void setIdProduit(String idProduit){
        this.idProduit = idProduit;
    }

    public String getNom(){
        return nom;
    }

    public void setNom(String nom){
        this.nom = nom;
    }

    public double getPrixUnitaire(){
        return prixUnitaire;
    }

    public void setPrixUnitaire(double prixUnitaire){
        this.prixUnitaire = prixUnitaire;
    }

    public int getQuantite(){
        return quantite;
    }

    public void setQuantite(int quantite){
        this.quantite = quantite;
    }

    public Categorie getCategorie(){
        return categorie;
    }

    public void setCategorie(Categorie categorie){
        this.categorie = categorie;
    }

    @Override
    public String toString(){
        return "Produit(" + idProduit + ", " + nom + ", " + prixUnitaire + ", " + quantite + ", " + categorie + ")";
    }
}
