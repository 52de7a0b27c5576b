package dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Annotation utiliser pour definir une colonne. */
@Target(ElementType.FIELD) // PLACE AT FIELD LEVEL
@Retention(RetentionPolicy.RUNTIME)
public @interface Colonne{
    // [colonne se trouvant dans la base de donnee ou nom module parametrage]
    String name() default "";
}
