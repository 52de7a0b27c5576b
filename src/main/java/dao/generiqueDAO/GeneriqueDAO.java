/*
 * Maps annotated objects to SQL rows by reflection over JDBC. Table and column names come from
 * Table and Colonne, defaulting to the class simple name or field name, and accessors are found as
 * get or set plus the capitalised field name. insert, updateById and generateSql share one flow:
 * getMethodsNotNull picks getters holding set values, each becomes a column with a ? and a value
 * in a list, the trailing separator is trimmed, and setParametres binds the list in order. The
 * list methods build instances with the no-argument constructor and fill them through setters,
 * resolving foreign keys by recursive queries.
 */
package dao.generiqueDAO;

import dao.annotations.Colonne;
import dao.annotations.ForeignKey;
import dao.annotations.PrimaryKey;
import dao.annotations.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and there are no fields, so calls share no state beyond the Connection
 * passed in.
 */
public class GeneriqueDAO{

    /**
     * Upper-cases only the first character, e.g. "idClient" becomes "IdClient", to build getter
     * and setter names; an empty string makes substring(0, 1) throw.
     */
    public static String changeFirstAName(String value){
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Uses the Table name when it is non-empty, otherwise the class simple name; e.g. a class
     * Client with no Table annotation gives "Client". The result is concatenated into SQL
     * unquoted.
     */
    public static String getNomTable(Object entite){
        String nomTable = "";
        // annotation sur class
        Table table = entite.getClass().getAnnotation(Table.class);
        if(table != null && (!table.name().equals(""))){
            nomTable = table.name();
        }else{
            nomTable = entite.getClass().getSimpleName();
        }
        return nomTable;
    }

    /**
     * Column name for a field whose Colonne annotation the caller already holds: the annotation
     * name if non-empty, else the Java field name.
     */
    public static String getNomColonne(Field field, Colonne column)
    {
        String nomColonne = "";
        if(!column.name().equals(""))
        {
            nomColonne = column.name();
        }else
        {
            nomColonne = field.getName();
        }
        return nomColonne;
    }

    /**
     * Same rule as the two-argument overload but reads Colonne itself, so the field must carry it;
     * each caller here passes a field already selected for having Colonne.
     */
    public static String getNomColonne(Field field){
        Colonne column = field.getAnnotation(Colonne.class);
        String nomColonne = "";
        if(!column.name().equals(""))
        {
            nomColonne = column.name();
        }else{
            nomColonne = field.getName();
        }
        return nomColonne;
    }

    /**
     * Reverse lookup from a column name to a field name: a field matches when its Colonne name
     * equals the argument exactly, or, with no Colonne name, when its lower-cased field name does
     * (e.g. idClient matches "idclient"). The last match wins, "" means none, and only the class's
     * own declared fields are scanned.
     */
    public static String getNomColonne(Object obj,String nomColonnes){
        String nomAttribut="";
        for(Field attribut: obj.getClass().getDeclaredFields()){
            Colonne colonne=attribut.getAnnotation(Colonne.class);
            if (colonne == null) continue;
            if (!colonne.name().equals("") && colonne.name().equals(nomColonnes)) {
                nomAttribut= attribut.getName();
            }
            else if(colonne.name().equals("") && attribut.getName().toLowerCase().equals(nomColonnes)) {
                nomAttribut= attribut.getName();
            }
        }
        return nomAttribut;
    }

    /**
     * Walks declared Colonne fields in order, recording each column name, and stops at the one
     * also marked PrimaryKey so its column name is returned; PrimaryKey fields lacking Colonne are
     * skipped.
     */
    public static String getNamePrimaryKey(Object obj) {
        String nomColonne = "";
        Field[] fields = obj.getClass().getDeclaredFields();
        
        for (Field field : fields) {
            Colonne colonne = field.getAnnotation(Colonne.class);
            if (colonne == null) continue;
            nomColonne = GeneriqueDAO.getNomColonne(field, colonne);

            PrimaryKey annotation = field.getAnnotation(PrimaryKey.class);
            if (annotation != null) {
                break;
            }
        }
        
        return nomColonne;
    }

    /**
     * Reads PrimaryKey from the class itself, not from a field, and throws unless maFonction, seq
     * and prefix are all non-empty. E.g. "getseq", "seq_client", "CLI" and the default longPK 7
     * give getseq('seq_client', 'CLI', 7).
     */
    public static String getFonction(Object entite) throws Exception{
        String command = "";
        PrimaryKey primaryKey = entite.getClass().getAnnotation(PrimaryKey.class);

        if(primaryKey == null || (primaryKey != null &&(primaryKey.maFonction().equals("") || primaryKey.seq().equals("") || primaryKey.prefix().equals("")))){
            throw new Exception("Configurer les donnees pour gerer la primary key.");
        }else{
            command = primaryKey.maFonction() + "('" + primaryKey.seq() + "', '" + primaryKey.prefix() + "', " + primaryKey.longPK() + ")";
        }

        return command;

    }

    /**
     * Runs select followed by that call and returns column 1 of the last row read, or "" when no
     * row comes back; closing the Statement through try-with-resources also closes its ResultSet.
     */
    public static String construirePK(Connection con,Object objet) throws Exception{
        String constructPk = "";
        try (Statement statement = con.createStatement()) {
            String requetePk = "select "+getFonction(objet);
            System.out.println(requetePk);
            ResultSet resultSet = statement.executeQuery(requetePk);
            while (resultSet.next()) { 
                constructPk = resultSet.getString(1);
            }
        }
        return constructPk;/* ma PK construite*/
    }

    /**
     * Takes the first declared field marked PrimaryKey, reads its value through its getter on the
     * same class, then deletes by binding that value to the single placeholder.
     */
    public static void deleteById(Connection con, Object objet) throws Exception{
        String idString = null;
        Object idValeur = null;

        for (Field field : objet.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                String nomMethodeGet = "get" + changeFirstAName(field.getName());
                Method methodeGetID = objet.getClass().getDeclaredMethod(nomMethodeGet);
                idValeur = methodeGetID.invoke(objet);
                // idString only signals that a key field was found; a null key value turns it into
                // "null", so the check below passes and null is bound.
                idString = "" + idValeur;
                break;
            }
        }

        if(idString == null) throw new Exception("Aucune annotation primary key est presente, veuillez ajouter un");

        // The WHERE column comes from getNamePrimaryKey, resolved through Colonne, while the value
        // came from the PrimaryKey field found above.
        String sql = "delete from " + getNomTable(objet) + " where " + getNamePrimaryKey(objet) + " = ?";

        System.out.println(sql);
        try (PreparedStatement statement = con.prepareStatement(sql)) {
            statement.setObject(1, idValeur);
            statement.executeUpdate();
        }
    }

