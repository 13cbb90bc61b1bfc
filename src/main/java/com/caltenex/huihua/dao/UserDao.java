/*
 * Maps User objects to rows of the USER table through greenDAO's AbstractDao: createTable and
 * dropTable manage the schema, bindValues copies an entity into an insert or update statement, and
 * readKey and the two readEntity methods turn a cursor row back into one. Column positions are
 * fixed in several places at once. The Properties ordinals 0 to 8, the CREATE TABLE column order,
 * the readEntity cursor offsets and the bind indexes (ordinal plus one) must all agree. The key is
 * the String id the entity already carries, so the database never assigns a key on insert.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
 * settingId points to USER_SETTING; the nested setting is written by UserManager.
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * The SQL in createTable and dropTable spells out 'USER' literally instead of using this
     * constant, so renaming the table means changing every one of these strings.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, which lives in column _ID; ordinal 0 is both its
         * cursor offset in readEntity and its bind index 1 in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        /**
         * Gender is a boxed Integer stored as SQLite INTEGER, so a missing value is kept as NULL
         * and read back as null rather than 0.
         */
        public final static Property Gender = new Property(3, Integer.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(4, Long.class, "birthday", false, "BIRTHDAY");
        public final static Property InCode = new Property(5, String.class, "inCode", false, "IN_CODE");
        public final static Property FromCode = new Property(6, String.class, "fromCode", false, "FROM_CODE");
        public final static Property Ct = new Property(7, Long.class, "ct", false, "CT");
        public final static Property SettingId = new Property(8, String.class, "settingId", false, "SETTING_ID");
    };

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'USER' (...), so
        // running it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'MOBILE' TEXT," + // 1: mobile
                "'NICKNAME' TEXT," + // 2: nickname
                "'GENDER' INTEGER," + // 3: gender
                "'BIRTHDAY' INTEGER," + // 4: birthday
                "'IN_CODE' TEXT," + // 5: inCode
                "'FROM_CODE' TEXT," + // 6: fromCode
                "'CT' INTEGER," + // 7: ct
                "'SETTING_ID' TEXT);"); // 8: settingId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Bindings are cleared first because the null fields below are skipped rather than bound.
        // Without this, a null mobile would keep the previous entity's value instead of being
        // written as NULL.
        stmt.clearBindings();
 
        // The id is bound with no null check because _ID is the NOT NULL primary key, and
        // SQLiteStatement.bindString rejects null. An entity must therefore have an id before it
        // is inserted or updated.
        stmt.bindString(1, entity.getId());
 
        String mobile = entity.getMobile();
        // Each nullable field is bound only when present. A skipped parameter stays NULL after
        // clearBindings, so for example mobile == null stores NULL in MOBILE.
        if (mobile != null) {
            stmt.bindString(2, mobile);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(5, birthday);
        }
 
        String inCode = entity.getInCode();
        if (inCode != null) {
            stmt.bindString(6, inCode);
        }
 
        String fromCode = entity.getFromCode();
        if (fromCode != null) {
            stmt.bindString(7, fromCode);
        }
 
        Long ct = entity.getCt();
        if (ct != null) {
            stmt.bindLong(8, ct);
        }
 
        String settingId = entity.getSettingId();
        if (settingId != null) {
            stmt.bindString(9, settingId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // There is no isNull check because _ID is NOT NULL. The offset lets the same row be read
        // when these columns follow other columns in a joined query.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and offset + n reads column n. With
        // offset 0, for example, nickname comes from cursor column 2 and settingId from column 8.
        User entity = new User( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobile
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // inCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromCode
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ct
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // settingId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form, so an object already held elsewhere sees the row's current values.
        entity.setId(cursor.getString(offset + 0));
        entity.setMobile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setInCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSettingId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // rowId is ignored because the key is the entity's own string id, so nothing needs to be
        // assigned back after insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO treat User rows as updatable, not insert-only.
        return true;
    }
}
