package db.core;

import data.query.OrderClause;
import data.query.Query;
import data.query.WhereClause;
import data.query.WhereStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Query over one entity class: where clauses, order, limit and offset, run through
 * EntityDatabase.
 */
public class QueryBuilder extends Query {
    /**
     * Values of the where statements added here, bound to their ? in order.
     */
    public final List<String> args = new ArrayList<>();

    public QueryBuilder whereEquals(String field, String value) {
        addWhere(field, "=", "?");
        args.add(value);
        return this;
    }

    public QueryBuilder whereNumberEquals(String field, long value) {
        return whereEquals(field, Long.toString(value));
    }

    public QueryBuilder limit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder offset(int offset) {
        this.offset = offset;
        return this;
    }

    public <T extends Record> List<T> findAll(Class<T> cls) {
        EntityDatabase db = EntityDatabase.requireInstance();
        return db.query(cls, toSql(db.getEntityMetas().get(cls)), args.toArray(new String[0]));
    }

    public <T extends Record> T findFirst(Class<T> cls) {
        List<T> results = limit(1).findAll(cls);
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The one matching row, or null when none or several match.
     */
    public <T extends Record> T findSingle(Class<T> cls) {
        List<T> results = limit(2).findAll(cls);
        return results.size() == 1 ? results.get(0) : null;
    }

    /**
     * Adjacent statements are joined with AND; plain elements (AND, OR, brackets) go in as given.
     */
    public String toSql(EntityMeta meta) {
        StringBuilder sql = new StringBuilder(meta.getSelectSql());
        List<WhereClause> wheres = getWheres();
        for (int i = 0; i < wheres.size(); i++) {
            boolean and = i > 0 && wheres.get(i) instanceof WhereStatement && wheres.get(i - 1) instanceof WhereStatement;
            sql.append(i == 0 ? " WHERE " : and ? " AND " : " ").append(wheres.get(i).element);
        }
        String separator = " ORDER BY ";
        for (OrderClause order : getOrders()) {
            sql.append(separator).append(order.field).append(' ').append(order.order);
            separator = ", ";
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
        }
        if (offset != null) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
