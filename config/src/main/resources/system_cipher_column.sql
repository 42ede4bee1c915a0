create table if not exists system_cipher_column (
    table_name varchar(64) not null,
    column_name varchar(64) not null,
    status int not null
);
