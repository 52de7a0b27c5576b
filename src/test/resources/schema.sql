-- schema de l'exemple et des tests : recharge a chaque fois, il repart de zero
drop table if exists produit;
drop table if exists categorie;
drop sequence if exists seq_produit;

create sequence seq_produit;

create table categorie(
    idcategorie serial primary key,
    nom varchar(50)
);

create table produit(
    idproduit varchar(20) primary key,
    nom varchar(50),
    prix_unitaire double precision,
    quantite int,
    idcategorie int references categorie(idcategorie)
);

-- (nom de la sequence, prefixe, longueur) : le prefixe suivi de la valeur suivante de la sequence, completee de zeros
create or replace function construire_pk(seq text, prefixe text, longueur int) returns text as $$
    select prefixe || lpad(nextval(seq::regclass)::text, longueur - length(prefixe), '0')
$$ language sql;

insert into categorie(nom) values ('Boisson'), ('Fruit');
