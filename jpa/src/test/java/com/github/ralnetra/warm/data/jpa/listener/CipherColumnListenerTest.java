/*
 * Drives CipherColumnListener directly with a mocked persister. A pre-insert event must encrypt
 * the idCard slot of the state array in place, and a post-load event must decrypt that field on
 * the loaded entity.
 */
package com.github.ralnetra.warm.data.jpa.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.github.ralnetra.warm.data.common.cipher.AesCipherConverter;
import com.github.ralnetra.warm.data.common.cipher.DefaultCipherChecker;

import java.util.Collections;

import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.junit.jupiter.api.Test;

class CipherColumnListenerTest {

    /**
     * The field name matches the persister's property name, because post-load writes the decrypted
     * value back into this field.
     */
    static class Person {
        private String idCard;
    }

    @Test
    void upperCaseColumnsAreEncryptedOnWriteAndDecryptedOnLoad() {
        AbstractEntityPersister persister = mock(AbstractEntityPersister.class);
        // The mock returns itself as class metadata, so the table and property lookups reach the
        // same stubs.
        when(persister.getClassMetadata()).thenReturn(persister);
        when(persister.getTableName()).thenReturn("PERSON");
        when(persister.getPropertyNames()).thenReturn(new String[] {"idCard"});
        when(persister.getPropertyColumnNames("idCard")).thenReturn(new String[] {"ID_CARD"});
        DefaultCipherChecker checker = new DefaultCipherChecker();
        // The checker lists the column in lower case while the persister reports PERSON and
        // ID_CARD, so the listener's match must ignore case.
        checker.load(Collections.singleton("person.id_card"));
        CipherColumnListener listener = new CipherColumnListener(new AesCipherConverter("0123456789abcdef"), checker);

        Object[] state = {"A1"};
        // Session and entity are null here, so the insert path has only the persister and the
        // state array to work from.
        listener.onPreInsert(new PreInsertEvent(null, 1L, state, persister, null));
        assertTrue(state[0].toString().startsWith("cipher."));

        Person person = new Person();
        person.idCard = state[0].toString();
        listener.onPostLoad(new PostLoadEvent(null).setEntity(person).setPersister(persister));
        assertEquals("A1", person.idCard);
    }
}
