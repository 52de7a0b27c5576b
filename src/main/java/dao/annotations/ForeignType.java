package dao.annotations;

/** Types de relation possibles pour une foreign key. */
public enum ForeignType{
    OneToMany, OneToOne, ManyToOne, ManyToMany
}
