/*
 * Wraps one greenDAO AbstractDao and passes every call straight to it, so subclasses get the full
 * set of load, insert, delete, update and query operations for one entity type. Subclasses add
 * static singleton access and table-specific logic on top. The methods ending in InTx run the
 * whole batch in one database transaction.
 */
package com.caltenex.huihua.bll;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public class BaseManager<T, K> {

    /**
     * Package-private so managers in this package can reach the DAO directly; set once in the
     * constructor.
     */
    AbstractDao<T, K> mAbstractDao;

    protected BaseManager(AbstractDao<T, K> abstractDao) {
        this.mAbstractDao = abstractDao;
    }

    /**
     * Returns the entity with this primary key, or null when no row has it.
     */
    public T load(K key) {
        return mAbstractDao.load(key);
    }
    public List<T> loadAll() { return this.mAbstractDao.loadAll(); }
    public boolean detach(T entity) { return mAbstractDao.detach(entity);}
    public void insertInTx(Iterable<T> entities){mAbstractDao.insertInTx(entities);}
    public void insertInTx(T... entities) { mAbstractDao.insertInTx(entities);}
    public void insertInTx(Iterable<T> entities, boolean setPrimaryKey){ mAbstractDao.insertInTx(entities, setPrimaryKey); }
    public void insertOrReplaceInTx(Iterable<T> entities, boolean setPrimaryKey){ mAbstractDao.insertOrReplaceInTx(entities, setPrimaryKey); }
    public void insertOrReplaceInTx(Iterable<T> entities){ mAbstractDao.insertOrReplaceInTx(entities); }
    public void insertOrReplaceInTx(T... entities){ mAbstractDao.insertOrReplaceInTx(entities); }
    public long insert(T entity){ return this.mAbstractDao.insert(entity);}
    public long insertWithoutSettingPk(T entity){ return this.mAbstractDao.insertWithoutSettingPk(entity);}
    /**
     * Inserts the row, or replaces one with the same key, and returns the row id. ProfitManager
     * overrides this to force its key.
     */
    public long insertOrReplace(T entity){ return this.mAbstractDao.insertOrReplace(entity);}
    public List<T> queryRaw(String where, String ... selectionArgs){ return this.mAbstractDao.queryRaw(where, selectionArgs); }
    public Query<T> queryRawCreate(String where, Object ... selectionArgs){ return this.mAbstractDao.queryRawCreate(where, selectionArgs); }
    public Query<T> queryRawCreateListArgs(String where, Collection<Object> selectionArgs){ return this.mAbstractDao.queryRawCreateListArgs(where, selectionArgs); }
    public void deleteAll(){ this.mAbstractDao.deleteAll(); }
    public void delete(T entity){ this.mAbstractDao.delete(entity); }
    /**
     * Deletes the row with this key. CaManager and DaManager rely on this when an ad arrives
     * without its child.
     */
    public void deleteByKey(K key){ this.mAbstractDao.deleteByKey(key); }
    public void deleteInTx(Iterable<T> entities){ this.mAbstractDao.deleteInTx(entities); }
    public void deleteInTx(T... entities){ this.mAbstractDao.deleteInTx(entities); }
    public void deleteByKeyInTx(Iterable<K> keys){ this.mAbstractDao.deleteByKeyInTx(keys); }
    public void deleteByKeyInTx(K... keys){ this.mAbstractDao.deleteByKeyInTx(keys); }
    public void refresh(T entity){ this.mAbstractDao.refresh(entity); }
    public void update(T entity){ this.mAbstractDao.update(entity); }
    public QueryBuilder<T> queryBuilder(){ return mAbstractDao.queryBuilder(); }
    public void updateInTx(Iterable<T> entities){ this.mAbstractDao.updateInTx(entities); }
    public void updateInTx(T... entities){ this.mAbstractDao.updateInTx(entities); }
    /**
     * Counts every row in the table.
     */
    public long count(){ return this.mAbstractDao.count(); }
    public SQLiteDatabase getDatabase(){ return mAbstractDao.getDatabase(); }
}