    /**
     * Builds UPDATE table set col=? , ... where pk = ? from the getters kept by getMethodsNotNull,
     * leaving the key field out of the SET part, and binds values in the order they were appended.
     */
    public static void updateById(Connection con, Object objet) throws Exception{
        String idString = null;
        Object idValeur = null;

        for (Field field : objet.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                String nomMethodeGet = "get" + changeFirstAName(field.getName());
                Method methodeGetID = objet.getClass().getDeclaredMethod(nomMethodeGet);
                idValeur = methodeGetID.invoke(objet);
                idString = "" + idValeur;
                break;
            }
        }

        if(idString == null) throw new Exception("Aucune annotation primary key est presente, veuillez ajouter un!!");

        StringBuilder sql = new StringBuilder("UPDATE " + getNomTable(objet) + " set ");
        List<Object> parametres = new ArrayList<>();

        List<Method> listeMethode = getMethodsNotNull(objet);

        for (Method method : listeMethode) {

            // on reccupere le nom de l'attribut en enlevant les 3 premieres caratere qui sont "get" (3 premiers caractere)
            String nomAttribut = method.getName().substring(3);
            // Recovers the field by lower-casing the first letter after "get", e.g. getIdClient
            // gives idClient, looked up on the getter's declaring class so superclass fields are
            // found there.
            Field fieldDuMethode = method.getDeclaringClass().getDeclaredField(nomAttribut.substring(0, 1).toLowerCase() + nomAttribut.substring(1));

            // The key is left out of SET; it appears only in the WHERE clause.
            if(!fieldDuMethode.isAnnotationPresent(PrimaryKey.class)){
                // on regarde si l'attribut est un foreign key
                if(fieldDuMethode.isAnnotationPresent(ForeignKey.class)){
                    // on reccupere le references dans l'annotation foreign key
                    String reference = getReferencesForeingKey(fieldDuMethode.getAnnotation(ForeignKey.class));
                    // objet qui contient les autres attributs
                    Object objetFk = method.invoke(objet);

                    // For a foreign key the column written is the references name and the value is
                    // the referenced object's primary key read via its getter; the referenced
                    // object is non-null here since getMethodsNotNull drops null non-primitive
                    // getters.
                    Field fieldPKFeignAttribut = getFieldPrimaryKey(objetFk, fieldDuMethode.getName());
                    String nomMethodeGetFk = "get" + changeFirstAName(fieldPKFeignAttribut.getName());

                    Method methodeGetValeurFk = objetFk.getClass().getDeclaredMethod(nomMethodeGetFk);
                    // valeur de la primary key de l'objet reference
                    Object valeurPkFk = methodeGetValeurFk.invoke(objetFk);

                    // si la valeur n'est pas vide on la met dans la requete
                    if(valeurPkFk != null){
                        // Lower-cased here, whereas insert writes the references name as given.
                        sql.append(reference.toLowerCase());

                        sql.append("=?");
                        parametres.add(valeurPkFk);
                        // Each pair ends in " , " so the final one can be trimmed after the loop.
                        sql.append(" , ");
                    }
                }else{

                    sql.append(getNomColonne(fieldDuMethode));

                    sql.append("=?");
                    parametres.add(method.invoke(objet));
                    sql.append(" , ");
                }  
            }
        }

