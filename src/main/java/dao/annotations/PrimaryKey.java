/*
 * Runtime-retained primary-key marker holding a function name, sequence, prefix and key length
 * (default 7).
 */
package dao.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey{
    String maFonction() default "";

    String seq() default "";

    String prefix() default "";

    int longPK() default 7;
}
