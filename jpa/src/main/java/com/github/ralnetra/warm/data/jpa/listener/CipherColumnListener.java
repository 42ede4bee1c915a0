/*
 * Hibernate event listener that encrypts chosen columns before insert and update and decrypts them
 * after load. CipherChecker decides which columns by lowercased table name and first column name,
 * and CipherConverter converts each value's toString form. On writes it rewrites the event's state
 * array, which Hibernate uses for the SQL, leaving the entity's own fields as they were. On loads
 * it writes the decrypted value back into the entity field by reflection.
 */
package com.github.ralnetra.warm.data.jpa.listener;

import com.github.ralnetra.warm.data.common.cipher.CipherChecker;
import com.github.ralnetra.warm.data.common.cipher.CipherConverter;

import java.lang.reflect.Field;

import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PostLoadEventListener;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.ReflectionUtils;

/**
 * 监听器，写入时加密，加载时解密
 * 
 */
public class CipherColumnListener implements PreInsertEventListener, PreUpdateEventListener, PostLoadEventListener {

    private static final Logger log = LoggerFactory.getLogger(CipherColumnListener.class);

    private static final long serialVersionUID = 1L;

    /**
     * Both directions work on strings, so a replaced state value is always a String whatever the
     * property's type.
     */
    private final CipherConverter cipherConverter;

    private final CipherChecker cipherChecker;

    /**
     * 对state进行加密
     * 
     * @param classMetadata
     * @param state
     * @param propNames
     * @param tabName
     */
    private void encrypt(AbstractEntityPersister classMetadata, Object[] state, String[] propNames, String tabName) {
        // Hibernate orders the state array like the property names, so index i refers to the same
        // property in both.
        for (int i = 0; i < propNames.length; i++) {
            // Only the first column of each property is checked against the cipher rules. As on
            // load, both the column name and the table name are lowercased.
            String colName = classMetadata.getPropertyColumnNames(propNames[i])[0].toLowerCase();
            if (cipherChecker.check(tabName, colName)) {
                Object curr = state[i];
                // Null values stay null and are never encrypted.
                if (curr != null) {
                    state[i] = cipherConverter.encrypt(curr.toString());
                }
            }
        }
    }

    @Override
    public boolean onPreInsert(PreInsertEvent event) {
        // The cast fails with ClassCastException if the persister's metadata is not an
        // AbstractEntityPersister.
        AbstractEntityPersister classMetadata = (AbstractEntityPersister) event.getPersister().getClassMetadata();
        // 对象对应的表名
        String tabName = classMetadata.getTableName().toLowerCase();
        String[] propNames = event.getPersister().getPropertyNames();

        encrypt(classMetadata, event.getState(), propNames, tabName);
        // Returning false lets the insert go ahead; true would veto it.
        return false;
    }

    @Override
    public boolean onPreUpdate(PreUpdateEvent event) {
        AbstractEntityPersister classMetadata = (AbstractEntityPersister) event.getPersister().getClassMetadata();
        // 对象对应的表名
        String tabName = classMetadata.getTableName().toLowerCase();
        String[] propNames = event.getPersister().getPropertyNames();

        encrypt(classMetadata, event.getState(), propNames, tabName);
        return false;
    }

    @Override
    public void onPostLoad(PostLoadEvent event) {
        AbstractEntityPersister classMetadata = (AbstractEntityPersister) event.getPersister().getClassMetadata();
        String tabName = classMetadata.getTableName().toLowerCase();
        String[] propNames = event.getPersister().getPropertyNames();

        for (String propName : propNames) {
            // Uses the same table and column match as encrypt, so exactly the encrypted columns
            // are decrypted.
            String colName = classMetadata.getPropertyColumnNames(propName)[0].toLowerCase();
            if (cipherChecker.check(tabName, colName)) {
                // The lookup runs outside the try block, so a failure to find the field is not
                // caught by the handler below.
                Field field = ReflectionUtils.findRequiredField(event.getEntity().getClass(),
                        propName);
                try {
                    // Needed so private entity fields can be read.
                    field.setAccessible(true);
                    Object value = field.get(event.getEntity());
                    if (value != null) {
                        // A decrypt failure or a field type that cannot hold the String lands in
                        // the catch, and the loaded value stays as it was.
                        ReflectionUtils.setField(field, event.getEntity(), cipherConverter.decrypt(value.toString()));
                    }
                } catch (Exception e) {
                    // Logs only the table and column, never the value.
                    log.info("{}.{} decrypt error!", tabName, colName);
                }
            }
        }

    }


    public CipherColumnListener(CipherConverter cipherConverter, CipherChecker cipherChecker) {
        super();
        this.cipherConverter = cipherConverter;
        this.cipherChecker = cipherChecker;
    }


}
