package dao.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Annotation utiliser pour definnir une Foregin key. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey{
    // [colonne se trouvant dans la base de donnee ou nom module parametrage]
    String references() default "";

    ForeignType foreignType() default ForeignType.OneToOne;
}
