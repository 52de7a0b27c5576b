package dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Annotation utiliser pour definir une table. */
@Target(ElementType.TYPE)   // Target : on dit ou on place cette annotation, TYPE : (class, interface, enum), METHOD au niveau des methodes, si au niveau des fields => ElementType.FIELD
@Retention(RetentionPolicy.RUNTIME)
public @interface Table { // objet qui peut etre defini au niveau de la classe (si on met on target)
    // attribut
    String name() default ""; // [nom de table se trouvant dans la base de donnee ou nom module parametrage]

}
