insert into system_cipher_column (table_name, column_name, status) values ('person', 'phone', 1);