        // split drops trailing empty strings, so the last token is "," when a pair was appended;
        // everything from the last comma is then deleted, e.g. "set a=? , b=? , " becomes "set a=?
        // , b=? ".
        if (sql.toString().split(" ")[sql.toString().split(" ").length - 1].equals(",")) 
            sql.delete(sql.lastIndexOf(","), sql.length());

        sql.append("where " + getNamePrimaryKey(objet) + " = ?");
        // Added last so it matches the final placeholder in WHERE.
        parametres.add(idValeur);

        System.out.println(sql);
        try (PreparedStatement statement = con.prepareStatement(String.valueOf(sql))) {
            setParametres(statement, parametres);
            statement.executeUpdate();
        }
    } 

    /**
     * Builds insert into table( cols ) values( ?s ) with columns and placeholders in two parallel
     * builders and the values in parametres; the table name is lower-cased. The primary key field
     * is not excluded, so a set key value is inserted, while an int key of 0 was already dropped
     * by getMethodsNotNull.
     */
    public static void insert (Connection con,Object entite) throws Exception {
        StringBuilder sql = new StringBuilder("insert into " + getNomTable(entite).toLowerCase() + "(");
        StringBuilder colonnes = new StringBuilder(" ");
        StringBuilder valeurs = new StringBuilder(" ");
        List<Object> parametres = new ArrayList<>();
        
        List<Method> listeMethode = getMethodsNotNull(entite);

        for (Method method : listeMethode) {

            // on reccupere le nom de l'attribut en enlevant les 3 premieres caratere qui sont "get" (3 premiers caractere)
            String nomAttribut = method.getName().substring(3);
            Field fieldDuMethode = method.getDeclaringClass().getDeclaredField(nomAttribut.substring(0, 1).toLowerCase() + nomAttribut.substring(1));

            // invoke boxes primitive results, so the equals(-1) test below matches only an int
            // getter returning -1; such a value is left out as unset.
            boolean isPrimitive = method.getReturnType().isPrimitive();

            // colonne simple dont la valeur n'est ni null ni -1
            if(fieldDuMethode.getAnnotation(Colonne.class) != null && (!fieldDuMethode.isAnnotationPresent(ForeignKey.class)) && ((isPrimitive && !method.invoke(entite).equals(-1)) || (!isPrimitive && method.invoke(entite) != null))){
                colonnes.append(getNomColonne(fieldDuMethode)).append(" , ");
                valeurs.append("?").append(" , ");
                parametres.add(method.invoke(entite));
            }
            else if(fieldDuMethode.getAnnotation(Colonne.class) != null && fieldDuMethode.getAnnotation(ForeignKey.class) != null && (!isPrimitive && method.invoke(entite) != null)){
                Object objetFk = method.invoke(entite);

                ForeignKey foreignKey = fieldDuMethode.getAnnotation(ForeignKey.class);
                Field fieldPKFeignAttribut = getFieldPrimaryKey(objetFk, fieldDuMethode.getName());
                // getter de la primary key de l'objet reference
                Method methodeGetFK = objetFk.getClass().getDeclaredMethod("get" + changeFirstAName(fieldPKFeignAttribut.getName()));

                // on reccupere le references dans l'annotation foreign key
                String reference = getReferencesForeingKey(foreignKey);
                // valeur de la primary key de l'objet reference
                Object valeur = methodeGetFK.invoke(objetFk);
                // si la valeur n'est pas vide on la met dans la requete
                if(valeur != null){
                    colonnes.append(reference).append(" , ");
                    valeurs.append("?").append(" , ");
                    parametres.add(valeur);
                }
            }

        }

        // Both builders end with " , " after their last entry and are trimmed separately by the
        // same last-token test, e.g. " nom , age , " becomes " nom , age ".
        if (colonnes.toString().split(" ")[colonnes.toString().split(" ").length - 1].equals(",")) 
            colonnes.delete(colonnes.lastIndexOf(","), colonnes.length());
    
        if (valeurs.toString().split(" ")[valeurs.toString().split(" ").length - 1].equals(",")) 
            valeurs.delete(valeurs.lastIndexOf(","), valeurs.length());

        // E.g. columns nom and age give insert into client( nom , age ) values( ? , ? ).
        sql.append(colonnes).append(") values(").append(valeurs).append(")");

        System.out.println(sql);
        try (PreparedStatement statement = con.prepareStatement(String.valueOf(sql))) {
            setParametres(statement, parametres);
            statement.executeUpdate();
        }
    }

    /**
     * JDBC placeholder indexes start at 1, so list element i is bound to index i + 1, in list
     * order.
     */
    private static void setParametres(PreparedStatement statement, List<Object> parametres) throws SQLException{
        for (int i = 0; i < parametres.size(); i++) {
            statement.setObject(i + 1, parametres.get(i));
        }
    }

    /**
     * Runs the parameterised query from generateSql, whose filters come from the entity's set
     * getters plus whereClause and orderAndGroub, then creates one instance per row through the
     * no-argument constructor and fills it through setters; foreign-key fields are filled by a
     * recursive list call on a fresh referenced object.
     */
    public static List<?> list(Connection con, Object entite, String whereClause, String orderAndGroub) throws Exception{
        Object objet = null;
        PreparedStatement statement=null;
        Class classe = entite.getClass();
        // appelle de la requette
        List<Object> parametres = new ArrayList<>();
        String requette= generateSql(entite, whereClause, orderAndGroub, parametres);
        System.out.println(requette);
        List <Object> listEntite = new ArrayList<>();
        // creer une requette sur la connection
        statement = con.prepareStatement(requette);
        setParametres(statement, parametres);
        // enregistrement des valeurs retourner par la requete sql
        ResultSet resultats = statement.executeQuery();

        while(resultats.next()) {
            // dans le constructeur du classe(objet) il y a aucun parametre
            objet = classe.getConstructor().newInstance();
            // methode du classe
            List<Method> methodsSet = getMethodsSetOrGet(entite, "set");
            List<Method> methodsGet = getMethodsSetOrGet(entite, "get");

            for (int i = 0; i < methodsGet.size(); i++) {

                // on reccupere le nom de l'attribut en enlevant les 3 premieres caratere qui sont "get" (3 premiers caractere)
                String nomAttribut = methodsGet.get(i).getName().substring(3);
                Field fieldDuMethode = methodsGet.get(i).getDeclaringClass().getDeclaredField(nomAttribut.substring(0, 1).toLowerCase() + nomAttribut.substring(1));

                if (fieldDuMethode.isAnnotationPresent(ForeignKey.class)) {
                    ForeignKey foreignKey = fieldDuMethode.getAnnotation(ForeignKey.class);
                    
                    String nomFk = fieldDuMethode.getName();
                    // The foreign-key field type needs a public no-argument constructor.
                    Object objetFk = fieldDuMethode.getType().getConstructor().newInstance();

                        // ----------------------------set id du objet ---------------------------------------
                    Field fieldID = getFieldPrimaryKey(objetFk, nomFk);

                    String nomMethodeSet = "set" + changeFirstAName(fieldID.getName());
                    String nomClasseID = fieldID.getType().getSimpleName();

                    Method methodsSetFkClasse = objetFk.getClass().getDeclaredMethod(nomMethodeSet, fieldID.getType());
                    // The ResultSet getter is chosen from the key type's simple name: Integer maps
                    // to getInt, others to get plus the capitalised name, e.g. String gives
                    // getString and Long gives getLong; a name with no such ResultSet method makes
                    // getDeclaredMethod throw.
                    Method methodResultSetFkClasse = nomClasseID.equalsIgnoreCase("integer") ? ResultSet.class.getDeclaredMethod("getInt", String.class) : ResultSet.class.getDeclaredMethod("get" + changeFirstAName(nomClasseID), String.class);

                        // on reccupere le references dans l'annotation foreign key
                    String reference = getReferencesForeingKey(foreignKey);

                    // The recursive list call turns objetFk's set values into WHERE conditions
                    // through generateSql, so this key read from the references column becomes the
                    // filter on the referenced table.
                    methodsSetFkClasse.invoke(objetFk, methodResultSetFkClasse.invoke(resultats, reference));

                        // ----------------------- liste enfant -------------------------
                    List<?> listeFk = (resultats.getObject(reference) == null) ? new ArrayList<>() : list(con, objetFk, "", "");
                    Object valeurFk = null;

                    // OneToOne and ManyToOne end with "One" and get the first row or null;
                    // OneToMany and ManyToMany get the whole list.
                    if (foreignKey.foreignType().toString().endsWith("One")) {
                            valeurFk = (listeFk.size() > 0) ? listeFk.get(0) : null;
                    } else {
                        valeurFk = listeFk;   
                    }

                    methodsSet.get(i).invoke(objet, valeurFk);
     
                }
                else {
                    String nomCol = getNomColonne(fieldDuMethode);
                    // The getter's return type name with its first letter upper-cased picks the
                    // ResultSet method: int and Integer both lead to getInt, double to getDouble,
                    // String to getString.
                    String classe_statment = methodsGet.get(i).getReturnType().getSimpleName().substring(0, 1).toUpperCase() + methodsGet.get(i).getReturnType().getSimpleName().substring(1);
                    Method methode_statment = (classe_statment.equalsIgnoreCase("integer")) ?
                            ResultSet.class.getDeclaredMethod("getInt", String.class) : ResultSet.class.getDeclaredMethod("get" + classe_statment, String.class);

                    methodsSet.get(i).invoke(objet, methode_statment.invoke(resultats, nomCol));
                } 
            }
            listEntite.add(objet);
        }
        // ferme la requette
        statement.close();

        return listEntite;
    }

    /**
     * Copies column names in result order, shifting JDBC's 1-based indexes into a 0-based array;
     * e.g. three columns fill indexes 0 to 2.
     */
    public static String[] getColumns(ResultSet resultats) throws Exception{
        ResultSetMetaData resultatSetMetadata = resultats.getMetaData();
        int nbColonnes = resultatSetMetadata.getColumnCount();
        // liste des colonnes
        String[] colonnes = new String[nbColonnes];
        for (int i=1;i<=nbColonnes;i=i+1) {
            colonnes[i-1] = resultatSetMetadata.getColumnName(i);
        }
        return colonnes;
    }

    /**
     * Runs a caller-supplied SQL string as given and fills each new instance only for fields whose
     * column, or references name for a foreign key, appears in the result, compared
     * case-insensitively. Only the entity class's own declared fields are considered, not
     * inherited ones.
     */
    public static List<?> list(Object entite,String requete,Connection con) throws Exception{
        Object objet = null;
        Statement statement=null;
        Class classe = entite.getClass();
        // appelle de la requette
        System.out.println(requete);
        List <Object> listEntite = new ArrayList<>();
        // creer une requette sur la connection
        statement =  con.createStatement();
        // enregistrement des valeurs retourner par la requete sql
        ResultSet resultats = statement.executeQuery(requete);
        // Column names are read once, before the row loop, since every row shares them.
        String[] repertoireChampBD=getColumns(resultats);
        Field[]  listefield = entite.getClass().getDeclaredFields();

        while(resultats.next()) {
            // dans le constructeur du classe(objet) il y a aucun parametre
            objet = classe.getConstructor().newInstance();
            for (Field field : listefield) {
                if (field.getAnnotation(Colonne.class) == null) continue;

                String nomCol = getNomColonne(field);
                int numChampTable=0;

                ForeignKey foreignKey = field.getAnnotation(ForeignKey.class);

                if(foreignKey != null){
                    // For a foreign key the column looked for is the references name, not the
                    // Colonne name.
                    nomCol=foreignKey.references();
                }

                // Linear search over the result's columns; the break stops at the first equal
                // name, and a field with no matching column keeps its default value.
                while (numChampTable<repertoireChampBD.length)
                {
                    if (nomCol.equalsIgnoreCase(repertoireChampBD[numChampTable]))
                    {
                        String nomFk = field.getName();

                        if (foreignKey != null) {
                            Object objetFk = field.getType().getConstructor().newInstance();

                            // ----------------------------set id du objet ---------------------------------------
                            Field fieldID = getFieldPrimaryKey(objetFk, nomFk);

                            String nomMethodeSet = "set" + changeFirstAName(fieldID.getName());
                            String nomClasseID = fieldID.getType().getSimpleName();

                            Method methodsSetFkClasse = objetFk.getClass().getDeclaredMethod(nomMethodeSet, fieldID.getType());
                            Method methodResultSetFkClasse = nomClasseID.equalsIgnoreCase("integer") ? ResultSet.class.getDeclaredMethod("getInt", String.class) : ResultSet.class.getDeclaredMethod("get" + changeFirstAName(nomClasseID), String.class);

                            // on reccupere le references dans l'annotation foreign key
                            String reference = getReferencesForeingKey(foreignKey);

                            methodsSetFkClasse.invoke(objetFk, methodResultSetFkClasse.invoke(resultats, reference));

                            // ----------------------- liste enfant -------------------------
                            List<?> listeFk = (resultats.getObject(reference) == null) ? new ArrayList<>() : list(con, objetFk, "", "");
                            Object valeurFk = null;

                            if (foreignKey.foreignType().toString().endsWith("One")) {
                                valeurFk = (listeFk.size() > 0) ? listeFk.get(0) : null;
                            } else {
                                valeurFk = listeFk;   
                            }

                            // Setter found by field name and field type on the entity's own class.
                            objet.getClass().getDeclaredMethod("set" + changeFirstAName(nomFk), field.getType()).invoke(objet, valeurFk);
                        } else {
                            // enregistrement des noms de mettodes
                            String nom_methode_get = "get" + changeFirstAName(nomFk);

                            // getter declare dans la classe de l'entite
                            Method methode_statment_get_bd = entite.getClass().getDeclaredMethod(nom_methode_get);
                            // As in the other list, the getter's return type name picks the
                            // ResultSet method, with Integer special-cased to getInt.
                            String classe_statment = methode_statment_get_bd.getReturnType().getSimpleName().substring(0, 1).toUpperCase() + methode_statment_get_bd.getReturnType().getSimpleName().substring(1);
                                
                            String nom_methode_set = "set" + changeFirstAName(nomFk);
                            Method methode_statment_set_bd = entite.getClass().getDeclaredMethod(nom_methode_set, field.getType());

                            Method methode_statment = (classe_statment.equalsIgnoreCase("integer")) ?
                                    ResultSet.class.getDeclaredMethod("getInt", String.class) : ResultSet.class.getDeclaredMethod("get" + classe_statment, String.class);

                            methode_statment_set_bd.invoke(objet, methode_statment.invoke(resultats, nomCol));
                        }
                            
                        break;
                    }
                    numChampTable=numChampTable+1;
                }

            }
            // ajout de l'objet dans ma liste
            listEntite.add(objet);
        }
        // ferme la requette
        statement.close();

        return listEntite;
    }

    /**
     * Public form with no parameter list: values are written into the SQL as quoted literals
     * instead of placeholders.
     */
    public static String generateSql(Object entity, String sqlWhere, String orderAndGroub) throws Exception{
        return generateSql(entity, sqlWhere, orderAndGroub, null);
    }

    /**
     * With a list, writes ? and records the value; without one, writes the value as a quoted
     * string with each single quote doubled, e.g. l'eau becomes 'l''eau'.
     */
    private static void appendValeur(StringBuilder sql, Object valeur, List<Object> parametres){
        if(parametres != null){
            sql.append("?");
            parametres.add(valeur);
        }else{
            sql.append("'").append(String.valueOf(valeur).replace("'", "''")).append("'");
        }
    }

    /**
     * Builds select * from table, then a where part from sqlWhere and one equality per getter kept
     * by getMethodsNotNull, joined by and, then appends orderAndGroub. sqlWhere and orderAndGroub
     * must not be null; "" means none. E.g. sqlWhere "age > 3" and a set nom give select * from
     * Client where age > 3 and nom = ?.
     */
    private static String generateSql(Object entity, String sqlWhere, String orderAndGroub, List<Object> parametres) throws Exception{
        // ------------------------- enregistrement du requette ---------------------
        StringBuilder sql = new StringBuilder("select * from " + getNomTable(entity));
        List<Method> listeMethode = getMethodsNotNull(entity);

        // where is written when either source of conditions exists, and the joining and only when
        // both do.
        if(listeMethode.size() != 0 || !sqlWhere.equals(""))
            sql.append(" where ");

        if(!sqlWhere.equals(""))
            sql.append(sqlWhere);

        if(listeMethode.size() != 0 && !sqlWhere.equals(""))
            sql.append(" and ");

        for (Method method : listeMethode) {

            // on reccupere le nom de l'attribut en enlevant les 3 premieres caratere qui sont "get" (3 premiers caractere)
            String nomAttribut = method.getName().substring(3);
            Field fieldDuMethode = method.getDeclaringClass().getDeclaredField(nomAttribut.substring(0, 1).toLowerCase() + nomAttribut.substring(1));

            // on regarde si l'attribut est un foreign key
            if(fieldDuMethode.isAnnotationPresent(ForeignKey.class)){
                ForeignKey foreignKey = fieldDuMethode.getAnnotation(ForeignKey.class);

                String nomFk = fieldDuMethode.getName();

                // objet qui contient les autres attributs
                Object objetFk = method.invoke(entity);

                Field fieldPKFeignAttribut = getFieldPrimaryKey(objetFk, nomFk);
                String nomMethodeGetFk = "get" + changeFirstAName(fieldPKFeignAttribut.getName());

                Method methodeGetValeurFk = objetFk.getClass().getDeclaredMethod(nomMethodeGetFk);
                // on reccupere le references dans l'annotation foreign key
                String reference = getReferencesForeingKey(foreignKey);
                // valeur de la primary key de l'objet reference
                Object valeurPkFk = methodeGetValeurFk.invoke(objetFk);

                // si la valeur n'est pas vide on la met dans la requete
                if(valeurPkFk != null){
                    // A foreign key is matched on the references column against the referenced
                    // object's key; a null key adds no condition.
                    sql.append(reference).append(" = ");

                    appendValeur(sql, valeurPkFk, parametres);
                    sql.append(" and ");
                }
            }else{

                sql.append(getNomColonne(fieldDuMethode)).append(" = ");

                appendValeur(sql, method.invoke(entity), parametres);
                sql.append(" and ");
            }  
        }

        // Removes the trailing and left by the loop, e.g. "nom = ? and " becomes "nom = ? ".
        if (sql.toString().split(" ")[sql.toString().split(" ").length - 1].equals("and")) 
            sql.delete(sql.lastIndexOf("and"), sql.length());

        // When every getter was a foreign key with a null key and sqlWhere is empty, only " where
        // " remains and is removed, leaving select * from Client.
        if (sql.toString().endsWith(" where ")) 
            sql.delete(sql.lastIndexOf(" where "), sql.length());

        if(!orderAndGroub.equals(""))
            sql.append(" " + orderAndGroub);
        
        return sql.toString();
    }

    /**
     * Every foreign-key path here uses this references name as the column in the current table, so
     * an empty name makes the mapping impossible and throws.
     */
    public static String getReferencesForeingKey(ForeignKey foregingKey) throws Exception{
        String reference = foregingKey.references();
        if(reference.equals("")){
            throw new Exception("Il faut ajouter le nom du reference qui le relie dans la table dans l'annotation foreign key");
        }
        return reference;
    }

    /**
     * Returns the first declared field marked PrimaryKey on the referenced object's class,
     * searching only that class's own fields; nomFieldFk only feeds the error message.
     */
    public static Field getFieldPrimaryKey(Object entite, String nomFieldFk) throws Exception{
        Field fieldPK = null;

        for (Field field : entite.getClass().getDeclaredFields()) {
            if(field.isAnnotationPresent(PrimaryKey.class)){
                fieldPK = field;
                break;
            }
        }

        if(fieldPK == null){
            throw new Exception("Il n'y a pas d'annotation " + "primary key dans la classe " + entite.getClass().getSimpleName() + " pour referencier le foreign key " + nomFieldFk + " dans la classe " + entite.getClass().getSimpleName());
        }
        return fieldPK;
    }

    /**
     * Keeps, in getMethodsSetOrGet order, getters whose values count as set: a String that is
     * non-null and non-empty, an int other than 0, a double other than 0.0, and any other type
     * when non-null. Primitives other than int and double, such as boolean or long, are always
     * kept, and Integer or Double objects are kept whenever non-null, including 0. The result
     * drives insert and updateById columns and generateSql filters.
     */
    protected static final List<Method> getMethodsNotNull(Object object) throws Exception{
        try {
            Method method;
            boolean isPrimitive;
            List<Method> listeMethodeNonNull = new ArrayList<>();

            List<Method> listeMethode = GeneriqueDAO.getMethodsSetOrGet(object, "get");

            for(int i = 0; i < listeMethode.size(); i++){
                method = listeMethode.get(i);
                isPrimitive = method.getReturnType().isPrimitive();

                    // si c'est differente de null ou 0

                if((isPrimitive || method.invoke(object) != null)){

                    if((!isPrimitive && method.getReturnType().getName().equals("java.lang.String")) && (!method.invoke(object).equals(""))){
                        listeMethodeNonNull.add(method);
                    }else if(method.getReturnType().getName().equals("int") && (!method.invoke(object).equals(0))){
                        listeMethodeNonNull.add(method);
                    }else if(method.getReturnType().getName().equals("double") && (!method.invoke(object).equals(0.0))){
                        listeMethodeNonNull.add(method);
                    }else if(!method.getReturnType().getName().equals("java.lang.String") && (!method.getReturnType().getName().equals("double") && !method.getReturnType().getName().equals("int"))){
                        listeMethodeNonNull.add(method);
                    }
                        
                }
            }

            return listeMethodeNonNull; 
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } 
    }

    /**
     * Walks the class and then each superclass until getSuperclass returns null, and for every
     * Colonne field looks up prefix plus the capitalised field name on that same class. A "set"
     * lookup uses the field type as its parameter type; any other prefix is looked up with no
     * parameters. Subclass fields come first, and a missing accessor throws NoSuchMethodException
     * after printing its stack trace.
     */
    public static final List<Method> getMethodsSetOrGet(Object object, String prefixe)throws NoSuchMethodException {
        try {
            Class objectClass = object.getClass();
            List<Method> listeMethode = new ArrayList<>();
            
            /*boucle for a tous les colonnes */
            while(objectClass != null){

                for(Field classField :objectClass.getDeclaredFields()){

                    if(classField.getAnnotation(Colonne.class) != null){
                        String nomMethode = prefixe + changeFirstAName(classField.getName());
                        if(prefixe.equals("set")){
                            listeMethode.add(objectClass.getDeclaredMethod(nomMethode, classField.getType()));
                        }else{
                            listeMethode.add(objectClass.getDeclaredMethod(nomMethode));
                        } 
                    }
                }

                objectClass = objectClass.getSuperclass();
            }
            return listeMethode; 
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw e;
        } 
    }
}
