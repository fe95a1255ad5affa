/*
 * Wraps one xUtils DbManager for the app's local tables and offers order-keyed lookups, inserts,
 * upserts and deletes. The static db and instance fields are built on first use and then shared.
 * Every method reaches the database through getDBInstance, so no setup call has to come first.
 * Errors never propagate: queries return null on DbException, baseInsert and baseSaveOrUpdate
 * return false, and the void methods only print the stack trace.
 */
package org.oblator.com.db;

import java.util.List;

import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.Rectification;
import org.oblator.com.util.XUtil;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class xDaoDb {

    /**
     * Built from XUtil.getDaoConfig() on the first getDBInstance call, then reused by every query.
     */
    static DbManager db;

    static xDaoDb instance;

    /**
     * Creates the object on first call; it holds no per-instance state because both fields are
     * static.
     */
    public static xDaoDb getInstance() {
        if (instance == null)
            instance = new xDaoDb();
        return instance;
    }

    private static DbManager getDBInstance() {
        if (db == null)
            db = x.getDb(XUtil.getDaoConfig());
        return db;
    }


    /**
     * Returns all rows of t for the order orderId, or null when the query throws.
     */
    public <T> List<T> getByOrderId(Class<T> t, String orderId) {
        List<T> list = null;
        try {
            // No orderBy is applied, so rows come back in whatever order the database gives.
            list = getDBInstance().selector(t).where("orderId", "=", orderId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns true unless save throws; any Exception, not only DbException, makes it false.
     */
    public boolean baseInsert(Object o) {
        boolean result = true;
        try {
            getDBInstance().save(o);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    //基础插入方法
    public boolean baseSaveOrUpdate(Object o) {
        boolean result = true;
        try {
            // Same true/false contract as baseInsert, but goes through the library's saveOrUpdate
            // instead of save.
            getDBInstance().saveOrUpdate(o);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * orderBy("id", true) sorts descending, so findFirst yields the row with the highest id; T
     * must map an id column or the query throws and null is returned.
     */
    public <T> T getLast(Class<T> t) {
        T last = null;
        try {
            last = getDBInstance().selector(t).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return last;
    }

    /**
     * Returns the whole newest Rectification row (highest id) that matches both tag and orderId,
     * not just its id, or null on DbException.
     */
    public Rectification getRectificationId(int tag, String orderId) {
        Rectification rectification = null;
        try {
            rectification = getDBInstance().selector(Rectification.class).where("tag", "=", tag).and("orderId", "=", orderId).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rectification;
    }

    /**
     * Like the two-argument overload but without the tag filter, so it returns the newest row for
     * the order across all tags.
     */
    public Rectification getRectificationId(String orderId) {
        Rectification rectification = null;
        try {
            rectification = getDBInstance().selector(Rectification.class).where("orderId", "=", orderId).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rectification;
    }

    public DBTraceLocationTable getTraceLocationTable(int tag, String orderId) {
        DBTraceLocationTable dbTraceLocationTable = null;
        try {
            dbTraceLocationTable = getDBInstance().selector(DBTraceLocationTable.class).where("tag", "=", tag).and("orderId", "=", orderId).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbTraceLocationTable;
    }

    /**
     * Compares the argument with the orderNumber column, where the other order lookups use
     * orderId, and returns the highest-id match.
     */
    public DBTraceLocationTable getDistance(String orderId) {
        DBTraceLocationTable table = null;
        try {
            table = getDBInstance().selector(DBTraceLocationTable.class).where("orderNumber", "=", orderId).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return table;
    }

    public List<DBTraceLocationTable> query(String orderId) {
        List<DBTraceLocationTable> list = null;
        try {
            list = getDBInstance().selector(DBTraceLocationTable.class).where("orderId", "=", orderId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * param is used as given as the column name and params as the value, e.g. query("orderId",
     * "A1", Rectification.class) runs the same filter as getByOrderId(Rectification.class, "A1").
     */
    public <T> List<T> query(String param, String params, Class<T> cla) {
        List<T> list = null;
        try {
            list = getDBInstance().selector(cla).where(param, "=", params).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public <T> void delete(Class<T> cla, String orderId) {
        try {
            // Removes every matching row; a DbException is only printed, so the caller cannot tell
            // whether the delete took place.
            getDBInstance().delete(cla, WhereBuilder.b("orderId", "=", orderId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> void delete(Class<T> cla, String orderId, int tag) {
        try {
            getDBInstance().delete(cla, WhereBuilder.b("orderId", "=", orderId).and("tag", "=", tag));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //插入定位数据
    public void insertPosition(PositionEntity positionEntity) {
        try {
            // Unlike baseSaveOrUpdate, no result is returned, so a failed write is invisible to
            // the caller.
            getDBInstance().saveOrUpdate(positionEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<PositionEntity> queryPostition() {
        List<PositionEntity> list = null;
        try {
            // Newest position first, because id is sorted descending.
            list = getDBInstance().selector(PositionEntity.class).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


}
